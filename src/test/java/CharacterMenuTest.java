/*
 * Drives the character menu of one running game by simulated key presses, and reads the menu's
 * panels by reflection through Phone.field to check what each tab shows and changes. The tests
 * share the static hero and run in their Order, so money, the worn weapon, skill levels and
 * potions carry over from one test to the next. Each test backs out to the map and waits in
 * Phone.onMap, so the next one starts from there. The helpers wait on a panel field after a key
 * wherever the next key would otherwise reach the menu too early.
 */
import static MG.Engin.J2ME.MGConfig.*;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGWorld;

/** Job 9: the character menu (left soft key) and its five tabs, from a new game on map 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CharacterMenuTest extends Phone {
	static dsSprite hero;

	/** A new game; 20000 灵石 from the system menu's SMS row (the stand-in accepts for this call
	 *  only), then weapon 3 from the item mall, a second weapon for the equipment tab. */
	@BeforeAll
	static void newGameWithMoney() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
		buyBySms(0);
		// Enters the item mall from the menu; the five right presses bring the cursor to the
		// weapon that is then bought.
		keys(G_LEFT_SOFT, G_DOWN, G_DOWN, G_FIRE, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT);
		buyInMall();
		// Checks both steps together: the SMS row must have given exactly 20000 and the mall must
		// have taken 500.
		assertEquals(20000 - 500, money(), "weapon 3 costs twice its price of 250");
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(1)
	void roleSheetShowsTheHeroAndTheRightSoftKeyReturnsWhereHeStood() throws Exception {
		// Saved so the checks below prove that opening and leaving the menu does not move him.
		float x = hero.X, y = hero.Y;
		open(0, null);
		// Label 2 of the role sheet holds the hero's name.
		assertEquals("花轻扬", text(((Object[]) Phone.field(menu(), "labels"))[2]));
		assertNotNull(Phone.field(menu(), "roleUI"));
		Phone.screen();
		keys(G_RIGHT_SOFT);
		Phone.onMap();
		assertEquals(x, hero.X);
		assertEquals(y, hero.Y);
	}

	@Test
	@Order(2)
	void equipmentBrowseEquipAndSellButNotTheWornOne() throws Exception {
		Object ui = open(1, "itemsUI");
		assertEquals(1, selected(ui).getId(), "the slots start at the weapon worn");
		keys(G_RIGHT);
		assertEquals(41, selected(ui).getId(), "and browse the six slots");
		// Back to the worn weapon's slot, FIRE enters the weapon list, and RIGHT moves to its
		// second entry.
		keys(G_LEFT, G_FIRE, G_RIGHT);
		GameItems sword = selected(ui), old = (GameItems) dsWorld.bags.getItemById(1);
		assertEquals(3, sword.getId(), "the weapon list holds the bought one second");
		// Read before equipping, so the +40 check counts only the weapon swap.
		int act = hero.getAct();
		option(ui, 0);
		// The panel waits at menuState 6 for confirmation; the left soft key accepts and it
		// returns to 2, the list.
		until(ui, "menuState", 6);
		keys(G_LEFT_SOFT);
		until(ui, "menuState", 2);
		assertTrue(sword.getIsEquit() && !old.getIsEquit());
		assertEquals(act + 40, hero.getAct(), "weapon 3 hits 40 harder than weapon 1");

		// The new sword is now worn: equipping it again gives one tip, then DOWN and FIRE pick
		// sell and give another.
		option(ui, 0);
		closeTip("该物品已装备");
		keys(G_DOWN, G_FIRE);
		closeTip("已装备的物品无法出售");
		keys(G_DOWN, G_FIRE);
		until(ui, "menuState", 2);
		// Back to the first entry, the old weapon, which is no longer worn and can be sold.
		keys(G_LEFT);
		int money = money();
		option(ui, 1);
		until(ui, "menuState", 9);
		keys(G_LEFT_SOFT);
		until(ui, "menuState", 2);
		assertEquals(money + 50, money(), "an unworn piece sells for half its price of 100");
		assertFalse(dsWorld.bags.getAllItems().contains(old));
		Phone.screen();
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(3)
	void skillsUpgradeWhileMoneyLasts() throws Exception {
		Object ui = open(2, "skillUI");
		// Four DOWN presses reach skill 4, the index checked in skillLv.
		keys(G_DOWN, G_DOWN, G_DOWN, G_DOWN);
		int money = money(), maxHp = hero.getMaxHp();
		upgrade(ui);
		assertEquals(2, hero.sp.skillLv[4]);
		assertEquals(money - 1200, money(), "skill 4 costs 1200 at level 1");
		assertEquals(maxHp + 500, hero.getMaxHp(), "and adds 500 to the life");
		keys(G_UP);
		upgrade(ui);
		upgrade(ui);
		assertEquals(3, hero.sp.skillLv[3]);
		// Level 1 to 2 costs 4000 and 2 to 3 costs 8000; the next would cost 12000. From the 19550
		// left after the earlier tests, 13200 spent leaves 6350, which is too little.
		assertEquals(money - 1200 - 4000 - 8000, money(), "skill 3 costs 4000 times its level");
		upgrade(ui);
		closeTip("灵石不够");
		assertEquals(3, hero.sp.skillLv[3], "12000 is more than he has");
		assertEquals(money - 13200, money());
		Phone.screen();
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(4)
	void missionsListWhatTheScriptsAdded() throws Exception {
		// Column 8 at 16 px a tile is 128 px, and +4 gives 132 for the collision centre; walking
		// down from there starts the tile event.
		walk(G_RIGHT, () -> hero.getCenterCollX(0) >= 8 * 16 + 4);
		walk(G_DOWN, () -> MGCanvas.state != MGCanvas.NOR);
		finishEvent();
		Object ui = open(3, "missionUI");
		Object[] names = (Object[]) Phone.field(ui, "missionTexts");
		assertEquals(1, names.length, "map 1's tile event added mission 53");
		assertEquals("寻找出口", text(names[0]));
		keys(G_FIRE);
		until(ui, "state", 1);
		assertTrue(text(Phone.field(ui, "detailText")).startsWith("向东穿过落霞谷"));
		Phone.screen();
		keys(G_FIRE);
		until(ui, "state", 2);
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(5)
	void bagUsesAndSellsAndItem90TurnsTimeBack() throws Exception {
		Object ui = open(4, "bagUI");
		// RIGHT is pressed potions - 1 times to reach the last potion's cell. With 4 potions that
		// is 3 presses, and the panel then names the item that moves into that cell.
		int potions = count(83), hp = hero.getProperty().getHp();
		for (int i = 1; i < potions; i++)
			keys(G_RIGHT);
		option(ui, 0);
		until(ui, "state", 2);
		assertEquals(hp + 300, hero.getProperty().getHp(), "item 83 heals 300");
		assertEquals("时光沙", text(((Object[]) Phone.field(ui, "descTexts"))[0]),
				"the panel names the item that moved into the used potion's cell");
		for (int i = 1; i < potions; i++)
			keys(G_LEFT);
		option(ui, 0);
		until(ui, "state", 2);
		assertEquals(hero.getMaxHp(), hero.getProperty().getHp(), "up to the full life");
		option(ui, 0);
		closeTip("生命已满无法使用");
		assertEquals(potions - 2, count(83));
		int money = money();
		option(ui, 1);
		until(ui, "state", 2);
		assertEquals(money + 10, money(), "a potion sells for half its price of 20");
		assertEquals(potions - 3, count(83));

		// With 5 potions at first, 2 remain in cells 0 and 1, so 2 RIGHT presses reach item 90 in
		// cell 2.
		for (int i = 0; i < potions - 3; i++)
			keys(G_RIGHT);
		option(ui, 1);
		closeTip("该物品不能出售");
		// UP moves from sell back to use, and using item 90 runs event 91.
		keys(G_UP, G_FIRE);
		finishEvent();
		assertEquals(1, Phone.world.mapID);
		assertEquals(80f, hero.X, "event 91 takes him back to the start of map 1");
		assertEquals(160f, hero.Y);
		Phone.screen();
		walk(G_RIGHT, () -> hero.X > 100);
	}

	/** Opens the menu on the map at tab; with a panel's field name, enters that panel. */
	private static Object open(int tab, String panel) throws Exception {
		// Waits up to 10 s for the PROPERTY state, since tab keys sent before it would be lost.
		keys(G_LEFT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.PROPERTY, 10000);
		for (int i = 0; i < tab; i++)
			keys(G_RIGHT);
		// A lost RIGHT press fails here, not later in a panel's checks.
		assertEquals(tab, Phone.field(menu(), "tabIndex"));
		if (panel == null)
			return null;
		keys(G_FIRE);
		return Phone.field(menu(), panel);
	}

	/** Opens the item menu of the equipment or bag panel and picks option n (0 use/equip, 1 sell). */
	private static void option(Object ui, int n) throws Exception {
		keys(G_FIRE);
		// The equipment panel shows its item menu at menuState 3, the bag at state 1.
		until(ui, ui instanceof ItemsUI ? "menuState" : "state", ui instanceof ItemsUI ? 3 : 1);
		for (int i = 0; i < n; i++)
			keys(G_DOWN);
		keys(G_FIRE);
	}

	private static void upgrade(Object ui) throws Exception {
		keys(G_FIRE);
		until(ui, "state", 1);
		keys(G_FIRE);
		until(ui, "state", 2);
	}

	/** Answers the running event's dialogs and tips with FIRE until it is over. */
	private static void finishEvent() throws Exception {
		// Ends only once the canvas is back in NOR and the world is in RUNLOGIC. FIRE is pressed
		// only in PROCEVENT, and the loop stops after 200 rounds of 2 frames.
		for (int i = 0; MGCanvas.state != MGCanvas.NOR || dsWorld.state != dsWorld.RUNLOGIC; i++) {
			assertTrue(i < 200, "the event ends");
			if (MGCanvas.state == MGCanvas.PROCEVENT)
				keys(G_FIRE);
			Phone.frames(2);
		}
	}

	private static Object menu() throws Exception {
		return Phone.field(Phone.world, "propertyMenu");
	}

	private static GameItems selected(Object ui) throws Exception {
		return (GameItems) Phone.field(ui, "selectedItem");
	}
}
