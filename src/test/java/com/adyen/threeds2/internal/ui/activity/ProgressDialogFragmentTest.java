package com.adyen.threeds2.internal.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogFragmentTest {

    @Test
    public void showsItsProgressLayoutAndCannotBeCancelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();

        dialog.show(activity.getSupportFragmentManager(), "progress");
        // show() only commits a transaction. Running it now builds the view and the dialog before
        // the checks.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(dialog.getView() instanceof ProgressBar);
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.getDialog().isShowing());
    }
}
