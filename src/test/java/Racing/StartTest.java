/*
 * Boots the game and follows the start-up screens by state and by the colour at the screen centre:
 * the logo for more than 1.5 seconds, then the splash, then the main menu.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void logoThenSplashThenMenu() throws Exception
    {
        Phone.boot();
        long start = System.currentTimeMillis();
        assertEquals(0, GameState.state);
        assertEquals(0x203060, Phone.colourAt(0.0F, 0.0F));
        Phone.waitFor(() -> GameState.state != 0);
        // About 70 paints 25 ms apart.
        assertTrue(System.currentTimeMillis() - start > 1500L);
        assertEquals(2, GameState.state);
        assertEquals(0x808080, Phone.colourAt(0.0F, 0.0F));
        Phone.waitFor(() -> GameState.state != 2);
        assertEquals(3, GameState.state);
    }
}
