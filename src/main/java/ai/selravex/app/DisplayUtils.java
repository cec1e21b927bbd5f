/*
 * Builds a context whose density makes any screen 375 dp wide, with system font scaling ignored.
 */
package ai.selravex.app;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 适配布局
 */
public class DisplayUtils {
    public  static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float screenWidthDp = context.getResources().getDisplayMetrics().widthPixels;
        // For example, 1080 px wide gives 460 dpi, and 1080·160/460 ≈ 375 dp.
        configuration.densityDpi = (int) (screenWidthDp * 160 / 375);
        configuration.fontScale = 1;

        return context.createConfigurationContext(configuration);
    }
}
