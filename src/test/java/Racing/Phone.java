/*
 * Drives the game in MicroEmulator's headless mode. boot starts the MIDlet; key, action and tap
 * feed the display as a user would. settle, serially and waitFor wait on the event thread, so the
 * checks that follow read the state after the input was handled. Every helper needs boot to have
 * run, which toMenu and race make sure of first. screen and colourAt sample painted pixels, and
 * musicPlaying reads the sound clip by reflection.
 */
package Racing;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.sound.sampled.Clip;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SpaceRace in MicroEmulator's Headless once per test JVM and works it as a phone user
 * would: keys, taps and a look at the screen.
 */
final class Phone
{
    static SpaceRace midlet;
    static RaceCanvas canvas;
    static DisplayAccess display;

    static void boot()
    {
        // Loads the MIDlet's classes with the system class loader, the one the tests use, so the
        // GameState and RaceCanvas values read here belong to the running game.
        Headless.main(new String[] {"--appclassloader", "system", "Racing.SpaceRace"});
        midlet = (SpaceRace)MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Boots on the first call, then leaves whatever screen is up for the main menu by its keys.
     */
    static void toMenu() throws InterruptedException
    {
        if(midlet == null)
            boot();
        // States 0, 2 and 10 get no key and the loop only waits for them to move on; e.g. 10 turns
        // into 8, which is then left through its menu entry.
        while(GameState.state != 3)
        {
            final int state = GameState.state;
            if(state == 5 || state == 7 || state == 9 || state == 11)
                key(-7);
            else if(state == 4 || state == 8)
            {
                // Entry 2 of both the pause and the retry dialog is the main menu.
                canvas.menuIndex = 2;
                action(Canvas.FIRE);
            }
            // The state must change within poll's 10 seconds, or the test fails.
            waitFor(() -> GameState.state != state);
        }
    }

    static void race() throws InterruptedException
    {
        toMenu();
        canvas.menuIndex = 1;
        action(Canvas.FIRE);
    }

    static void key(int code) throws InterruptedException
    {
        display.keyPressed(code);
        display.keyReleased(code);
        settle();
    }

    static void action(int gameAction) throws InterruptedException
    {
        key(canvas.getKeyCode(gameAction));
    }

    /**
     * A press and a release at the pixel where the logical point (x, y) is drawn.
     */
    static void tap(float x, float y) throws InterruptedException
    {
        display.pointerPressed(screenX(x), screenY(y));
        display.pointerReleased(screenX(x), screenY(y));
        settle();
    }

    /**
     * Waits until the canvas has handled the events sent so far, the race tick under way included.
     */
    static void settle() throws InterruptedException
    {
        // An empty task queued with callSerially runs only after the events queued before it, so
        // its completion shows they were handled.
        serially(() -> {});
    }

    /**
     * Runs the task on the event thread, between two race ticks, and waits for it.
     */
    static void serially(Runnable task) throws InterruptedException
    {
        // Set on the event thread and read by the polling test thread, hence atomic.
        AtomicBoolean done = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() ->
        {
            task.run();
            done.set(true);
        });
        poll(done::get);
    }

    static int screenX(float x)
    {
        // Uses the same formulas as Engine's toScreenX and toScreenY; they must match for taps to
        // land on drawn buttons.
        return (int)((x + 1.0F) * GameState.scaledWidth / 2.0F);
    }

    static int screenY(float y)
    {
        return (int)((1.0F - y) * GameState.scaledHeight / 2.0F);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        poll(condition);
        // Polling alone can return in the middle of a tick; settle lets that tick finish.
        settle();
    }

    static void poll(BooleanSupplier condition) throws InterruptedException
    {
        // Checks every 2 ms and fails the test with "timed out" after 10 seconds.
        long end = System.currentTimeMillis() + 10000L;
        while(!condition.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2L);
        }
    }

    /**
     * Paints the current screen into an image and returns its pixels, row after row.
     */
    static int[] screen() throws InterruptedException
    {
        int width = GameState.screenWidth;
        Image image = Image.createImage(width, GameState.screenHeight);
        // Paints on the event thread so the paint cannot interleave with a race tick.
        serially(() -> display.paint(image.getGraphics()));
        int[] rgb = new int[width * GameState.screenHeight];
        image.getRGB(rgb, 0, width, 0, 0, width, GameState.screenHeight);
        return rgb;
    }

    static int colourAt(float x, float y) throws InterruptedException
    {
        // Index is row times screen width plus column; masking drops alpha so colours compare as
        // 0xRRGGBB.
        return screen()[screenY(y) * GameState.screenWidth + screenX(x)] & 0xFFFFFF;
    }

    /**
     * Whether the Java Sound clip inside MicroEmulator's player of bg.wav runs.
     */
    static boolean musicPlaying()
    {
        try
        {
            // players is private on RaceCanvas, and the clip is a field of the emulator's player,
            // so both are reached by reflection.
            Field players = RaceCanvas.class.getDeclaredField("players");
            players.setAccessible(true);
            Player player = ((Player[])players.get(canvas))[0];
            Field clip = player.getClass().getDeclaredField("clip");
            clip.setAccessible(true);
            return ((Clip)clip.get(player)).isRunning();
        } catch(ReflectiveOperationException e)
        {
            // A renamed or missing field becomes a test failure.
            throw new AssertionError(e);
        }
    }
}
