/*
 * Dispatches menu clicks by kind. Kinds 0 and 1 open the privacy and imprint web pages in a
 * browser, 2 undoes a move, 3 restarts the current level, and any other kind builds the settings
 * dialog. Restarting and the settings dialog are ignored while the activity is animating. The
 * dialog's buttons get DialogActionListener kinds 2, 0 and 1 for level selection, editor and
 * reset. Its two legal buttons reuse this class with kinds 0 and 1.
 */
package app.core;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.telbetec.schnueddely.MainActivity;

public final class MainMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View source) {
        switch (kind) {
            case 0:
                // A RuntimeException here, such as ActivityNotFoundException when no app handles
                // the link, becomes a toast instead of a crash.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://info.example/datenschutz.php#android-apps")));
                    return;
                } catch (RuntimeException ignored) {
                    Toast.makeText(activity, "Kein Browser zum Öffnen der Seite gefunden.", Toast.LENGTH_LONG).show();
                    return;
                }
            case 1:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://info.example/impressum.php#android-apps")));
                    return;
                } catch (RuntimeException ignored) {
                    Toast.makeText(activity, "Kein Browser zum Öffnen der Seite gefunden.", Toast.LENGTH_LONG).show();
                    return;
                }
            case 2:
                activity.undoMove();
                return;
            case 3:
                // Replays the current level only when no animation is running, so a restart can't
                // cut into one.
                if (!activity.animating) {
                    activity.selectLevel(activity.levelIndex);
                    return;
                }
                return;
            default:
                final int accentColor = activity.accentColor;
                final int textColor = activity.textColor;
                if (!activity.animating) {
                    final LinearLayout menuContent = new LinearLayout(activity);
                    menuContent.setOrientation(LinearLayout.VERTICAL);
                    // Padding is 20 dp at the sides, 4 dp at the top and 12 dp at the bottom
                    // around the sections.
                    menuContent.setPadding(activity.dp(20), activity.dp(4), activity.dp(20), activity.dp(12));
                    menuContent.addView(activity.createHeader("SPIEL"));
                    final LinearLayout levelRow = new LinearLayout(activity);
                    levelRow.setOrientation(LinearLayout.HORIZONTAL);
                    final View levels = activity.createButton("Level auswählen");
                    // Width 0 with weight 1 splits the row evenly between the two buttons; the
                    // second button's 10 dp left margin forms the gap.
                    levelRow.addView(levels, new LinearLayout.LayoutParams(0, activity.dp(44), 1f));
                    final View editor = activity.createButton("Level-Editor");
                    final LinearLayout.LayoutParams editorParams = new LinearLayout.LayoutParams(0, activity.dp(44), 1f);
                    editorParams.setMargins(activity.dp(10), 0, 0, 0);
                    levelRow.addView(editor, editorParams);
                    menuContent.addView(levelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    menuContent.addView(activity.createHeader("STEUERUNG"));
                    final CheckBox controlsVisible = new CheckBox(activity);
                    controlsVisible.setText("Steuerkreuz anzeigen");
                    controlsVisible.setTextColor(textColor);
                    controlsVisible.setTextSize(17);
                    controlsVisible.setGravity(Gravity.CENTER_VERTICAL);
                    controlsVisible.setPadding(activity.dp(4), 0, activity.dp(4), 0);
                    // A state list uses its first matching entry: checked gets the accent colour,
                    // and the empty state set matches everything else and gives the text colour.
                    controlsVisible.setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]}, new int[]{accentColor, textColor}));
                    LevelTools.applyTextShadow(controlsVisible);
                    // The box is set from the stored preference, false by default, before its
                    // listener is attached, so this first setChecked does not fire
                    // CheckedChangeListener.
                    controlsVisible.setChecked(activity.progress.prefs.getBoolean("controls_visible", false));
                    controlsVisible.setOnCheckedChangeListener(new CheckedChangeListener(activity, 0));
                    menuContent.addView(controlsVisible, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(42)));
                    menuContent.addView(activity.createHeader("SCHWIERIGKEIT"));
                    final CheckBox catsEnabled = new CheckBox(activity);
                    catsEnabled.setText("Verfolger-Katzen aktivieren");
                    catsEnabled.setTextColor(textColor);
                    catsEnabled.setTextSize(17);
                    catsEnabled.setGravity(Gravity.CENTER_VERTICAL);
                    catsEnabled.setPadding(activity.dp(4), 0, activity.dp(4), 0);
                    catsEnabled.setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, new int[0]}, new int[]{accentColor, textColor}));
                    LevelTools.applyTextShadow(catsEnabled);
                    // Cats count as on when nothing is stored; changes to this box go to
                    // CheckedChangeListener kind 1.
                    catsEnabled.setChecked(activity.progress.prefs.getBoolean("cats_enabled", true));
                    catsEnabled.setOnCheckedChangeListener(new CheckedChangeListener(activity, 1));
                    menuContent.addView(catsEnabled, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(42)));
                    final View resetProgress = activity.createButton("Spielstand zurücksetzen");
                    final LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dp(44));
                    resetParams.setMargins(0, activity.dp(12), 0, 0);
                    menuContent.addView(resetProgress, resetParams);
                    menuContent.addView(activity.createHeader("RECHTLICHES"));
                    final LinearLayout legalRow = new LinearLayout(activity);
                    legalRow.setOrientation(LinearLayout.HORIZONTAL);
                    final View privacy = activity.createButton("Datenschutz");
                    legalRow.addView(privacy, new LinearLayout.LayoutParams(0, activity.dp(44), 1f));
                    final View imprint = activity.createButton("Impressum");
                    final LinearLayout.LayoutParams imprintParams = new LinearLayout.LayoutParams(0, activity.dp(44), 1f);
                    imprintParams.setMargins(activity.dp(10), 0, 0, 0);
                    legalRow.addView(imprint, imprintParams);
                    menuContent.addView(legalRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    final MessageDialog menu = new MessageDialog(activity, "Menü & Einstellungen");
                    // The wall drawable replaces the dialog root's background.
                    menu.rootLayout.setBackground(new WallDrawable(activity));
                    menu.addContent(menuContent);
                    menu.addButton("Schließen", 1, null);
                    // Listeners are attached only now because DialogActionListener needs the menu
                    // instance so it can dismiss the menu before acting.
                    levels.setOnClickListener(new DialogActionListener(activity, menu, 2));
                    editor.setOnClickListener(new DialogActionListener(activity, menu, 0));
                    resetProgress.setOnClickListener(new DialogActionListener(activity, menu, 1));
                    // These listeners get no menu reference, so the web page opens while the menu
                    // stays shown.
                    privacy.setOnClickListener(new MainMenuClickListener(activity, 0));
                    imprint.setOnClickListener(new MainMenuClickListener(activity, 1));
                    menu.show();
                    return;
                }
            }
    }
}
