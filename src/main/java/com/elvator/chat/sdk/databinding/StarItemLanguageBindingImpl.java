package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.R;

/**
 * Concrete binding of star_item_language: views are found by id.
 */
public class StarItemLanguageBindingImpl extends StarItemLanguageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds radioButton and slot 0 the root, so mapBindings below needs 2 slots.
        sViewsWithIds.put(R.id.radioButton, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public StarItemLanguageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private StarItemLanguageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatRadioButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit, so the first pass fills the button even if setModel is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, kept apart from 0x1 for model. executeBindings
                // tests 0x3, so either bit triggers the update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted. Any other id returns false, and a value that is not a
        // LanguageBean fails the cast.
        if (BR.model == variableId) {
            setModel((com.elvator.chat.sdk.bean.LanguageBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.elvator.chat.sdk.bean.LanguageBean model) {
        this.mModel = model;
        synchronized(this) {
            // ORed rather than assigned, so a pending invalidate-all bit is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear about the change now. The radio button itself only updates on the next
        // rebind.
        notifyPropertyChanged(BR.model);
        super.requestRebind();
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
        // Read after the flags are cleared. A setModel arriving later sets 0x1 again and schedules
        // another pass.
        com.elvator.chat.sdk.bean.LanguageBean model = mModel;
        // For example, flags are 0x2 after invalidateAll, 0x1 after setModel, and 0x3 after both.
        // Each ANDed with 0x3 is non-zero.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.radioButton, model == null ? null : model.getName());
            // Boolean.TRUE.equals treats a null isCheck() as unchecked instead of unboxing null.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, model != null && Boolean.TRUE.equals(model.isCheck()));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
