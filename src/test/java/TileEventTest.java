/*
 * Walks the hero onto map 1's tile at (8, 14) and steps its event through its dialog, then checks
 * what it leaves behind: one item 90, mission 53 last in the list, and slot 53 set to 1. It then
 * crosses the same tile again and checks that no event starts and that the item and mission counts
 * stay at one.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;

/** J19/J21: map 1's tile event (8, 14) runs once: a dialog, item 90, mission 53 added, its slot closed. */
public class TileEventTest {
	@Test
	public void tileEventRunsOnce() throws Exception {
		Phone.newGame();
		// Right to x 114 lines the hero up with the tile, and walking down stops as soon as an
		// event starts.
		ScriptTest.walk(MGConfig.G_RIGHT, () -> MGWorld.ps.X >= 114);
		ScriptTest.walk(MGConfig.G_DOWN, () -> MGCanvas.state != MGCanvas.NOR);
		ScriptTest.step(1, 1);
		Phone.frames(10);
		Phone.screen();
		ScriptTest.ok();
		ScriptTest.step(4, 25);
		assertEquals(1, ((GameBags) MGWorld.bags).getItemsSizeById(90), "type 60 gave item 90");
		Object m = MGWorld.getMission().lastElement();
		assertEquals(53, Phone.field(m, "missionId"), "type 56 added mission 53");
		// Compares only the part of the mission name before the em dash.
		assertEquals("寻找出口", ((MG.Engin.J2ME.MGMission) m).getMissionName().split("\u2014")[0]);
		ScriptTest.ok();
		Phone.onMap();
		assertEquals(1, MGCanvas.allMission[53], "type 27 closed slot 53");

		ScriptTest.walk(MGConfig.G_UP, () -> MGWorld.ps.Y < 200);
		// Stops past y 270 or when an event starts, so the assertion below tells the two apart.
		ScriptTest.walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y > 270 || MGCanvas.state != MGCanvas.NOR);
		assertEquals(MGCanvas.NOR, MGCanvas.state, "crossing the tile again starts nothing");
		assertEquals(1, ((GameBags) MGWorld.bags).getItemsSizeById(90));
		assertEquals(1, MGWorld.getMission().size());
	}
}
