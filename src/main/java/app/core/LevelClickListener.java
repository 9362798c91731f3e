/*
 * On each click, passes the fixed step given at construction, such as dx 0 and dy -1, to the
 * activity's onMove.
 */
package app.core;

import android.view.View;

import de.telbetec.schnueddely.MainActivity;

public final class LevelClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int dx;
    public final int dy;

    public LevelClickListener(MainActivity activity, int dx, int dy) {
        this.activity = activity;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public final void onClick(View source) {
        activity.onMove(dx, dy);
    }
}
