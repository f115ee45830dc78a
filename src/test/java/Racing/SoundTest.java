/*
 * Checks that the left soft key, code -6, turns sound off and on during a race: it stops the music
 * and switches the sound icon between the two sampled colours.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest
{
    @Test
    public void leftSoftKeyTurnsTheMusicOffAndOn() throws Exception
    {
        Phone.race();
        Phone.waitFor(() -> Phone.musicPlaying());
        Phone.key(-6);
        assertFalse(GameState.soundOn);
        Phone.waitFor(() -> !Phone.musicPlaying());
        assertEquals(0x606060, Phone.colourAt(-0.85F, -0.85F));
        Phone.key(-6);
        assertTrue(GameState.soundOn);
        assertEquals(0x60C060, Phone.colourAt(-0.85F, -0.85F));
    }
}
