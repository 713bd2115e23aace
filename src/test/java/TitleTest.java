/*
 * Walks the title carousel of six items with the arrow keys and opens each screen in turn.
 * Settings is checked for its volume, which must also turn the music on. Help and about must
 * return to state 0 on the right soft key. Item 4 must ask first; confirming clears
 * MGMidlet.instance. The carousel keeps the item in selectedIndex and the open screen in state,
 * both read by reflection.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;

/** Job 2: the title carousel and its screens: settings, help, about, game centre. */
public class TitleTest {
	@Test
	public void carouselOpensEachScreenAndTheGameCentreQuits() throws Exception {
		Phone.toTitle();
		assertFalse(MGCanvas.ps.isShowSound, "no music was chosen at the prompt");
		Object title = Phone.field(Phone.world, "gameStart");
		Phone.key(MGConfig.G_LEFT);
		// Six items, indexed 0 to 5, so left from 0 wraps to 5.
		assertEquals(5, Phone.field(title, "selectedIndex"), "left from the first item wraps to the last");
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_RIGHT);
		// Two steps right from 5 go 5 to 0 to 1, so FIRE opens item 1.
		Phone.key(MGConfig.G_FIRE);
		assertEquals(1, Phone.field(title, "state"), "item 1 opens the settings");
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_LEFT);
		// Two steps up and one down must end at 20, one step of 20 per press.
		assertEquals(20, MGCanvas.ps.volume);
		assertTrue(MGCanvas.ps.isShowSound, "raising the volume turns the music back on");
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(title, "state"));

		for (int item = 2; item <= 3; item++) {
			Phone.key(MGConfig.G_RIGHT);
			Phone.key(MGConfig.G_FIRE);
			// Each step right moves to the next item, and its index is also the state it opens.
			assertEquals(item, Phone.field(title, "state"), "items 2 and 3 open help and about");
			Phone.screen();
			Phone.key(MGConfig.G_RIGHT_SOFT);
			assertEquals(0, Phone.field(title, "state"));
		}

		Phone.key(MGConfig.G_RIGHT);
		Phone.key(MGConfig.G_FIRE);
		assertEquals(6, Phone.field(title, "state"), "item 4 asks before the game centre");
		Phone.screen();
		Phone.key(MGConfig.G_RIGHT_SOFT);
		assertEquals(0, Phone.field(title, "state"));
		// FIRE then the left soft key confirm leaving for the game centre, which ends the midlet.
		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_LEFT_SOFT);
		Phone.until(() -> MGMidlet.instance == null, 5000);
		// The game centre address must be a local one.
		assertTrue(MessageShop.QQGameCenter.startsWith("http://localhost"));
	}
}
