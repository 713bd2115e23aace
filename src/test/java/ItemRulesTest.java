import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The item files as MGItems.init reads them, against what the menus and shops take from them, and
 *  the bag's limits (GameBags.addItem). No phone: the files are read from the classpath. */
public class ItemRulesTest {
	@Test
	public void everyItemTheCodeNamesReadsAsTheScreensNeedIt() {
		for (int id = 1; id <= 90; id++) {
			if (id == 2 || id == 6 || id == 7 || id == 8 || id == 9 || id == 18 || id > 30 && id < 41
					|| id > 55 && id < 73 || id == 89)
				continue;
			GameItems g = new GameItems(id);
			String what = "item " + id;
			assertEquals(id, g.getImageId(), what + ": its cell of the 10 x 9 item sheet");
			assertTrue(g.getName().indexOf('\u2014') > 0 && g.getNameFont().length() > 0, what);
			assertTrue(g.getDescription().indexOf('\u2014') > 0, what);
			assertEquals(11, g.property.length, what);
			assertTrue(g.getPrice() > 0 && g.getNeedLv() > 0, what);
			int sum = g.getAddHp() + g.getAddMaxAct() + g.getMagic() + g.getAddDuck() + g.getAddDef() + g.getKillDef()
					+ g.getBlood() + g.getAddCrit() + g.getGiddy();
			boolean bag = id >= 83;
			assertEquals(bag ? 1 : 0, g.getType(), what + ": equipment below 83, bag items from 83");
			if (!bag) {
				assertTrue(sum > 0 && g.getColor() >= 0 && g.getColor() <= 3, what + ": stats, and a colour that picks an arm");
				assertTrue(g.getAllowThrow(), what + ": equipment sells");
				int pos = id <= 5 || id >= 19 && id <= 22 ? 0 : id < 41 ? (id - (id < 23 ? 10 : 23)) % 6
						: id <= 55 ? (id - 41) / 3 + 1 : (id - 73) % 5 + 1;
				assertEquals(pos, g.getEquitPosition(), what);
			}
			else if (id <= 87) {
				assertTrue(g.getAddHp() > 0 && g.getAllowThrow(), what + ": a potion that heals and sells");
			}
			else {
				assertEquals(0, g.getAddHp(), what + ": used as a quest item (88) or time back (90), not as a potion");
				assertFalse(g.getAllowThrow(), what + ": does not sell");
			}
		}
		assertTrue(new GameItems(10).getPrice() <= 8 && new GameItems(73).getPrice() <= 8,
				"the exchange's stock costs a few of item 88");
	}

	@Test
	public void theBagHolds18BagItemsAndSixPiecesPerPosition() {
		GameBags bags = new GameBags();
		dsWorld.bags = bags;
		for (int i = 0; i < 6; i++)
			assertTrue(bags.addItem(new GameItems(42)));
		assertFalse(bags.addItem(new GameItems(43)), "a seventh necklace");
		assertTrue(bags.addItem(new GameItems(44)), "another position has room");
		for (int i = 0; i < 18; i++)
			assertTrue(bags.addItem(new GameItems(83 + i % 6)));
		assertFalse(bags.addItem(new GameItems(90)), "a nineteenth bag item");
		assertEquals(25, bags.getAllItems().size());
	}
}
