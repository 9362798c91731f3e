/*
 * Runs a follow-up action after a dialog: replay, next level, progress reset, or a
 * caught-by-the-cat notice, each ending in selectLevel.
 */
package app.core;

import android.widget.Toast;

import de.telbetec.schnueddely.MainActivity;

public final class MenuActionRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MenuActionRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.selectLevel(activity.levelIndex);
                return;
            case 1:
                // The caller offers this only when levelIndex is below the last index, as the
                // level-complete dialog in LevelDoneRunnable does.
                activity.selectLevel(activity.levelIndex + 1);
                return;
            case 2:
                // Removes the saved level position and star records; apply() writes them in the
                // background while selectLevel(0) runs.
                activity.progress.prefs.edit().remove("level_index").remove("level_id").remove("stars").remove("stars_by_id").apply();
                activity.selectLevel(0);
                return;
            default:
                Toast.makeText(activity, "Die Katze hat Schnüddely erwischt!", Toast.LENGTH_SHORT).show();
                activity.selectLevel(activity.levelIndex);
        }
    }
}
