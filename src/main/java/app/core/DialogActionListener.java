/*
 * Handles the buttons of the menu dialogs: it first dismisses the dialog it belongs to, then acts
 * by kind. Kind 0 opens the level editor, kind 1 asks for a progress reset in a second dialog, and
 * kind 2 lists every level with its stars for selection. The Runnable constructor sets kind 3,
 * whose click runs the stored action when it is not null. The target field holds either the
 * activity or that action, and the kind decides which cast applies.
 */
package app.core;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import de.telbetec.schnueddely.EditorActivity;
import de.telbetec.schnueddely.MainActivity;

public final class DialogActionListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; kinds 0 to 2 come from the activity constructor, 3 from the
     * Runnable one.
     */
    public final int kind;
    public final MessageDialog dialog;
    public final Object target;

    public DialogActionListener(MainActivity activity, MessageDialog dialog, int kind) {
        this.kind = kind;
        target = activity;
        this.dialog = dialog;
    }

    public DialogActionListener(MessageDialog dialog, Runnable action) {
        this.kind = 3;
        this.dialog = dialog;
        target = action;
    }

    @Override
    public final void onClick(View source) {
        switch (kind) {
            case 0:
                final MainActivity activity = (MainActivity) target;
                dialog.dialog.dismiss();
                // The editor's result comes back to the activity under request code 41.
                activity.startActivityForResult(new Intent(activity, EditorActivity.class), 41);
                return;
            case 1:
                final MainActivity resetActivity = (MainActivity) target;
                dialog.dialog.dismiss();
                final MessageDialog confirm = new MessageDialog(resetActivity, "Spielstand zur\u00fccksetzen?");
                confirm.addText("Levelauswahl und Sterne werden zur\u00fcckgesetzt. Generierte und eigene Level bleiben erhalten.");
                confirm.addButton("Abbrechen", 1, null);
                // Confirming runs MenuActionRunnable kind 2, which removes the saved progress keys
                // and returns to level 0.
                confirm.addButton("Zur\u00fccksetzen", 3, new MenuActionRunnable(resetActivity, 2));
                confirm.show();
                return;
            case 2:
                final MainActivity selectionActivity = (MainActivity) target;
                dialog.dialog.dismiss();
                final LinearLayout levels = new LinearLayout(selectionActivity);
                levels.setOrientation(LinearLayout.VERTICAL);
                final MessageDialog selection = new MessageDialog(selectionActivity, "Level ausw\u00e4hlen");
                selection.addContent(levels);
                selection.addButton("Abbrechen", 1, null);
                for (int i = 0; i < selectionActivity.levels.size(); i++) {
                    // Indices run built-in, then generated, then own levels. With 50 built-in and
                    // 10 generated, index 55 reads "Generierter Level 56" and keeps the overall
                    // number, while index 62 reads "Eigenes Level 3", counted from the first own
                    // level.
                    final String name = i < selectionActivity.builtinCount ? "Level " + (i + 1) : i >= selectionActivity.builtinCount && i < selectionActivity.builtinCount + selectionActivity.generatedCount ? "Generierter Level " + (i + 1) : "Eigenes Level " + (i - selectionActivity.builtinCount - selectionActivity.generatedCount + 1);
                    final String label = name + "    Sterne: " + selectionActivity.progress.getStars(i, selectionActivity.levelIds.get(i)) + " / 3";
                    // Only the current level is highlighted; no entry gets the alert style.
                    final Button entry = new Button(selectionActivity);
                    entry.setText(label);
                    LevelTools.styleButton(entry, i == selectionActivity.levelIndex, false);
                    entry.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    // Comes after styleButton, so these 16 dp sides with no vertical padding
                    // replace the 10 dp by 2 dp padding it set.
                    entry.setPadding(MessageDialog.dp(selectionActivity, 16), 0, MessageDialog.dp(selectionActivity, 16), 0);
                    entry.setOnClickListener(new DialogLevelListener(selectionActivity, selection, i));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, selectionActivity.dp(44));
                    // Only entries after the first get the 8 dp top gap, so the list starts flush
                    // with the dialog content.
                    if (i > 0) {
                        params.setMargins(0, selectionActivity.dp(8), 0, 0);
                    }
                    levels.addView(entry, params);
                }
                selection.show();
                return;
            default:
                final Runnable action = (Runnable) target;
                dialog.dialog.dismiss();
                if (action != null) {
                    action.run();
                }
            }
    }
}
