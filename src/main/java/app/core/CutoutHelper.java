/*
 * Sets window layout attributes so content may extend into display cutouts along the short edges.
 */
package app.core;

import android.view.WindowManager;

public abstract class CutoutHelper {
    public static void allowCutout(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
