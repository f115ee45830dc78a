/*
 * Taps where Engine draws each button and checks it acts as its key. Menu and dialog buttons
 * select and fire; race buttons steer, jump, toggle sound or pause. Drags and releases either
 * steer or do nothing.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TouchTest
{
    @Test
    public void tapsOnMenuAndDialogButtonsActAsFire() throws Exception
    {
        Phone.toMenu();
        // y 0.155 is the second menu button, which opens state 7.
        Phone.tap(0.0F, 0.155F);
        assertEquals(7, GameState.state);
        Phone.tap(0.85F, -0.85F);
        assertEquals(3, GameState.state);
        Phone.tap(0.0F, 0.435F);
        assertEquals(5, GameState.state);
        Phone.key(-7);
        assertEquals(4, GameState.state);
        // The top dialog button, at (0, 0), is continue when paused and retry after time-up.
        Phone.tap(0.0F, 0.0F);
        assertEquals(5, GameState.state);
        Phone.canvas.deadline = System.currentTimeMillis();
        Phone.waitFor(() -> GameState.state == 8);
        Phone.tap(0.0F, 0.0F);
        assertEquals(5, GameState.state);
        Phone.key(-7);
        assertEquals(4, GameState.state);
        // The menu button sits 0.28 below it.
        Phone.tap(0.0F, -0.28F);
        assertEquals(3, GameState.state);
    }

    @Test
    public void tapsAndDragsOnTheRaceButtons() throws Exception
    {
        Phone.race();
        Car car = Phone.canvas.car;
        Phone.tap(-0.85F, -0.85F);
        assertFalse(GameState.soundOn);
        Phone.tap(-0.85F, -0.85F);
        assertTrue(GameState.soundOn);
        Phone.tap(0.0F, -0.85F);
        assertTrue(car.airborne);
        Phone.tap(0.5F, -0.85F);
        assertEquals(0.15F, car.steer, 0.0F);
        Phone.tap(-0.5F, -0.85F);
        assertEquals(-0.15F, car.steer, 0.0F);
        // A drag over the right key steers right without any press.
        Phone.display.pointerDragged(Phone.screenX(0.5F), Phone.screenY(-0.85F));
        Phone.settle();
        assertEquals(0.15F, car.steer, 0.0F);
        // A release on the left key and a tap where no button is drawn change nothing.
        Phone.display.pointerReleased(Phone.screenX(-0.5F), Phone.screenY(-0.85F));
        Phone.tap(0.0F, 0.6F);
        assertEquals(0.15F, car.steer, 0.0F);
        assertEquals(5, GameState.state);
        Phone.tap(0.85F, -0.85F);
        assertEquals(4, GameState.state);
    }
}
