package app.core;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Base of both screens: the window reaches into the cutout and behind the system bars, which stay
 * hidden until a swipe shows them for a moment.
 */
public abstract class BaseActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 28) {
            CutoutHelper.allowCutout(getWindow().getAttributes());
        }
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsHelper.disableDecorFitting(getWindow());
            WindowInsetsController controller = getWindow().getDecorView().getWindowInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                InsetsHelper.setTransientBarsBySwipe(controller);
            }
        }
    }
}
