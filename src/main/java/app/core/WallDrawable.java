/*
 * Draws a panel background: a rounded rectangle filled with a tiled wall texture. The fill is
 * covered by a fixed dark green translucent tint and outlined in gold. Unlike the grass button
 * drawable, it tracks no pressed state.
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

public final class WallDrawable extends Drawable {
    public final Paint fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG); public final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG); public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); public final float cornerRadius; public final float strokeWidth;
    public WallDrawable(Context context) {
        Bitmap texture = BitmapFactory.decodeResource(context.getResources(), R.drawable.wall); fillPaint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Sizes scale with density. At density 3, the corner radius is 66 px and the stroke is 9
        // px.
        float density = context.getResources().getDisplayMetrics().density; cornerRadius = 22f * density; strokeWidth = 3f * density; tintPaint.setColor(Color.argb(105, 0, 24, 12)); strokePaint.setStyle(Paint.Style.STROKE); strokePaint.setStrokeWidth(strokeWidth); strokePaint.setColor(Color.rgb(214, 171, 77));
    }
    /**
     * The rectangle is inset by half the stroke width so the centred outline stays within the
     * bounds. Fill, tint and outline are then drawn in that order.
     */
    @Override public final void draw(Canvas canvas) { RectF rectangle = new RectF(getBounds()); rectangle.inset(strokeWidth / 2f, strokeWidth / 2f); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, fillPaint); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, tintPaint); canvas.drawRoundRect(rectangle, cornerRadius, cornerRadius, strokePaint); }
    /**
     * Only the texture fill takes the alpha. The tint and the outline keep their own transparency.
     */
    @Override public final void setAlpha(int alpha) { fillPaint.setAlpha(alpha); invalidateSelf(); }
    @Override public final void setColorFilter(ColorFilter colorFilter) { fillPaint.setColorFilter(colorFilter); invalidateSelf(); }
    @Override public final int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
