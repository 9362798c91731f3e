/*
 * Pairs a solved flag with a step count, both fixed at construction.
 */
package app.core;

public final class StepResult {
    public final boolean solved;
    public final int steps;
    public StepResult(boolean solved, int steps) {
        this.solved = solved;
        this.steps = steps;
    }
}
