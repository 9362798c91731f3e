/*
 * Helpers that act on the app as a player does, then run the main looper so posted work and short
 * delays take effect before the test checks the result. Views are found by their visible text or
 * content description, and the showing dialog is searched before the activity.
 */
package de.telbetec.schnueddely;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers that act on the screen as a player does. */
final class Ui {
    static SharedPreferences prefs() {
        // The same preferences file the app uses; mode 0 is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences("schnueddely_progress", 0);
    }

    static MainActivity launchAt(String levelId) throws Exception {
        // Uses commit rather than apply, so the activity launched next reads the new id.
        prefs().edit().putString("level_id", levelId).commit();
        return (MainActivity) AppStartTest.launch();
    }

    static void idle(long millis) {
        // Advances the paused looper clock by millis and runs whatever falls due; 0 only runs what
        // is already posted.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The view whose text or content description is label, in the showing dialog first. */
    static View find(Activity activity, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is searched only while it is showing, so a closed dialog can't match.
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label) : null;
        return found != null ? found : find(activity.getWindow().getDecorView(), label);
    }

    static View find(View view, String label) {
        // Searches depth first, and the first matching view in child order wins.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())
                || label.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String label) {
        find(activity, label).performClick();
        // Runs any work the click posted.
        idle(0);
    }

    static void touch(View view, MotionEvent... events) {
        for (MotionEvent event : events) view.dispatchTouchEvent(event);
        idle(0);
    }

    static void swipe(View board, float dxDp, float dyDp) {
        // Offsets are given in dp and converted to pixels with the screen density, so a swipe has
        // the same length on any screen.
        float density = board.getResources().getDisplayMetrics().density;
        touch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dxDp * density, 100 + dyDp * density, 0));
    }

    static void keys(Activity activity, int... codes) {
        for (int code : codes) {
            // Each key is sent as a down and an up event, and the looper runs after each key.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            idle(0);
        }
    }

    /** Lets a slide run out and draws the board as the screen would, so its end callback runs. */
    static void finishSlide(MainActivity game) {
        // 600 ms of looper time moves the clock past the end of the slide before the draw.
        idle(600);
        game.gameView.draw(new Canvas(Bitmap.createBitmap(game.gameView.getWidth(), game.gameView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs anything the end callback posted.
        idle(0);
    }

}
