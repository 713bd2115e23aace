import static MG.Engin.J2ME.MGConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGWorld;

/** Job 16: the maps after map 2, from a new game: the level gate on map 2's way out, the no-save
 *  fight on map 4, then every boss, plain enemy and story sprite on the way to map 10. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class WorldTest extends Phone {
	static dsSprite hero;

	@Test
	@Order(1)
	void belowTheGatesLevelEvent29SendsTheHeroBackAtItHePasses() throws Exception {
		Phone.newGame();
		hero = FightTest.hero();
		FightTest.walk(G_RIGHT, () -> hero.X > 600, 5000);
		FightTest.walk(G_DOWN, () -> hero.Y > 320, 3000);
		FightTest.walk(G_RIGHT, () -> world.mapID == 2, 3000);
		Phone.onMap();
		FightTest.walk(G_RIGHT, () -> hero.X > 440, 8000);
		FightTest.walk(G_RIGHT, () -> MGCanvas.state != MGCanvas.NOR, 3000);
		ScriptTest.step(1, 25); // event 29's tip
		assertEquals("等级不足,无法前往", eventTip());
		FightTest.endEvent();
		Phone.onMap();
		assertEquals(2, world.mapID);
		// Tile 22 at 16 pixels a tile, x 352.
		assertEquals(22 * 16f, hero.X, "sent back from the way out");
		// Row 1 grants five levels, which lifts the hero past the gate's level.
		buyBySms(1);
		keys(G_LEFT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
		assertTrue(hero.getProperty().getLv() >= 3);
		FightTest.walk(G_RIGHT, () -> world.mapID == 3, 8000);
		Phone.onMap();
		assertEquals(1, MGCanvas.allMission[93], "passed, the gate is open for good");
		screen();
	}

	@Test
	@Order(2)
	void dyingInTheNoSaveFightRevivesTheHeroSavingWaitsForTheBossesFall() throws Exception {
		FightTest.walk(G_RIGHT, () -> MGCanvas.state != MGCanvas.NOR, 3000);
		FightTest.endEvent(); // map 3's scene
		next(4);
		assertTrue(dsWorld.noSave, "map 4's way in starts a no-save fight");
		menu(true, 3);
		closeTip("关键战斗场景无法保存");
		keys(G_RIGHT_SOFT);
		Phone.onMap();

		// The blows go on until an event starts, at most 100 times. No life survives 99999.
		for (int i = 0; i < 100 && MGCanvas.state == MGCanvas.NOR; i++) { // blows no life survives
			hero.killHP(99999, 7, 0, 0, 0, 0, false);
			Phone.frames(2);
		}
		assertEquals("危急关头,神力护体,你重新站了起来", eventTip());
		FightTest.endEvent();
		assertFalse(MGWorld.gameIsOver, "event 55 instead of game over");
		assertEquals(hero.getMaxHp(), hero.getProperty().getHp());

		// Emy9's move is a hit on the hero. Slots 84, 85 and 86 close at its three thresholds.
		defeat(Emy9Sprite.class, () -> hero.getProperty().getHp() < hero.getMaxHp(), 84, 85, 86);
		assertFalse(dsWorld.noSave, "its fall ends the no-save fight");
		menu(true, 3);
		// A saveLoad screen exists only once saving has opened.
		assertNotNull(field(field(world, "gameMenu"), "saveLoad"), "and saving is open again");
		for (int i = 0; i < 10 && dsWorld.state != dsWorld.RUNLOGIC; i++)
			keys(G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(3)
	void everyBossPlainEnemyAndStorySpriteOnTheWayToMap10() throws Exception {
		plain(Emy12Sprite.class, true);
		back(3);
		assertTrue(MGWorld.getAllSprite().stream().anyMatch(o -> o instanceof RoundNpc), "an old man by the way");
		defeat(Emy5Sprite.class, () -> hero.getProperty().getHp() < hero.getMaxHp(), 83);
		plain(Emy4Sprite.class, true);
		next(4);
		int money = money();
		next(5);
		assertEquals("青玉城", world.getMapName());
		assertTrue(money() >= money + 1000, "the other hero came by with 1000 灵石");
		assertTrue(MGWorld.getAllSprite().stream().anyMatch(o -> o instanceof LLESprite && ((LLESprite) o).state == 45), "and went, DOUT");
		// The money is read before map 5, so the 1000 from the other hero shows as a rise.
		defeat(Emy10Sprite.class, () -> !((Vector) FightTest.fieldOf(world.hasBoss(), "bullets")).isEmpty(), 87, 88, 89);
		plain(Emy13Sprite.class, true);
		next(6);
		defeat(Emy11Sprite.class, () -> !((Vector) FightTest.fieldOf(world.hasBoss(), "sprites")).isEmpty(), 1);
		plain(Emy14Sprite.class, true);
		next(7);
		assertEquals(50 * MGWorld.getGravity(), hero.G, 0.01, "a heavy body here");
		defeat(Emy19Sprite.class, () -> !((Vector) FightTest.fieldOf(world.hasBoss(), "sprites")).isEmpty(), 102);
		assertEquals(500 * MGWorld.getGravity(), hero.G, 0.01, "until its boss falls");
		plain(Emy15Sprite.class, false);
		next(8);
		// 2/5 of its life is below half, where it summons.
		world.hasBoss().getProperty().setHp(world.hasBoss().getProperty().getMaxHp() * 2 / 5); // it summons below half its life
		defeat(Emy20Sprite.class, () -> FightTest.fieldOf(world.hasBoss(), "summonSprite") != null, 104);
		next(9);
		// Paused, so the shots stay in flight while state 8 is stepped by hand. The loop stops at
		// two shots or after 20 tries.
		MGCanvas.pause = true; // its shots, one after another as its attack lists end
		Phone.frames(2);
		EmySprite b = world.hasBoss();
		Vector shots = (Vector) FightTest.fieldOf(b, "bullets");
		for (int i = 0; i < 20 && shots.size() < 2; i++) {
			b.changeState(8, true);
			b.runState(-1);
		}
		assertNotSame(shots.elementAt(0), shots.elementAt(1), "a second shot in flight is a bullet of its own");
		MGCanvas.pause = false;
		defeat(Emy21Sprite.class, () -> !((Vector) FightTest.fieldOf(world.hasBoss(), "bullets")).isEmpty(), 105);
		next(10);
		defeat(Emy22Sprite.class, () -> !((Vector) FightTest.fieldOf(world.hasBoss(), "waveSprites")).isEmpty(), 106);
		back(9);
		assertEquals("幽魂关", text(field(world, "mapNameText")), "its boss gone, map 9 still names itself");
		for (int slot : new int[] { 94, 116, 121, 125, 130, 135 })
			assertEquals(1, MGCanvas.allMission[slot], "scene " + slot + " ran");
	}

	/** Back to map m by the left-hand way out. */
	static void back(int m) throws Exception {
		toWayOutRow();
		FightTest.walk(G_LEFT, () -> world.mapID == m, 15000);
		// Leaves the new map 15 frames to load before onMap checks it.
		Phone.frames(15); // the map loads
		Phone.onMap();
	}

	/** To map m by the right-hand way out, reading any scene on the way. */
	static void next(int m) throws Exception {
		toWayOutRow();
		// There are up to four scenes on the way. Each walk stops at an event, and endEvent reads
		// it before walking on.
		for (int i = 0; i < 4 && world.mapID != m; i++) {
			FightTest.walk(G_RIGHT, () -> world.mapID == m || MGCanvas.state != MGCanvas.NOR, 15000);
			FightTest.endEvent();
		}
		Phone.frames(15);
		Phone.onMap();
		// A short walk in runs any scene at the map's way in.
		FightTest.walk(G_RIGHT, () -> MGCanvas.state != MGCanvas.NOR || hero.X > 80, 3000);
		FightTest.endEvent();
		assertEquals(m, world.mapID);
		// Odd maps are MapCMK and even ones MapRunTime.
		assertEquals(m % 2 == 1 ? "MapCMK" : "MapRunTime", MGWorld.getMap().getClass().getSimpleName());
	}

	/** A plain enemy of the kind walks (or only turns), strikes the hero, and dies to his blows
	 *  with exp and a drop; then the others of its kind fall too, clearing the way. */
	static void plain(Class<?> kind, boolean walks) throws Exception {
		EmySprite e = FightTest.foe(kind);
		assertNotNull(e, kind + " on map " + world.mapID);
		float x = e.X, y = e.Y;
		if (walks)
			FightTest.watch(() -> e.X != x || e.Y != y, 5000);
		// Full life, so the enemy's strike shows as a loss.
		hero.getProperty().setHp(hero.getMaxHp());
		FightTest.approach(e, 40);
		FightTest.approach(e, 40);
		FightTest.watch(() -> hero.getProperty().getHp() < hero.getMaxHp(), 10000);
		// Both are counted before the fight, so the checks below see only what this enemy gave.
		int exp = exp(), drops = drops();
		FightTest.fight(e);
		assertTrue(exp() > exp, "exp");
		assertTrue(drops() > drops, "a drop");
		for (EmySprite o; (o = FightTest.foe(kind)) != null;)
			FightTest.fight(o);
	}

	/** Meets the map's boss: its bar, its own move, then, its life lowered to just above each of
	 *  its thresholds (1 for the last), the hero's blows start each event, which closes slots[i];
	 *  the last one kills it, for exp and a drop. */
	static void defeat(Class<?> kind, BooleanSupplier move, int... slots) throws Exception {
		EmySprite b = world.hasBoss();
		assertTrue(kind.isInstance(b), kind + " on map " + world.mapID);
		assertTrue(BossTest.barAt(screen()), "its life bar");
		// Up to eight rounds of approaching, each ending any event first, until the boss shows its
		// move.
		for (int i = 0; i < 8 && !move.getAsBoolean(); i++) {
			FightTest.endEvent();
			hero.getProperty().setHp(hero.getMaxHp());
			FightTest.approach(b, 30);
			FightTest.during(5000, () -> move.getAsBoolean() || MGCanvas.state != MGCanvas.NOR);
		}
		assertTrue(move.getAsBoolean(), "its own move");
		int exp = exp(), drops = drops();
		for (int i = 0; i < slots.length; i++) {
			// Thresholds: 0.7 for the first event, 0.3 for the middle ones, 0 for the last.
			float f = i == slots.length - 1 ? 0 : i == 0 ? 0.7f : 0.3f;
			// Up to 20 tries per slot. A running event is ended before the next blow.
			for (int n = 0; n < 20 && MGCanvas.allMission[slots[i]] == 0; n++) {
				if (MGCanvas.state != MGCanvas.NOR) {
					FightTest.endEvent();
					continue;
				}
				// Life is set just above the threshold and never raised: with a max of 1000, the
				// first event gets 701.
				b.getProperty().setHp(Math.min(b.getProperty().getHp(), (int) (b.getProperty().getMaxHp() * f) + 1));
				hero.getProperty().setHp(hero.getMaxHp());
				FightTest.approach(b, 30);
				press(G_FIRE);
				FightTest.during(2000, () -> MGCanvas.state != MGCanvas.NOR);
				release(G_FIRE);
			}
			assertEquals(1, MGCanvas.allMission[slots[i]], "event " + i + " of " + kind);
		}
		FightTest.endEvent();
		FightTest.watch(() -> !MGWorld.getAllSprite().contains(b), 5000);
		assertTrue(exp() > exp, "exp");
		assertTrue(drops() > drops, "a drop");
	}

	/** Up or down to the rows of the ways out (feet near y 160), round what stands in the way. */
	static void toWayOutRow() throws Exception {
		for (int i = 0; i < 4; i++) {
			// The row counts as reached within 10 pixels of y 160.
			FightTest.walk(hero.Y < 160 ? G_DOWN : G_UP, () -> Math.abs(hero.Y - 160) < 10, 3000);
			if (Math.abs(hero.Y - 160) < 10)
				return;
			float x = hero.X; // towards the way out, never back through the one behind
			// Only rightward steps get round an obstacle, so the hero never walks back out through
			// the way behind.
			FightTest.walk(G_RIGHT, () -> hero.X > x + 24, 1000);
		}
	}

	/** The hero's exp counted across levels (2000 a level). */
	static int exp() {
		// Lv 3 with 500 exp gives 6500, so a level-up still counts as a rise.
		return hero.getProperty().getLv() * 2000 + hero.getProperty().getExp();
	}

	/** The text of the running event's tip. */
	static String eventTip() throws Exception {
		return text(field(field2(ScriptTest.event(), "tip"), "stringDrawer"));
	}

	/**
	 * Counts the dropped items lying on the map.
	 */
	static int drops() {
		int n = 0;
		for (Object o : MGWorld.getAllSprite().toArray())
			if (o instanceof CatchItemSprite)
				n++;
		return n;
	}
}
