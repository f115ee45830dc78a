package Racing;

import java.util.Random;

/**
 * Holds the global state variables for the game.
 * All fields are {@code public static} so they can be read and written
 * directly from any class in the same package without a reference.
 *
 * <h3>State machine (GameState.state)</h3>
 * <ul>
 *   <li>0  — Logo screen (splash on startup)</li>
 *   <li>2  — Menu splash screen</li>
 *   <li>3  — Main menu</li>
 *   <li>4  — Pause overlay</li>
 *   <li>5  — Active gameplay loop</li>
 *   <li>7  — Help screen</li>
 *   <li>8  — Retry dialog</li>
 *   <li>9  — About screen</li>
 *   <li>10 — Rendered the same way as state 5</li>
 *   <li>11 — High-score display screen</li>
 * </ul>
 */
public final class GameState {

    /** Shared random number generator. */
    public static Random random = new Random();

    /**
     * Speed multiplier applied to the particle field.
     * Particles only advance while this is above 1.0.
     */
    static float speedFactor = 1.101F;

    /** Slope constant. */
    static float slope = -0.05F;

    /** Active game screen / menu state (see class Javadoc for values). */
    public static int state;

    /** Whether background music is enabled. Toggled by soft key -6 during play. */
    public static boolean soundOn = true;

    /** Physical screen width in pixels, set once in the canvas constructor. */
    public static int screenWidth;

    /** Physical screen height in pixels, set once in the canvas constructor. */
    public static int screenHeight;

    /** Logical viewport width (set equal to {@code screenWidth}). */
    public static float scaledWidth;

    /** Logical viewport height (set equal to {@code screenHeight}). */
    public static float scaledHeight;
}
