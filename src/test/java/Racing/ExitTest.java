/*
 * Checks that the fifth main menu entry ends the MIDlet: UP wraps the selection from 1 to 5, and
 * FIRE there leads MIDletBridge to stop reporting this MIDlet as current.
 */
package Racing;

import static org.junit.Assert.assertEquals;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
    @Test
    public void fireOnExitEndsTheMidlet() throws Exception
    {
        Phone.toMenu();
        Phone.action(Canvas.UP);
        assertEquals(5, Phone.canvas.menuIndex);
        // Not Phone.action: the ended MIDlet's display handles no more events.
        Phone.display.keyPressed(Phone.canvas.getKeyCode(Canvas.FIRE));
        Phone.poll(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
    }
}
