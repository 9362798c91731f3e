/*
 * Shows a 10 by 10 grid of level characters and lets the user paint it by touch. A cell holds '#'
 * for wall, '.' for grass, or 'P', 'B', 'H' or 'C', each drawn with its own bitmap over grass. A
 * touch writes the tile last set through setSelectedTile. getRows turns the grid into one string
 * per row for saving.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import de.telbetec.schnueddely.EditorActivity;
import de.telbetec.schnueddely.R;

import java.util.ArrayList;
import java.util.List;

public final class LevelEditorView extends View {
    public final char[][] grid = new char[10][10]; public final Bitmap grassBitmap; public final Bitmap wallBitmap; public final Bitmap houseBitmap; public final Bitmap ballBitmap; public final Bitmap schnueddelyBitmap; public final Bitmap catBitmap; public final Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG); public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG); public char selectedTile = '#';
    public LevelEditorView(EditorActivity activity) { super(activity); grassBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.grass); wallBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wall); houseBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.house); ballBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ball); schnueddelyBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.schnueddely); catBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cat); gridPaint.setColor(Color.argb(90, 255, 255, 255)); gridPaint.setStyle(Paint.Style.STROKE); resetBoard(); }
    /**
     * Rebuilds the starting board: a wall border around grass, with 'P' at row 2 column 2, 'B'
     * beside it and 'H' at row 7 column 7. This layout meets the editor's tile count rules.
     */
    public final void resetBoard() { for (int y = 0; y < 10; y++) for (int x = 0; x < 10; x++) grid[y][x] = x == 0 || y == 0 || x == 9 || y == 9 ? '#' : '.'; grid[2][2] = 'P'; grid[2][3] = 'B'; grid[7][7] = 'H'; invalidate(); }
    public void setSelectedTile(char tile) { selectedTile = tile; }
    public List<String> getRows() { ArrayList<String> rows = new ArrayList<>(); for (char[] row : grid) rows.add(new String(row)); return rows; }
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only the first touch-down paints a cell. Other events are consumed without effect, so
        // dragging paints no further cells.
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) return true;
        // The board is a centred square sized by the shorter side. For example, a 1000 by 800 view
        // gives 80 px cells, a 100 px left offset and no top offset.
        float squareSize = Math.min(getWidth() / 10f, getHeight() / 10f);
        float offsetX = (getWidth() - squareSize * 10f) / 2f;
        float offsetY = (getHeight() - squareSize * 10f) / 2f;
        // floor keeps a touch just left of or above the board negative, so the bounds check
        // rejects it. For example, -0.5 becomes -1, whereas a plain int cast would truncate it to
        // cell 0.
        int x = (int) Math.floor((motionEvent.getX() - offsetX) / squareSize); int y = (int) Math.floor((motionEvent.getY() - offsetY) / squareSize);
        if (x >= 0 && x < 10 && y >= 0 && y < 10) {
            char tile = selectedTile;
            // Schnüddel and cat may appear only once, so clear the previous one
            if (tile == 'P' || tile == 'C') {
                for (char[] row : grid) for (int i = 0; i < row.length; i++) if (row[i] == tile) row[i] = '.';
            }
            grid[y][x] = tile; invalidate(); super.performClick();
        }
        return true;
    }
    @Override public final boolean performClick() { super.performClick(); return true; }
    @Override public final void onDraw(Canvas canvas) {
        super.onDraw(canvas); float squareSize = Math.min(getWidth() / 10f, getHeight() / 10f);
        float offsetX = (getWidth() - squareSize * 10f) / 2f; float offsetY = (getHeight() - squareSize * 10f) / 2f;
        for (int y = 0; y < 10; y++) for (int x = 0; x < 10; x++) {
            RectF square = new RectF(offsetX + x * squareSize, offsetY + y * squareSize, offsetX + (x + 1) * squareSize, offsetY + (y + 1) * squareSize);
            char tile = grid[y][x];
            // Walls replace the grass background. Every other character, including unknown ones,
            // is drawn on grass.
            Bitmap background = tile == '#' ? wallBitmap : grassBitmap; if (background != null) canvas.drawBitmap(background, null, square, fillPaint);
            Bitmap decoration = tile == 'H' ? houseBitmap : (tile == 'B' ? ballBitmap : (tile == 'P' ? schnueddelyBitmap : (tile == 'C' ? catBitmap : null))); if (decoration != null) canvas.drawBitmap(decoration, null, square, fillPaint);
            // The translucent white cell outline is drawn last so it lies over the pictures.
            canvas.drawRect(square, gridPaint);
        }
    }
}
