/*
 * Supplies the challenge view shown while content loads: its getLayoutId returns the loading
 * layout through a static helper that also advances two static counters, and its constructors
 * disable the cancel button when the layout has one.
 */
package atd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.adyen.threeds2.R;

public final class ChallengeLoadingView extends ChallengeView<atd.model.ChallengeContent, atd.listener.ChallengeViewListener> {
    /**
     * Static, so shared by every instance; each lookup sets it to (deviceDataState + 61) % 128.
     */
    private static int lastState = 1;

    /**
     * Also shared; each lookup sets it to (lastState + 51) % 128.
     */
    private static int deviceDataState = 0;

    // Mixes the two state counters and returns the loading layout resource.
    public static Object resolveLayoutId(Object[] args, int key, int keyOffset, int identityHash) {
        ChallengeLoadingView view = (ChallengeLoadingView) args[0];
        int zero = 2 % 2;
        int state = deviceDataState;
        int common = state & 0x3d;
        int differing = (state | 0x3d) & ~common;
        int carry = common << 1;
        // Equals state + 0x3d; for example state 0 gives 61, and state 100 gives 161, stored as
        // 33.
        int sum = (differing ^ carry) + ((differing & carry) << 1);
        lastState = sum % 128;
        int parity = sum % 2;
        int layoutId = R.layout.a3ds2_view_challenge_loading;
        int current = lastState;
        // Equals current + 0x33, so lastState 61 gives 112, the next deviceDataState.
        int next = (current & ~0x33 | ~current & 0x33) - ~((current & 0x33) << 1) - 1;
        deviceDataState = next % 128;
        int nextParity = next % 2;
        // The counters do not affect the result, which is the loading layout on every call.
        return layoutId;
    }

    public ChallengeLoadingView(Context context) {
        this(context, (AttributeSet)null);
    }

    public ChallengeLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Button cancelButton;
        // If the view has no button with this id, nothing is changed.
        if ((cancelButton = (Button)this.findViewById(R.id.button_cancel)) != null) {
            cancelButton.setEnabled(false);
        }
    }

    @Override
    protected final int getLayoutId() {
        // Passes this in the argument array the helper casts from, and unboxes the Integer it
        // returns.
        return ((Integer) resolveLayoutId(new Object[]{this}, -1420096395, 1420096395,
                System.identityHashCode(this))).intValue();
    }
}
