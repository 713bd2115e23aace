package MG.Engin.J2ME;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image registry: handle h is slot h-1 and stays valid for good (the table is never compacted);
 * handles <= 0 mean "no image". An image file is loaded once, shared by every caller that names it
 * and never freed, so a dispose by one owner or by a clone cannot break the others. Only an Image
 * handed in by the caller gets a slot of its own, which dispose empties.
 */
public class MGPaintEngin {
	public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static int FONTWIDTH;
	public static int FONTHEIGHT;

	private static Vector names = new Vector(); // file name, or null for an Image handed in
	private static Vector images = new Vector();
	private static int[] clip = new int[4];

	public static void initImageDataSource() {
		// Measured on a CJK ideograph, a full-width character.
		FONTWIDTH = defaultFont.charWidth('\u4e00');
		FONTHEIGHT = defaultFont.getHeight();
	}

	public static synchronized int addImageToSource(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			Image img;
			try {
				img = MGImage.loadImage(name);
			} catch (Exception e) {
				System.out.println("image " + name + " not loaded: " + e);
				// A failed load still gets a slot, holding a 1x1 transparent image. The handle
				// stays usable, and because the name is now registered, the load is never retried.
				img = Image.createRGBImage(new int[1], 1, 1, true);
			}
			return addImage(name, img);
		}
		return i + 1;
	}

	public static synchronized int addImageToSource(String name, Image img) {
		// name is not used; every call takes a new slot, even for the same Image.
		return addImage(null, img);
	}

	private static int addImage(String name, Image img) {
		// names and images always grow together, so slot i means the same handle in both.
		names.addElement(name);
		images.addElement(img);
		// The handle is the new size, that is slot + 1, so the first handle is 1.
		return images.size();
	}

	public static synchronized Image getImageFromSource(int index) {
		return index > 0 && index <= images.size() ? (Image) images.elementAt(index - 1) : null;
	}

	public static synchronized void disposeImageDataSource(int index) {
		// Only slots with a null name (handed-in images) are emptied; file images stay.
		if (index > 0 && index <= images.size() && names.elementAt(index - 1) == null) {
			images.setElementAt(null, index - 1);
		}
	}

	public static void drawMGImage(int index, float x, float y, Graphics g) {
		Image img = getImageFromSource(index);
		if (img != null) {
			g.drawImage(img, (int) x, (int) y, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawRegion(Graphics g, int index, int srcX, int srcY, int w, int h, int transform, int x,
			int y, int anchor) {
		Image img = getImageFromSource(index);
		if (img != null) {
			g.drawRegion(img, srcX, srcY, w, h, transform, x, y, anchor);
		}
	}

	// Clipped rather than drawRegion, so w may be 0 or wider than the image (bars).
	public static void drawFrame(int index, int frameCol, int x, int y, int w, int h, int frameRow, Graphics g) {
		Image img = getImageFromSource(index);
		if (img == null || w <= 0 || h <= 0) {
			return;
		}
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// clipRect intersects with the current clip; the saved clip is put back so later draws are
		// not cut.
		g.clipRect(x, y, w, h);
		// Shifting the image puts cell frameCol at x: frameCol 3, w 10 draws the image 30 pixels
		// left.
		g.drawImage(img, x - frameCol * w, y - frameRow * h, Graphics.TOP | Graphics.LEFT);
		g.setClip(cx, cy, cw, ch);
	}

	// Number strips: digit d is cell d, then 10 '/', 11 '%', 12 '+' (snum1-4 hold 0-9 and a sign at 10).
	// Numbers are left-aligned at x (top at y); returns the x after the last digit.
	private static int drawNum(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
		String s = String.valueOf(value);
		// x also moves past the gap after the last digit: value 42, w 8, gap 1 from x 0 draws at 0
		// and 9 and returns 18.
		for (int i = 0; i < s.length(); i++, x += w + gap) {
			// Each digit character maps to the strip cell with its value.
			drawFrame(index, s.charAt(i) - '0', x, y, w, h, 0, g);
		}
		return x;
	}

	public static void drawHcenterNum(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
		// Draws left-aligned at x, exactly like drawNum.
		drawNum(g, index, w, h, gap, value, x, y);
	}

	public static void drawHcenterNum2(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
		// '%' (cell 11) follows the digits.
		drawFrame(index, 11, drawNum(g, index, w, h, gap, value, x, y), y, w, h, 0, g);
	}

	// Floating combat numbers: the sign glyph, then the digits, centred on x.
	public static void drawHcenterNum3(Graphics g, int index, int w, int h, int gap, int value, int x, int y) {
		// Total width is (digits + sign) * (w + gap) - gap: value 25, w 8, gap 2 gives 28, so x
		// moves left 14.
		x -= ((String.valueOf(value).length() + 1) * (w + gap) - gap) / 2;
		drawFrame(index, 10, x, y, w, h, 0, g);
		drawNum(g, index, w, h, gap, value, x + w + gap, y);
	}

	public static void drawMaxOrMinNum(Graphics g, int cur, int x, int y, int w, int h, int index, int max) {
		x = drawNum(g, index, w, h, 0, cur, x, y);
		// Drawn as cur/max with no gap; the '/' is cell 10.
		drawFrame(index, 10, x, y, w, h, 0, g);
		drawNum(g, index, w, h, 0, max, x + w, y);
	}

	public static void drawMaxOrMinNum(Graphics g, int base, int x, int y, int w, int h, int index, int bonus,
			int index2) {
		x = drawNum(g, index, w, h, 0, base, x, y);
		// '+' and the bonus digits come from the second strip, index2.
		drawFrame(index2, 12, x, y, w, h, 0, g);
		drawNum(g, index2, w, h, 0, bonus, x + w, y);
	}

	// Mode 0: top-left at (x, y). Mode 1: soft-key label in the bottom corner nearest x.
	public static void drawMGString(String s, int x, int y, Graphics g, int mode) {
		g.drawString(s, x, y, mode == 0 ? Graphics.TOP | Graphics.LEFT
				: Graphics.BOTTOM | (x > MGConfig.SW / 2 ? Graphics.RIGHT : Graphics.LEFT));
	}

	public static void rushScreen(int rgb, Graphics g) {
		g.setColor(rgb);
		g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
	}

	// Wraps per character at SW - 2*x.
	public static void printText(Graphics g, String text, int x, int y) {
		Font f = g.getFont();
		int start = 0, lineW = 0;
		for (int i = 0; i < text.length(); i++) {
			int cw = f.charWidth(text.charAt(i));
			// i > start puts at least one character on each line, even one wider than the line.
			if (lineW + cw > MGConfig.SW - 2 * x && i > start) {
				g.drawString(text.substring(start, i), x, y, Graphics.TOP | Graphics.LEFT);
				// Line step is the font height plus 2 pixels.
				y += f.getHeight() + 2;
				start = i;
				lineW = 0;
			}
			lineW += cw;
		}
		g.drawString(text.substring(start), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * One shared buffer: saves do not nest, and a second save overwrites the first.
	 */
	public static void saveClip(Graphics g) {
		clip[0] = g.getClipX();
		clip[1] = g.getClipY();
		clip[2] = g.getClipWidth();
		clip[3] = g.getClipHeight();
	}

	public static void restoreClip(Graphics g) {
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	// Through an RGB image: MicroEmulator's drawRGB copies the alpha into the target instead of blending.
	public static void drawAlpha(int alpha, int w, int h, Graphics g) {
		// Allocates w*h ints on every call and covers from the screen's top-left.
		int[] rgb = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			// RGB is 0, so this is black at the given alpha (0..255).
			rgb[i] = alpha << 24;
		}
		g.drawImage(Image.createRGBImage(rgb, w, h, true), 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	// Source tile (0 corner, 1 edge, 2 fill) and Sprite transform for each of the nine parts, as
	// MGDrawDailog.drawDialog2 draws them.
	private static final int[] DIALOG_TILE = { 0, 1, 0, 1, 2, 1, 0, 1, 0 };
	private static final int[] DIALOG_TRANS = { 0, 0, 2, 6, 0, 5, 1, 1, 3 };

	// The image is three square tiles side by side, so the tile size is its height.
	public static void drawDialog(Graphics g, int x, int y, int w, int h, int index) {
		Image img = getImageFromSource(index);
		if (img == null) {
			return;
		}
		// Counts are truncated: w 48, b 16 gives wCount 2, three columns. A w below b gives -1 and
		// draws nothing.
		int b = img.getHeight(), wCount = w / b - 1, hCount = h / b - 1;
		for (int i = 0; i <= hCount; i++) {
			for (int j = 0; j <= wCount; j++) {
				// Row part (0 top, 3 middle, 6 bottom) plus column part (0 left, 1 middle, 2
				// right) indexes the 3x3 tables. A single row or column gets the top or left part.
				int k = (i == 0 ? 0 : i == hCount ? 6 : 3) + (j == 0 ? 0 : j == wCount ? 2 : 1);
				g.drawRegion(img, DIALOG_TILE[k] * b, 0, b, b, DIALOG_TRANS[k], x + j * b, y + i * b,
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
