/*
 * Walks a new game's hero to map 1's right exit and back through map 2's left one. The checks
 * cover the map id, the map class loaded and the place he lands on each side. Going down along the
 * exit column first, then waiting 5 frames, shows that only walking right through it leaves.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;

/** J18: map 1's right edge takes the hero, facing right, to map 2 (the other map class) and its left edge back. */
public class ExitTest {
	@Test
	public void exitsWorkFacingTheirWay() throws Exception {
		Phone.newGame();
		ScriptTest.walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y >= 250);
		ScriptTest.walk(MGConfig.G_RIGHT, () -> MGWorld.ps.X >= 607);
		ScriptTest.walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y >= 330);
		Phone.frames(5);
		assertEquals(1, Phone.world.mapID, "walking down the exit column does not leave");
		ScriptTest.walk(MGConfig.G_RIGHT, () -> Phone.world.mapID == 2);
		Phone.onMap();
		assertEquals("幽冥洞", Phone.world.getMapName());
		assertEquals("MapRunTime", MGWorld.getMap().getClass().getSimpleName());
		assertEquals(32f, MGWorld.ps.X, "placed past the exit");
		Phone.frames(3);
		Phone.screen();

		ScriptTest.walk(MGConfig.G_LEFT, () -> Phone.world.mapID == 1);
		Phone.onMap();
		assertEquals("MapCMK", MGWorld.getMap().getClass().getSimpleName());
		// 37 tiles of 16 px gives x 592, and 20 * 16 - 10 gives y 310, on map 1's side of the
		// exit.
		assertEquals(37 * 16f, MGWorld.ps.X);
		assertEquals(20 * 16 - 10f, MGWorld.ps.Y);
	}
}
