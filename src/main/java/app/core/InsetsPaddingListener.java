/*
 * Pads a view by fixed dp margins plus the system window insets, so its content stays clear of the
 * status and navigation bars.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

import de.telbetec.schnueddely.MainActivity;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public InsetsPaddingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The base is 12dp on the sides and bottom and 10dp on top, the same as the padding
        // MainActivity sets on its root. The insets are returned unconsumed.
        v.setPadding(activity.dp(12) + insets.getSystemWindowInsetLeft(), activity.dp(10) + insets.getSystemWindowInsetTop(),
                activity.dp(12) + insets.getSystemWindowInsetRight(), activity.dp(12) + insets.getSystemWindowInsetBottom());
        return insets;
    }
}
