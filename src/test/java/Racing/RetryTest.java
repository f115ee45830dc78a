/*
 * Checks the retry dialog after a time-up. The selection starts on retry, and FIRE restarts at
 * level 1 with distance 0 and the music still playing. The second entry returns to the menu and
 * stops the music.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RetryTest
{
    @Test
    public void retryDialogStartsAgainOrLeavesForTheMenu() throws Exception
    {
        Phone.race();
        Phone.waitFor(() -> Phone.musicPlaying());
        Phone.action(Canvas.FIRE);
        Phone.waitFor(() -> Phone.canvas.distance > 0.0F);
        Phone.canvas.deadline = System.currentTimeMillis();
        Phone.waitFor(() -> GameState.state == 8);
        assertEquals(1, Phone.canvas.menuIndex);
        // UP and DOWN only move between the two entries and fire nothing.
        Phone.action(Canvas.UP);
        assertEquals(2, Phone.canvas.menuIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(1, Phone.canvas.menuIndex);
        Phone.action(Canvas.FIRE);
        assertEquals(5, GameState.state);
        assertEquals(1, Phone.canvas.level);
        assertEquals(0.0F, Phone.canvas.distance, 0.0F);
        assertTrue(Phone.musicPlaying());
        Phone.canvas.deadline = System.currentTimeMillis();
        Phone.waitFor(() -> GameState.state == 8);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals(3, GameState.state);
        Phone.waitFor(() -> !Phone.musicPlaying());
    }
}
