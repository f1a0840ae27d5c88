package ui.swipe;

/**
 * The edge a row's side view is revealed from.
 */
public enum SwipeSide {
    LEFT,
    RIGHT
}
