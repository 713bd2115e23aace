package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * CG layer of event types 45 (open), 47 (setUp: new images) and 46 (close). Order
 * "name#ticks#name#ticks…": the images, centred on the screen, shown in turn for their ticks and
 * looping until type 46.
 */
public class MGShowCG {
	private int[] frames = new int[0]; // handle, ticks, x, y per image
	private int cur, count;
	private boolean next;

	public MGShowCG(String order) {
		setUp(order);
	}

	public void setUp(String order) {
		String[] s = MGWorld.split(order, "#");
		// Names and ticks come in pairs; a trailing name without ticks is dropped. Each pair takes
		// 4 ints.
		int[] f = new int[s.length / 2 * 4];
		for (int i = 0; i < f.length; i += 4) {
			f[i] = MGPaintEngin.addImageToSource(s[i / 2]);
			f[i + 1] = Integer.parseInt(s[i / 2 + 1]);
			// Never null, because a failed load still registers a 1x1 image.
			Image img = MGPaintEngin.getImageFromSource(f[i]);
			f[i + 2] = (MGConfig.SW - img.getWidth()) / 2;
			f[i + 3] = (MGConfig.SH - img.getHeight()) / 2;
		}
		// The old set is released only after the new one is built; file images are never freed by
		// this.
		dispose();
		// The new set starts at its first image.
		cur = count = 0;
		frames = f;
		// MGEvent.Run has no case 47, so the next Run moves the chain on, once. After type 45
		// MGEvent sends the same signal in that same tick.
		next = true;
	}

	public void Run() {
		if (next) {
			next = false;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
		}
		// cur steps 4 ints per image and wraps to the first. Ticks of 1 or less show each image
		// one tick.
		if (++count >= frames[cur + 1]) {
			count = 0;
			cur = (cur + 4) % frames.length;
		}
	}

	public void Paint(Graphics g) {
		int[] f = frames;
		MGPaintEngin.drawMGImage(f[cur], f[cur + 2], f[cur + 3], g);
	}

	public void dispose() {
		for (int i = 0; i < frames.length; i += 4)
			MGPaintEngin.disposeImageDataSource(frames[i]);
	}
}
