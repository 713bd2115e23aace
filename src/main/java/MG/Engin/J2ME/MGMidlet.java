/*
 * MIDlet entry point: the constructor reads the start event id and a configuration value from
 * /mgConfing.dat, fills the sine table and publishes itself as instance. The lifecycle callbacks
 * pause a started game and stop its music, and quitApp ends the application through that instance.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MGMidlet extends MIDlet {
    public static MGMidlet instance = null;
    static boolean running = true;
    public MGCanvas canvas;

    public MGMidlet() {
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/mgConfing.dat"));
            // Both values are 2-byte shorts decoded by MGWorld.byteToShort; if reading fails the
            // error is printed, initTab is skipped, and instance is still set.
            byte[] data = new byte[2];
            dis.readFully(data);
            MGCanvas.startEventId = MGWorld.byteToShort(data);
            System.out.println("startEnveti id = " + MGCanvas.startEventId);
            dis.readFully(data);
            MGConfig.initMGConfig(MGWorld.byteToShort(data));
            dis.close();
            MGMathEngin.initTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
    }

    public void startApp() {
        if (MGCanvas.GAMESTART) {
            MGCanvas.ps.stopBgMusic_S();
            MGCanvas.pause = true;
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        if (MGCanvas.GAMESTART) {
            MGCanvas.ps.stopBgMusic_S();
            MGCanvas.pause = true;
        }
    }

    public void pauseApp() {
        if (MGCanvas.GAMESTART) {
            MGCanvas.ps.stopBgMusic_S();
            MGCanvas.pause = true;
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quitApp() {
        // Clears instance afterwards, so a second call throws a NullPointerException.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
        running = false;
    }
}
