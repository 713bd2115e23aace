/*
 * Registers the image on construction and centres it by its size. Run counts ticks and sets isBack
 * once the count reaches ticks, and disPose hands the handle back to the registry.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Event type 5. Order "name#ticks": image name centred on the screen, done after that many ticks.
 */
public class MGShowImage {
	public boolean isBack;
	private int imageId, ticks, count, x, y;

	public MGShowImage(String order) {
		String[] s = MGWorld.split(order, "#");
		imageId = MGPaintEngin.addImageToSource(s[0]);
		ticks = Integer.parseInt(s[1]);
		Image img = MGPaintEngin.getImageFromSource(imageId);
		x = (MGConfig.SW - img.getWidth()) / 2;
		y = (MGConfig.SH - img.getHeight()) / 2;
	}

	public void Run() {
		// With ticks of 0 or 1, isBack is set on the first Run.
		if (++count >= ticks)
			isBack = true;
	}

	public void Paint(Graphics g) {
		MGPaintEngin.drawMGImage(imageId, x, y, g);
	}

	public void disPose() {
		MGPaintEngin.disposeImageDataSource(imageId);
	}
}
