package app.core;

public final class MotionSample {
    public final long startTime; public final long duration; public final float startX; public final float startY; public final float targetX; public final float targetY;
    /**
     * Duration is always 520, whatever the caller does. Start and target are stored exactly as
     * given.
     */
    public MotionSample(long startTime, float startX, float startY, float targetX, float targetY) { this.startTime = startTime; duration = 520L; this.startX = startX; this.startY = startY; this.targetX = targetX; this.targetY = targetY; }
}
