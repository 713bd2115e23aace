package MG.Engin.J2ME;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MGPaintEngin {
	public static Font defaultFont;
	public static int FONTWIDTH;
	public static int FONTHEIGHT;

	public static void initImageDataSource() {
	}

	public static int addImageToSource(String name) {
		return -1;
	}

	public static int addImageToSource(String name, Image img) {
		return -1;
	}

	public static Image getImageFromSource(int index) {
		return null;
	}

	public static void disposeImageDataSource(int index) {
	}

	public static void drawMGImage(int index, float x, float y, Graphics g) {
	}

	public static void drawRegion(Graphics g, int index, int srcX, int srcY, int w, int h, int transform, int x,
			int y, int anchor) {
	}

	public static void drawFrame(int index, int frameCol, int x, int y, int w, int h, int frameRow, Graphics g) {
	}

	public static void drawHcenterNum(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
	}

	public static void drawHcenterNum2(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
	}

	public static void drawHcenterNum3(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
	}

	public static void drawMaxOrMinNum(Graphics g, int cur, int x, int y, int w, int h, int index, int max) {
	}

	public static void drawMaxOrMinNum(Graphics g, int base, int x, int y, int w, int h, int index, int bonus,
			int index2) {
	}

	public static void drawMGString(String s, int x, int y, Graphics g, int mode) {
	}

	public static void rushScreen(int rgb, Graphics g) {
	}

	public static void printText(Graphics g, String text, int x, int y) {
	}

	public static void saveClip(Graphics g) {
	}

	public static void restoreClip(Graphics g) {
	}

	public static void drawAlpha(int alpha, int w, int h, Graphics g) {
	}

	public static void drawDialog(Graphics g, int x, int y, int w, int h, int index) {
	}
}
