/*
 * Keeps star counts per level in a private SharedPreferences file. Stars are stored as a JSON
 * object keyed by level id. An older JSON array, indexed by level position, is read as a fallback.
 * A parse error makes getStars return 0 and makes the write methods do nothing.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.telbetec.schnueddely.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProgressStore {
    public final SharedPreferences prefs;  public ProgressStore(MainActivity activity) { prefs = activity.getSharedPreferences("schnueddely_progress", Context.MODE_PRIVATE); }
    public final int getStars(int levelIndex, String levelId) {
        try { JSONObject stars = new JSONObject(prefs.getString("stars_by_id", "{}")); if (stars.has(levelId)) return stars.optInt(levelId, 0); } catch (JSONException ignored) {}
        // The array is used only when the object has no entry for the id. An index past the
        // array's end yields 0.
        try { return new JSONArray(prefs.getString("stars", "[]")).optInt(levelIndex, 0); } catch (JSONException ignored) { return 0; }
    }
    public final void migrateStars(ArrayList<String> levelIds) {
        // Copies array values into the object only for ids not yet present, so existing per-id
        // scores are never overwritten. It writes back only if something was added.
        try { JSONObject stars = new JSONObject(prefs.getString("stars_by_id", "{}")); JSONArray legacy = new JSONArray(prefs.getString("stars", "[]")); boolean changed = false; for (int i = 0; i < levelIds.size(); i++) { String id = levelIds.get(i); if (!stars.has(id)) { stars.put(id, legacy.optInt(i, 0)); changed = true; } } if (changed) prefs.edit().putString("stars_by_id", stars.toString()).apply();
        } catch (JSONException ignored) {}
    }
    public final void keepBestStars(int stars, String levelId) {
        try { JSONObject data = new JSONObject(prefs.getString("stars_by_id", "{}")); data.put(levelId, Math.max(data.optInt(levelId, 0), stars)); prefs.edit().putString("stars_by_id", data.toString()).apply();
        } catch (JSONException ignored) {}
    }
}
