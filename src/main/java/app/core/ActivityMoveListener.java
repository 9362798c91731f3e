/*
 * Binds a MoveListener implementation to one MainActivity, which is stored in a final field at
 * construction.
 */
package app.core;

import de.telbetec.schnueddely.MainActivity;

public final class ActivityMoveListener implements MoveListener {
    public final MainActivity activity;

    public ActivityMoveListener(MainActivity activity) {
        this.activity = activity;
    }
}
