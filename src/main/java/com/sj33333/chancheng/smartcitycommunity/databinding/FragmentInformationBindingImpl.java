/*
 * Finds six views of fragment_information by id, plus the root LinearLayout, and passes them to
 * the abstract binding in its parameter order. The layout has no variables, so mDirtyFlags only
 * tracks whether a rebind is pending. It starts at -1, invalidateAll sets it to 1, executeBindings
 * clears it to 0, and hasPendingBindings reports any non-zero value.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sj33333.chancheng.smartcitycommunity.R;

public class FragmentInformationBindingImpl extends FragmentInformationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so six ids take slots 1 to 6 and mapBindings is sized 7.
        sViewsWithIds.put(R.id.ll_tab, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        // The view with id ll_screen lands in slot 3 and becomes categoryButton. Id ll_tab (slot
        // 1) becomes categoryBar, and tv_title (slot 2) becomes categoryText.
        sViewsWithIds.put(R.id.ll_screen, 3);
        sViewsWithIds.put(R.id.srl_activity_news, 4);
        sViewsWithIds.put(R.id.mRy, 5);
        // rl_no_data in slot 6 becomes emptyView. srl_activity_news in slot 4 becomes
        // refreshLayout.
        sViewsWithIds.put(R.id.rl_no_data, 6);
    }
    /**
     * Starting at -1 sets every bit, so a pending rebind is reported from construction on.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public FragmentInformationBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentInformationBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Passes slots 3, 1, 5, 6, 4, 2 in the superclass parameter order. The casts must match
        // the field types declared there.
        super(component, root, 0
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[1]
            , (RecyclerView) bindings[5]
            , (RelativeLayout) bindings[6]
            , (SmartRefreshLayout) bindings[4]
            , (TextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Nothing is bound, so clearing the flag is the only effect.
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1;
        }
        // The flag is written under the lock before requestRebind() runs.
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never causes a rebind.
        return false;
    }
}
