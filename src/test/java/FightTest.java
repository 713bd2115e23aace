import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

/** Job 5 and 6 on map 1, one new game played on: skills, the combo, kills and their rewards, Emy8's shots, the potion. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FightTest {
	/** Hero states, tip texts and enemy events seen while waiting. */
	static Set<String> seen = new HashSet<>();

	static dsSprite hero() {
		return (dsSprite) MGWorld.ps;
	}

	/** Waits until done, noting what is seen on the way. */
	static void watch(BooleanSupplier done, long ms) throws Exception {
		Phone.until(() -> {
			int s = hero().state;
			// States 20..31 map to hits 1..3 by (s - 20) % 3 + 1. For example 23 gives 1 and 31
			// gives 3.
			seen.add(s >= 20 && s < 32 ? "combo hit " + ((s - 20) % 3 + 1) : "hero " + s);
			if (hero().isLevup) seen.add("banner");
			if (!Phone.world.allEmyBullet.isEmpty()) seen.add("shot");
			for (Object o : MGWorld.getAllSprite().toArray())
				if (o instanceof EmySprite) {
					EmySprite e = (EmySprite) o;
					if (e.state >= 12 && e.state <= 15) seen.add("knocked back");
					// A non-empty allNum means damage numbers are over the enemy.
					if (((Vector) fieldOf(e, "allNum")).size() > 0) seen.add("numbers");
				}
			for (Object t : tips().toArray())
				seen.add(((MG.Engin.J2ME.MGDrawString2) fieldOf(t, "stringDrawer")).getRealText());
			return done.getAsBoolean();
		}, ms);
	}

	/** Like watch, but gives up quietly after ms. */
	static void during(long ms, BooleanSupplier stop) throws Exception {
		// 50 ms slices, so stop is checked often and everything seen is still recorded.
		for (long end = System.currentTimeMillis() + ms; !stop.getAsBoolean() && System.currentTimeMillis() < end;)
			watch(() -> true, 50);
	}

	static Vector tips() {
		return (Vector) fieldOf(Phone.world, "showTips");
	}

	/** The enemy of the class nearest the hero across, or null. */
	static EmySprite foe(Class<?> c) {
		EmySprite best = null;
		for (Object o : MGWorld.getAllSprite().toArray())
			if (c.isInstance(o) && (best == null || Math.abs(((MGSprite) o).X - hero().X) < Math.abs(best.X - hero().X)))
				best = (EmySprite) o;
		return best;
	}

	/** Walks with key until stop holds or ms pass (blocked walking just stops trying). */
	static void walk(int key, BooleanSupplier stop, long ms) throws Exception {
		Phone.press(key);
		during(ms, stop);
		Phone.release(key);
		Phone.frames(3);
	}

	/** Lines up with s on the shorter axis, then walks at it on the longer one to within near px. */
	static void approach(MGSprite s, int near) throws Exception {
		// The gap that is larger decides: the smaller one is closed first, with a 6 px tolerance.
		boolean across = Math.abs(s.X - hero().X) > Math.abs(s.Y - hero().Y);
		for (int i = 0; i < 2; i++, across = !across) {
			int tol = i == 0 ? 6 : near;
			if (across) {
				int dir = s.Y > hero().Y ? 1 : -1; // stops on reaching or passing it
				// dir is fixed at the start, so the test also holds once he has walked past.
				walk(dir > 0 ? MGConfig.G_DOWN : MGConfig.G_UP, () -> dir * (s.Y - hero().Y) < tol, 3000);
			} else {
				int dir = s.X > hero().X ? 1 : -1;
				walk(dir > 0 ? MGConfig.G_RIGHT : MGConfig.G_LEFT, () -> dir * (s.X - hero().X) < tol, 3000);
			}
		}
	}

	/** Holds 5 at the enemy until it is gone (an event on the way is read to its end). */
	static void fight(EmySprite e) throws Exception {
		fight(e, () -> !MGWorld.getAllSprite().contains(e));
		assertFalse(MGWorld.getAllSprite().contains(e), "killed");
	}

	/** Holds 5 at the enemy until done (an event on the way, before that, is read to its end). */
	static void fight(EmySprite e, BooleanSupplier done) throws Exception {
		// At most 8 rounds. A round spent reading an event counts as one.
		for (int i = 0; i < 8 && !done.getAsBoolean(); i++) {
			if (MGCanvas.state != MGCanvas.NOR) {
				endEvent();
				continue;
			}
			approach(e, 40);
			Phone.press(MGConfig.G_FIRE);
			// Stops early when an event begins, so FIRE is not held through its dialog.
			during(3000, () -> done.getAsBoolean() || MGCanvas.state != MGCanvas.NOR);
			Phone.release(MGConfig.G_FIRE);
			Phone.frames(2);
		}
	}

	static Object fieldOf(Object o, String f) {
		try {
			return Phone.field2(o, f);
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
	}

	/** Dismisses an event's dialog with 5 until the event chain ends. */
	static void endEvent() throws Exception {
		// At most 40 presses, then the event must be over.
		for (int i = 0; MGCanvas.state != MGCanvas.NOR && i < 40; i++)
			Phone.key(MGConfig.G_FIRE);
		assertEquals(MGCanvas.NOR, MGCanvas.state);
	}

	/** Presses a skill key once the hero stands again (skills and keys wait for that). */
	static void cast(int key, BooleanSupplier then) throws Exception {
		// State below 4 and no tips on screen: the hero is standing and free to take a key.
		watch(() -> hero().state < 4 && tips().isEmpty(), 5000);
		Phone.key(key);
		watch(then, 2000);
	}

	@Test
	@Order(1)
	public void skillsNeedRageAndCooldown() throws Exception {
		Phone.newGame();
		Phone.key(MGConfig.G_UP); // face up, away from the enemies
		Property p = hero().getProperty();
		SpSkill sp = hero().sp;
		cast(MGConfig.G_KEY_NUM1, () -> hero().state == BoySprite.SP1_U);
		// Power 80 after skill 1, within 1.
		assertEquals(80f, p.getPower(), 1f);
		watch(() -> seen.contains("hero " + BoySprite.NULLSTATE) && hero().state == BoySprite.SP1_U, 3000);
		Phone.frames(1);
		assertEquals(21, ((MGSprite) fieldOf(hero(), "duckSprite")).state, "the second pass plays the duck's second list");
		cast(MGConfig.G_KEY_NUM1, () -> seen.contains("技能未冷却"));
		cast(MGConfig.G_KEY_NUM3, () -> hero().state == BoySprite.SP2_U);
		cast(MGConfig.G_KEY_NUM7, () -> BoySprite.sp4Time > 0);
		cast(MGConfig.G_KEY_NUM9, () -> seen.contains("怒气不足"));
		assertFalse(sp.spCold[3]);
		p.setPower(100);
		cast(MGConfig.G_KEY_NUM9, () -> hero().state == BoySprite.SP4);
		assertTrue(sp.spCold[0] && sp.spCold[1] && sp.spCold[2] && sp.spCold[3]);
		Phone.screen();
		// Sampled while skill 1 is cooling, so t is above 0.
		float t = sp.coldTime[0];
		watch(() -> !sp.spCold[0], 8000);
		assertTrue(t > 0 && sp.coldTime[0] == 0, "skill 1's overlay shrank back over its 6 s");
	}

	@Test
	@Order(2)
	public void enemiesWalkStrikeAndDieToTheCombo() throws Exception {
		EmySprite e = foe(Emy1Sprite.class);
		float x = e.X, y = e.Y;
		watch(() -> e.X != x, 3000);
		assertEquals(y, e.Y, "it walks its rule: to and fro across");
		int hp = hero().getProperty().getHp(), exp = hero().getProperty().getExp();
		approach(e, 40);
		approach(e, 40); // in line again once it has turned on him
		watch(() -> hero().getProperty().getHp() < hp, 8000);
		fight(e);
		assertTrue(seen.containsAll(Arrays.asList("combo hit 1", "combo hit 2", "combo hit 3", "numbers")), seen.toString());
		assertEquals(exp + 39, hero().getProperty().getExp(), "40 - lv 1, the same level as his");
	}

	@Test
	@Order(3)
	public void killGivesExpDropsAndSoul() throws Exception {
		watch(() -> drop(1) == null, 5000); // the last kill's soul has come
		Property p = hero().getProperty();
		// 1990 + 39 = 2029: one level up, leaving 29.
		p.setExp(1990);
		GameItems weapon = (GameItems) MGWorld.bags.getItemById(1);
		// Exp 9, so this kill's soul makes 10 and starts event 3.
		weapon.setExp(9);
		// 18 potions fill the bag, so the item drop is refused until one is deleted.
		while (MGWorld.bags.getItemByType(1).size() < 18)
			MGWorld.bags.addItem(new GameItems(83));
		int money = p.getMoney(), act = p.getAct();
		EmySprite e = foe(Emy1Sprite.class);
		// Sprites present before the fight are ignored by drop(), so only this kill's drops are
		// found.
		old.addAll(MGWorld.getAllSprite());
		fight(e);
		Phone.screen(); // the level-up banner over him
		watch(() -> MGCanvas.state != MGCanvas.NOR, 5000); // the soul reached the weapon
		assertEquals(10, weapon.getExp());
		endEvent();
		assertEquals(1, MGCanvas.allMission[3], "event 3 closed its slot");
		assertTrue(seen.contains("banner"));
		assertTrue(seen.contains("knocked back"), "in one of the two fights (a hit during its own strike does not push it)");
		assertEquals(2, p.getLv());
		assertEquals(act + 50, p.getAct());
		assertEquals(hero().getMaxHp(), p.getHp());
		assertEquals(1990 + 39 - 2000, p.getExp());

		if (drop(0) != null)
			approach(drop(0), 6);
		watch(() -> drop(0) == null && p.getMoney() >= money + 30 && seen.contains("获得灵石x30"), 3000); // (+60 if the last kill's coins lay on the way)
		approach(drop(2), 6);
		watch(() -> seen.contains("道具栏已满"), 5000);
		// Cleared so the final check sees only the pickup after room was made.
		seen.remove("获得道具");
		MGWorld.bags.deleteItemById(83);
		watch(() -> drop(2) == null, 3000);
		assertEquals(18, MGWorld.bags.getItemByType(1).size());
		watch(() -> seen.contains("获得道具"), 1000);
	}

	static Set<Object> old = new HashSet<>();

	/** A drop of a kind (0 money, 1 soul, 2 item) not in old, or null. */
	static MGSprite drop(int kind) {
		for (Object o : MGWorld.getAllSprite().toArray())
			if (o instanceof CatchItemSprite && !old.contains(o) && ((Integer) fieldOf(o, "itemType")) == kind)
				return (MGSprite) o;
		return null;
	}

	/** The kinds of the numbers over a sprite, newest last (0 plain, 1 crit, 2 defence lost, 3 heal, 4 dodge). */
	static List<Object> numbers(MGSprite s) {
		List<Object> r = new ArrayList<>();
		for (Object n : (Vector) fieldOf(s, "allNum"))
			r.add(fieldOf(n, "kind"));
		return r;
	}

	static List<String> ids(Vector v) {
		List<String> r = new ArrayList<>();
		for (Object o : v)
			r.add("" + ((GameItems) o).getId());
		return r;
	}

	/** Stands in Emy8's column within its reach of 4 tiles, so it turns to him and shoots, until done holds (again if need be). */
	static void underFire(BooleanSupplier done) throws Exception {
		EmySprite e = foe(Emy8Sprite.class);
		for (int i = 0; i < 4 && !done.getAsBoolean(); i++) {
			// Aims for a spot 60 px above Emy8, on its column.
			int dx = e.X > hero().X ? 1 : -1, dy = e.Y - 60 > hero().Y ? 1 : -1;
			walk(dx > 0 ? MGConfig.G_RIGHT : MGConfig.G_LEFT, () -> dx * (e.X - hero().X) < 6, 3000);
			walk(dy > 0 ? MGConfig.G_DOWN : MGConfig.G_UP, () -> dy * (e.Y - 60 - hero().Y) < 6, 3000);
			during(5000, done);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	@Order(4)
	public void emy8Shoots() throws Exception {
		walk(MGConfig.G_UP, () -> hero().Y < 410, 3000); // above Emy2
		int hp = hero().getProperty().getHp();
		underFire(() -> seen.contains("shot") && hero().getProperty().getHp() < hp); // it fires whichever way it faces
	}

	@Test
	@Order(5)
	public void lowLifeTakesAPotionOnce() throws Exception {
		Property p = hero().getProperty();
		for (int i = 0; i < 2; i++) {
			int potions = MGWorld.bags.getItemByType(1).size();
			// Hp 100 is low enough that the next hit makes him drink a potion.
			p.setHp(100);
			underFire(() -> MGWorld.bags.getItemByType(1).size() < potions);
			assertTrue(p.getHp() > 300, "+300 from item 83");
			if (i == 0) {
				watch(() -> MGCanvas.state != MGCanvas.NOR, 1000);
				endEvent();
				assertEquals(1, MGCanvas.allMission[101]);
			} else {
				Phone.frames(5);
				assertEquals(MGCanvas.NOR, MGCanvas.state, "event 101 runs only the first time");
			}
		}
	}

	@Test
	@Order(6)
	public void damageLevelAndPotionRules() throws Exception {
		watch(() -> Phone.world.allEmyBullet.isEmpty(), 3000);
		MGCanvas.pause = true; // sprites and shots stand still
		Phone.frames(2);
		EmySprite e = foe(Emy2Sprite.class);
		Property ep = e.getProperty(), p = hero().getProperty();
		assertEquals(65, ep.getDef(), "lv 1: 50 + 15");
		int hp = ep.getHp();
		e.killHP(100, 7, 0, 0, 0, 0, true); // physical: act / (1 + 0.05 def), shown as a crit
		// 100 / (1 + 0.05 · 65) = 100 / 4.25 = 23.5, kept as 23.
		assertEquals(hp - 23, ep.getHp());
		assertEquals(Arrays.asList(1), numbers(e));
		assertEquals(14, e.state, "knocked back to the right");
		e.killHP(100, 7, 1, 1, 100, 0, false); // magic: act / (1 + 0.01 def), breaks defence, stuns
		// 100 / (1 + 0.01 · 65) = 60: reckoned on the defence before this hit broke it.
		assertEquals(hp - 23 - 60, ep.getHp());
		// 65 - 6: a tenth of 65 is 6.5, kept as 6.
		assertEquals(59, ep.getDef(), "a tenth of the defence gone");
		assertEquals(Arrays.asList(1, 2, 0), numbers(e));
		assertTrue(e.state < 4 && fieldOf(e, "gidSprite") != null, "stunned: stopped, with the stun mark");
		p.setHp(100);
		// Damage 100 / (1 + 0.05 · 59) = 25. The drain is 25 / 10 = 2, plus 1, giving 100 + 3 =
		// 103.
		e.killHP(100, 7, 0, 0, 0, 10, false); // 25 damage drains 10 % + 1 to the hero
		assertEquals(103, p.getHp());
		assertEquals(3, numbers(hero()).get(numbers(hero()).size() - 1));

		p.setExp(0);
		// 1999 is one short of 2000, so no level.
		assertEquals(0, hero().addExp(1999));
		int lv = p.getLv();
		// 1999 + 2101 = 4100: two levels, 100 left over.
		assertEquals(2, hero().addExp(2101), "2000 exp a level, all levels at once");
		assertEquals(100, p.getExp());
		// 100 base act plus 50 per level.
		assertEquals(100 + 50 * (lv + 2), p.getAct());
		assertEquals(hero().getMaxHp(), p.getHp());

		Vector bag = MGWorld.bags.getItemByType(1);
		for (int i = 0; i < bag.size(); i++)
			MGWorld.bags.deleteItem((GameItems) bag.elementAt(i));
		GameItems big = new GameItems(84);
		MGWorld.bags.addItem(new GameItems(90)); // no healing
		MGWorld.bags.addItem(big);
		MGWorld.bags.addItem(new GameItems(83));
		p.setHp(150);
		// At most nine hits. Dodged hits take nothing, so the loop repeats them.
		for (int i = 0; i < 9 && MGWorld.bags.getItemByType(1).contains(big); i++)
			hero().killHP(100, 0, 0, 0, 0, 0, false); // a dodge takes nothing
		// Item 84, listed before 83, is the one used. Item 90 is passed over.
		assertEquals(Arrays.asList("90", "83"), ids(MGWorld.bags.getItemByType(1)), "the first healing item was used");
		assertTrue(p.getHp() > 600);
		MGCanvas.pause = false;
	}
}
