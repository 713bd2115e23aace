import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;

/** Job 1: logo, music prompt, loading bar, title; and quitting from the title. */
public class LaunchTest {
	@Test
	public void logoPromptLoadingTitleThenQuit() throws Exception {
		Phone.start();
		// LOGO2 shows before LOGO.
		Phone.until(() -> dsWorld.state == dsWorld.LOGO2, 5000);
		Phone.until(() -> dsWorld.state == dsWorld.LOGO, 10000);
		int[] prompt = Phone.screen();
		// Counts pixels whose low byte is above 128. More than 50 means text is on the black
		// screen.
		assertTrue(bright(prompt) > 50, "the music prompt is written on the black screen");

		Phone.key(MGConfig.G_LEFT_SOFT);
		// The left soft key answers yes to music.
		assertTrue(MGCanvas.ps.isShowSound);
		assertEquals(dsWorld.LOADSTART, dsWorld.state);
		Phone.until(() -> dsWorld.state == dsWorld.GAMESTART, 20000);

		// the last item of the carousel is the quit prompt; yes quits the game
		Phone.key(MGConfig.G_LEFT);
		Phone.key(MGConfig.G_FIRE);
		Phone.key(MGConfig.G_LEFT_SOFT);
		// The midlet clears its instance once it has quit.
		assertNull(MGMidlet.instance);
	}

	static int bright(int[] rgb) {
		int n = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xff) > 128)
				n++;
		return n;
	}
}
