/*
 * On the first startApp only, creates the canvas and starts its thread, so a later startApp reuses
 * them; the canvas is made current on every start.
 */
package Racing;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the race canvas once, shows it and starts its repaint
 * thread.
 */
public final class SpaceRace extends MIDlet
{
    RaceCanvas canvas = null;

    public final void startApp()
    {
        if(canvas == null)
        {
            canvas = new RaceCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
    }
}
