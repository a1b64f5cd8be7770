/*
 * Binds a CommentTagBean to one comment-tag chip: a LinearLayout root whose click listener and
 * background follow the bean, and a TextView whose text and colour follow it. Setting the bean, or
 * a change the bean reports, sets a dirty bit and asks for a rebind. executeBindings then reads
 * name, display and click listener once and writes them to both views. The dirty flags are shared
 * between setters, change callbacks and the binding pass, so every read and write of them holds
 * this object's lock.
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

import com.sj33333.chancheng.smartcitycommunity.bean.CommentTagBean;
import com.sj33333.chancheng.smartcitycommunity.utils.databindingutils.ItemReply2Tab;

public class ItemReply2CommenttagBindingImpl extends ItemReply2CommenttagBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view has an id. The count 2 covers the root and the name (binding_1).
        sViewsWithIds = null;
    }
    /**
     * Bit 0x1 is set when commentTag is replaced or notifies a change, bit 0x2 by invalidateAll.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ItemReply2CommenttagBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        // mapBindings hands back the found views as an array: slot 0 is the root LinearLayout and
        // slot 1 the name TextView, which the private constructor casts in that order.
        this(component, root, mapBindings(component, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemReply2CommenttagBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        // One local field: the observed commentTag in slot 0.
        super(component, root, 1
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Links the root view to this binding so it can be looked up from the view later.
        setRootTag(root);
        // Bit 0x2 makes the first pass write both views even before a bean is set; with no bean
        // that means null text, display false and no click listener.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the variable id of commentTag
        if (3 == variableId) {
            // A null clears the bean; an object of any other type throws ClassCastException here.
            setCommentTag((CommentTagBean) variable);
        }
        else {
            // False tells the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommentTag(@Nullable CommentTagBean CommentTag) {
        // Observes the bean, so its setDisplay redraws the chip.
        updateRegistration(0, CommentTag);
        this.commentTag = CommentTag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, so any other slot reports no change.
                return onChangeCommentTag((CommentTagBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentTag(CommentTagBean CommentTag, int fieldId) {
        // 0 is _all (notifyChange) and 1 is display.
        if (fieldId == 0 || fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class schedule a rebind.
            return true;
        }
        // Any other field id leaves the dirty flags unchanged, so no rebind is scheduled for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets a fresh bit and causes another pass, instead of being wiped.
            mDirtyFlags = 0;
        }
        CommentTagBean commentTag = this.commentTag;
        java.lang.String commentTagName = null;
        boolean commentTagDisplay = false;
        android.view.View.OnClickListener commentTagOnClickListener = null;

        // The mask 0x3 covers both bits, so a bean change and invalidateAll both lead to a full
        // write.
        if ((dirtyFlags & 0x3L) != 0) {


            if (commentTag != null) {
                // read commentTag.name
                commentTagName = commentTag.getName();
                // read commentTag.display
                commentTagDisplay = commentTag.isDisplay();
                // read commentTag.onClickListener
                commentTagOnClickListener = commentTag.getOnClickListener();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both adapters get the same flag: with display true, the root background and the name
            // colour both switch together.
            this.mboundView0.setOnClickListener(commentTagOnClickListener);
            ItemReply2Tab.applyRoomViewBackground(this.mboundView0, commentTagDisplay);
            TextViewBindingAdapter.setText(this.mboundView1, commentTagName);
            ItemReply2Tab.applyNameTextColor(this.mboundView1, commentTagDisplay);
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
            // Assigning instead of OR-ing drops bit 0x1, but no work is lost because the mask in
            // executeBindings treats both bits the same.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
