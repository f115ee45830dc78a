/*
 * Checks that pausing freezes the race clock and the music, and that the pause dialog's two
 * entries either continue or go back to the menu.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest
{
    @Test
    public void pauseStopsTheClockAndTheMusicUntilContinue() throws Exception
    {
        Phone.race();
        Phone.waitFor(() -> Phone.musicPlaying());
        long start = System.currentTimeMillis();
        long left = Phone.canvas.deadline - start;
        Phone.key(-7);
        long pausing = System.currentTimeMillis() - start;
        assertEquals(4, GameState.state);
        Phone.waitFor(() -> !Phone.musicPlaying());
        Phone.action(Canvas.UP);
        assertEquals(2, Phone.canvas.menuIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(1, Phone.canvas.menuIndex);
        Thread.sleep(1500L);
        long resume = System.currentTimeMillis();
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameState.state);
        long now = System.currentTimeMillis();
        long resumed = Phone.canvas.deadline - now;
        // The 1.5 s sleep must not count: the time left may shrink only by the time spent handling
        // the pause and resume keys.
        assertTrue(resumed <= left && resumed >= left - pausing - (now - resume));
        Phone.key(-7);
        assertEquals(4, GameState.state);
        // Entry 2 of the pause dialog returns to the menu, with the selection reset to 1.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(3, GameState.state);
        assertEquals(1, Phone.canvas.menuIndex);
    }
}
