/*
 * Handles the editor's action buttons, chosen by an integer code: 0 resets the board, 1 checks and
 * saves the drawn level, and any other code closes the editor. Saving first counts the tile kinds
 * and shows a dialog naming the first broken rule. If all rules pass, it builds a Level from the
 * rows, which may throw IllegalArgumentException. It then appends a copy of the rows to the stored
 * custom level list and finishes with RESULT_OK.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import de.telbetec.schnueddely.EditorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EditorActionListener implements View.OnClickListener {
    public final int action;
    public final EditorActivity editor;
    public EditorActionListener(EditorActivity editor, int action) { this.action = action; this.editor = editor; }
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                editor.tileBoard.resetBoard();
                return;
            case 1:
                char[][] rows = editor.tileBoard.grid;
                int playerCount = 0;
                int ballCount = 0;
                int houseCount = 0;
                int catCount = 0;
                for (char[] row : rows) {
                    for (char value : row) {
                        if (value == 'P') {
                            playerCount++;
                        } else if (value == 'B') {
                            ballCount++;
                        } else if (value == 'H') {
                            houseCount++;
                        } else if (value == 'C') {
                            catCount++;
                        }
                    }
                }
                // The rules are checked in this order, and only the first failure is reported. For
                // example, a board with two players and no ball reports only the player message.
                // Zero cats is allowed.
                String invalidReason = playerCount != 1 ? "Das Level benötigt genau einen Schnüddel."
                        : ballCount < 1 ? "Das Level benötigt mindestens einen Ball."
                        : houseCount < 1 ? "Das Level benötigt mindestens ein Haus."
                        : catCount > 1 ? "Das Level darf höchstens eine Katze enthalten."
                        : null;
                if (invalidReason != null) {
                    MessageDialog validationDialog = new MessageDialog(editor, "Level noch nicht spielbereit");
                    validationDialog.addText(invalidReason);
                    validationDialog.addButton("OK", 2, null);
                    validationDialog.show();
                } else {
                    try {
                        // The constructed Level is thrown away because it serves only as a check.
                        // If it throws IllegalArgumentException, saving is skipped and the catch
                        // below shows the exception's message.
                        new Level(editor.tileBoard.getRows());
                        List<String> rowsList = editor.tileBoard.getRows();
                        List<List<String>> savedLevels = LevelTools.loadLevelList(editor, "custom_levels");
                        // Appends an unmodifiable copy of the current rows after the levels
                        // already saved under the same key.
                        savedLevels.add(Collections.unmodifiableList(new ArrayList<>(rowsList)));
                        LevelTools.saveLevelList(editor, "custom_levels", savedLevels);
                        Toast.makeText(editor, "Eigenes Level gespeichert.", Toast.LENGTH_SHORT).show();
                        editor.setResult(Activity.RESULT_OK);
                        editor.finish();
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(editor, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            default:
                editor.finish();
        }
    }
}
