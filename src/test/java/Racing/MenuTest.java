/*
 * Works the main menu through Phone: how the selection wraps, the three screens behind entries 2
 * to 4 with the back key, and the digits the high score screen draws.
 */
package Racing;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void upAndDownWrapAndFireOpensEachScreen() throws Exception
    {
        Phone.toMenu();
        Phone.action(Canvas.UP);
        assertEquals(5, Phone.canvas.menuIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(1, Phone.canvas.menuIndex);
        int[] screens = {7, 9, 11};
        for(int entry = 2; entry <= 4; entry++)
        {
            // Each round starts from entry 1, since back resets the selection, so entry - 1 DOWN
            // presses reach the entry.
            for(int i = 1; i < entry; i++)
                Phone.action(Canvas.DOWN);
            Phone.action(Canvas.FIRE);
            assertEquals(screens[entry - 2], GameState.state);
            Phone.key(-7);
            assertEquals(3, GameState.state);
            assertEquals(1, Phone.canvas.menuIndex);
        }
    }

    @Test
    public void highScoreShowsTheBestScoreInDigits() throws Exception
    {
        Phone.toMenu();
        Phone.canvas.bestScore = 42;
        Phone.canvas.menuIndex = 4;
        Phone.action(Canvas.FIRE);
        assertEquals(11, GameState.state);
        int[] screen = Phone.screen();
        // The pixel row at logical y -0.11. Two digits that are white across this row give exactly
        // two glyph widths of white pixels.
        int row = Phone.screenY(-0.11F) * GameState.screenWidth;
        int white = 0;
        for(int x = 0; x < GameState.screenWidth; x++)
            if((screen[row + x] & 0xFFFFFF) == 0xFFFFFF)
                white++;
        assertEquals(2 * Phone.canvas.digits[0].getWidth(), white);
    }
}
