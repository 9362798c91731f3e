package app.core;

public final class MotionSample {
    public final long startTime; public final long duration; public final float x; public final float y; public final float scaleX; public final float scaleY;
    /**
     * Duration is always 520, whatever the caller does. Position and scale are stored exactly as
     * given.
     */
    public MotionSample(long startTime, float x, float y, float scaleX, float scaleY) { this.startTime = startTime; duration = Math.max(1L, 520L); this.x = x; this.y = y; this.scaleX = scaleX; this.scaleY = scaleY; }
}
