/*
 * Shows a progress indicator as a dialog fragment that the user cannot dismiss: when its view is
 * created it makes the dialog window transparent, blocks cancelling, and inflates the progress
 * layout.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.adyen.threeds2.R;

/**
 * Non-cancelable progress dialog with a transparent background.
 */
public final class ProgressDialogFragment extends DialogFragment {

    /**
     * Creates a new instance of progress dialog.
     *
     * @return instance of progress dialog.
     */
    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the fragment is shown as a dialog, so getDialog() and its window exist when the
        // view is created.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.a3ds2_widget_progress_dialog, container, false);
    }
}
