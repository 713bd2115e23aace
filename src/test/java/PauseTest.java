/*
 * Checks that the game pauses when its canvas is hidden and shown again, and that a key resumes
 * play. After GAMESTART it puts a Form on the Display and waits for MGCanvas.pause. It then clears
 * the flag and shows the canvas, so the second wait proves that showing the canvas sets the flag
 * as well. It then checks the paused screen, and that a key press resumes play without moving the
 * hero.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGWorld;

/** J30: hiding and showing the game after its first seconds pauses it; any key resumes it. */
public class PauseTest {
	@Test
	public void hideAndShowPausesAndAKeyResumes() throws Exception {
		Phone.newGame();
		Phone.until(() -> MGCanvas.GAMESTART, 10000);
		Display d = Display.getDisplay(MGMidlet.instance);
		d.setCurrent(new Form("call"));
		Phone.until(() -> MGCanvas.pause, 5000);
		// Clearing the flag here makes the next wait depend only on the canvas coming back.
		MGCanvas.pause = false;
		d.setCurrent(Phone.canvas);
		Phone.until(() -> MGCanvas.pause, 5000);
		int[] px = Phone.screen();
		boolean text = false;
		// Rows 150 to 179 of the 240-wide screen are scanned; a blue channel above 0x80 there is
		// taken as light text on the black screen.
		for (int i = 150 * 240; i < 180 * 240; i++)
			text |= (px[i] & 0xff) > 0x80;
		assertTrue(text && (px[0] & 0xffffff) == 0, "a black screen with 按任意键继续");

		// The hero's X is kept so the check below can show that the resuming key did not also walk
		// him.
		float x = MGWorld.ps.X;
		Phone.press(MGConfig.G_RIGHT);
		Phone.frames(10);
		assertFalse(MGCanvas.pause, "a key resumes");
		assertEquals(x, MGWorld.ps.X, "and does nothing else");
		// Right is released and two frames pass so the walk below starts with a fresh press.
		Phone.release(MGConfig.G_RIGHT);
		Phone.frames(2);
		ScriptTest.walk(MGConfig.G_RIGHT, () -> MGWorld.ps.X > x + 20);
	}
}
