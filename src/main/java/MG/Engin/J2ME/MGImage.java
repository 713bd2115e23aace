/*
 * Loads a PNG by name under the package path, passing any load failure to the caller, and builds
 * an alpha copy of an image.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Image;

public class MGImage {
	public static Image loadImage(String name) throws Exception {
		return Image.createImage(MGConfig.packageName + name + ".png");
	}

	// Pure white (0xFFFFFF) becomes transparent, every other pixel opaque.
	public static Image getRGBImage(Image src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] rgb = new int[w * h];
		src.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			// Kept pixels get alpha 0xFF, so 0x80FF0000 becomes 0xFFFF0000.
			rgb[i] = (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 0 : rgb[i] | 0xFF000000;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}
}
