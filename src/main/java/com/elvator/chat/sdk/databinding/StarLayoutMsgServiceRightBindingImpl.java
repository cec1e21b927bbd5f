/*
 * Fills StarLayoutMsgServiceRightBinding from an inflated view tree and keeps its two nested
 * bindings in step with it. The static tables place each include and each id'd view in a slot of
 * the array from mapBindings, and the private constructor passes those slots to the superclass.
 * Because the binding holds no variables, its invalidation, pending checks, lifecycle owner and
 * binding pass all also act on inMsgWeb and then inReply. mDirtyFlags marks which of the three
 * sources is stale.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;

public class StarLayoutMsgServiceRightBindingImpl extends StarLayoutMsgServiceRightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots: 0 is the root, 1 and 2 are containers, 3 and 4 are the included
        // bindings, and 5 to 12 are the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // The container in slot 1, layoutMsgContent, holds the star_in_msg_web include, whose
        // binding lands in slot 3. This is the reverse of the left layout, where the web include
        // is in slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"star_in_msg_web"},
            new int[] {3},
            new int[] {com.elvator.chat.sdk.R.layout.star_in_msg_web});
        // The container in slot 2, layoutParent, holds the reply include, whose binding lands in
        // slot 4.
        sIncludes.setIncludes(2, 
            new String[] {"star_chat_item_reply"},
            new int[] {4},
            new int[] {com.elvator.chat.sdk.R.layout.star_chat_item_reply});
        // These views are found by resource id. For example, tv_commentContent goes to slot 11,
        // which the constructor casts to WTextView as tvCommentContent.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_promptTime, 5);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.img_caver, 6);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.img_triangle, 7);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.img_status, 8);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.progress_bar, 9);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.view_rich, 10);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_commentContent, 11);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_seq, 12);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public StarLayoutMsgServiceRightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 13-slot array that the private constructor
        // reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private StarLayoutMsgServiceRightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count. Here field 0 is inMsgWeb and field 1 is inReply, which
        // is the opposite order to the left layout.
        super(bindingComponent, root, 2
            , (com.google.android.material.imageview.ShapeableImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (com.elvator.chat.sdk.databinding.StarInMsgWebBinding) bindings[3]
            , (com.elvator.chat.sdk.databinding.StarChatItemReplyBinding) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.ProgressBar) bindings[9]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[11]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[5]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[12]
            , (com.elvator.chat.sdk.common.view.rich.StarRichTextView) bindings[10]
            );
        // These containers were found by their layout tags. Clearing the tags afterwards frees
        // setTag for other code.
        this.layoutMsgContent.setTag(null);
        this.layoutParent.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the container of both includes, so their rebinds are routed through
        // this binding's pending pass.
        setContainedBinding(this.inMsgWeb);
        setContainedBinding(this.inReply);
        // Attaches this binding to root, so DataBindingUtil can return this object for root later.
        setRootTag(root);
        // Overwrites the all-ones start value of mDirtyFlags with 0x4 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only this binding's own bit 0x4. Each include resets its own flags, and
                // requestRebind defers the actual pass.
                mDirtyFlags = 0x4L;
        }
        inMsgWeb.invalidateAll();
        inReply.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending means this binding has a bit set or either include has unfinished work. The
        // includes are checked only when this binding is clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inMsgWeb.hasPendingBindings()) {
            return true;
        }
        if (inReply.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here, so nothing is stored and true is returned whatever variableId
        // is.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives both includes the same owner, so their observers follow this binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inMsgWeb.setLifecycleOwner(lifecycleOwner);
        inReply.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 routes to the web include and field 1 to the reply include. Any other id returns
        // false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeInMsgWeb((com.elvator.chat.sdk.databinding.StarInMsgWebBinding) object, fieldId);
            case 1 :
                return onChangeInReply((com.elvator.chat.sdk.databinding.StarChatItemReplyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInMsgWeb(com.elvator.chat.sdk.databinding.StarInMsgWebBinding InMsgWeb, int fieldId) {
        // Only BR._all marks the web include's bit 0x1 and returns true; other field ids are
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInReply(com.elvator.chat.sdk.databinding.StarChatItemReplyBinding InReply, int fieldId) {
        // As for the web include, only BR._all counts; it sets bit 0x2.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags before the pass means a change raised during it sets a bit again
        // instead of vanishing.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Binds inMsgWeb first, then inReply. No view of this layout itself is assigned.
        executeBindingsOn(inMsgWeb);
        executeBindingsOn(inReply);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inMsgWeb
        flag 1 (0x2L): inReply
        flag 2 (0x4L): null
    flag mapping end*/
}
