import static MG.Engin.J2ME.MGConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGMission;
import MG.Engin.J2ME.MGWorld;

/**
 * Job 12: two saves, a restart of the game, then each slot loaded. The first life runs in a JVM of
 * its own (main below), so the loads start from a fresh phone; both lives keep their record stores
 * as MicroEmulator's files (--rms file) under one temporary home.
 */
public class SaveLoadTest extends Phone {
	static dsSprite hero;

	@Test
	public void eachSlotBringsBackItsOwnGameAfterARestart() throws Exception {
		// The temp directory lives under target. The child JVM's output goes to first.log.
		File home = Files.createTempDirectory(new File("target").toPath(), "rms").toFile(), log = new File(home, "first.log");
		// This runs main below in a separate JVM with the same classpath, headless, so the loads
		// start from a fresh phone on the same files.
		Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), "SaveLoadTest", home.getPath()).redirectErrorStream(true).redirectOutput(log).start();
		int code = first.waitFor();
		String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// The child's log is the failure message, so its stack trace shows up in the report.
		assertEquals(0, code, out);
		// The two saved states must differ, or a load of the wrong slot would pass.
		String[] saved = { saved(out, 0), saved(out, 1) };
		assertNotEquals(saved[0], saved[1]);

		// The phone is started again with the same home the child used.
		start(home.getPath());
		// Slot 1 is loaded first, then the game quits to the title and slot 0 is loaded.
		for (int slot = 1; slot >= 0; slot--) {
			keys(G_FIRE);
			Object screen = Phone.field(Phone.field(Phone.world, "gameStart"), "saveLoadScreen");
			Object[] label = (Object[]) Phone.field(screen, slot == 0 ? "textR1" : "textR2");
			// Slot 0 was saved before the five-level purchase and slot 1 after it: level 1 against
			// 6.
			assertEquals("落霞谷 花轻扬 " + (slot == 0 ? 1 : 6) + "级", text(label[0]) + " " + text(label[1]) + " " + text(label[2]));
			if (slot == 1)
				keys(G_DOWN);
			keys(G_FIRE);
			Phone.onMap();
			hero = (dsSprite) MGWorld.ps;
			assertEquals(saved[slot], state(), "slot " + slot + " brings back its own game");
			// Each slot is its own record store, "XMZJ2" plus the slot number.
			SaveObj record = ((SaveAndLoad) screen).readRms("XMZJ2" + slot);
			String[] now = new SaveObj(Phone.world).allPro.split("#"), then = record.allPro.split("#");
			// Field 7 is left out of the comparison; it differs between the loaded game and the
			// record it came from.
			now[7] = then[7] = "rage refills";
			assertArrayEquals(then, now, "saving the loaded game writes the record it came from");
			assertArrayEquals(record.allMission, MGCanvas.allMission);
			Phone.screen();
			if (slot == 1) {
				// System menu row 6 and LEFT_SOFT go back to the title for the next slot.
				menu(true, 6);
				keys(G_LEFT_SOFT);
				Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);
			}
		}
	}

	/** The first life: a new game with money, a second weapon and a skill up, saved in slot 0; then
	 *  five levels, a potion, another skill, that weapon worn and map 1's tile event (item 90,
	 *  mission 53, a new place), saved in slot 1; then quit. Prints what each slot holds. */
	public static void main(String[] args) throws Exception {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { // the phone's threads would keep this life going
			e.printStackTrace();
			System.exit(1);
		});
		start(args[0]);
		keys(G_FIRE, G_KEY_NUM0);
		Phone.until(() -> dsWorld.state == dsWorld.CG1 && MGCanvas.state == MGCanvas.NOR, 20000);
		keys(G_RIGHT_SOFT);
		Phone.onMap();
		hero = (dsSprite) MGWorld.ps;
		sms(0);
		mall(5);
		skill(0);
		save(0);

		sms(1);
		mall(0);
		skill(4);
		// This opens the bag tab and the weapon. Each menuState wait keeps the next key from
		// landing early.
		menu(false, 1);
		keys(G_FIRE, G_RIGHT, G_FIRE);
		Object items = Phone.field(Phone.field(Phone.world, "propertyMenu"), "itemsUI");
		until(items, "menuState", 3);
		keys(G_FIRE);
		until(items, "menuState", 6);
		keys(G_LEFT_SOFT);
		until(items, "menuState", 2);
		back(3);
		// The hero walks right until the feet's centre reaches 8 * 16 + 4 = 132.
		walk(G_RIGHT, 8 * 16 + 4);
		walk(G_DOWN, -1);
		// FIRE is pressed up to 200 times, until the tile event's dialogs end.
		for (int i = 0; MGCanvas.state != MGCanvas.NOR; i++) {
			assertTrue(i < 200, "the tile event ends");
			keys(G_FIRE);
		}
		save(1);

		menu(true, 7);
		keys(G_LEFT_SOFT);
		assertNull(MGMidlet.instance, "the game quits");
		// The phone's threads would otherwise keep this JVM running after the quit.
		System.exit(0);
	}

	/** Map, place, level, life, money, skills and cooldowns, bag (equipment as id-level, E when worn), missions. */
	private static String state() {
		// Position and cooldowns are part of the string too, so a load must restore them exactly
		// to match.
		String s = Phone.world.mapID + " " + Phone.world.getMapName() + " at " + hero.X + "," + hero.Y + " lv "
				+ hero.getProperty().getLv() + " hp " + hero.getProperty().getHp() + " money " + hero.getProperty().getMoney()
				+ " skills " + Arrays.toString(hero.sp.skillLv) + " cooldowns " + Arrays.toString(hero.sp.spTime) + " bag";
		// Only types 0 and 1 are listed. Only type 0 carries a level and the worn mark.
		for (int type = 0; type < 2; type++) {
			Vector v = dsWorld.bags.getItemByType(type);
			for (int i = 0; i < v.size(); i++) {
				GameItems g = (GameItems) v.elementAt(i);
				s += " " + g.getId() + (type == 0 ? "-" + g.getLv() + (g.getIsEquit() ? "E" : "") : "");
			}
		}
		s += " missions";
		for (int i = 0; i < MGWorld.getMission().size(); i++)
			s += " " + ((MGMission) MGWorld.getMission().elementAt(i)).getMissionName().split("\u2014")[0];
		return s;
	}

	/** Starts the phone as Phone.start does, with its record stores kept as files under home, and
	 *  answers the music prompt. */
	private static void start(String home) throws Exception {
		// This is set before the phone starts, so both lives open the same record store files.
		System.setProperty("user.home", home);
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice",
				"240", "320", "MIDlet1" });
		Phone.until(() -> MGMidlet.instance != null && MGMidlet.instance.canvas != null, 10000);
		Field f = MIDlet1.class.getDeclaredField("world");
		f.setAccessible(true);
		Phone.world = (dsWorld) f.get(MGMidlet.instance);
		Phone.canvas = MGMidlet.instance.canvas;
		Phone.until(() -> dsWorld.state == dsWorld.LOGO, 10000);
		keys(G_RIGHT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);
	}

	/** System menu row 0 (20000 灵石) or 1 (five levels), paid: the stand-in accepts for this call. */
	private static void sms(int row) throws Exception {
		buyBySms(row);
		keys(G_LEFT_SOFT);
		back(1);
	}

	/** Buys cell n of the item mall. */
	private static void mall(int n) throws Exception {
		menu(true, 2);
		for (int i = 0; i < n; i++)
			keys(G_RIGHT);
		buyInMall();
		back(2);
	}

	/** Upgrades skill n once. */
	private static void skill(int n) throws Exception {
		menu(false, 2);
		Object ui = Phone.field(Phone.field(Phone.world, "propertyMenu"), "skillUI");
		for (int i = 0; i < n; i++)
			keys(G_DOWN);
		keys(G_FIRE);
		until(ui, "state", 1);
		keys(G_FIRE);
		until(ui, "state", 2);
		back(2);
	}

	private static void save(int slot) throws Exception {
		menu(true, 3);
		Object screen = Phone.field(Phone.field(Phone.world, "gameMenu"), "saveLoad");
		if (slot == 1)
			keys(G_DOWN);
		keys(G_FIRE);
		// Waiting for 1 and then 0 shows the save started and finished before the tip is checked.
		until(screen, "saveState", 1);
		until(screen, "saveState", 0);
		assertEquals("保存完毕", Phone.tip(), "the save says it is done");
		back(2);
		// saved() finds this line by its "SLOT<n> " prefix.
		System.out.println("SLOT" + slot + " " + state());
	}

	/** The right soft key n times, back onto the map. */
	private static void back(int n) throws Exception {
		for (int i = 0; i < n; i++)
			keys(G_RIGHT_SOFT);
		Phone.onMap();
	}

	/** Walks right until the feet's centre reaches x, or down until an event starts (x < 0). */
	private static void walk(int key, int x) throws Exception {
		Phone.press(key);
		// A negative x means waiting for any event to start instead of for a position.
		Phone.until(() -> x < 0 ? MGCanvas.state != MGCanvas.NOR : hero.getCenterCollX(0) >= x, 10000);
		Phone.release(key);
	}

	/** What the first life printed for slot n. */
	private static String saved(String out, int n) {
		// Adding 7 skips "\nSLOT0 ": newline, four letters, digit and space.
		int i = out.indexOf("\nSLOT" + n + " ") + 7;
		return out.substring(i, out.indexOf('\n', i));
	}
}
