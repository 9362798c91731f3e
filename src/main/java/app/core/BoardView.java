/*
 * Draws a tile-based board as a square grid that is scaled to fit and centred in the view, from
 * the current Level's tiles, balls, cat and player. It also plays one sliding sprite animation at
 * a time over the board, and turns swipe gestures into single-step moves. setState swaps in a new
 * Level and drops any running slide. startSlide records a slide that onDraw then advances frame by
 * frame until it posts the end callback. startSlide and onDraw must compute the same tile size and
 * board origin so that a slide starts exactly on its cell.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import de.telbetec.schnueddely.MainActivity;
import de.telbetec.schnueddely.R;

public final class BoardView extends View {
    /**
     * Bitmap filtering matters because every bitmap is stretched to the computed tile size, not
     * drawn at its native size.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Bitmap grassBitmap;
    public final Bitmap wallBitmap;
    public final Bitmap houseBitmap;
    public final Bitmap ballBitmap;
    public final Bitmap playerBitmap;
    public final Bitmap catBitmap;

    public Level level;
    /**
     * These four fields describe the single running slide together; setState and the end of a
     * slide clear them as a group.
     */
    public MotionSample animation;
    public Bitmap slideBitmap;
    public boolean playerHidden;
    public Runnable onSlideEnd;
    /**
     * The swipe start point, saved on ACTION_DOWN so that ACTION_UP can measure the offset from
     * it.
     */
    public float touchDownX;
    public float touchDownY;
    public MoveListener moveListener;

    public BoardView(MainActivity activity) {
        super(activity, null);
        setBackgroundColor(Color.TRANSPARENT);
        grassBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.grass);
        wallBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wall);
        houseBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.house);
        ballBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ball);
        playerBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.schnueddely);
        catBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.cat);
        setContentDescription("Spielfeld. Wischen bewegt Schnüddely.");
    }

    /**
     * Replacing the level discards any running slide without running its end callback.
     */
    public void setState(Level level) {
        animation = null;
        slideBitmap = null;
        playerHidden = false;
        onSlideEnd = null;
        this.level = level;
        invalidate();
    }

    /**
     * With no level or no bitmap, the callback runs immediately and on the calling thread, so
     * callers get exactly one callback either way.
     */
    public void startSlide(Bitmap bitmap, boolean hidePlayer, int cellX, int cellY,
                    int directionX, int directionY, Runnable endRunnable) {
        if (level == null || bitmap == null) {
            endRunnable.run();
            return;
        }
        // Same layout as onDraw: with an 800x600 view and a 10x5 level, the tile size is
        // min(80,120)=80, boardLeft=0 and boardTop=100, so cell (2,1) has its centre at (200,220).
        float tileSize = Math.min((float) getWidth() / level.width(),
                (float) getHeight() / level.tiles.length);
        float boardLeft = (getWidth() - level.width() * tileSize) / 2f;
        float boardTop = (getHeight() - level.tiles.length * tileSize) / 2f;
        float startX = boardLeft + (cellX + 0.5f) * tileSize;
        float startY = boardTop + (cellY + 0.5f) * tileSize;
        // The target lies one tile past the view edge along the direction, so the sprite fully
        // leaves the screen; a rightward slide from the example ends at x=880.
        float targetX = directionX > 0 ? getWidth() + tileSize : directionX < 0 ? -tileSize : startX;
        float targetY = directionY > 0 ? getHeight() + tileSize : directionY < 0 ? -tileSize : startY;
        // With no direction given, the sprite flies off the top instead of staying in place.
        if (directionX == 0 && directionY == 0) {
            targetY = -tileSize;
        }
        slideBitmap = bitmap;
        playerHidden = hidePlayer;
        onSlideEnd = endRunnable;
        animation = new MotionSample(SystemClock.uptimeMillis(), startX, startY, targetX, targetY);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level == null) {
            return;
        }
        // This must match startSlide's layout, otherwise slides would not start over their cells.
        float tileSize = Math.min((float) getWidth() / level.width(),
                (float) getHeight() / level.tiles.length);
        float boardWidth = level.width() * tileSize;
        float boardHeight = level.tiles.length * tileSize;
        float boardLeft = (getWidth() - boardWidth) / 2f;
        float boardTop = (getHeight() - boardHeight) / 2f;
        for (int y = 0; y < level.tiles.length; y++) {
            for (int x = 0; x < level.width(); x++) {
                RectF destination = new RectF(
                        boardLeft + x * tileSize,
                        boardTop + y * tileSize,
                        boardLeft + (x + 1) * tileSize,
                        boardTop + (y + 1) * tileSize);
                char tile = level.tiles[y][x];
                // Walls replace grass; every other tile gets grass first, then house, ball, cat
                // and player are stacked in that order.
                drawTile(canvas, tile == '#' ? wallBitmap : grassBitmap, destination);
                if (tile == 'H') {
                    drawTile(canvas, houseBitmap, destination);
                }
                if (level.balls[y][x]) {
                    drawTile(canvas, ballBitmap, destination);
                }
                if (level.catX == x && level.catY == y) {
                    drawTile(canvas, catBitmap, destination);
                }
                // The player can be hidden while its own sprite is sliding away, so it is not
                // drawn twice.
                if (!playerHidden && level.playerX == x && level.playerY == y) {
                    drawTile(canvas, playerBitmap, destination);
                }
            }
        }
        // A local copy keeps the frame consistent even if a posted callback replaces the field.
        MotionSample currentAnimation = animation;
        if (currentAnimation == null || slideBitmap == null) {
            return;
        }
        // Progress is the elapsed fraction of the animation's duration, clamped to 0..1 so late
        // frames land exactly on the target.
        float progress = Math.max(0f, Math.min(1f, (float) (SystemClock.uptimeMillis() - currentAnimation.startTime)
                / currentAnimation.duration));
        float centerX = currentAnimation.startX + (currentAnimation.targetX - currentAnimation.startX) * progress;
        float centerY = currentAnimation.startY + (currentAnimation.targetY - currentAnimation.startY) * progress;
        // The sprite follows a sine arc, highest at mid-slide, with a height of at least 18px or a
        // quarter of the horizontal distance; a 680px slide peaks 170px up at progress 0.5.
        float arc = (float) Math.sin(progress * Math.PI)
                * Math.max(18f, Math.abs(currentAnimation.targetX - currentAnimation.startX) * 0.25f);
        centerY -= arc;
        // The sprite shrinks linearly to 8% of a tile by the end.
        float size = tileSize * (1f - 0.92f * progress);
        RectF target = new RectF(centerX - size / 2f, centerY - size / 2f,
                centerX + size / 2f, centerY + size / 2f);
        drawTile(canvas, slideBitmap, target);
        // State is cleared before the callback is posted, so the callback can start a new slide.
        // post runs it after this draw pass rather than inside onDraw.
        if (progress >= 1f) {
            Runnable finishedCallback = onSlideEnd;
            animation = null;
            slideBitmap = null;
            playerHidden = false;
            onSlideEnd = null;
            if (finishedCallback != null) {
                post(finishedCallback);
            }
        } else {
            // Each unfinished frame schedules the next one; nothing else drives the animation.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Null bitmaps are skipped; the others are scaled to fill the rectangle.
     */
    public void drawTile(Canvas canvas, Bitmap tile, RectF rectangle) {
        if (tile != null) {
            canvas.drawBitmap(tile, null, rectangle, paint);
        }
    }

    /**
     * Every event is consumed. A swipe counts only if its longer axis reaches 28dp, which is 84px
     * at density 3. The dominant axis picks the direction, and ties go vertical, so an offset of
     * (100,-40) moves right.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float offsetX = event.getX() - touchDownX;
            float offsetY = event.getY() - touchDownY;
            float threshold = 28f * getResources().getDisplayMetrics().density;
            if (Math.max(Math.abs(offsetX), Math.abs(offsetY)) >= threshold && moveListener != null) {
                // The listener is cast to ActivityMoveListener and its activity's onMove is called
                // with a unit step.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    ((ActivityMoveListener) moveListener).activity.onMove(offsetX > 0 ? 1 : -1, 0);
                } else {
                    ((ActivityMoveListener) moveListener).activity.onMove(0, offsetY > 0 ? 1 : -1);
                }
                // View's click handling runs after each accepted swipe, so click listeners and
                // accessibility click events fire for it.
                super.performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * onTouchEvent casts this listener to ActivityMoveListener, so other MoveListener types would
     * fail at the cast.
     */
    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }
}
