/*
 * Writes tiny event scripts into the event directory beside the game's classes and starts them
 * through MGCanvas.startEventById. It then checks flags, sprites, pixels, money and the bag at
 * chosen steps. run writes and starts a script, step polls currentProcEventIndex and the running
 * step's type by reflection, state and Phone.onMap wait for idle play, and walk holds a key until
 * a condition holds. All tests share one game started in @BeforeAll, so bag and money changes
 * carry over. That is why tests read counts before acting, and why each test that starts an event
 * waits for Phone.onMap before returning.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGEventInfo;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

/**
 * Job 8: every event type MGEvent and dsEvent handle, on small scripts written by the test the way
 * the shipped ones are (/event/event_<id>.dat beside the classes, ids 200 and up, which the game
 * does not ship) and started as the game starts events. Also the helpers the other scripted-world
 * tests share.
 */
public class ScriptTest {
	/** Presses key until cond holds (at most 15 s), then lets it go. */
	static void walk(int key, BooleanSupplier cond) throws Exception {
		// If the condition already holds, no key is pressed at all.
		if (cond.getAsBoolean())
			return;
		Phone.press(key);
		// The finally block releases the key even when the wait times out, so a held key never
		// leaks into later tests.
		try {
			Phone.until(cond, 15000);
		} finally {
			Phone.release(key);
		}
	}

	static Object event() throws Exception {
		// currentEvent is static, so it is read with a null target.
		Field f = MGCanvas.class.getDeclaredField("currentEvent");
		f.setAccessible(true);
		return f.get(null);
	}

	/** The type of the running step, or -100 when no event runs. */
	static int type() throws Exception {
		// When the canvas is NOR the event is not read at all; otherwise field2 finds "type" even
		// when it is declared in a superclass.
		return MGCanvas.state == MGCanvas.NOR ? -100 : (Integer) Phone.field2(event(), "type");
	}

	static void waitType(int t) throws Exception {
		step(-1, t);
	}

