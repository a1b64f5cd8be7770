/*
 * Finds the five id-marked views of activity_custominfo plus the root LinearLayout, and hands the
 * five to the abstract binding's constructor. The layout has no variables, so mDirtyFlags only
 * records whether a rebind is pending. It starts at -1, invalidateAll sets it to 1,
 * executeBindings resets it to 0, and hasPendingBindings reports any non-zero value.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.R;

public class ActivityCustominfoBindingImpl extends ActivityCustominfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the array that mapBindings fills. Slot 0 holds the root, so
        // the ids take 1 to 5, and mapBindings is asked for 6 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_top_bar, 1);
        sViewsWithIds.put(R.id.toolbar_activity_news, 2);
        sViewsWithIds.put(R.id.ll_tab, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        // The view with id mRy lands in slot 5, which the constructor passes on as recyclerView.
        sViewsWithIds.put(R.id.mRy, 5);
    }
    /**
     * -1 has every bit set, so a new binding reports pending bindings until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityCustominfoBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCustominfoBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order (3, 1, 5, 2, 4), not in slot order.
        // Swapping them would cast a view to the wrong type.
        super(component, root, 0
            , (LinearLayout) bindings[3]
            , (FrameLayout) bindings[1]
            , (RecyclerView) bindings[5]
            , (Toolbar) bindings[2]
            , (TextView) bindings[4]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first rebind as soon as it is built.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here, so resetting the flag is the only effect.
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
        // Sets the flag under the lock before calling requestRebind(), so the dirty state is visible first.
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for every variable id, including ids this layout does
        // not declare.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a field change never triggers a rebind.
        return false;
    }
}
