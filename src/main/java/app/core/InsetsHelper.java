/*
 * Static edge-to-edge helpers: one stops the window fitting its content to system bars, the other
 * lets swiped-in bars show temporarily.
 */
package app.core;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class InsetsHelper {
    public static void disableDecorFitting(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void setTransientBarsBySwipe(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
