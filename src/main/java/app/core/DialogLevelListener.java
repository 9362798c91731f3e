/*
 * Closes the level list dialog, then loads the level at the index captured when its entry was
 * built.
 */
package app.core;

import android.view.View;

import de.telbetec.schnueddely.MainActivity;

public final class DialogLevelListener implements View.OnClickListener {
    public final MainActivity activity;
    public final MessageDialog dialog;
    public final int index;

    public DialogLevelListener(MainActivity activity, MessageDialog dialog, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void onClick(View source) {
        // Dismissed first so the list is gone before selectLevel changes the game.
        dialog.dialog.dismiss();
        activity.selectLevel(index);
    }
}
