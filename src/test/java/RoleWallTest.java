/*
 * Reaches the role choice from a new game, checks that LEFT and RIGHT move selectedIndex, and
 * shows that FIRE on the right portrait opens the purchase screen. The billing Connector is never
 * told to accept here, so the send ends in ERROR with nothing sent or granted. Once the screen is
 * back in PROC, the right soft key cancels to a newly built role choice. Twenty frames later the
 * world is still waiting there with roleType 0.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import tkhapjiabb.Connector;

/** J10/J28: the role choice is a wall: the SMS purchase fails unpaid, nothing is granted, cancel goes back. */
public class RoleWallTest {
	@Test
	public void unpaidPurchaseFailsAndTheStoryWaits() throws Exception {
		Phone.newGame();
		NpcTest.choose(3);
		ScriptTest.state(dsWorld.CHOOSEROLE);
		Object choice = Phone.field(Phone.world, "chooseRole");
		Phone.key(MGConfig.G_RIGHT);
		assertEquals(1, Phone.field(choice, "selectedIndex"));
		Phone.key(MGConfig.G_LEFT);
		assertEquals(0, Phone.field(choice, "selectedIndex"));
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(dsWorld.SENDMSG, dsWorld.state, "fire asks for the purchase");
		MessageShop shop = (MessageShop) Phone.field(Phone.world, "messageShop");
		assertEquals(1, shop.sendOrder);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> shop.result == MessageShop.ERROR, 5000);
		Phone.screen();
		assertEquals(0, MessageShop.alreadySend, "nothing is granted");
		assertTrue(Connector.sent.isEmpty());
		// The cancel key is sent only after the result has left ERROR for PROC.
		Phone.until(() -> shop.result == MessageShop.PROC, 5000);
		Phone.key(MGConfig.G_RIGHT_SOFT);
		ScriptTest.state(dsWorld.CHOOSEROLE);
		// A different chooseRole object shows that cancelling rebuilt the choice rather than
		// reusing the old one.
		assertNotSame(choice, Phone.field(Phone.world, "chooseRole"), "cancel returns to a fresh role choice");
		// Twenty frames give any pending story step time to run before the state is checked again.
		Phone.frames(20);
		assertEquals(dsWorld.CHOOSEROLE, dsWorld.state, "the story does not go on");
		assertEquals(MGCanvas.NOR, MGCanvas.state);
		assertEquals(0, dsWorld.roleType);
	}
}
