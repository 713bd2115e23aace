import static MG.Engin.J2ME.MGConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;

/** Job 11: the NPC's store sells item 88 for 灵石, his exchange takes item 88; leaving each runs
 *  event 45 or 44, once. */
public class ShopTest extends Phone {
	static dsSprite hero;

	@Test
	public void storeSellsStonesExchangeTakesThemAndEachLeavingRunsItsEventOnce() throws Exception {
		Phone.newGame();
		hero = (dsSprite) MGWorld.ps;
		// Row 0 grants 20000 灵石 (see SystemMenuTest), the sum that the money checks below count
		// down from.
		buyBySms(0);
		keys(G_LEFT_SOFT, G_RIGHT_SOFT);
		Phone.onMap();
		walk(G_DOWN, () -> hero.Y >= 200);

		Object shop = talk("购买神石", dsWorld.BUYSTORE);
		for (int i = 0; i < 6; i++)
			buy(shop);
		assertEquals(6, count(88));
		// Six at 200 each is 1200, leaving 18800.
		assertEquals(20000 - 6 * 200, hero.getProperty().getMoney(), "item 88 costs twice its price of 100");
		Phone.screen();
		leave(45);

		shop = talk("兑换道具", dsWorld.BUYITEM);
		buy(shop);
		// Each exchange takes three of item 88, so six buys two exchanges.
		assertEquals(3, count(88), "item 10 takes three of item 88");
		buy(shop);
		Object[] rings = dsWorld.bags.getAllItems().stream().filter(o -> ((GameItems) o).getId() == 10).toArray();
		assertEquals(2, rings.length);
		assertNotSame(rings[0], rings[1], "two exchanges give two items");
		// 18800 is the sum left after the store, so the exchanges cost no money.
		assertEquals(18800, hero.getProperty().getMoney(), "and no money");
		// None of item 88 is left, so this third exchange is refused with a tip that buy() leaves
		// open.
		buy(shop);
		assertEquals("天痕神石不够", tip());
		for (int i = 0; tip() != null; i++) {
			assertTrue(i < 20, "the tip closes");
			keys(G_FIRE);
			Phone.frames(4);
		}
		Phone.screen();
		leave(44);
	}

	/** Leaves the shop: the first time its event runs and closes its slot; the next time nothing. */
	private static void leave(int event) throws Exception {
		// The event must not have run yet, or the check that it runs once would prove nothing.
		assertEquals(0, MGCanvas.allMission[event]);
		keys(G_RIGHT_SOFT);
		assertEquals(MGCanvas.PROCEVENT, MGCanvas.state, "event " + event + " runs");
		for (int i = 0; MGCanvas.state != MGCanvas.NOR; i++) {
			assertTrue(i < 100, "the event ends");
			keys(G_FIRE);
		}
		assertEquals(1, MGCanvas.allMission[event], "and closes its slot");
		// Opens the same shop again so the second leaving can show that nothing runs.
		talk(event == 44 ? "兑换道具" : "购买神石", event == 44 ? dsWorld.BUYITEM : dsWorld.BUYSTORE);
		keys(G_RIGHT_SOFT);
		assertEquals(dsWorld.RUNLOGIC, dsWorld.state);
		assertEquals(MGCanvas.NOR, MGCanvas.state, "it runs once");
	}

	/** Steps back, walks into the NPC, answers his greeting and picks the option labelled label. */
	private static Object talk(String label, int state) throws Exception {
		float x = hero.X;
		// Steps back more than 8 pixels so the walk right ends on touching the NPC, which starts
		// his event.
		walk(G_LEFT, () -> hero.X < x - 8);
		walk(G_RIGHT, () -> MGCanvas.state != MGCanvas.NOR);
		MGShowTip menu = null;
		for (int i = 0; (menu = menu()) == null; i++) {
			assertTrue(i < 100, "he offers a choice");
			keys(G_FIRE);
		}
		MGDrawString2[] options = (MGDrawString2[]) Phone.field(menu, "optionStrings");
		// If no option carries the label, the index runs past the array and the test fails there.
		for (int i = 0; !options[i].getRealText().equals(label); i++)
			keys(G_DOWN);
		keys(G_FIRE);
		Phone.until(() -> dsWorld.state == state && MGCanvas.state == MGCanvas.NOR, 5000);
		return Phone.field(Phone.world, "buyItem");
	}

	/** The option box of the running event once it takes keys, or null. */
	private static MGShowTip menu() throws Exception {
		Field f = MGCanvas.class.getDeclaredField("currentEvent");
		f.setAccessible(true);
		// The box is read only while an event is running.
		Object e = f.get(null), tip = e == null || MGCanvas.state != MGCanvas.PROCEVENT ? null : Phone.field2(e, "tip");
		return tip != null && (Boolean) Phone.field(tip, "hasOptions") && (Integer) Phone.field(tip, "state") == 1
				? (MGShowTip) tip : null;
	}

	/** Buys or exchanges the first cell: FIRE, the first action, then yes. */
	private static void buy(Object shop) throws Exception {
		keys(G_FIRE);
		until(shop, "state", 1);
		keys(G_FIRE);
		until(shop, "state", 7);
		keys(G_LEFT_SOFT);
		// A refusal leaves its tip open, and the shop state does not go back to 0 under it.
		if (tip() == null)
			until(shop, "state", 0);
	}
}
