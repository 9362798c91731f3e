package app.core;

import android.view.View;

import de.telbetec.schnueddely.MainActivity;

public final class LevelClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;
    public final int value;

    /**
     * The second argument is stored as index and the third as value; onMove receives them in that
     * order.
     */
    public LevelClickListener(MainActivity activity, int value, int i) {
        this.activity = activity;
        this.index = value;
        this.value = i;
    }

    @Override
    public final void onClick(View source) {
        activity.onMove(index, value);
    }
}
