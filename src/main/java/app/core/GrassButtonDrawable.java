/*
 * Draws a button background: a rounded rectangle filled with a tiled grass texture, darkened by a
 * translucent tint and outlined by a stroke. The drawable tracks the pressed state itself, so the
 * tint darkens while the button is held. Primary buttons get a thicker, brighter outline, and
 * alert buttons get a red tint instead of a green one.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import de.telbetec.schnueddely.R;

public final class GrassButtonDrawable extends Drawable {
    public final Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * pressed is changed only by onStateChange and read by draw to pick the tint alpha.
     */
    public final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG); public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); public final boolean alert; public final float cornerRadius; public final float strokeWidth; public boolean pressed;
    public GrassButtonDrawable(Context context, boolean primary, boolean alert) {
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.grass); fillPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)); this.alert = alert;
        // Sizes scale with display density. At density 2, the corner radius is 24 px and a primary
        // stroke is 8 px.
        float density = context.getResources().getDisplayMetrics().density; cornerRadius = 12f * density; strokeWidth = (primary ? 4f : 2f) * density;
        strokePaint.setStyle(Paint.Style.STROKE); strokePaint.setStrokeWidth(strokeWidth); strokePaint.setColor(primary ? Color.rgb(255, 220, 104) : Color.rgb(214, 171, 77));
    }
    @Override public final void draw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half the stroke width keeps the whole
        // outline inside the bounds.
        RectF rectangle = new RectF(getBounds()); rectangle.inset(strokeWidth / 2f, strokeWidth / 2f); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, fillPaint);
        // Darker tint while pressed; alert buttons get a red tint
        int dark = pressed ? 112 : 62; tintPaint.setColor(alert ? Color.argb(dark + 28, 105, 10, 10) : Color.argb(dark, 0, 28, 8)); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, tintPaint); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, strokePaint);
    }
    @Override public final boolean isStateful() { return true; }
    /**
     * Returns false when pressed is unchanged, so a redraw is requested only when the state flips.
     */
    @Override public final boolean onStateChange(int[] stateSet) { boolean down = false; for (int state : stateSet) if (state == android.R.attr.state_pressed) { down = true; break; } if (pressed == down) return false; pressed = down; invalidateSelf(); return true; }
    /**
     * The tint paint is not given the alpha, so the tint keeps its own transparency.
     */
    @Override public final void setAlpha(int alpha) { fillPaint.setAlpha(alpha); strokePaint.setAlpha(alpha); invalidateSelf(); }
    @Override public final void setColorFilter(ColorFilter colorFilter) { fillPaint.setColorFilter(colorFilter); invalidateSelf(); }
    @Override public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
