/*
 * Launches the game and presses the comma-separated key names given in the keys system property.
 * It then renders the screen into a PNG and prints the level and star labels. Any dialog that is
 * showing is drawn centred over a darkened screen, so the image matches what a player sees.
 */
package de.telbetec.schnueddely;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches the app, sends -Dkeys, saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        Activity activity = AppStartTest.launch();
        // An unset property gives "", which splits into one empty entry that is skipped.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty()) continue;
            // keyCodeFromString takes names such as KEYCODE_DPAD_RIGHT. Each key is followed by
            // 300 ms of looper time, so delayed dialogs can appear.
            Ui.keys(activity, KeyEvent.keyCodeFromString(key.trim()));
            Ui.idle(300);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so it has to be drawn separately from the activity.
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // An alpha of 184 out of 255 dims the game behind the dialog.
            canvas.drawColor(Color.argb(184, 0, 0, 0));
            // Centres the dialog by offsetting it by half the size difference on each axis.
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // The path is resolved against the working directory.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity game = (MainActivity) activity;
        System.out.println("Screen: " + file);
        System.out.println(game.levelLabel.getText() + "  " + game.starLabel.getText());
    }
}
