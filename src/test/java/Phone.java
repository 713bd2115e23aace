import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;

/**
 * Plays the game in MicroEmulator's own headless device, started the way its Headless launcher
 * starts a MIDlet: MIDlet1 builds MGCanvas, whose loop runs the world; keys go into the canvas and
 * the state is read back. Each test class runs in a fresh JVM, so each starts a new phone.
 */
public class Phone {
	static dsWorld world;

	static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"MIDlet1" });
		until(() -> MGMidlet.instance != null && MGMidlet.instance.rpgWorld != null, 10000);
		Field f = MIDlet1.class.getDeclaredField("world");
		f.setAccessible(true);
		world = (dsWorld) f.get(MGMidlet.instance);
	}

	/** Starts the phone and answers the music prompt, leaving the title carousel on screen. */
	static void toTitle() throws Exception {
		start();
		until(() -> dsWorld.state == dsWorld.LOGO, 10000);
		key(MGConfig.G_RIGHT_SOFT);
		until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);
	}

	static void press(int key) {
		MGMidlet.instance.rpgWorld.keyPressed(key);
	}

	static void release(int key) {
		MGMidlet.instance.rpgWorld.keyReleased(key);
	}

	/** A short press: down for two frames, then up, then two frames for the game to act. */
	static void key(int key) throws Exception {
		press(key);
		frames(2);
		release(key);
		frames(2);
	}

	static void frames(int n) throws Exception {
		Thread.sleep((long) n * MGCanvas.frameClock);
	}

	static void until(BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** Paints the canvas into an image, as the phone's display does, and returns its pixels. */
	static int[] screen() throws Exception {
		Image img = Image.createImage(240, 320);
		Method paint = MGCanvas.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(MGMidlet.instance.rpgWorld, img.getGraphics());
		int[] rgb = new int[240 * 320];
		img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}
}
