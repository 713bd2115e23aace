/*
 * Drives the in-game system menu through five tests run in a fixed order that share one game and
 * one hero, both set up once in start(). Each test ends with the hero back on the map, so the next
 * one can open the menu again with menu(true, n). State carries from one test to the next: the 灵石
 * bought in test 2, the map reached in test 3 and the fight set in test 5 all rest on the tests
 * before them. The sms, buy and gameMenu helpers read private fields of the world and its menu by
 * reflection through Phone.field.
 */
import static MG.Engin.J2ME.MGConfig.*;
import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGWorld;

/** Job 10: the system menu (right soft key while standing), from a new game on map 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SystemMenuTest extends Phone {
	/**
	 * Set once in start() and kept for every test, since each test works on the same running game.
	 */
	static dsSprite hero;

	@BeforeAll
	static void start() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
	}

	@Test
	@Order(1)
	void smsRowsFailToSendWithTheStandInAndGrantNothing() throws Exception {
		for (int row = 0; row < 2; row++) {
			MessageShop shop = sms(row);
			// Row 0 must carry send order 2 and row 1 send order 4, which the message names as the
			// 20000 灵石 row and the five-level row.
			assertEquals(row == 0 ? 2 : 4, shop.sendOrder, "20000 灵石, then five levels");
			keys(G_LEFT_SOFT);
			// The send fails first, and only once the shop is back in PROC does the right soft key
			// cancel to the menu.
			Phone.until(() -> shop.result == MessageShop.ERROR, 5000);
			Phone.screen();
			Phone.until(() -> shop.result == MessageShop.PROC, 5000);
			keys(G_RIGHT_SOFT);
			assertEquals(dsWorld.GAMEMENU, dsWorld.state, "cancel returns to the menu");
			// With the purchase failed, money stays at 0 and the hero stays at level 1.
			assertEquals(0, money());
			assertEquals(1, hero.getProperty().getLv());
			keys(G_RIGHT_SOFT);
			Phone.onMap();
		}
	}

	@Test
	@Order(2)
	void itemMallSellsForTwiceThePriceWhileMoneyAndRoomLast() throws Exception {
		menu(true, 2);
		buy(0);
		// With no money yet, the first purchase is refused and item 83 stays at the 10 the game
		// starts with.
		closeTip("灵石不够");
		assertEquals(10, count(83));
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
		buyBySms(0);
		keys(G_LEFT_SOFT);
		assertEquals(20000, money(), "paid, the row gives 20000");

		// Two rows down is the item mall again, and FIRE opens it.
		keys(G_DOWN, G_DOWN, G_FIRE);
		for (int i = 0; i < 8; i++)
			buy(0);
		assertEquals(18, count(83));
		// Eight buys at 40 each: 20000 - 320 = 19680.
		assertEquals(20000 - 8 * 40, money(), "item 83 costs twice its price of 20");
		buy(0);
		closeTip("道具栏已满");
		// 10 + 8 = 18 of item 83, and the ninth buy is refused with no money taken.
		assertEquals(18, count(83), "eighteen bag items fill the bag");
		assertEquals(20000 - 8 * 40, money());
		// Eight steps right move the cursor from cell 0 to cell 8, which buy(8) checks before
		// buying.
		keys(G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT, G_RIGHT);
		buy(8);
		// 20000 - 320 - 500 = 19180.
		assertEquals(20000 - 320 - 500, money(), "item 42 costs twice its price of 250");
		assertEquals(42, dsWorld.bags.getItemById(42).getId());
		Phone.screen();
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(3)
	void savingIsRefusedWhileABossIsOnTheMap() throws Exception {
		walk(G_DOWN, () -> hero.Y >= 300);
		walk(G_RIGHT, () -> Phone.world.mapID == 2);
		Phone.onMap();
		assertNotNull(Phone.world.hasBoss(), "map 2 holds the boss");
		menu(true, 3);
		assertEquals("关键战斗场景无法保存", tip());
		// State 0 means the menu stays on its list instead of opening the save screen.
		assertEquals(0, Phone.field(gameMenu(), "state"), "the save screen does not open");
		Phone.screen();
		keys(G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(4)
	void settingsAndHelpOpenAndReturn() throws Exception {
		menu(true, 4);
		assertEquals(3, Phone.field(gameMenu(), "state"));
		int volume = MGCanvas.ps.volume;
		keys(G_RIGHT);
		// Each press of right raises the volume by 20.
		assertEquals(volume + 20, MGCanvas.ps.volume);
		Phone.screen();
		keys(G_RIGHT_SOFT);
		assertEquals(0, Phone.field(gameMenu(), "state"));
		keys(G_DOWN, G_FIRE);
		assertEquals(4, Phone.field(gameMenu(), "state"));
		Phone.screen();
		keys(G_RIGHT_SOFT);
		assertEquals(0, Phone.field(gameMenu(), "state"));
		keys(G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(5)
	void backToTitleAndQuitAskFirst() throws Exception {
		// Starting event 161 sets dsWorld.noSave, so the game being left holds a fight that
		// forbids saving.
		MGCanvas.startEventById((short) 161); // map 4's way in: a no-save fight
		FightTest.endEvent();
		assertTrue(dsWorld.noSave);
		menu(true, 6);
		assertEquals(6, Phone.field(gameMenu(), "state"), "是否返回主菜单");
		keys(G_RIGHT_SOFT);
		assertEquals(0, Phone.field(gameMenu(), "state"));
		keys(G_FIRE, G_LEFT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);

		keys(G_FIRE, G_KEY_NUM0);
		Phone.until(() -> dsWorld.state == dsWorld.CG1 && MGCanvas.state == MGCanvas.NOR, 20000);
		keys(G_RIGHT_SOFT);
		Phone.onMap();
		menu(true, 3);
		// State 2 is the save screen, so the fresh game does not inherit noSave.
		assertEquals(2, Phone.field(gameMenu(), "state"), "the new game saves: the last one's fight is not carried over");
		keys(G_RIGHT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
		menu(true, 7);
		assertEquals(5, Phone.field(gameMenu(), "state"), "是否退出游戏");
		keys(G_RIGHT_SOFT);
		assertEquals(0, Phone.field(gameMenu(), "state"));
		keys(G_FIRE, G_LEFT_SOFT);
		// Confirming the quit clears MGMidlet.instance.
		assertNull(MGMidlet.instance, "yes quits the game");
	}

	/** Opens SMS row 0 or 1: the purchase screen. */
	private static MessageShop sms(int row) throws Exception {
		menu(true, row);
		assertEquals(dsWorld.SENDMSG, dsWorld.state);
		return (MessageShop) Phone.field2(Phone.world, "messageShop");
	}

	/** Buys the selected cell of the item mall. */
	private static void buy(int cell) throws Exception {
		// Checks the cursor first, so a purchase on the wrong cell fails here instead of in the
		// money checks.
		assertEquals(cell, Phone.field(Phone.field(gameMenu(), "shop"), "selectIndex"));
		buyInMall();
	}

	private static Object gameMenu() throws Exception {
		return Phone.field(Phone.world, "gameMenu");
	}
}
