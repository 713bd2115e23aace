import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;
import tkhapjiabb.Connector;

/**
 * J10/J26/J13/J27 behind the wall, with the SMS stand-in switched to accept: the purchase is kept,
 * events 23/24 go on as the girl or the boy, each hero keeps its own level, gear and bag, the
 * girl's skills work and a paid revive brings the hero back.
 */
public class PaidTest {
	/** From map play: the NPC's role choice, then the portrait (0 left: boy, 1 right: girl). */
	static void pick(int index) throws Exception {
		NpcTest.choose(3);
		role(index);
	}

	/** On the role choice: picks a portrait and follows event 23 or 24 to its end. */
	static void role(int index) throws Exception {
		ScriptTest.state(dsWorld.CHOOSEROLE);
		// Portrait 0 is the starting one, so only the girl needs RIGHT before FIRE.
		if (index == 1)
			Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		// Any step index will do here; the step must only have type 1 before the screen is painted
		// and the dialog closed.
		ScriptTest.step(-1, 1);
		Phone.frames(8);
		Phone.screen();
		ScriptTest.ok();
		// Waiting for step 0 to have type 25 makes sure the next event is running before the
		// second dialog is closed.
		ScriptTest.step(0, 25);
		ScriptTest.ok();
		Phone.onMap();
	}

	static boolean has(int item) {
		return ((GameBags) MGWorld.bags).getItemsSizeById(item) > 0;
	}

	@Test
	public void purchaseThenBothHeroesSkillsAndRevive() throws Exception {
		Connector.acceptForTest(true);
		Phone.newGame();
		dsSprite boy = ScriptTest.hero();
		// The boy gets level 3 and item 84 before any switch, so the later checks can tell his
		// state from hers.
		boy.addLev(3);
		MGWorld.bags.addItem(new GameItems(84));

		NpcTest.choose(3);
		ScriptTest.state(dsWorld.CHOOSEROLE);
		Phone.key(MGConfig.G_FIRE);
		MessageShop shop = (MessageShop) Phone.field(Phone.world, "messageShop");
		// LEFT_SOFT confirms the purchase. The wait below gives the messages up to 10 s to go
		// through.
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> shop.result == MessageShop.OK, 10000);
		assertEquals(2, Connector.sent.size(), "two 2-yuan messages");
		RecordStore rs = RecordStore.openRecordStore("XMZJ3QQ", false);
		assertEquals(2, new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readInt(), "kept in the record store");
		rs.closeRecordStore();
		// This closes the success screen, which leaves the role choice for role() to play.
		Phone.key(MGConfig.G_LEFT_SOFT);
		role(1);
		assertTrue(MGWorld.ps instanceof GirlSprite, "event 23 goes on as the girl");
		dsSprite girl = ScriptTest.hero();
		assertEquals(5, girl.getProperty().getLv());
		assertTrue(has(19) && !has(1) && !has(84), "her own gear and bag");
		// Item 85 goes only into her bag; the boy's check below expects not to see it.
		MGWorld.bags.addItem(new GameItems(85));

		pick(0);
		assertTrue(MGWorld.ps instanceof BoySprite, "event 24 goes on as the boy");
		assertEquals(3, ScriptTest.hero().getProperty().getLv());
		assertTrue(has(1) && has(84) && !has(19) && !has(85));
		// His weapon must still be worn after a round trip through the girl.
		assertTrue(((GameItems) MGWorld.bags.getItemById(1)).getIsEquit());
		pick(1);
		assertEquals(5, ScriptTest.hero().getProperty().getLv());
		assertTrue(has(19) && has(85) && !has(84));

		girl = ScriptTest.hero();
		int[] keys = { MGConfig.G_KEY_NUM1, MGConfig.G_KEY_NUM3, MGConfig.G_KEY_NUM7, MGConfig.G_KEY_NUM9 };
		for (int i = 0; i < 4; i++) {
			// Power is reset to 100 before each skill, so each cost is measured on its own. With a
			// cost of 30 the power should read 70, give or take 1.
			girl.getProperty().setPower(100);
			Phone.key(keys[i]);
			assertTrue(girl.sp.spCold[i], "skill " + i + " cools down");
			assertEquals(100 - girl.sp.spMagic[i], girl.getProperty().getPower(), 1, "and costs rage");
			Phone.frames(60);
		}

		// Only the revive's messages are left in sent.
		Connector.sent.removeAllElements();
		for (int i = 0; i < 30 && !MGWorld.gameIsOver; i++) { // an enemy's hits; her shield (skill 3) takes the first
			// At most 30 hits of 99999 damage, each 10 frames apart, so the loop ends even if the
			// hero never dies.
			girl.killHP(99999, 7, 0, 0, 0, 0, false);
			Phone.frames(10);
		}
		ScriptTest.state(dsWorld.SENDMSG);
		MessageShop revive = (MessageShop) Phone.field(Phone.world, "messageShop");
		assertEquals(3, revive.sendOrder, "the paid game charges for a revive");
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> revive.result == MessageShop.OK, 10000);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.onMap();
		assertFalse(MGWorld.gameIsOver);
		// The paid revive restores full HP, not just a part of it.
		assertEquals(girl.getMaxHp(), girl.getProperty().getHp());
	}
}
