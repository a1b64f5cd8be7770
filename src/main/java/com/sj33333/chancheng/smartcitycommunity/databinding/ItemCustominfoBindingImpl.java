/*
 * Binds one TextView in item_custominfo to the title of an InformationInfo.NodeInfo. mDirtyFlags
 * holds two bits: 0x1 marks a new nodeInfo and 0x2 marks invalidateAll. setNodeInfo sets its bit
 * and requests a rebind. executeBindings later takes and clears the flags and, if either bit is
 * set, copies the title into the TextView. Calls to setVariable with id 2 route through
 * setNodeInfo; any other id is rejected.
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

import com.sj33333.chancheng.smartcitycommunity.bean.InformationInfo;

public class ItemCustominfoBindingImpl extends ItemCustominfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, mapBindings finds both views from the layout itself and needs 2 slots:
        // the root and the title TextView.
        sViewsWithIds = null;
    }
    /**
     * -1 sets both bits, so a binding counts as pending from construction until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView title;

    public ItemCustominfoBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemCustominfoBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[1];
        // Clears the view's tag after mapping, so nothing left on the view is mistaken for its own
        // data.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id of nodeInfo
        if (2 == variableId) {
            setNodeInfo((InformationInfo.NodeInfo) variable);
        }
        else {
            // Any other id is not a variable of this layout, so false tells the caller the value
            // was ignored.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNodeInfo(@Nullable InformationInfo.NodeInfo NodeInfo) {
        this.nodeInfo = NodeInfo;
        synchronized(this) {
            // The bit is set under the lock before notifyPropertyChanged(2) and requestRebind(), so the
            // pending change is visible first.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered callbacks that property 2 (nodeInfo) changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a setNodeInfo call that races this one
            // either lands in this pass or sets its bit for the next.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        InformationInfo.NodeInfo nodeInfo = this.nodeInfo;
        java.lang.String nodeInfoTitle = null;

        // The mask 0x3 covers both bits. For example, after invalidateAll the flags are 0x2, and
        // 0x2 & 0x3 = 0x2 is non-zero, so the title is read and set again.
        if ((dirtyFlags & 0x3L) != 0) {


            if (nodeInfo != null) {
                // read nodeInfo.title
                nodeInfoTitle = nodeInfo.getTitle();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // When nodeInfo is null, nodeInfoTitle stays null and the text is set to null.
            TextViewBindingAdapter.setText(this.title, nodeInfoTitle);
        }
    }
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
            // Overwrites the flags with 0x2 instead of OR-ing, but either bit alone passes the 0x3
            // check in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so a field change never triggers a rebind.
        return false;
    }
}
