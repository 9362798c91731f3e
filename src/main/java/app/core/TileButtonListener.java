/*
 * Forwards a click on a tile palette button to the editor's selectTile, passing the button and the
 * tile character it was created with.
 */
package app.core;

import android.view.View;
import android.widget.Button;

import de.telbetec.schnueddely.EditorActivity;

public final class TileButtonListener implements View.OnClickListener {
    public final char tile;
    public final Button button;
    public final EditorActivity editor;
    public TileButtonListener(EditorActivity editor, Button button, char tile) { this.editor = editor; this.button = button; this.tile = tile; }
    @Override
    public final void onClick(View v) {
        editor.selectTile(button, tile);
    }
}
