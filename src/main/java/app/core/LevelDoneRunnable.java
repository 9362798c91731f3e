package app.core;

import de.telbetec.schnueddely.MainActivity;

/**
 * Kind 0 shows the level-complete dialog with its stars; any other kind ends the finish animation
 * and advances by itself only when stars holds move status 3, all balls home.
 */
public final class LevelDoneRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final int stars;

    public LevelDoneRunnable(MainActivity activity, int stars, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.stars = stars;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                final MessageDialog dialog = new MessageDialog(activity, "Level geschafft!");
                dialog.addText(stars + " von 3 Sternen");
                dialog.addButton("Nochmal", 1, new MenuActionRunnable(activity, 0));
                // "Next level" appears only when a later level exists, so that button never points
                // past the last index.
                if (activity.levelIndex < activity.levels.size() - 1) {
                    dialog.addButton("Nächstes Level", 2, new MenuActionRunnable(activity, 1));
                } else {
                    dialog.addButton("Schließen", 2, null);
                }
                dialog.show();
                return;
            default:
                activity.animating = false;
                activity.gameView.invalidate();
                if (stars == 3) {
                    activity.advanceLevel();
                }
        }
    }
}
