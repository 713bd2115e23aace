package MG.Engin.J2ME;

import javax.microedition.lcdui.Image;

public class MGImage {
	public static Image loadImage(String name) throws Exception {
		return null;
	}

	public static Image getRGBImage(Image src) {
		return src;
	}
}
