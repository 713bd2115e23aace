import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;
import tkhapjiabb.Connector;

/** Job 9: the character menu (left soft key) and its five tabs, from a new game on map 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CharacterMenuTest {
	static dsSprite hero;

	/** A new game; 20000 灵石 from the system menu's SMS row (the stand-in accepts for this call only);
	 *  then weapon 3 from the item mall, so the equipment tab has a second weapon. */
	@BeforeAll
	static void newGameWithMoney() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMEMENU, 10000);
		Phone.key(MGConfig.G_FIRE);
		Connector.acceptForTest(true);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> shop().result == MessageShop.OK, 10000);
		Connector.acceptForTest(false);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMEMENU, 5000);
		assertEquals(20000, money());
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		Object mall = Phone.field(Phone.field(Phone.world, "gameMenu"), "shop");
		for (int i = 0; i < 5; i++)
			Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		until(mall, "state", 1);
		Phone.key(MGConfig.G_FIRE);
		until(mall, "state", 7);
		Phone.key(MGConfig.G_LEFT_SOFT);
		until(mall, "state", 0);
		assertEquals(19500, money(), "weapon 3 costs twice its price of 250");
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(1)
	void roleSheetShowsTheHero() throws Exception {
		float x = hero.X, y = hero.Y;
		open();
		assertEquals(0, Phone.field(menu(), "tabIndex"));
		Object[] labels = (Object[]) Phone.field(menu(), "labels");
		assertEquals("花轻扬", text(labels[2]));
		assertNotNull(Phone.field(menu(), "roleUI"));
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		assertEquals(x, hero.X, "the right soft key returns him where he stood");
		assertEquals(y, hero.Y);
	}

	@Test
	@Order(2)
	void equipmentBrowseEquipAndSell() throws Exception {
		open();
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		Object ui = Phone.field(menu(), "itemsUI");
		assertEquals(1, selected(ui).getId(), "the slots start at the weapon worn");
		Phone.key(MGConfig.G_RIGHT);
		assertEquals(41, selected(ui).getId(), "and browse the six slots");
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_RIGHT);
		GameItems sword = selected(ui), old = (GameItems) dsWorld.bags.getItemById(1);
		assertEquals(3, sword.getId(), "the weapon list holds the bought one second");
		int act = hero.getAct();
		option(ui, 0);
		until(ui, "menuState", 6);
		Phone.key(MGConfig.G_LEFT_SOFT);
		until(ui, "menuState", 2);
		assertTrue(sword.getIsEquit());
		assertFalse(old.getIsEquit());
		assertEquals(act + 40, hero.getAct(), "weapon 3 hits 40 harder than weapon 1");

		option(ui, 0);
		assertEquals("该物品已装备", tip());
		closeTip();
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		assertEquals("已装备的物品无法出售", tip());
		closeTip();
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		until(ui, "menuState", 2);

		Phone.key(MGConfig.G_LEFT);
		int money = money();
		option(ui, 1);
		until(ui, "menuState", 9);
		Phone.key(MGConfig.G_LEFT_SOFT);
		until(ui, "menuState", 2);
		assertEquals(money + 50, money(), "an unworn piece sells for half its price of 100");
		assertFalse(dsWorld.bags.getAllItems().contains(old));
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(3)
	void skillsUpgradeWhileMoneyLasts() throws Exception {
		open();
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_FIRE);
		Object ui = Phone.field(menu(), "skillUI");
		for (int i = 0; i < 4; i++)
			Phone.key(MGConfig.G_DOWN);
		int money = money(), maxHp = hero.getMaxHp();
		upgrade(ui);
		assertEquals(2, hero.sp.skillLv[4]);
		assertEquals(money - 1200, money(), "skill 4 costs 1200 at level 1");
		assertEquals(maxHp + 500, hero.getMaxHp(), "and adds 500 to the life");
		Phone.key(MGConfig.G_UP);
		upgrade(ui);
		upgrade(ui);
		assertEquals(3, hero.sp.skillLv[3]);
		assertEquals(money - 1200 - 4000 - 8000, money(), "skill 3 costs 4000 times its level");
		upgrade(ui);
		assertEquals("灵石不够", tip());
		closeTip();
		assertEquals(3, hero.sp.skillLv[3], "12000 is more than he has");
		assertEquals(money - 13200, money());
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	private static void upgrade(Object ui) throws Exception {
		Phone.key(MGConfig.G_FIRE);
		until(ui, "state", 1);
		Phone.key(MGConfig.G_FIRE);
		until(ui, "state", 2);
	}

	@Test
	@Order(4)
	void missionsListWhatTheScriptsAdded() throws Exception {
		walk(MGConfig.G_RIGHT, () -> hero.getCenterCollX(0) >= 8 * 16 + 4);
		walk(MGConfig.G_DOWN, () -> MGCanvas.state != MGCanvas.NOR);
		finishEvent();
		open();
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_FIRE);
		Object ui = Phone.field(menu(), "missionUI");
		Object[] names = (Object[]) Phone.field(ui, "missionTexts");
		assertEquals(1, names.length, "the tile event added mission 53");
		assertEquals("寻找出口", text(names[0]));
		Phone.key(MGConfig.G_FIRE);
		until(ui, "state", 1);
		assertTrue(text(Phone.field(ui, "detailText")).startsWith("向东穿过落霞谷"));
		Phone.screen();
		Phone.key(MGConfig.G_FIRE);
		until(ui, "state", 2);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	private static void walk(int key, BooleanSupplier there) throws Exception {
		Phone.press(key);
		Phone.until(there, 10000);
		Phone.release(key);
	}

	/** Answers the running event's dialogs and tips with FIRE until it is over. */
	private static void finishEvent() throws Exception {
		for (int i = 0; MGCanvas.state != MGCanvas.NOR || dsWorld.state != dsWorld.RUNLOGIC; i++) {
			assertTrue(i < 200, "the event ends");
			if (MGCanvas.state == MGCanvas.PROCEVENT)
				Phone.key(MGConfig.G_FIRE);
			Phone.frames(2);
		}
	}

	@Test
	@Order(5)
	void bagUsesAndSellsAndItem90TurnsTimeBack() throws Exception {
		open();
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_FIRE);
		Object ui = Phone.field(menu(), "bagUI");
		int potions = count(83), hp = hero.getProperty().getHp();
		option(ui, 0);
		until(ui, "state", 2);
		assertEquals(hp + 300, hero.getProperty().getHp(), "item 83 heals 300");
		assertEquals(potions - 1, count(83));
		option(ui, 0);
		until(ui, "state", 2);
		assertEquals(hero.getMaxHp(), hero.getProperty().getHp(), "healing stops at the full life");
		option(ui, 0);
		assertEquals("生命已满无法使用", tip());
		closeTip();
		assertEquals(potions - 2, count(83));
		int money = money();
		option(ui, 1);
		until(ui, "state", 2);
		assertEquals(money + 10, money(), "a potion sells for half its price of 20");
		assertEquals(potions - 3, count(83));

		for (int i = 0; i < potions - 3; i++)
			Phone.key(MGConfig.G_RIGHT);
		option(ui, 1);
		assertEquals("该物品不能出售", tip());
		closeTip();
		Phone.key(MGConfig.G_UP);
		Phone.key(MGConfig.G_FIRE);
		finishEvent();
		assertEquals(1, Phone.world.mapID);
		assertEquals(80f, hero.X, "event 91 takes him back to the start of map 1");
		assertEquals(160f, hero.Y);
		Phone.screen();
		walk(MGConfig.G_RIGHT, () -> hero.X > 100);
		assertEquals(dsWorld.RUNLOGIC, dsWorld.state, "and he walks on from there");
	}

	private static int count(int id) {
		return ((GameBags) dsWorld.bags).getItemsSizeById(id);
	}

	/** Opens the item menu of the equipment or bag tab and picks option n (0 use/equip, 1 sell). */
	private static void option(Object ui, int n) throws Exception {
		Phone.key(MGConfig.G_FIRE);
		until(ui, ui instanceof ItemsUI ? "menuState" : "state", ui instanceof ItemsUI ? 3 : 1);
		for (int i = 0; i < n; i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
	}

	private static GameItems selected(Object ui) throws Exception {
		return (GameItems) Phone.field(ui, "selectedItem");
	}

	/** The text of the tip on screen, or null. */
	private static String tip() throws Exception {
		Vector tips = (Vector) Phone.field2(Phone.world, "showTips");
		return tips.isEmpty() ? null : text(Phone.field((MGShowTip) tips.elementAt(0), "stringDrawer"));
	}

	/** FIRE closes a tip once it is open; until it has gone it takes every key. */
	private static void closeTip() throws Exception {
		for (int i = 0; tip() != null; i++) {
			assertTrue(i < 20, "the tip closes");
			Phone.key(MGConfig.G_FIRE);
			Phone.frames(4);
		}
	}

	private static void open() throws Exception {
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.PROPERTY, 10000);
	}

	private static Object menu() throws Exception {
		return Phone.field(Phone.world, "propertyMenu");
	}

	private static MessageShop shop() {
		try {
			return (MessageShop) Phone.field2(Phone.world, "messageShop");
		} catch (Exception e) {
			return null;
		}
	}

	private static int money() {
		return hero.getProperty().getMoney();
	}

	private static String text(Object drawString) {
		return ((MG.Engin.J2ME.MGDrawString2) drawString).getRealText();
	}

	private static void until(Object screen, String field, int value) throws Exception {
		Phone.until(() -> {
			try {
				return ((Integer) Phone.field2(screen, field)) == value;
			} catch (Exception e) {
				return false;
			}
		}, 5000);
	}
}
