import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;
import tkhapjiabb.Connector;

/** Job 11: the NPC's store sells item 88 for 灵石 and its exchange takes item 88; leaving each runs
 *  event 45 or 44 once. */
public class ShopTest {
	static dsSprite hero;

	@Test
	public void storeSellsStonesExchangeTakesThemAndEachLeavingRunsItsEventOnce() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMEMENU, 10000);
		Phone.key(MGConfig.G_FIRE);
		MessageShop sms = (MessageShop) Phone.field2(Phone.world, "messageShop");
		Connector.acceptForTest(true);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> sms.result == MessageShop.OK, 10000);
		Connector.acceptForTest(false);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.onMap();
		walk(MGConfig.G_DOWN, () -> hero.Y >= 200);

		talk("购买神石", dsWorld.BUYSTORE);
		Object shop = Phone.field(Phone.world, "buyItem");
		for (int i = 0; i < 5; i++)
			buy(shop);
		assertEquals(5, count(88));
		assertEquals(20000 - 5 * 200, hero.getProperty().getMoney(), "item 88 costs twice its price of 100");
		Phone.screen();
		leave(45);

		talk("兑换道具", dsWorld.BUYITEM);
		shop = Phone.field(Phone.world, "buyItem");
		buy(shop);
		assertEquals(10, dsWorld.bags.getItemById(10).getId());
		assertEquals(2, count(88), "item 10 takes three of item 88");
		assertEquals(19000, hero.getProperty().getMoney(), "and no money");
		buy(shop);
		assertEquals("天痕神石不够", tip());
		closeTip();
		Phone.screen();
		leave(44);
	}

	/** Leaves the shop: the first time its event runs and closes its slot; the next time nothing. */
	private static void leave(int event) throws Exception {
		assertEquals(0, MGCanvas.allMission[event]);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(MGCanvas.PROCEVENT, MGCanvas.state, "event " + event + " runs");
		finishEvent();
		assertEquals(1, MGCanvas.allMission[event], "and closes its slot");
		talk(event == 44 ? "兑换道具" : "购买神石", event == 44 ? dsWorld.BUYITEM : dsWorld.BUYSTORE);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.frames(4);
		assertEquals(dsWorld.RUNLOGIC, dsWorld.state);
		assertEquals(MGCanvas.NOR, MGCanvas.state, "it runs once");
	}

	/** Walks into the NPC, answers his greeting and picks the option labelled label. */
	private static void talk(String label, int state) throws Exception {
		float x = hero.X;
		walk(MGConfig.G_LEFT, () -> hero.X < x - 8);
		walk(MGConfig.G_RIGHT, () -> MGCanvas.state != MGCanvas.NOR);
		MGShowTip menu = null;
		for (int i = 0; (menu = menu()) == null; i++) {
			assertTrue(i < 100, "he offers a choice");
			Phone.key(MGConfig.G_FIRE);
		}
		MGDrawString2[] options = (MGDrawString2[]) Phone.field(menu, "optionStrings");
		for (int i = 0; !options[i].getRealText().equals(label); i++)
			Phone.key(MGConfig.G_DOWN);
		Phone.key(MGConfig.G_FIRE);
		Phone.until(() -> dsWorld.state == state && MGCanvas.state == MGCanvas.NOR, 5000);
	}

	/** The option box of the running event once it takes keys, or null. */
	private static MGShowTip menu() throws Exception {
		Field f = MGCanvas.class.getDeclaredField("currentEvent");
		f.setAccessible(true);
		Object e = f.get(null);
		Object tip = e == null || MGCanvas.state != MGCanvas.PROCEVENT ? null : Phone.field2(e, "tip");
		return tip != null && (Boolean) Phone.field(tip, "hasOptions") && (Integer) Phone.field(tip, "state") == 1
				? (MGShowTip) tip : null;
	}

	private static void buy(Object shop) throws Exception {
		Phone.key(MGConfig.G_FIRE);
		until(shop, "state", 1);
		Phone.key(MGConfig.G_FIRE);
		until(shop, "state", 7);
		Phone.key(MGConfig.G_LEFT_SOFT);
		if (tip() == null)
			until(shop, "state", 0);
	}

	private static void walk(int key, BooleanSupplier there) throws Exception {
		Phone.press(key);
		Phone.until(there, 20000);
		Phone.release(key);
		Phone.frames(2);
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
}
