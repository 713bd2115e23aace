import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static org.junit.jupiter.api.Assertions.*;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;
import MG.Engin.J2ME.MGMidlet;

/**
 * Plays the game in MicroEmulator's own headless device, started the way its Headless launcher
 * starts a MIDlet: MIDlet1 builds MGCanvas, whose loop runs the world; keys go into the canvas and
 * the state is read back. Each test class runs in a fresh JVM, so each starts a new phone.
 */
public class Phone {
	static dsWorld world;
	static MGCanvas canvas;

	static void start() throws Exception {
		// The system class loader lets the game's statics (MGCanvas, dsWorld) be the same ones
		// this test reads. The size matches the 240x320 images in screen().
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320",
				"MIDlet1" });
		// Headless.main may return before the MIDlet is built; world and canvas are read only once
		// both exist.
		until(() -> MGMidlet.instance != null && MGMidlet.instance.canvas != null, 10000);
		// world is private to MIDlet1, so it is read by reflection.
		Field f = MIDlet1.class.getDeclaredField("world");
		f.setAccessible(true);
		world = (dsWorld) f.get(MGMidlet.instance);
		canvas = MGMidlet.instance.canvas;
	}

	/** Starts the phone and answers the music prompt, leaving the title carousel on screen. */
	static void toTitle() throws Exception {
		start();
		until(() -> dsWorld.state == dsWorld.LOGO, 10000);
		key(MGConfig.G_RIGHT_SOFT);
		until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);
	}

	/** From the title: item 0, key 0 for a new game, the intro skipped, on to the first map. */
	static void newGame() throws Exception {
		toTitle();
		key(MGConfig.G_FIRE);
		key(MGConfig.G_KEY_NUM0);
		until(() -> dsWorld.state == dsWorld.CG1 && MGCanvas.state == MGCanvas.NOR, 20000);
		key(MGConfig.G_RIGHT_SOFT);
		onMap();
	}

	/** Waits until the world runs a map and no event is in progress. */
	static void onMap() throws Exception {
		until(() -> dsWorld.state == dsWorld.RUNLOGIC && MGCanvas.state == MGCanvas.NOR, 20000);
	}

	static void press(int key) {
		canvas.keyPressed(key);
	}

	static void release(int key) {
		canvas.keyReleased(key);
	}

	/** A short press: down for two frames, then up, then two frames for the game to act. */
	static void key(int key) throws Exception {
		press(key);
		frames(2);
		release(key);
		frames(2);
	}

	static void frames(int n) throws Exception {
		// This only sleeps and is not synced with the game loop. With a frameClock of 50,
		// frames(8) waits 400 ms.
		Thread.sleep((long) n * MGCanvas.frameClock);
	}

	/**
	 * A condition that already holds returns at once. Otherwise it is polled every 10 ms, and on
	 * timeout the AssertionError carries both states.
	 */
	static void until(BooleanSupplier cond, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting; world state " + dsWorld.state + ", canvas state " + MGCanvas.state);
			Thread.sleep(10);
		}
	}

	/** Paints the canvas into an image, as the phone's display does, and returns its pixels. */
	static int[] screen() throws Exception {
		Image img = Image.createImage(240, 320);
		// Canvas.paint is protected, so it is called by reflection on an off-screen image.
		Method paint = MGCanvas.class.getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		paint.invoke(canvas, img.getGraphics());
		int[] rgb = new int[240 * 320];
		img.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		// With -Dshot=prefix, each call also writes prefix0.png, prefix1.png and so on. Image type
		// 1 is TYPE_INT_RGB.
		if (System.getProperty("shot") != null) {
			java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(240, 320, 1);
			b.setRGB(0, 0, 240, 320, rgb, 0, 240);
			javax.imageio.ImageIO.write(b, "png", new java.io.File(System.getProperty("shot") + (shots++) + ".png"));
		}
		return rgb;
	}
	static int shots;

	/** A private field of one of the game's objects, read as the test's window into a screen. */
	static Object field2(Object o, String name) throws Exception {
		Class c = o.getClass();
		// The search climbs superclasses. A name that no class declares ends in a
		// NullPointerException once it gets past Object.
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	static Object field(Object o, String name) throws Exception {
		// This looks only in the object's own class, not in inherited fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void keys(int... keys) throws Exception {
		for (int k : keys)
			key(k);
	}

	/** Holds a key until cond holds, then lets it go. */
	static void walk(int key, BooleanSupplier cond) throws Exception {
		press(key);
		until(cond, 20000);
		release(key);
		frames(2);
	}

	/** Waits until an int field of a screen has the value. */
	static void until(Object screen, String name, int value) throws Exception {
		until(() -> {
			try {
				// A read that throws counts as "not yet", so the wait goes on until its 5 s run
				// out.
				return ((Integer) field2(screen, name)) == value;
			} catch (Exception e) {
				return false;
			}
		}, 5000);
	}

	/** Bag entries with the item id. */
	static int count(int id) {
		return ((GameBags) dsWorld.bags).getItemsSizeById(id);
	}

	static int money() {
		return ((dsSprite) MGWorld.ps).getProperty().getMoney();
	}

	static String text(Object drawString) {
		return ((MGDrawString2) drawString).getRealText();
	}

	/** The text of the tip on screen, or null. */
	static String tip() throws Exception {
		Vector tips = (Vector) field2(world, "showTips");
		// Only the first tip in the queue is read.
		return tips.isEmpty() ? null : text(field((MGShowTip) tips.elementAt(0), "stringDrawer"));
	}

	/** Checks the tip on screen and closes it with FIRE (until it has gone it takes every key). */
	static void closeTip(String text) throws Exception {
		assertEquals(text, tip());
		// At most 20 FIRE presses, 4 frames apart.
		for (int i = 0; tip() != null; i++) {
			assertTrue(i < 20, "the tip closes");
			keys(MGConfig.G_FIRE);
			frames(4);
		}
	}

	/** On the map, opens the system menu at row n, or the character menu's tab n, with FIRE. */
	static void menu(boolean system, int n) throws Exception {
		keys(system ? MGConfig.G_RIGHT_SOFT : MGConfig.G_LEFT_SOFT);
		// The menu state must be reached before the moves, or the first key could be lost.
		until(() -> dsWorld.state == (system ? dsWorld.GAMEMENU : dsWorld.PROPERTY), 10000);
		for (int i = 0; i < n; i++)
			keys(system ? MGConfig.G_DOWN : MGConfig.G_RIGHT);
		keys(MGConfig.G_FIRE);
	}

	/** From the map: system menu row 0 (20000 灵石) or 1 (five levels), the billing stand-in
	 *  accepting for this call only; the purchase screen then shows its success. */
	static void buyBySms(int row) throws Exception {
		menu(true, row);
		MessageShop sms = (MessageShop) field2(world, "messageShop");
		// Acceptance is switched on only after the menu is open and off again after OK, so other
		// purchases in the test still fail.
		tkhapjiabb.Connector.acceptForTest(true);
		keys(MGConfig.G_LEFT_SOFT);
		until(() -> sms.result == MessageShop.OK, 10000);
		tkhapjiabb.Connector.acceptForTest(false);
	}

	/** Buys the selected cell of the item mall: FIRE, 购买, then yes; a refusal leaves its tip. */
	static void buyInMall() throws Exception {
		Object mall = field(field(world, "gameMenu"), "shop");
		keys(MGConfig.G_FIRE);
		// Each wait on the mall's state keeps the next FIRE from landing before its screen is up.
		until(mall, "state", 1);
		keys(MGConfig.G_FIRE);
		until(mall, "state", 7);
		keys(MGConfig.G_LEFT_SOFT);
		// A refusal leaves a tip on screen and the mall never goes back to state 0, so that wait
		// is skipped.
		if (tip() == null)
			until(mall, "state", 0);
	}
}
