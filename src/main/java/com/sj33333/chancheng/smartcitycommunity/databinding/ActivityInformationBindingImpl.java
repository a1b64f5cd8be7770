/*
 * Looks up five views of activity_information by id, plus the root LinearLayout, and passes them
 * to the abstract binding's constructor. The layout has no variables, so mDirtyFlags only marks
 * whether a rebind is pending. It starts at -1, invalidateAll sets it to 1, executeBindings clears
 * it, and hasPendingBindings reports any non-zero value.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sj33333.chancheng.smartcitycommunity.R;
import com.sj33333.chancheng.smartcitycommunity.views.ViewPagerFixed;

public class ActivityInformationBindingImpl extends ActivityInformationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so ids use 1 to 5 and mapBindings gets a size of 6.
        sViewsWithIds.put(R.id.ll_top_bar, 1);
        sViewsWithIds.put(R.id.toolbar_activity_news, 2);
        // The view with id mHsv goes to slot 3, which becomes horizontalScroll. mRy goes to slot 4
        // (recyclerView) and mVp to slot 5 (viewPager).
        sViewsWithIds.put(R.id.mHsv, 3);
        sViewsWithIds.put(R.id.mRy, 4);
        sViewsWithIds.put(R.id.mVp, 5);
    }
    /**
     * -1 sets every bit, so hasPendingBindings is true from construction until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ActivityInformationBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityInformationBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // Slots go in the superclass parameter order (1, 3, 4, 5, 2). Each cast must match the
        // type declared in the abstract class.
        super(component, root, 0
            , (FrameLayout) bindings[1]
            , (HorizontalScrollView) bindings[3]
            , (RecyclerView) bindings[4]
            , (ViewPagerFixed) bindings[5]
            , (Toolbar) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind right after construction.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // There is nothing to bind, so clearing the flag is the only work done.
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
        // The flag is set under the lock before requestRebind() is called.
        requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports success for any variable id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable field is registered (the local field count is 0).
        return false;
    }
}
