/*
 * Builds a full-screen level editor in code: a title, a LevelEditorView board that takes the
 * remaining height, a horizontally scrollable row of tile buttons, and a row of three action
 * buttons. Each tile button carries its tile character and passes clicks to TileButtonListener.
 * selectTile sends the chosen character to the board and restyles every tile button so only the
 * chosen one is highlighted. The action buttons pass codes 0, 1 and 2 to EditorActionListener.
 */
package de.telbetec.schnueddely;

import app.core.BaseActivity;
import app.core.EditorActionListener;
import app.core.LevelEditorView;
import app.core.LevelTools;
import app.core.TileButtonListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class EditorActivity extends BaseActivity {
    /**
     * Tile buttons in the order they were added. onCreate relies on this order when it preselects
     * index 1, the wall button.
     */
    public final ArrayList<Button> tileButtons = new ArrayList<>();
    /**
     * Created in onCreate before any tile is selected, because selectTile writes to it.
     */
    public LevelEditorView tileBoard;
    /**
     * Equal-weight slot for the action row. leadingGap adds an 8dp gap, so only the first
     * button passes false.
     */
    public final LinearLayout.LayoutParams createActionParams(boolean leadingGap) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(44), 1f);
        if (leadingGap) params.setMargins(dp(8), 0, 0, 0);
        return params;
    }

    /**
     * Adds a palette button with a visible label and the tile character as its tag. The listener
     * receives both the button and the character.
     */
    public final void addTileButton(LinearLayout parent, String label, char tile) {
        Button button = new Button(this);
        button.setText(label);
        button.setTag(tile);
        button.setOnClickListener(new TileButtonListener(this, button, tile));
        LevelTools.styleButton(button, false, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44));
        // Only buttons after the first get a 6dp left gap. The check runs before the add, so the
        // list still holds only the earlier buttons.
        if (!tileButtons.isEmpty()) params.setMargins(dp(6), 0, 0, 0);
        tileButtons.add(button);
        parent.addView(button, params);
    }

    /**
     * Converts dp to pixels with rounding. For example, 44dp at density 2.75 gives round(121.0) =
     * 121 px.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final void selectTile(Button selected, char tile) {
        tileBoard.setSelectedTile(tile);
        // Restyles the whole list and highlights only the button identical to selected.
        for (Button button : tileButtons) LevelTools.styleButton(button, button == selected, false);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int bgColor = Color.rgb(11, 20, 17);
        getWindow().setStatusBarColor(bgColor);
        getWindow().setNavigationBarColor(bgColor);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(12), dp(10), dp(12), dp(12));
        root.setBackgroundColor(bgColor);
        TextView title = new TextView(this);
        title.setText("Nativer Level-Editor");
        title.setTextColor(Color.rgb(241, 248, 244));
        title.setTextSize(23);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        title.setGravity(Gravity.CENTER);
        LevelTools.applyTextShadow(title);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        tileBoard = new LevelEditorView(this);
        // A height of zero with weight 1 makes the board fill the height that the title, palette
        // and action rows leave.
        root.addView(tileBoard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout tileRow = new LinearLayout(this);
        tileRow.setOrientation(LinearLayout.HORIZONTAL);
        tileRow.setGravity(Gravity.CENTER);
        addTileButton(tileRow, "Boden", '.');
        addTileButton(tileRow, "Wand", '#');
        addTileButton(tileRow, "Schnüddel", 'P');
        addTileButton(tileRow, "Ball", 'B');
        addTileButton(tileRow, "Haus", 'H');
        addTileButton(tileRow, "Katze", 'C');
        // Starts with Wand ('#') selected, so the board's tile and the highlighted button agree
        // from the start.
        selectTile(tileButtons.get(1), '#');
        HorizontalScrollView tileScroller = new HorizontalScrollView(this);
        // fillViewport stretches the row to the scroller's width when the row is narrower, so its
        // center gravity takes effect. A wider row scrolls instead.
        tileScroller.setFillViewport(true);
        tileScroller.setHorizontalScrollBarEnabled(false);
        tileScroller.addView(tileRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(tileScroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout actions = new LinearLayout(this);
        actions.setGravity(Gravity.CENTER);
        actions.setPadding(0, dp(8), 0, 0);
        Button clear = new Button(this);
        clear.setText("Neu");
        LevelTools.styleButton(clear, false, false);
        // The integer passed to EditorActionListener identifies the action: 0 for Neu, 1 for
        // Speichern & spielen, 2 for Zurück.
        clear.setOnClickListener(new EditorActionListener(this, 0));
        actions.addView(clear, createActionParams(false));
        Button save = new Button(this);
        save.setText("Speichern & spielen");
        LevelTools.styleButton(save, false, false);
        save.setOnClickListener(new EditorActionListener(this, 1));
        actions.addView(save, createActionParams(true));
        Button back = new Button(this);
        back.setText("Zurück");
        LevelTools.styleButton(back, false, false);
        back.setOnClickListener(new EditorActionListener(this, 2));
        actions.addView(back, createActionParams(true));
        root.addView(actions, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

}
