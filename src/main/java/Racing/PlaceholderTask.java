package Racing;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 * Timer task stub; {@link #run()} is not implemented and always throws
 * {@link UnsupportedOperationException}.
 */
public final class PlaceholderTask extends TimerTask {


    public PlaceholderTask(SpaceRace race, Display display) {
    }

    /**
     * Always throws, whatever the constructor received; the constructor keeps neither argument.
     */
    public final void run() {
        throw new UnsupportedOperationException("Not supported yet.");
    }


}
