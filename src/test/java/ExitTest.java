import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;

/** Job 4/J18: map 1's exit takes the hero to map 2 (the other map class) and map 2's exit brings him back. */
public class ExitTest {
	static void walk(int key, BooleanSupplier until) throws Exception {
		Phone.press(key);
		try {
			Phone.until(until, 15000);
		} finally {
			Phone.release(key);
		}
	}

	@Test
	public void exitsWorkFacingTheirWay() throws Exception {
		Phone.newGame();
		walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y >= 330);
		walk(MGConfig.G_RIGHT, () -> Phone.world.mapID == 2);
		Phone.onMap();
		assertEquals("幽冥洞", Phone.world.getMapName());
		assertEquals("MapRunTime", MGWorld.getMap().getClass().getSimpleName());
		assertEquals(32f, MGWorld.ps.X, "placed on the tile after the exit");
		Phone.frames(3);
		Phone.screen();

		walk(MGConfig.G_LEFT, () -> Phone.world.mapID == 1);
		Phone.onMap();
		assertEquals("MapCMK", MGWorld.getMap().getClass().getSimpleName());
		assertEquals(37 * 16f, MGWorld.ps.X);
		assertEquals(20 * 16 - 10f, MGWorld.ps.Y);
	}
}
