/*
 * Builds a styled dialog in code with no system title bar. It is a rounded dark panel with a gold
 * border holding a centred title, a scrollable content column and a right-aligned row of buttons.
 * Callers create it, add text, views and buttons, and then call show, which styles the window.
 * Each button click goes through a DialogActionListener that holds this dialog and the caller's
 * Runnable.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MessageDialog {
    public static final int backgroundColor = Color.rgb(14, 44, 34);
    public static final int accentColor = Color.rgb(214, 171, 77);
    public static final int textColor = Color.rgb(241, 248, 244);
    public final Activity activity;  public final Dialog dialog; public final LinearLayout rootLayout; public final LinearLayout contentLayout; public final LinearLayout buttonRow;
    public MessageDialog(Activity activity, String title) {
        this.activity = activity; dialog = new Dialog(activity); dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); dialog.setCancelable(true);
        rootLayout = new LinearLayout(activity); rootLayout.setOrientation(LinearLayout.VERTICAL); rootLayout.setPadding(dp(activity, 22), dp(activity, 18), dp(activity, 22), dp(activity, 18));
        GradientDrawable background = new GradientDrawable(); background.setColor(backgroundColor); background.setCornerRadius(dp(activity, 22)); background.setStroke(dp(activity, 2), accentColor); rootLayout.setBackground(background);
        TextView titleView = new TextView(activity); titleView.setText(title); titleView.setTextColor(accentColor); titleView.setTextSize(24f); titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD); titleView.setGravity(Gravity.CENTER); titleView.setPadding(0, 0, 0, dp(activity, 10)); LevelTools.applyTextShadow(titleView); rootLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Caps the content height at the screen height less 190 dp, but never below 120 dp. For
        // example, an 800 px screen at density 2 gives max(240, 420) = 420 px, and longer content
        // scrolls.
        int maximumContentHeight = Math.max(dp(activity, 120), activity.getResources().getDisplayMetrics().heightPixels - dp(activity, 190));
        FixedHeightScrollView contentScroll = new FixedHeightScrollView(activity, maximumContentHeight); contentScroll.setFillViewport(false); contentScroll.setVerticalScrollBarEnabled(true); contentLayout = new LinearLayout(activity); contentLayout.setOrientation(LinearLayout.VERTICAL); contentScroll.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); rootLayout.addView(contentScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buttonRow = new LinearLayout(activity); buttonRow.setOrientation(LinearLayout.HORIZONTAL); buttonRow.setGravity(Gravity.END | Gravity.CENTER_VERTICAL); buttonRow.setPadding(0, dp(activity, 14), 0, 0); rootLayout.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(rootLayout);
    }
    /**
     * Converts dp to pixels, rounding to the nearest whole pixel. For example, 22 dp at density
     * 2.625 gives 57.75, which rounds to 58 px.
     */
    public static int dp(Activity activity, int value) { return Math.round(value * activity.getResources().getDisplayMetrics().density); }
    public final void addText(String message) {
        TextView text = new TextView(activity); text.setText(message); text.setTextColor(textColor); text.setTextSize(18f); text.setLineSpacing(0, 1.12f); text.setGravity(Gravity.CENTER_HORIZONTAL); text.setPadding(dp(activity, 4), dp(activity, 4), dp(activity, 4), dp(activity, 6)); LevelTools.applyTextShadow(text); contentLayout.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public final void addContent(LinearLayout content) {
        // Detaches the view from any earlier parent first, because addView throws if the child
        // already has a parent.
        ViewParent parent = content.getParent(); if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(content); contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    public final void addButton(String label, int styleType, final Runnable action) {
        // styleType 2 and 3 set the first and second flags of LevelTools.styleButton. Any other
        // value passes false for both.
        Button button = new Button(activity); button.setText(label); LevelTools.styleButton(button, styleType == 2, styleType == 3);
        button.setOnClickListener(new DialogActionListener(this, action));
        // Buttons share the row width equally by weight. Every button after the first gets a 10 dp
        // left margin as a gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, dp(activity, 44), 1f); if (buttonRow.getChildCount() > 0) layoutParams.setMargins(dp(activity, 10), 0, 0, 0);
        buttonRow.addView(button, layoutParams);
    }
    public final void show() {
        // Window styling happens after dialog.show, and it is skipped if there is no window. The
        // transparent window background lets the panel's rounded corners show. Copying the
        // activity's system UI visibility flags keeps the same bar state while the dialog is up.
        dialog.show(); Window window = dialog.getWindow(); if (window == null) return; window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility()); window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); WindowManager.LayoutParams layoutParams = window.getAttributes(); layoutParams.dimAmount = 0.72f; window.setAttributes(layoutParams);
        // Width is the screen width less 32 dp, capped at 680 dp. For example, a 1080 px screen at
        // density 3 gives min(984, 2040) = 984 px.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels; window.setLayout(Math.min(screenWidth - dp(activity, 32), dp(activity, 680)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
