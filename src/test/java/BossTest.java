import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

/** Job 7 (the boss of map 2) and job 13 (game over on its trap), with FightTest's moves. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class BossTest {
	static boolean barAt(int[] px) {
		// Row 53, column 60 of a 240 px wide screen; the mask drops alpha before comparing.
		return (px[53 * 240 + 60] & 0xffffff) == 0xff8000; // the bar's fill, 52 px down
	}

	/**
	 * The tests share one game, so Order(2) starts on map 2 where Order(1) left off.
	 */
	@Test
	@Order(1)
	public void bossBarAndDefeatEvent() throws Exception {
		Phone.newGame();
		dsSprite hero = FightTest.hero();
		// From the start of map 1 to its right exit; each leg gives up after its time limit.
		FightTest.walk(MGConfig.G_RIGHT, () -> hero.X > 600, 5000);
		FightTest.walk(MGConfig.G_DOWN, () -> hero.Y > 320, 3000);
		FightTest.walk(MGConfig.G_RIGHT, () -> Phone.world.mapID == 2, 3000);
		Phone.onMap();
		EmySprite boss = Phone.world.hasBoss();
		assertTrue(boss instanceof Emy3Sprite);
		assertTrue(barAt(Phone.screen()));
		FightTest.walk(MGConfig.G_RIGHT, () -> hero.X > 430, 3000); // past it: hits knock it back into the cave, not out of it
		Vector worn = ((GameBags) MGWorld.bags).getEquitItems();
		for (Object g : worn)
			((GameItems) g).setExp(9); // nine souls taken: the boss's own is the tenth
		FightTest.fight(boss, () -> boss.state == 17); // blows until event 5 lays it down
		FightTest.watch(() -> worn.stream().anyMatch(g -> ((GameItems) g).getExp() >= 10), 5000); // its soul, taken while event 5 is read
		FightTest.endEvent();
		assertFalse(MGWorld.getAllSprite().contains(boss), "killed");
		assertEquals(1, MGCanvas.allMission[82], "event 5 ran and closed its slot");
		assertNull(Phone.world.hasBoss());
		assertFalse(barAt(Phone.screen()));
		// The sword is walked to only if it lies on the ground. The check below waits for it
		// either way.
		if (FightTest.drop(2) != null)
			FightTest.approach(FightTest.drop(2), 6);
		FightTest.watch(() -> MG.Engin.J2ME.MGWorld.bags.getItemById(3).getId() == 3, 3000); // its sword, dropped and picked up
	}

	@Test
	@Order(2)
	public void deathOffersAFreeReviveOrTheTitle() throws Exception {
		dsSprite hero = FightTest.hero();
		MGSprite trap = null;
		// If several Emy6Sprites exist, the last one listed is used.
		for (Object o : MG.Engin.J2ME.MGWorld.getAllSprite().toArray())
			if (o instanceof Emy6Sprite)
				trap = (MGSprite) o;
		FightTest.approach(trap, 6);
		FightTest.watch(() -> dsWorld.state == dsWorld.GAMEOVER, 5000);
		Phone.screen();
		if (MGCanvas.state != MGCanvas.NOR)
			FightTest.endEvent(); // a potion's event begun before the fatal touch is read first
		float x = hero.X, y = hero.Y;
		// The left soft key takes the free revive.
		Phone.key(MGConfig.G_LEFT_SOFT);
		FightTest.watch(() -> dsWorld.state == dsWorld.RUNLOGIC, 1000);
		assertTrue(hero.noDanger && hero.getProperty().getHp() == hero.getMaxHp());
		// Within 3 px of where he stood before the revive.
		assertEquals(x, hero.X, 3, "revived where he stood");
		assertEquals(y, hero.Y, 3);
		FightTest.watch(() -> dsWorld.state == dsWorld.GAMEOVER, 8000); // still on the trap when the blinking ends
		// The right soft key goes back to the title.
		Phone.key(MGConfig.G_RIGHT_SOFT);
		Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);
	}
}
