package com.star.selravex.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Loading dialog of the account screens: a window holding the spinner of a LoadingView.
 */
public class NLoadingDialog extends Dialog {

    public NLoadingDialog(Context context) {
        super(context);
        // This must come before setContentView, since requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoadingView loadingView = new LoadingView(context);
        loadingView.showLoading();
        setContentView(loadingView);
    }
}
