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
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;
import tkhapjiabb.Connector;

/** Job 10: the system menu (right soft key while standing), from a new game on map 1. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SystemMenuTest {
	static dsSprite hero;

	@BeforeAll
	static void start() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
	}

	@Test
	@Order(1)
	void smsRowsFailToSendAndGrantNothing() throws Exception {
		open();
		for (int row = 0; row < 2; row++) {
			Phone.key(MGConfig.G_FIRE);
			assertEquals(dsWorld.SENDMSG, dsWorld.state);
			MessageShop shop = (MessageShop) Phone.field2(Phone.world, "messageShop");
			assertEquals(row == 0 ? 2 : 4, shop.sendOrder);
			Phone.key(MGConfig.G_LEFT_SOFT);
			Phone.until(() -> shop.result == MessageShop.ERROR, 5000);
			Phone.screen();
			Phone.until(() -> shop.result == MessageShop.PROC, 5000);
			Phone.key(MGConfig.G_RIGHT_SOFT);
			assertEquals(dsWorld.GAMEMENU, dsWorld.state, "cancel returns to the menu");
			assertEquals(0, hero.getProperty().getMoney(), "nothing was granted");
			assertEquals(1, hero.getProperty().getLv());
			Phone.key(MGConfig.G_DOWN);
		}
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(2)
	void itemMallSellsForTwiceThePriceWhileMoneyAndRoomLast() throws Exception {
		open();
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		buy(0);
		assertEquals("灵石不够", tip(), "a new game has no money");
		closeTip();
		assertEquals(10, count(83));
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_UP);
		Phone.key(MGConfig.G_UP);
		Phone.key(MGConfig.G_FIRE);
		MessageShop shop = (MessageShop) Phone.field2(Phone.world, "messageShop");
		Connector.acceptForTest(true);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> shop.result == MessageShop.OK, 10000);
		Connector.acceptForTest(false);
		Phone.key(MGConfig.G_LEFT_SOFT);
		assertEquals(20000, money(), "a paid SMS row gives 20000");

		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		for (int i = 0; i < 8; i++)
			buy(0);
		assertEquals(18, count(83));
		assertEquals(20000 - 8 * 40, money(), "item 83 costs twice its price of 20");
		buy(0);
		assertEquals("道具栏已满", tip(), "eighteen bag items fill the bag");
		closeTip();
		assertEquals(18, count(83));
		assertEquals(20000 - 8 * 40, money());
		for (int i = 0; i < 8; i++)
			Phone.key(MGConfig.G_RIGHT);
		buy(8);
		assertEquals(20000 - 320 - 500, money(), "item 42 costs twice its price of 250");
		assertEquals(42, dsWorld.bags.getItemById(42).getId());
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	/** Buys the selected cell of the open shop: FIRE, 购买, then yes. */
	private static void buy(int cell) throws Exception {
		Object mall = Phone.field(Phone.field(Phone.world, "gameMenu"), "shop");
		assertEquals(cell, Phone.field(mall, "selectIndex"));
		Phone.key(MGConfig.G_FIRE);
		until(mall, "state", 1);
		Phone.key(MGConfig.G_FIRE);
		until(mall, "state", 7);
		Phone.key(MGConfig.G_LEFT_SOFT);
		if (tip() == null)
			until(mall, "state", 0);
	}

	@Test
	@Order(3)
	void savingIsRefusedWhileABossIsOnTheMap() throws Exception {
		walk(MGConfig.G_DOWN, () -> hero.Y >= 300);
		walk(MGConfig.G_RIGHT, () -> Phone.world.mapID == 2);
		Phone.onMap();
		assertNotNull(Phone.world.hasBoss(), "map 2 holds the boss");
		open();
		for (int i = 0; i < 3; i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		assertEquals("关键战斗场景无法保存", tip());
		Object menu = Phone.field(Phone.world, "gameMenu");
		assertEquals(0, Phone.field(menu, "state"), "the save screen does not open");
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(4)
	void settingsAndHelpOpenAndReturn() throws Exception {
		open();
		Object menu = Phone.field(Phone.world, "gameMenu");
		for (int i = 0; i < 4; i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(3, Phone.field(menu, "state"));
		int volume = MGCanvas.ps.volume;
		Phone.key(MGConfig.G_RIGHT);
		assertEquals(volume + 20, MGCanvas.ps.volume);
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(menu, "state"));
		Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(4, Phone.field(menu, "state"));
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(menu, "state"));
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
	}

	@Test
	@Order(5)
	void backToTitleAndQuitAskFirst() throws Exception {
		open();
		Object menu = Phone.field(Phone.world, "gameMenu");
		for (int i = 0; i < 6; i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(6, Phone.field(menu, "state"), "是否返回主菜单");
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(menu, "state"));
		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);

		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_KEY_NUM0);
		Phone.until(() -> dsWorld.state == dsWorld.CG1 && MGCanvas.state == MGCanvas.NOR, 20000);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		open();
		menu = Phone.field(Phone.world, "gameMenu");
		Phone.key(MGConfig.G_UP);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(5, Phone.field(menu, "state"), "是否退出游戏");
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(menu, "state"));
		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_LEFT_SOFT);
		assertNull(MGMidlet.instance, "yes quits the game");
	}

	private static void walk(int key, BooleanSupplier there) throws Exception {
		Phone.press(key);
		Phone.until(there, 20000);
		Phone.release(key);
	}

	private static int money() {
		return hero.getProperty().getMoney();
	}

	private static int count(int id) {
		return ((GameBags) dsWorld.bags).getItemsSizeById(id);
	}

	/** The text of the tip on screen, or null. */
	private static String tip() throws Exception {
		Vector tips = (Vector) Phone.field2(Phone.world, "showTips");
		return tips.isEmpty() ? null : ((MGDrawString2) Phone.field((MGShowTip) tips.elementAt(0), "stringDrawer")).getRealText();
	}

	/** FIRE closes a tip once it is open; until it has gone it takes every key. */
	private static void closeTip() throws Exception {
		for (int i = 0; tip() != null; i++) {
			assertTrue(i < 20, "the tip closes");
			Phone.key(MGConfig.G_FIRE);
			Phone.frames(4);
		}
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

	private static void open() throws Exception {
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMEMENU, 10000);
	}
}
