/*
 * Static helpers for the game: button and text styling, grid creation, reading and saving level
 * lists, optional cat placement, and a solver that decides whether a level can be finished and in
 * how many steps. Levels are lists of row strings in which solve reads '#' as wall, 'P' as player,
 * 'B' as box, 'H' as house and 'C' as cat, while '.' is the floor that createGrid fills in.
 * placeCats leans on solve: it keeps a cat position only if the level stays solvable within 100000
 * states. Without cats, solve runs a breadth-first search that drops each box pushed onto a house.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class LevelTools {
    /**
     * Unit steps as {dx, dy}: y minus one, y plus one, x minus one, x plus one; solve's flat
     * offsets {-width, width, -1, 1} follow the same order.
     */
    public static final int[][] DIRECTIONS = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

    /**
     * Builds a compact menu button; the grass background depends on the selected and alert
     * flags.
     */
    public static void styleButton(Button button, boolean selected, boolean alert) {
        button.setAllCaps(false);
        button.setTextColor(Color.rgb(247, 252, 238));
        button.setTextSize(16);
        button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Zero minimums let the compact padding set the size instead of the theme's default
        // minimum button size.
        button.setMinHeight(0);
        button.setMinWidth(0);
        // Padding is converted from dp to pixels: at density 2.0 this gives 20 px at the sides and
        // 4 px at the top and bottom.
        final int horizontal = Math.round(10 * button.getResources().getDisplayMetrics().density);
        final int vertical = Math.round(2 * button.getResources().getDisplayMetrics().density);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        applyTextShadow(button);
        button.setBackground(new GrassButtonDrawable(button.getContext(), selected, alert));
    }

    public static void applyTextShadow(TextView textView) {
        final float density = textView.getResources().getDisplayMetrics().density;
        textView.setIncludeFontPadding(false);
        // Shadow blur of 1.6 dp, offset 0.8 dp right and 1.2 dp down, in black at alpha 210 of
        // 255.
        textView.setShadowLayer(density * 1.6f, density * 0.8f, density * 1.2f, Color.argb(210, 0, 0, 0));
    }

    /**
     * Visited-set key for the box search: the player cell, then every box cell,
     * e.g. player 12 with boxes [7, 9] gives "12:7,9,". Boxes must be sorted so the same layout
     * always gives the same key.
     */
    public static String stateKey(PathInfo state) {
        final StringBuilder key = new StringBuilder();
        key.append(state.playerCell).append(':');
        for (int cell : state.boxes) {
            key.append(cell).append(',');
        }
        return key.toString();
    }

    // Ab Level 31 bekommen ausgewählte Level eine Katze mit Abstand zum Spieler, sofern das Level lösbar bleibt.
    public static ArrayList<String> placeCats(List<String> levelLines, int levelNumber, boolean catsEnabled) {
        // Cats are stripped from the input first, so an existing 'C' never stays, and a disabled
        // or skipped level comes back without any cat.
        final ArrayList<String> lines = clearCats(levelLines);
        if (!catsEnabled) {
            return lines;
        }
        final boolean active;
        // Levels 31 to 50 get a cat every fourth level: 31, 35, 39, 43 and 47. Above 50 the last
        // digit of levelNumber * 7 decides, so 52 (364) qualifies and 51 (357) does not.
        if (levelNumber < 31) {
            active = false;
        } else if (levelNumber <= 50) {
            active = (levelNumber - 31) % 4 == 0;
        } else {
            active = Math.floorMod(levelNumber * 7, 10) < 6;
        }
        if (!active) {
            return lines;
        }

        final ArrayList<int[]> candidates = new ArrayList<>();
        int playerX = -1;
        int playerY = -1;
        // If several 'P' cells exist, the last one in row order is used.
        for (int y = 0; y < lines.size(); y++) {
            final String line = lines.get(y);
            for (int x = 0; x < line.length(); x++) {
                if (line.charAt(x) == 'P') {
                    playerX = x;
                    playerY = y;
                }
            }
        }

        if (playerX < 0) {
            return lines;
        }

        for (int y = 0; y < lines.size(); y++) {
            final String line = lines.get(y);
            for (int x = 0; x < line.length(); x++) {
                // Candidates are floor cells at Manhattan distance 4 or more from the player, for
                // example two columns and two rows away.
                if (line.charAt(x) == '.' && Math.abs(x - playerX) + Math.abs(y - playerY) >= 4) {
                    candidates.add(new int[]{x, y});
                }
            }
        }

        if (candidates.isEmpty()) {
            return lines;
        }

        // The start point in the candidate list comes from the level number, so a level gets the
        // same cat spot every time. Level 35 with 10 candidates starts at 1085 mod 10 = 5 and
        // tries candidates 5 to 9, then 0 to 4.
        final int start = Math.floorMod(levelNumber * 31, candidates.size());
        for (int offset = 0; offset < candidates.size(); offset++) {
            final int[] cat = candidates.get((start + offset) % candidates.size());
            final ArrayList<String> variant = new ArrayList<>(lines);
            final StringBuilder changedLine = new StringBuilder(variant.get(cat[1]));
            changedLine.setCharAt(cat[0], 'C');
            variant.set(cat[1], changedLine.toString());
            // Each spot is checked on a copy with a 100000-state limit. The first solvable spot
            // wins; if no spot is solvable, the level stays without a cat.
            if (solve(variant, 100000).solved) {
                return variant;
            }
        }

        return lines;
    }

    public static char[][] createGrid(int width, int height) {
        final char[][] grid = new char[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // For example, width 5 and height 4 leave a 3 by 2 floor inside a ring of '#'.
                final boolean border = x == 0 || y == 0 || x == width - 1 || y == height - 1;
                grid[y][x] = border ? '#' : '.';
            }
        }
        return grid;
    }

    public static ArrayList<Integer> findFloorCells(char[][] grid, boolean nearEdge) {
        // Returns flat indices y * width + x of floor cells. The margin from the edge is 1 cell
        // with nearEdge and 2 otherwise. Width comes from row 0, so the grid needs at least
        // one row of the same length as the others.
        final ArrayList<Integer> cells = new ArrayList<>();
        final int height = grid.length;
        final int width = grid[0].length;
        final int margin = nearEdge ? 1 : 2;
        for (int y = margin; y < height - margin; y++) {
            for (int x = margin; x < width - margin; x++) {
                if (grid[y][x] == '.') {
                    cells.add(y * width + x);
                }
            }
        }
        return cells;
    }

    public static ArrayList<List<String>> loadLevelList(Context context, String key) {
        final SharedPreferences prefs = context.getSharedPreferences("schnueddely_progress", Context.MODE_PRIVATE);
        // The stored value is a JSON array of levels, each an array of row strings, as
        // saveLevelList writes it.
        final String saved = prefs.getString(key, "[]");
        final ArrayList<List<String>> levels = new ArrayList<>();
        if (saved == null) {
            return levels;
        }
        // Malformed JSON discards the whole list, not only the bad level.
        try {
            final JSONArray levelList = new JSONArray(saved);
            for (int levelIndex = 0; levelIndex < levelList.length(); levelIndex++) {
                // Entries that are not arrays are skipped, missing row values become empty
                // strings, and levels with no rows are dropped.
                final JSONArray levelRows = levelList.optJSONArray(levelIndex);
                if (levelRows == null) {
                    continue;
                }
                final ArrayList<String> rows = new ArrayList<>();
                for (int rowIndex = 0; rowIndex < levelRows.length(); rowIndex++) {
                    rows.add(levelRows.optString(rowIndex, ""));
                }
                if (!rows.isEmpty()) {
                    levels.add(rows);
                }
            }
        } catch (JSONException ignored) {
            return new ArrayList<>();
        }
        return levels;
    }

    // Lese ein eigenes JSON-Levelformat in Zeilenlisten ein.
    public static ArrayList<List<String>> readLevels(InputStream inputStream) throws IOException {
        final ArrayList<List<String>> levels = new ArrayList<>();
        // This is a line-based reader, not a JSON parser. Only a line that is exactly "[" opens a
        // level, "]" or "]," closes it, and quoted lines in between become rows. Closing the
        // reader also closes the given stream.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            ArrayList<String> currentLevel = null;
            String line;
            while ((line = reader.readLine()) != null) {
                final String trimmed = line.trim();
                if (trimmed.equals("[")) {
                    // A new "[" starts a fresh list and drops the rows of any level not yet
                    // closed, so an outer "[" line does no harm.
                    currentLevel = new ArrayList<>();
                } else if ((trimmed.equals("]") || trimmed.equals("],")) && currentLevel != null) {
                    if (!currentLevel.isEmpty()) {
                        levels.add(currentLevel);
                    }
                    currentLevel = null;
                } else if (currentLevel != null && trimmed.startsWith("\"") && (trimmed.endsWith("\",") || trimmed.endsWith("\""))) {
                    // The row is the text between the first character and the last quote, taken as
                    // is: "#P.B#", gives #P.B#.
                    final int end = trimmed.lastIndexOf('"');
                    if (end > 0) {
                        currentLevel.add(trimmed.substring(1, end));
                    }
                }
            }
        }
        // An input with no complete, non-empty level is an error rather than an empty result.
        if (levels.isEmpty()) {
            throw new IOException("Keine Level in der gebündelten Leveldatei gefunden.");
        }
        return levels;
    }

    /**
     * Writes the format loadLevelList reads; apply() stores asynchronously.
     */
    public static void saveLevelList(Context context, String key, List<? extends List<String>> levels) {
        final JSONArray levelList = new JSONArray();
        for (List<String> level : levels) {
            final JSONArray levelRows = new JSONArray();
            for (String row : level) {
                levelRows.put(row);
            }
            levelList.put(levelRows);
        }
        final SharedPreferences prefs = context.getSharedPreferences("schnueddely_progress", Context.MODE_PRIVATE);
        prefs.edit().putString(key, levelList.toString()).apply();
    }

    public static StepResult solve(ArrayList<String> levelLines, int maxStates) {
        // Mit Katzen wird jeder Zug auf einer Kopie des Levels simuliert.
        if (levelLines.stream().anyMatch(new CatCharFilter())) {
            final Level startLevel;
            try {
                startLevel = new Level(levelLines);
            } catch (IllegalArgumentException invalid) {
                return new StepResult(false, -1);
            }
            final ArrayDeque<LevelRef> queue = new ArrayDeque<>();
            final HashSet<String> visited = new HashSet<>();
            queue.add(new LevelRef(startLevel, 0));
            visited.add(startLevel.toSaveString());
            // A move result of 3 ends the search as solved and counts that move. Results 1 and 4
            // and already-seen save strings are not queued. The visited count caps the work at
            // about maxStates stored states.
            while (!queue.isEmpty() && visited.size() <= maxStates) {
                final LevelRef current = queue.remove();
                for (int[] dir : DIRECTIONS) {
                    final Level next = new Level(current.level);
                    final int result = next.movePlayer(dir[0], dir[1]);
                    if (result == 3) {
                        return new StepResult(true, current.steps + 1);
                    }
                    if (result == 1 || result == 4 || !visited.add(next.toSaveString())) {
                        continue;
                    }
                    queue.add(new LevelRef(next, current.steps + 1));
                }
            }
            return new StepResult(false, -1);
        }

        if (levelLines.isEmpty()) {
            return new StepResult(false, -1);
        }

        // Ohne Katzen: Breitensuche über Spielerposition und sortierte Kistenpositionen.
        int width = 0;
        final int height = levelLines.size();
        for (String line : levelLines) {
            width = Math.max(width, line.length());
        }
        if (width == 0) {
            return new StepResult(false, -1);
        }

        final int cellCount = width * height;
        final boolean[] walls = new boolean[cellCount];
        final boolean[] houses = new boolean[cellCount];
        int start = -1;
        final int[] boxBuffer = new int[cellCount];
        int boxCount = 0;
        for (int j = 0; j < height; j++) {
            final String line = levelLines.get(j);
            for (int i = 0; i < width; i++) {
                // Short rows are padded with walls up to the widest row, so a ragged level stays
                // closed at its right edge.
                final char tile = i < line.length() ? line.charAt(i) : '#';
                final int index = j * width + i;
                if (tile == '#') {
                    walls[index] = true;
                } else if (tile == 'H') {
                    houses[index] = true;
                } else if (tile == 'P') {
                    start = index;
                } else if (tile == 'B') {
                    boxBuffer[boxCount++] = index;
                }
            }
        }
        if (start < 0 || boxCount == 0) {
            return new StepResult(false, -1);
        }

        final int[] boxes = Arrays.copyOf(boxBuffer, boxCount);
        // Sorted so that stateKey is the same for any box order and the binarySearch calls below
        // work.
        Arrays.sort(boxes);
        final ArrayDeque<PathInfo> queue = new ArrayDeque<>();
        final HashSet<String> visited = new HashSet<>();
        final PathInfo startState = new PathInfo(start, boxes, 0);
        queue.add(startState);
        visited.add(stateKey(startState));
        // Flat offsets in the order of DIRECTIONS; for example, width 7 gives -7, 7, -1, 1.
        final int[] directions = new int[]{-width, width, -1, 1};

        while (!queue.isEmpty() && visited.size() <= maxStates) {
            final PathInfo current = queue.remove();
            final int[] currentBoxes = current.boxes;
            // The level is solved once every box has left the state by landing on a house; steps
            // is the count carried by that state.
            if (currentBoxes.length == 0) {
                return new StepResult(true, current.steps);
            }

            for (int direction : directions) {
                final int target = current.playerCell + direction;
                if (target < 0 || target >= cellCount) {
                    continue;
                }
                // Horizontal steps must stay in the same row: from the last cell of a row, +1
                // would wrap to the first cell of the next row.
                if ((direction == -1 || direction == 1) && current.playerCell / width != target / width) {
                    continue;
                }
                if (walls[target]) {
                    continue;
                }

                final int boxIndex = Arrays.binarySearch(currentBoxes, target);
                int[] nextBoxes = currentBoxes;
                // A box in the target cell is pushed one more cell the same way, unless the grid
                // edge, a row wrap, a wall or another box blocks it.
                if (boxIndex >= 0) {
                    final int pushTarget = target + direction;
                    if (pushTarget < 0 || pushTarget >= cellCount) {
                        continue;
                    }
                    if ((direction == -1 || direction == 1) && target / width != pushTarget / width) {
                        continue;
                    }
                    if (walls[pushTarget] || Arrays.binarySearch(currentBoxes, pushTarget) >= 0) {
                        continue;
                    }
                    // A box pushed onto a house leaves the state, so the array shrinks and stays
                    // sorted: boxes [7, 9, 15] with index 1 housed give [7, 15].
                    if (houses[pushTarget]) {
                        nextBoxes = new int[currentBoxes.length - 1];
                        System.arraycopy(currentBoxes, 0, nextBoxes, 0, boxIndex);
                        System.arraycopy(currentBoxes, boxIndex + 1, nextBoxes, boxIndex, currentBoxes.length - boxIndex - 1);
                    } else {
                        // The array is cloned so the parent state's array stays unchanged, then
                        // re-sorted because the moved box may pass its neighbours.
                        nextBoxes = currentBoxes.clone();
                        nextBoxes[boxIndex] = pushTarget;
                        Arrays.sort(nextBoxes);
                    }
                }

                // steps counts every step, pushes and plain walks alike.
                final PathInfo next = new PathInfo(target, nextBoxes, current.steps + 1);
                // Only unseen player-and-box layouts are queued; in breadth-first order, the first
                // time a state is reached is also the one with the fewest steps.
                if (visited.add(stateKey(next))) {
                    queue.add(next);
                }
            }
        }

        return new StepResult(false, -1);
    }

    public static ArrayList<String> clearCats(List<String> levelLines) {
        // Returns a new list with every 'C' turned into floor.
        final ArrayList<String> lines = new ArrayList<>(levelLines.size());
        for (String line : levelLines) {
            lines.add(line.replace('C', '.'));
        }
        return lines;
    }
}
