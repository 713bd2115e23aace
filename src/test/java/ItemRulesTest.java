import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The bag's limits (GameBags.addItem). No phone: the item files are read from the classpath. */
public class ItemRulesTest {
	@Test
	public void theBagHolds18BagItemsAndSixPiecesPerPosition() {
		GameBags bags = new GameBags();
		dsWorld.bags = bags;
		for (int i = 0; i < 6; i++)
			assertTrue(bags.addItem(new GameItems(42)));
		// 43 shares the necklace position that is already full.
		assertFalse(bags.addItem(new GameItems(43)), "a seventh necklace");
		assertTrue(bags.addItem(new GameItems(44)), "another position has room");
		// Items 83..88 in turn: six kinds, three of each.
		for (int i = 0; i < 18; i++)
			assertTrue(bags.addItem(new GameItems(83 + i % 6)));
		assertFalse(bags.addItem(new GameItems(90)), "a nineteenth bag item");
		// 6 + 1 + 18 = 25.
		assertEquals(25, bags.getAllItems().size());
	}
}
