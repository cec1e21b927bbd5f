/*
 * Fills StarLayoutMsgServiceLeftBinding from an inflated view tree and keeps its two nested
 * bindings in step with it. The static tables tell mapBindings which array slot each id'd view and
 * each include lands in, and the private constructor passes those slots to the superclass fields.
 * The binding has no variables of its own. Instead, invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each also act on inReply and inMsgWeb. mDirtyFlags records
 * which of the three sources needs another pass.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;

public class StarLayoutMsgServiceLeftBindingImpl extends StarLayoutMsgServiceLeftBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: 0 is the root, 1 and 2 are containers without listed ids, 3 and 4 hold the
        // included bindings, and 5 to 11 hold the views found by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The container in slot 1 holds an include of star_in_msg_web whose binding goes into slot
        // 4. The constructor casts slot 4 to StarInMsgWebBinding, so both numbers must change
        // together.
        sIncludes.setIncludes(1, 
            new String[] {"star_in_msg_web"},
            new int[] {4},
            new int[] {com.elvator.chat.sdk.R.layout.star_in_msg_web});
        // The container in slot 2 holds the star_chat_item_reply include, whose binding goes into
        // slot 3 and becomes inReply.
        sIncludes.setIncludes(2, 
            new String[] {"star_chat_item_reply"},
            new int[] {3},
            new int[] {com.elvator.chat.sdk.R.layout.star_chat_item_reply});
        // These views are found by resource id. Each value is their slot; for example, view_rich
        // lands in slot 10, which the constructor passes on as viewRich.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_promptTime, 5);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.img_caver, 6);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_nickName, 7);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.img_triangle, 8);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.layout_msg_content, 9);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.view_rich, 10);
        sViewsWithIds.put(com.elvator.chat.sdk.R.id.tv_seq, 11);
    }
    // views
    @NonNull
    private final LinearLayoutCompat mboundView0;

    public StarLayoutMsgServiceLeftBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 12-slot array that the private constructor
        // reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private StarLayoutMsgServiceLeftBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count. Field 0 is inReply and field 1 is inMsgWeb, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.imageview.ShapeableImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (com.elvator.chat.sdk.databinding.StarInMsgWebBinding) bindings[4]
            , (com.elvator.chat.sdk.databinding.StarChatItemReplyBinding) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[5]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[11]
            , (com.elvator.chat.sdk.common.view.rich.StarRichTextView) bindings[10]
            );
        // These views were found by their layout tags. Clearing the tags after mapping leaves
        // setTag free for other code.
        this.layoutParent.setTag(null);
        this.layoutRootContent.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        // Links each nested binding to this one, so their rebind requests run through this
        // binding's pending pass.
        setContainedBinding(this.inMsgWeb);
        setContainedBinding(this.inReply);
        // Stores this binding on root, so a later DataBindingUtil bind or getBinding on root finds
        // this object.
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is this binding's own whole-layout bit. The includes are reset by their own
                // invalidateAll, and requestRebind only schedules executeBindings rather than
                // running it now.
                mDirtyFlags = 0x4L;
        }
        inReply.invalidateAll();
        inMsgWeb.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true if this binding has a bit set or either include still has work, so a clean
        // parent with a dirty include still counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inReply.hasPendingBindings()) {
            return true;
        }
        if (inMsgWeb.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding keeps no variables, so nothing is stored and true is returned for any
        // variableId.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner down, so both included layouts observe with this binding's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inReply.setLifecycleOwner(lifecycleOwner);
        inMsgWeb.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps the observed local field to its include. An unknown field id returns false, which
        // triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeInReply((com.elvator.chat.sdk.databinding.StarChatItemReplyBinding) object, fieldId);
            case 1 :
                return onChangeInMsgWeb((com.elvator.chat.sdk.databinding.StarInMsgWebBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInReply(com.elvator.chat.sdk.databinding.StarChatItemReplyBinding InReply, int fieldId) {
        // Only a BR._all change from the reply include sets bit 0x1 and returns true. Any other
        // field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInMsgWeb(com.elvator.chat.sdk.databinding.StarInMsgWebBinding InMsgWeb, int fieldId) {
        // As with the reply include, only BR._all counts; it sets bit 0x2.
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
        // The flags are cleared under the lock before any work. A change raised during the pass
        // sets a bit again instead of being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the pending bindings of inReply first, then inMsgWeb. Nothing of this layout itself
        // is bound.
        executeBindingsOn(inReply);
        executeBindingsOn(inMsgWeb);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inReply
        flag 1 (0x2L): inMsgWeb
        flag 2 (0x4L): null
    flag mapping end*/
}
