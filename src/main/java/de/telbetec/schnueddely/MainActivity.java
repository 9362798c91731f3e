/*
 * Runs the game screen. It builds the board, direction pad, level badge and top buttons in code,
 * loads built-in, generated and custom levels into one list, and routes moves from the pad, D-pad
 * keys and BoardView into the current Level. levels and levelIds are parallel lists ordered
 * built-ins, then generated, then custom, and builtinCount, generatedCount and customCount mark
 * those ranges, so every index-based method depends on them staying in step. Finishing the last
 * built-in or generated level makes advanceLevel create, save and insert the next generated level
 * ahead of the custom ones. Preferences on ProgressStore remember the selected level and display
 * options.
 */
package de.telbetec.schnueddely;

import app.core.ActivityMoveListener;
import app.core.BaseActivity;
import app.core.BoardView;
import app.core.InsetsPaddingListener;
import app.core.Level;
import app.core.LevelClickListener;
import app.core.LevelDoneRunnable;
import app.core.LevelTools;
import app.core.MainMenuClickListener;
import app.core.MenuActionRunnable;
import app.core.ProgressStore;
import app.core.Snapshot;
import app.core.StepResult;
import app.core.VariantMapper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class MainActivity extends BaseActivity {
    /**
     * Background colour, also applied to the status and navigation bars in onCreate.
     */
    public final int bgColor = Color.rgb(11, 20, 17);
    public final int panelColor = Color.rgb(14, 44, 34);
    public final int accentColor = Color.rgb(214, 171, 77);
    public final int textColor = Color.rgb(241, 248, 244);
    public BoardView gameView;
    /**
     * Level rows in display order: built-ins, then generated, then custom. levelIds holds the
     * matching id at each index.
     */
    public ArrayList<List<String>> levels = new ArrayList<>();
    public ProgressStore progress;

    public int levelIndex;
    public Level levelState;
    public LinearLayout controlsPanel;
    public TextView levelLabel;
    public TextView starLabel;
    /**
     * The counts mark index ranges in levels: [0, builtinCount) are built-in, the next
     * generatedCount are generated, and the rest are custom.
     */
    public int builtinCount;
    public int generatedCount;
    public int customCount;
    /**
     * Ids such as builtin:3, generated:21 or custom:1. Unlike indexes, they do not change when a
     * new generated level is inserted, which shifts every custom index by one.
     */
    public final ArrayList<String> levelIds = new ArrayList<>();
    /**
     * Cat layouts built by VariantMapper, keyed by level id. computeIfAbsent builds each layout
     * once, so reselecting a level reuses the same layout within this activity.
     */
    public final HashMap<String, List<String>> levelCache = new HashMap<>();
    /**
     * True while a slide animation runs. onMove and undoMove ignore input while it is set, and
     * selectLevel clears it.
     */
    public boolean animating;

    /**
     * Places one 62dp cell of the 3x3 pad at row and column. A null icon gives an empty spacer
     * View. An icon with zero dx and dy is the centre undo cell and goes to MainMenuClickListener
     * with code 2. The other icons send their direction to LevelClickListener.
     */
    public final void addPadCell(GridLayout pad, int row, int column, Integer iconRes, int dx, int dy, String description) {
        View cell;
        if (iconRes == null) {
            cell = new View(this);
        } else {
            ImageButton button = createIconButton(iconRes, description);
            if (dx == 0 && dy == 0) button.setOnClickListener(new MainMenuClickListener(this, 2));
            else button.setOnClickListener(new LevelClickListener(this, dx, dy));
            cell = button;
        }
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column));
        params.width = dp(62);
        params.height = dp(62);
        // With 2dp margins each cell takes 66dp, so three columns need 198dp, which fits inside
        // the 204dp controls panel.
        params.setMargins(dp(2), dp(2), dp(2), dp(2));
        pad.addView(cell, params);
    }

    /**
     * Appends each level of a group and gives it the prefix plus a running number that starts at
     * firstNumber. For example, two generated levels after 20 built-ins get generated:21 and
     * generated:22.
     */
    public final void addLevelGroup(ArrayList<List<String>> group, String prefix, int firstNumber) {
        for (int i = 0; i < group.size(); i++) {
            levels.add(group.get(i));
            levelIds.add(prefix + (firstNumber + i));
        }
    }

    public final void refreshControls() {
        // onCreate calls this before the levels load, so it needs only these two fields.
        if (controlsPanel == null || progress == null) return;
        // controls_visible defaults to false, so the pad stays hidden until the preference is set.
        controlsPanel.setVisibility(progress.prefs.getBoolean("controls_visible", false) ? View.VISIBLE : View.GONE);
        // The board shares its row with the pad, so it has to be measured again when the pad
        // appears or disappears.
        if (gameView != null) gameView.requestLayout();
    }

    public final int dp(int value) {
        // For example, dp(62) at density 2.0 gives 124 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public final void advanceLevel() {
        // Stars are given only when there is at least one ball and every ball is in the house: 1
        // for clearing, 1 more if hasMoved is still false (undoMove sets it), and 1 more if
        // backtrackCount is at most 2. For example, no undo and 3 backtracks gives 1 + 1 + 0 = 2.
        int stars = levelState.ballCount > 0 && levelState.ballsInHouse == levelState.ballCount
                ? 1 + (levelState.hasMoved ? 0 : 1) + (levelState.backtrackCount <= 2 ? 1 : 0)
                : 0;
        progress.keepBestStars(stars, levelIds.get(levelIndex));
        updateLabels();
        // A new level is generated only when the finished level is the last one in the chain: the
        // last built-in while no generated levels exist, or the last generated one. Earlier levels
        // and custom levels never trigger it.
        boolean endOfBuiltins = levelIndex == builtinCount - 1 && generatedCount == 0;
        boolean endOfGenerated = levelIndex >= builtinCount && levelIndex < builtinCount + generatedCount
                && levelIndex == builtinCount + generatedCount - 1;
        if (endOfBuiltins || endOfGenerated) {
            // number is the 1-based position the new level will take, and difficulty never drops
            // below 6. For example, with 20 built-ins and no generated levels, finishing level 20
            // gives number 21 and difficulty 21.
            int number = builtinCount + generatedCount + 1;
            int difficulty = Math.max(6, number);
            // Try seeded random layouts until one is solvable with enough steps; otherwise use a fixed layout.
            ArrayList<String> generated = null;
            for (int attempt = 0; attempt < 320 && generated == null; attempt++) {
                // The seed depends only on attempt and difficulty, so the same difficulty always
                // produces the same sequence of candidates.
                long seed = attempt * 97409L + (difficulty * 1000003L + 5999718629862818885L);
                Random random = new Random(seed);
                // The board grows with difficulty. At difficulty 21 the width is 8 + nextInt(4),
                // so 8 to 11 columns, and the height is 6 + nextInt(2), so 6 or 7 rows.
                int width = 8 + random.nextInt(Math.min(4, difficulty / 18) + 3);
                int height = 6 + random.nextInt(Math.min(3, difficulty / 24) + 2);
                // One ball plus one more per 18 difficulty steps, up to 3 in total. Difficulty 21
                // gives 1 + min(2, 20 / 18) = 2.
                int balls = 1 + Math.min(2, (difficulty - 1) / 18);
                // nextInt(5) is evaluated before the difficulty check, so it uses up a random draw
                // on every attempt, even when difficulty is 30 or less.
                if (random.nextInt(5) == 0 && difficulty > 30) balls = Math.min(3, balls + 1);
                char[][] grid = LevelTools.createGrid(width, height);
                // The number of wall segments is 1 + nextInt(min(4, difficulty / 15) + 2), which
                // is 1 to 3 at difficulty 21.
                int walls = 1 + random.nextInt(Math.min(4, difficulty / 15) + 2);
                int rows = grid.length;
                int columns = grid[0].length;
                for (int wall = 0; wall < walls; wall++) {
                    boolean horizontal = random.nextBoolean();
                    // Each segment is 1 to 4 cells long and starts at a column and row index of at
                    // least 2. The bounds check below skips any cell that lands on the outermost
                    // row or column or beyond it.
                    int count = 1 + random.nextInt(Math.max(1, Math.min(4, horizontal ? columns - 4 : rows - 4)));
                    int wx = 2 + random.nextInt(Math.max(1, columns - 4));
                    int wy = 2 + random.nextInt(Math.max(1, rows - 4));
                    for (int i = 0; i < count; i++) {
                        int x = wx + (horizontal ? i : 0);
                        int y = wy + (horizontal ? 0 : i);
                        if (x > 0 && x < columns - 1 && y > 0 && y < rows - 1) grid[y][x] = '#';
                    }
                }
                // Cells come back as flat indexes y * width + x, which are decoded below with /
                // and %.
                ArrayList<Integer> floors = LevelTools.findFloorCells(grid, true);
                // There must be room for the house, every ball and the player. Too few floor cells
                // moves on to the next attempt.
                if (floors.size() < balls + 2) continue;
                Collections.shuffle(floors, random);
                // After the shuffle, the first entry is a random house cell.
                int house = floors.remove(0);
                grid[house / width][house % width] = 'H';
                ArrayList<Integer> ballFloors = LevelTools.findFloorCells(grid, false);
                // Integer.valueOf makes this remove by value. remove(int) would drop the entry at
                // that position instead.
                ballFloors.remove(Integer.valueOf(house));
                Collections.shuffle(ballFloors, random);
                // After the shuffle, the first balls entries become the ball cells.
                if (ballFloors.size() < balls) continue;
                for (int i = 0; i < balls; i++) {
                    int ball = ballFloors.get(i);
                    grid[ball / width][ball % width] = 'B';
                }
                // The floor list is read again after the house and balls are placed. The first
                // shuffled entry becomes the player, or the attempt is skipped if no cell is left.
                ArrayList<Integer> playerFloors = LevelTools.findFloorCells(grid, true);
                Collections.shuffle(playerFloors, random);
                if (playerFloors.isEmpty()) continue;
                int player = playerFloors.get(0);
                grid[player / width][player % width] = 'P';
                ArrayList<String> candidate = new ArrayList<>();
                for (char[] row : grid) candidate.add(new String(row));
                // Each candidate is checked by LevelTools.solve with a limit of 80000.
                StepResult solved = LevelTools.solve(candidate, 80000);
                // A candidate is kept only if it is solved in at least this many steps. Difficulty
                // 21 with 2 balls needs 5 + 6 + min(12, 2) = 13.
                int required = 5 + balls * 3 + Math.min(12, difficulty / 8);
                if (solved.solved && solved.steps >= required) generated = candidate;
            }
            // If all 320 attempts fail, a fixed layout is built with the player, ball and house on
            // one row. The player is at column 1, the ball two columns left of the house, and the
            // house at width - 2. For example, difficulty 21 gives width 10, row 2, ball at column
            // 6 and house at column 8, with no extra wall because 21 is odd.
            if (generated == null) {
                int width = 9 + difficulty % 4;
                char[][] grid = LevelTools.createGrid(width, 7);
                grid[2 + difficulty % 3][7 + difficulty % 4] = 'H';
                grid[2 + difficulty % 3][5 + difficulty % 4] = 'B';
                grid[2 + difficulty % 3][1] = 'P';
                if (difficulty % 2 == 0) grid[4][width / 2] = '#';
                generated = new ArrayList<>();
                for (char[] row : grid) generated.add(new String(row));
            }
            // The saved list is reloaded, extended and written back, so the next loadLevels finds
            // the new level at the end of the generated group.
            ArrayList<List<String>> persisted = LevelTools.loadLevelList(this, "generated_levels");
            persisted.add(Collections.unmodifiableList(new ArrayList<>(generated)));
            LevelTools.saveLevelList(this, "generated_levels", persisted);
            // The level is inserted after the last generated level and before any custom ones, the
            // same order loadLevels rebuilds. Every custom index moves up by one, but its id stays
            // the same.
            int at = builtinCount + generatedCount;
            levels.add(at, generated);
            // The id uses the same number that loadLevels would assign after a restart,
            // builtinCount + position + 1, so stars stay attached to the level.
            String id = "generated:" + number;
            levelIds.add(at, id);
            progress.keepBestStars(0, id);
            generatedCount++;
        }
        // Runs 220 ms later on the UI thread after every finished level, whether or not a new
        // level was generated.
        gameView.postDelayed(new LevelDoneRunnable(this, stars, 0), 220);
    }

    /**
     * Icon buttons share a transparent background and 7dp padding. Callers can override the
     * padding, as the top reload and menu buttons do.
     */
    public final ImageButton createIconButton(int iconRes, String description) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(iconRes);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setPadding(dp(7), dp(7), dp(7), dp(7));
        button.setBackground(new ColorDrawable(Color.TRANSPARENT));
        button.setContentDescription(description);
        return button;
    }

    /**
     * Clamps index into range. For example, 50 with 30 levels selects 29 and -3 selects 0. Does
     * nothing when no levels are loaded.
     */
    public final void selectLevel(int index) {
        if (levels.isEmpty()) return;
        levelIndex = Math.max(0, Math.min(index, levels.size() - 1));
        try {
            List<String> levelRows = levels.get(levelIndex);
            List<String> layout;
            // When cats_enabled is true (the default), built-in and generated levels go through
            // VariantMapper, cached per id. When it is false, they go through placeCats with the
            // 1-based level number and false. Custom levels are copied as they are, or passed
            // through clearCats when the option is off.
            if (levelIndex < builtinCount + generatedCount) {
                String id = levelIds.get(levelIndex);
                layout = progress.prefs.getBoolean("cats_enabled", true)
                        ? levelCache.computeIfAbsent(id, new VariantMapper(this, levelRows))
                        : LevelTools.placeCats(levelRows, levelIndex + 1, false);
            } else layout = progress.prefs.getBoolean("cats_enabled", true)
                    ? new ArrayList<>(levelRows) : LevelTools.clearCats(levelRows);
            levelState = new Level(layout);
        } catch (IllegalArgumentException error) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // Both the index and the id are stored. onCreate tries the id first because inserting a
        // generated level shifts indexes.
        progress.prefs.edit().putInt("level_index", Math.max(0, levelIndex)).apply();
        progress.prefs.edit().putString("level_id", levelIds.get(levelIndex)).apply();
        // Selecting a level releases any pending animation lock.
        animating = false;
        gameView.setState(levelState);
        updateLabels();
    }

    /**
     * Rebuilds levels and levelIds from the raw levels resource and the two saved lists.
     * builtinCount is set before the generated group is added because generated numbering starts
     * after it.
     */
    public final void loadLevels() {
        try {
            ArrayList<List<String>> loadedBuiltins;
            // try-with-resources closes the raw stream even if parsing throws.
            try (InputStream input = getResources().openRawResource(R.raw.levels)) {
                loadedBuiltins = LevelTools.readLevels(input);
            }
            ArrayList<List<String>> loadedGenerated = LevelTools.loadLevelList(this, "generated_levels");
            ArrayList<List<String>> loadedCustom = LevelTools.loadLevelList(this, "custom_levels");
            builtinCount = loadedBuiltins.size();
            generatedCount = loadedGenerated.size();
            customCount = loadedCustom.size();
            levels = new ArrayList<>(builtinCount + generatedCount + customCount);
            levelIds.clear();
            addLevelGroup(loadedBuiltins, "builtin:", 1);
            addLevelGroup(loadedGenerated, "generated:", builtinCount + 1);
            addLevelGroup(loadedCustom, "custom:", 1);
            // Runs after every id is known, so ProgressStore receives the full id list.
            progress.migrateStars(levelIds);
        } catch (IOException error) {
            // After a read error the level list is empty, and selectLevel then does nothing.
            Toast.makeText(this, "Level konnten nicht geladen werden.", Toast.LENGTH_LONG).show();
            levels = new ArrayList<>();
            levelIds.clear();
        }
    }

    public final Button createButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(textColor);
        LevelTools.styleButton(button, false, false);
        return button;
    }

    public final TextView createHeader(String text) {
        // Headers are 14sp labels in the accent colour, with extra top padding to separate
        // sections.
        TextView header = createLabel(14, text);
        header.setTextColor(accentColor);
        header.setPadding(dp(4), dp(12), dp(4), dp(6));
        return header;
    }

    public final void onMove(int dx, int dy) {
        // Input is ignored while animating, when there is no level, or once every ball is in the
        // house, so moves made before the delayed LevelDoneRunnable runs are dropped.
        if (animating || levelState == null || (levelState.ballCount > 0 && levelState.ballsInHouse == levelState.ballCount)) return;
        // The cat position before the move is the start cell if the cat slides off the board.
        int previousCatX = levelState.catX;
        int previousCatY = levelState.catY;
        int status = levelState.movePlayer(dx, dy);
        // Status 1 returns without redrawing.
        if (status == 1) return;
        if (status == 4) {
            animating = true;
            // The direction on each axis is the sign of player minus cat, pointing from the cat
            // toward the player. For example, player x 4 and cat x 3 give directionX 1. The slide
            // starts from the position in the view's own Level and finishes with
            // MenuActionRunnable code 3.
            int directionX = Integer.compare(levelState.playerX, levelState.catX);
            int directionY = Integer.compare(levelState.playerY, levelState.catY);
            Level viewState = gameView.level;
            if (viewState != null) {
                gameView.startSlide(gameView.playerBitmap, true, viewState.playerX, viewState.playerY,
                        directionX, directionY, new MenuActionRunnable(this, 3));
            }
            return;
        }
        // When the cat has left the board, its bitmap slides from its old cell in the move
        // direction. LevelDoneRunnable then receives the move status and 1.
        if (levelState.catLeftBoard) {
            animating = true;
            gameView.startSlide(gameView.catBitmap, false, previousCatX, previousCatY, dx, dy,
                    new LevelDoneRunnable(this, status, 1));
            updateLabels();
        } else {
            gameView.invalidate();
            updateLabels();
            // Only this non-animated path advances right away. The slide paths pass control to
            // their runnables instead.
            if (status == 3) advanceLevel();
        }
    }

    public final TextView createLabel(int size, String text) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(size);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTypeface(label.getTypeface(), android.graphics.Typeface.BOLD);
        LevelTools.applyTextShadow(label);
        return label;
    }

    public final void undoMove() {
        if (animating || levelState == null) return;
        // The most recent Snapshot is at the head of history. An empty history leaves everything
        // as it is.
        Snapshot previous = levelState.history.pollFirst();
        if (previous == null) return;
        levelState.playerX = previous.playerX;
        levelState.playerY = previous.playerY;
        levelState.catX = previous.catX;
        levelState.catY = previous.catY;
        levelState.balls = Level.copyBalls(previous.ballMap);
        levelState.ballsInHouse = previous.ballsInHouse;
        levelState.backtrackCount = previous.backtrackCount;
        levelState.lastMove = previous.lastMove;
        // A restored state never has the cat off the board. Setting hasMoved to true removes the
        // corresponding star in advanceLevel.
        levelState.catLeftBoard = false;
        levelState.hasMoved = true;
        gameView.invalidate();
        updateLabels();
    }

    public final void updateLabels() {
        if (levelState == null) return;
        // Built-in and generated levels both show their overall 1-based position. Custom levels
        // count from 1 within their group. For example, with 20 built-ins and 2 generated levels,
        // index 23 shows EIGEN 2.
        if (levelIndex < builtinCount) levelLabel.setText("LEVEL " + (levelIndex + 1));
        else if (levelIndex >= builtinCount && levelIndex < builtinCount + generatedCount)
            levelLabel.setText("LEVEL " + (levelIndex + 1));
        else levelLabel.setText("EIGEN " + (levelIndex - builtinCount - generatedCount + 1));
        starLabel.setText(progress.getStars(levelIndex, levelIds.get(levelIndex)) + " / 3");
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 41 with RESULT_OK reloads every list and selects custom:customCount, the last
        // custom level after the reload. If that id is not found, the last level is selected
        // instead.
        if (requestCode == 41 && resultCode == RESULT_OK) {
            loadLevels();
            String id = "custom:" + customCount;
            int selected = levelIds.indexOf(id);
            selectLevel(selected >= 0 ? selected : levels.size() - 1);
        }
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(bgColor);
        getWindow().setNavigationBarColor(bgColor);
        progress = new ProgressStore(this);
        FrameLayout root = new FrameLayout(this);
        // Initial padding. InsetsPaddingListener replaces it with the same values plus the system
        // insets.
        root.setPadding(dp(12), dp(10), dp(12), dp(12));
        root.setBackgroundColor(bgColor);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this));
        gameView = new BoardView(this);
        gameView.setMoveListener(new ActivityMoveListener(this));
        FrameLayout boardArea = new FrameLayout(this);
        boardArea.setPadding(dp(4), dp(4), dp(4), dp(4));
        boardArea.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout gameRoot = new LinearLayout(this);
        gameRoot.setOrientation(LinearLayout.HORIZONTAL);
        gameRoot.setGravity(Gravity.CENTER_VERTICAL);
        // The board takes all the width left of the 204dp controls panel.
        gameRoot.addView(boardArea, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        GridLayout pad = new GridLayout(this);
        pad.setColumnCount(3);
        pad.setRowCount(3);
        pad.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        pad.setUseDefaultMargins(false);
        pad.setPadding(0, dp(4), 0, 0);
        // In the 3x3 pad, the corners are spacers, the edges are directions and the centre is
        // undo.
        addPadCell(pad, 0, 0, null, 0, 0, null);
        addPadCell(pad, 0, 1, R.drawable.up, 0, -1, "Nach oben");
        addPadCell(pad, 0, 2, null, 0, 0, null);
        addPadCell(pad, 1, 0, R.drawable.left, -1, 0, "Nach links");
        addPadCell(pad, 1, 1, R.drawable.undo, 0, 0, "Letzten Zug zurücknehmen");
        addPadCell(pad, 1, 2, R.drawable.right, 1, 0, "Nach rechts");
        addPadCell(pad, 2, 0, null, 0, 0, null);
        addPadCell(pad, 2, 1, R.drawable.down, 0, 1, "Nach unten");
        addPadCell(pad, 2, 2, null, 0, 0, null);
        controlsPanel = new LinearLayout(this);
        controlsPanel.setGravity(Gravity.CENTER);
        controlsPanel.addView(pad);
        gameRoot.addView(controlsPanel, new LinearLayout.LayoutParams(dp(204), ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(gameRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Level badge with a label, a star icon and the star count, pinned top-left over the
        // board.
        LinearLayout level = new LinearLayout(this);
        level.setOrientation(LinearLayout.HORIZONTAL);
        level.setGravity(Gravity.CENTER_VERTICAL);
        level.setPadding(dp(12), dp(6), dp(12), dp(6));
        GradientDrawable levelBg = new GradientDrawable();
        levelBg.setColor(panelColor);
        levelBg.setCornerRadius(dp(20));
        levelBg.setStroke(dp(2), accentColor);
        level.setBackground(levelBg);
        level.setElevation(dp(6));
        levelLabel = createLabel(16, "Level");
        level.addView(levelLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(28)));
        ImageView star = new ImageView(this);
        star.setImageResource(R.drawable.sparkling_star);
        star.setContentDescription("Gesammelte Sterne");
        LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(dp(22), dp(22));
        starParams.setMargins(dp(10), 0, dp(4), 0);
        level.addView(star, starParams);
        starLabel = createLabel(16, "0 / 3");
        level.addView(starLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(28)));
        FrameLayout.LayoutParams levelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        levelParams.setMargins(dp(8), dp(6), 0, 0);
        root.addView(level, levelParams);
        // Reload (MainMenuClickListener code 3) and menu (code 4) buttons, pinned top-right over
        // the board.
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.HORIZONTAL);
        controls.setGravity(Gravity.CENTER);
        controls.setElevation(dp(6));
        ImageButton reload = createIconButton(R.drawable.reload, "Level neu starten");
        reload.setPadding(dp(2), dp(2), dp(2), dp(2));
        reload.setOnClickListener(new MainMenuClickListener(this, 3));
        controls.addView(reload, new LinearLayout.LayoutParams(dp(46), dp(46)));
        ImageButton menu = createIconButton(R.drawable.burger, "Menü öffnen");
        menu.setPadding(dp(2), dp(2), dp(2), dp(2));
        menu.setOnClickListener(new MainMenuClickListener(this, 4));
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(dp(46), dp(46));
        menuParams.setMargins(dp(8), 0, 0, 0);
        controls.addView(menu, menuParams);
        FrameLayout.LayoutParams controlsParams = new FrameLayout.LayoutParams(dp(100), dp(46), Gravity.TOP | Gravity.END);
        controlsParams.setMargins(0, dp(6), dp(8), 0);
        root.addView(controls, controlsParams);
        // Runs before loadLevels because it needs only controlsPanel and progress.
        refreshControls();
        setContentView(root);
        // The labels and the board are filled by selectLevel below, after the levels load.
        loadLevels();
        // The saved id is tried first. If it is missing or no longer exists, the saved index is
        // used, clamped into range.
        String saved = progress.prefs.getString("level_id", null);
        int selected = saved != null ? levelIds.indexOf(saved) : -1;
        if (selected < 0) selected = Math.min(Math.max(0, progress.prefs.getInt("level_index", 0)), Math.max(0, levels.size() - 1));
        selectLevel(selected);
    }

    /**
     * D-pad keys map to single-step moves and DEL to undo. Each handled key is consumed.
     */
    @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { onMove(0, -1); return true; }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { onMove(0, 1); return true; }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { onMove(-1, 0); return true; }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { onMove(1, 0); return true; }
        if (keyCode == KeyEvent.KEYCODE_DEL) { undoMove(); return true; }
        return super.onKeyDown(keyCode, event);
    }

}
