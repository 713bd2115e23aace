/*
 * Starts a new game and checks map 1's name and the hero's start at (80, 160). It then holds
 * RIGHT, then NUM4, checking his facing, the camera's X, that he halts when the key is released,
 * and that rocks stop him.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;

/** Jobs 3 and 4: a new game reaches map 1, and the hero walks it with the camera following. */
public class NewGameTest {
	@Test
	public void newGameReachesMapOneAndTheHeroWalks() throws Exception {
		Phone.newGame();
		assertEquals(1, Phone.world.mapID);
		assertEquals("落霞谷", Phone.world.getMapName());
		assertEquals(80f, MGWorld.ps.X, "placed where event 2 puts him");
		assertEquals(160f, MGWorld.ps.Y);

		Phone.press(MGConfig.G_RIGHT);
		Phone.until(() -> MGWorld.ps.X > 200, 5000);
		// Way 7 is the value seen while walking right; way 6 is awaited below while walking left.
		assertEquals(7, MGWorld.ps.way);
		assertTrue(MGWorld.getMap().X > 0, "the camera follows him right");
		Phone.release(MGConfig.G_RIGHT);
		Phone.frames(3);
		float x = MGWorld.ps.X;
		Phone.frames(5);
		assertEquals(x, MGWorld.ps.X, "he stops when the key is let go");

		// NUM4 walks left here like the left arrow, until the camera is back at X 0.
		Phone.press(MGConfig.G_KEY_NUM4);
		Phone.until(() -> MGWorld.getMap().X == 0 && MGWorld.ps.way == 6, 5000);
		Phone.frames(40);
		// After 40 more frames pressing into the rocks, X must sit between 44 and 50, short of the
		// map edge.
		assertTrue(MGWorld.ps.X >= 44 && MGWorld.ps.X < 50, "the rocks left of the start stop him");
		Phone.release(MGConfig.G_KEY_NUM4);
		Phone.screen();
	}
}
