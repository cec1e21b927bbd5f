package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.R;

/**
 * Concrete binding of star_in_service: views are found by id.
 */
public class StarInServiceBindingImpl extends StarInServiceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_service, 1);
        sViewsWithIds.put(R.id.tv_manualCustomerService, 2);
        sViewsWithIds.put(R.id.tv_serviceEvaluation, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public StarInServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private StarInServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is rebind all and bit 0 is the bean, so either one passes the 0x3 mask
                // below.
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
        // Any other id returns false. A bean of another type fails the cast.
        if (BR.bean == variableId) {
            setBean((com.elvator.chat.sdk.bean.CustomerButtonList) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBean(@Nullable com.elvator.chat.sdk.bean.CustomerButtonList bean) {
        // Stored before the bit is set, so the pass it triggers reads the new bean.
        this.mBean = bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bean);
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
        // Read after the swap. A setBean landing now sets bit 0 again and schedules another pass,
        // so no update is lost.
        com.elvator.chat.sdk.bean.CustomerButtonList bean = mBean;
        // 0x3 covers bit 0 from setBean and bit 1 from invalidateAll. For example, flags of 0x2
        // right after the constructor still apply the bean.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null bean nothing is written, and both buttons keep their last text and
            // visibility.
            if (bean != null) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvManualCustomerService, bean.getTransfer_human_btn());
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvServiceEvaluation, bean.getEvaluate_btn());
                this.tvManualCustomerService.setVisibility(bean.isVisibilityHuman());
                this.tvServiceEvaluation.setVisibility(bean.isVisibilityEvaluate());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
