package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.R;

/**
 * Concrete binding of star_layout_msg_robot: views are found by id.
 */
public class StarLayoutMsgRobotBindingImpl extends StarLayoutMsgRobotBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run in layout order from 1, with slot 0 as the root. For example, tv_form is slot
        // 5 and view_rich is slot 6.
        sViewsWithIds.put(R.id.tv_promptTime, 1);
        sViewsWithIds.put(R.id.img_caver, 2);
        sViewsWithIds.put(R.id.tv_nickName, 3);
        sViewsWithIds.put(R.id.layout_msg_content, 4);
        sViewsWithIds.put(R.id.tv_form, 5);
        sViewsWithIds.put(R.id.view_rich, 6);
        sViewsWithIds.put(R.id.rb_content_status, 7);
        sViewsWithIds.put(R.id.tv_seq, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public StarLayoutMsgRobotBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight ids. Adding an id needs a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private StarLayoutMsgRobotBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is field-name order, so rbContentStatus (slot 7) precedes tvForm (slot
        // 5).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[1]
            , (com.elvator.chat.sdk.common.view.WTextView) bindings[8]
            , (com.elvator.chat.sdk.common.view.rich.StarRichTextView) bindings[6]
            );
        // The cast fails if the root element is no longer a LinearLayout.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // During construction this overwrites the initial all-ones value, leaving only bit
                // 0x1.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that executeBindings clears under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any id is reported as set, yet nothing is kept.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