	/** Waits until step i (any if -1) of the running event has type t. */
	static void step(int i, int t) throws Exception {
		Phone.until(() -> {
			try {
				// The checked exception is wrapped because a BooleanSupplier cannot throw one.
				return (i < 0 || MGCanvas.currentProcEventIndex == i) && type() == t;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 10000);
	}

	/** Lets a dialog or tip open, then closes it with FIRE. */
	static void ok() throws Exception {
		// Ten frames let the dialog open and start taking keys before FIRE.
		Phone.frames(10);
		Phone.key(MGConfig.G_FIRE);
	}

	/** Waits for world state s with no event running, so keys reach the world. */
	static void state(int s) throws Exception {
		Phone.until(() -> dsWorld.state == s && MGCanvas.state == MGCanvas.NOR, 10000);
	}

	static dsSprite hero() {
		return (dsSprite) MGWorld.ps;
	}

	/** Walks the hero from map play into the NPC at (300, 200) until its talk starts. */
	static void talk() throws Exception {
		// The hero clears x 250, goes down to y 195 or more, then up to y 205 or less, ending near
		// row 200 before walking right until the talk starts.
		walk(MGConfig.G_LEFT, () -> MGWorld.ps.X < 250);
		walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y >= 195);
		walk(MGConfig.G_UP, () -> MGWorld.ps.Y <= 205);
		walk(MGConfig.G_RIGHT, () -> MGCanvas.state == MGCanvas.PROCEVENT);
	}

	/** Writes test event id: mission slot 0, no needs, the given (type, order) steps. */
	static void script(int id, Object... steps) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The header is seven zero bytes and then the step count, which is half the varargs; run
		// 201 passes 20 values, so its count is 10.
		b.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) (steps.length / 2) });
		for (int i = 0; i < steps.length; i += 2) {
			byte[] o = ((String) steps[i + 1]).getBytes("UTF-8");
			// Each step is a type byte, then the UTF-8 payload length as low and high bytes, then
			// the payload; "10" gives 17, 2, 0, '1', '0'.
			b.write(new byte[] { (byte) (int) (Integer) steps[i], (byte) o.length, (byte) (o.length >> 8) });
			b.write(o);
		}
		// event_1.dat locates the resource directory; turning its URI into a File needs the
		// classes to sit in a plain directory.
		File dir = new File(MGCanvas.class.getResource("/event/event_1.dat").toURI()).getParentFile();
		File f = new File(dir, "event_" + id + ".dat");
		f.deleteOnExit(); // not left for the suite jar
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(b.toByteArray());
		}
	}

	/** Writes script id and starts it from map play, as MGCanvas.startEventById does for the game. */
	static void run(int id, Object... steps) throws Exception {
		script(id, steps);
		Phone.onMap();
		MGCanvas.startEventById((short) id);
	}

	static int pixel(int x, int y) throws Exception {
		return Phone.screen()[y * 240 + x] & 0xffffff;
	}

	@BeforeAll
	static void start() throws Exception {
		// One new game serves every test in the class.
		Phone.newGame();
	}

	@Test
	public void theRulesThatOpenAnEvent() throws Exception {
		script(200, 1, "0#花轻扬#0`0`0`1`好·—3`1@2@3", 50, "2");
		byte[] b = Files.readAllBytes(new File(MGCanvas.class.getResource("/event/event_200.dat").toURI()).toPath());
		b[0] = 54; // mission 54, needs 2 of item 3 and mission 53 done
		b[2] = 3;
		b[4] = 2;
		b[5] = 53;
		// The edited bytes are parsed directly; the file on disk keeps its original header.
		MGEventInfo e = MGEventInfo.getEventInfo((short) 200, new DataInputStream(new ByteArrayInputStream(b)));
		MGWorld.bags.addItem(new GameItems(3));
		assertFalse(MGCanvas.checkMissioinIsOpen(e), "one of two items");
		MGWorld.bags.addItem(new GameItems(3));
		MGCanvas.allMission[53] = 0;
		assertFalse(MGCanvas.checkMissioinIsOpen(e), "mission 53 not done");
		MGCanvas.allMission[53] = 1;
		assertTrue(MGCanvas.checkMissioinIsOpen(e));
		MGCanvas.allMission[54] = 1;
		assertFalse(MGCanvas.checkMissioinIsOpen(e), "its own slot closed");
		MGCanvas.allMission[54] = 0;
		// Both added copies of item 3 are removed so other tests see the bag as it was.
		MGWorld.bags.deleteItemById(3);
		MGWorld.bags.deleteItemById(3);
		assertArrayEquals(new String[] { "a", "", "b", "" }, MGWorld.split("a..b.", "."), "lists keep empty and trailing fields");
	}

	@Test
	public void aTipDrawsTheCharactersTheFontHasPastOneItLacks() throws Exception {
		Phone.onMap();
		// The tip text has five characters and four glyphs are expected, so one character is left
		// out while the rest are still laid out.
		Phone.world.setShowTip("tipDailog", "获得龘灵石", 16777185, false, true);
		int glyphs = 0;
		for (Object line : (Vector) Phone.field2(Phone.field(((Vector) Phone.field2(Phone.world, "showTips")).elementAt(0), "stringDrawer"), "pages"))
			glyphs += ((Vector) line).size();
		assertEquals(4, glyphs);
		Phone.closeTip("获得龘灵石");
	}

	@Test
	public void runPaintKeyFlagsAndWait() throws Exception {
		// Steps 0 to 2 turn run and paint off and keys on; steps 4 to 8 undo that. A type 17 wait
		// at steps 3 and 9 leaves time to read the flags.
		run(201, 37, "", 39, "", 40, "", 17, "10", 42, "", 43, "", 41, "", 38, "", 55, "", 17, "10");
		step(3, 17);
		assertFalse(MGCanvas.allowRun || MGCanvas.allowPaint);
		assertTrue(MGCanvas.allowKey);
		// The hero's animation frame is held so an unchanged value after four frames shows the
		// world is stopped.
		Object f = Phone.field2(hero(), "frame");
		Phone.frames(4);
		assertEquals(f, Phone.field2(hero(), "frame"), "the world does not run");
		step(9, 17);
		assertTrue(MGCanvas.allowRun && MGCanvas.allowPaint);
		assertFalse(MGCanvas.allowKey);
		Phone.onMap();
	}

	@Test
	public void fadesShakeCameraPictureAndCg() throws Exception {
		run(202, 16, "", 15, "", 6, "4#2#3#0", 17, "5", 7, "", 3, "200#100#10", 5, "cg1#8",
				45, "choose1#2#choose2#2", 17, "6", 47, "uiBg#3", 17, "3", 46, "");
		step(1, 15);
		// Step 1 (type 15) is read while it starts, so its alpha is still near the black that step
		// 0 left.
		assertTrue((Integer) Phone.field2(event(), "alpha") > 150, "16 faded to black, 15 starts from it");
		step(3, 17);
		Object map = MGWorld.getMap();
		assertEquals(true, Phone.field2(map, "isvarb"));
		assertEquals(3, Phone.field2(map, "varbY"), "shake type 0 moves along y");
		step(5, 3);
		assertEquals(false, Phone.field2(map, "isvarb"));
		step(6, 5);
		assertEquals(200f, MGWorld.getMap().X, "the camera moved to (200, 100)");
		assertEquals(100f, MGWorld.getMap().Y);
		assertEquals(0x140a1e, pixel(120, 160), "picture cg1");
		step(8, 17);
		assertEquals(0x3c3c6e, pixel(120, 160), "CG choose1/choose2");
		step(10, 17);
		assertEquals(0x181830, pixel(120, 160), "CG set up with uiBg");
		Phone.onMap();
		// event() still returns the finished event, so its cgShowing can be read after play
		// resumes.
		assertEquals(false, Phone.field2(event(), "cgShowing"));
		assertNotEquals(0x181830, pixel(120, 160));
	}

	@Test
	public void spawnAndChangeASprite() throws Exception {
		run(203, 11, "0-1*61*150*150*0*0*0*0**77#.#0.#.#0#0", 17, "3", 12, "0-1*61*0*0*0*0*0*0**77#.#2.#11.#0#0");
		step(1, 17);
		MGSprite s = null;
		// If no sprite has id 77, s stays null and the instanceof check fails.
		for (Object o : MGWorld.getAllSprite())
			if (((MGSprite) o).id == 77)
				s = (MGSprite) o;
		assertTrue(s instanceof RoundNpc && s.X == 150 && s.Y == 150 && s.state == 0, "spawned at (150, 150)");
		assertNull(s.getEventInfo());
		Phone.onMap();
		assertEquals(2, s.state, "changed: move rule 2");
		assertEquals(1, s.getEventInfo().length, "and event 11");
		assertEquals(150f, s.X, "in place");
	}

	@Test
	public void missionsItemsMoneySkillsAndWeight() throws Exception {
		// Money and counts are read first because earlier tests may have changed them.
		int m = Phone.money(), c83 = Phone.count(83), c84 = Phone.count(84);
		run(204, 56, "53", 27, "53", 60, "84#-1", 31, "83", 53, "500", 64, "200", 51, "100", 54, "1",
				61, "5#0", 61, "6#0", 62, "5#0", 57, "", 17, "3", 63, "53", 29, "53", 58, "", 17, "3");
		// Step 12 is the first wait, after every grant; step 16 is the wait after mission 53 is
		// removed and gravity restored.
		step(12, 17);
		assertEquals(53, Phone.field(MGWorld.getMission().lastElement(), "missionId"));
		assertEquals(1, MGCanvas.allMission[53]);
		assertEquals(c84 + 1, Phone.count(84));
		assertEquals(c83 - 1, Phone.count(83));
		assertEquals(m + 200, Phone.money(), "+500 -200, then 100 paid");
		assertEquals("[6]", Phone.field2(hero(), "skills").toString());
		assertEquals(50 * MGWorld.getGravity(), hero().G, 0.01);
		step(16, 17);
		for (Object o : MGWorld.getMission())
			assertNotEquals(53, Phone.field(o, "missionId"), "63 removed mission 53");
		assertEquals(0, MGCanvas.allMission[53]);
		assertEquals(500 * MGWorld.getGravity(), hero().G, 0.01);
		Phone.onMap();
	}

	@Test
	public void callRoleJumpYesNoAndKeys() throws Exception {
		// Each helper script only adds money: 7, 1 or 2. That lets the total tell which chains
		// ran: 7 and not 1000, then 1 and not 2, then 10 but not 20, giving m + 18.
		script(206, 53, "7");
		script(207, 53, "1");
		script(208, 53, "2");
		int m = Phone.money();
		run(205, 8, "206", 53, "1000");
		Phone.onMap();
		assertEquals(m + 7, Phone.money(), "type 8 replaces the chain");
		run(209, 67, "207");
		Phone.onMap();
		assertEquals(m + 8, Phone.money(), "role 0 runs the id itself, not id + 1");
		run(210, 28, "uiBg#dailog1", 53, "10", 28, "uiBg#dailog1", 53, "20");
		waitType(28);
		Phone.key(MGConfig.G_FIRE);
		step(2, 28);
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		Phone.onMap();
		assertEquals(m + 18, Phone.money(), "yes goes on, no ends the chain");
		float x = MGWorld.ps.X;
		run(212, 65, "6", 17, "10");
		Phone.onMap();
		// The script's type 65 step pressed right, so it is released here before it carries into
		// later tests.
		Phone.release(MGConfig.G_RIGHT);
		assertTrue(MGWorld.ps.X > x + 10, "key 6 (right) walked the hero");
	}

	@Test
	public void musicAndSound() throws Exception {
		run(213, 44, "Mainbgm.mid·0", 17, "2", 4, "eff_3.wav·", 10, "");
		step(1, 17);
		assertEquals("Mainbgm.mid", Phone.field(MGCanvas.ps, "file"));
		assertEquals(true, Phone.field(MGCanvas.ps, "loop"), "0 loops");
		Phone.onMap();
		assertNull(Phone.field(MGCanvas.ps, "file"), "type 10 stopped it");
	}

	@Test
	public void worldStates() throws Exception {
		// Each type 50 step is followed by a wait, so the top-centre pixel can be read at steps 1,
		// 3 and 5, and the map X at step 7.
		run(214, 50, "3", 17, "3", 50, "4", 17, "3", 50, "23", 17, "3", 50, "16", 17, "10", 50, "2");
		step(1, 17);
		assertEquals(0, pixel(120, 10));
		step(3, 17);
		assertEquals(0xffffff, pixel(120, 10));
		step(5, 17);
		assertEquals(0xff0000, pixel(120, 10));
		step(7, 17);
		float mx = MGWorld.getMap().X;
		Phone.frames(4);
		assertTrue(MGWorld.getMap().X > mx, "16 scrolls the map right");
		Phone.onMap();
	}

	@Test
	public void fullBagFlow() throws Exception {
		// Adding item 83 until addItem refuses leaves the bag full for the grant below.
		while (MGWorld.bags.addItem(new GameItems(83)))
			;
		int c83 = Phone.count(83), m = Phone.money();
		run(215, 60, "85#-1");
		// The step types -2 and -1 are the full-bag tip and the bag screen the game inserts. The
		// tip is closed, one item 83 is sold with FIRE, DOWN, FIRE, and the right soft key leaves.
		waitType(-2);
		ok();
		waitType(-1);
		Phone.screen();
		Phone.key(MGConfig.G_FIRE);
		Phone.frames(8);
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		Phone.frames(8);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		assertEquals(c83 - 1, Phone.count(83), "one sold in the bag screen");
		// A sale pays half the item's price.
		assertEquals(m + new GameItems(83).getPrice() / 2, Phone.money());
		assertEquals(1, Phone.count(85), "then the item was given");
	}

	@Test
	public void fullEquipmentFlow() throws Exception {
		// The bag is filled with weapon 3, so granting weapon 4 leads through the equipment
		// screen, type -3.
		while (MGWorld.bags.addItem(new GameItems(3)))
			;
		int c3 = Phone.count(3), m = Phone.money();
		run(216, 60, "4#-1");
		waitType(-2);
		ok();
		waitType(-3);
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		Phone.frames(8);
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		Phone.frames(8);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.frames(8);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		assertEquals(c3 - 1, Phone.count(3), "a weapon sold in the equipment screen");
		assertEquals(m + new GameItems(3).getPrice() / 2, Phone.money());
		assertEquals(1, Phone.count(4), "then the weapon was given");
	}
}
