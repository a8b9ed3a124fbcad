package viewmodel;

/**
 * What the player service last reported: playing, paused or stopped.
 */
public enum PlayState {
    PLAY,
    PAUSE,
    STOP
}
