/*
 * Binds one information tab row: the InformationBean's title goes into tabText, and
 * ItemInformationTab colours the title and the line under it by tabposition. Setting the bean or
 * calling invalidateAll sets a dirty bit and requests a rebind. executeBindings later takes the
 * bits and clears them under the lock, then pushes the bean's values to the views.
 */
package com.sj33333.chancheng.smartcitycommunity.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.chancheng.smartcitycommunity.bean.InformationBean;
import com.sj33333.chancheng.smartcitycommunity.utils.databindingutils.ItemInformationTab;

public class ItemInformationTabBindingImpl extends ItemInformationTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both views with an id carry a binding tag, so no id map is needed. The count 3 covers
        // the root, the title (binding_1) and the line under it (binding_2).
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 is set when informationBean changes and bit 0x2 by invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final TextView mboundView2;

    public ItemInformationTabBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // mapBindings collects the three tagged views. Index 0 is the root LinearLayout, 1 is the
        // title and 2 is the line under it.
        this(component, root, mapBindings(component, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemInformationTabBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[1]
            );
        // Clears the binding tags once the views are captured.
        this.rootLayout.setTag(null);
        this.tabText.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets the dirty flags to 0x2, so the first executeBindings fills the views even if no
        // bean is set yet.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other variable id, so the caller knows that variable is not part
        // of this layout.
        boolean variableSet = true;
        // 5 is the variable id of info, the tab's InformationBean
        if (5 == variableId) {
            setInformationBean((InformationBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInformationBean(@Nullable InformationBean InformationBean) {
        this.informationBean = InformationBean;
        // The lock guards mDirtyFlags against executeBindings, which reads and resets it.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and zeroes them. A change made during binding then sets a
        // fresh bit and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InformationBean informationBean = this.informationBean;
        java.lang.String informationBeanTitle = null;
        // With a null bean the title stays null and tabposition stays 0. The views then get no
        // text and the position-0 styling.
        int informationBeanTabposition = 0;

        // Bits 0x1 and 0x2 both mean "refresh everything". For example, invalidateAll followed by
        // setInformationBean before binding gives 0x3, and the views are still updated once.
        if ((dirtyFlags & 0x3L) != 0) {


            if (informationBean != null) {
                // read informationBean.title
                informationBeanTitle = informationBean.getTitle();
                // read informationBean.tabposition
                informationBeanTabposition = informationBean.getTabposition();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tabText, informationBeanTitle);
            ItemInformationTab.applyTabTitleColor(this.tabText, informationBeanTabposition);
            ItemInformationTab.applyTabLineBackground(this.mboundView2, informationBeanTabposition);
        }
    }
    /**
     * Reports pending work while any dirty bit is still set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns false because the layout observes no fields, so no field change ever triggers a
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
