/*
 * Saves a toggle's checked state to the activity's progress preferences and updates the screen.
 * Mode 0 stores whether controls are visible and refreshes them. Any other mode stores the cat
 * setting and reselects the current level.
 */
package app.core;

import android.widget.CompoundButton;

import de.telbetec.schnueddely.MainActivity;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MainActivity activity;
    public CheckedChangeListener(MainActivity activity, int mode) { this.mode = mode; this.activity = activity; }
    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mode == 0) {
            activity.progress.prefs.edit().putBoolean("controls_visible", isChecked).apply();
            activity.refreshControls();
        } else {
            activity.progress.prefs.edit().putBoolean("cats_enabled", isChecked).apply();
            activity.selectLevel(activity.levelIndex);
        }
    }
}
