package app.core;

/**
 * Receives the moves that BoardView reads from swipes; ActivityMoveListener is the one in use.
 */
public interface MoveListener {
}
