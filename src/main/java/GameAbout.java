/*
 * About screen. The constructor loads a title, two dialog frames and four images into the paint
 * engine. Paint draws them in layers, and the right soft key sets isBack for the caller to act on.
 * dispose releases everything loaded in the constructor, so it belongs after the screen is closed.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class GameAbout {
	private int bgImage, backImage, sureImage, aboutImage;

	private MGDrawDailog[] dialogs;
	private MGDrawString2 title;
	public boolean isBack;

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(bgImage);
		MGPaintEngin.disposeImageDataSource(backImage);
		MGPaintEngin.disposeImageDataSource(sureImage);
		MGPaintEngin.disposeImageDataSource(aboutImage);
		for (int i = 0; i < dialogs.length; i++) {
			dialogs[i].dispose();
		}
		title.Dispose();
	}

	public GameAbout() {
		// The title text is printed out through startPrint right away, so it is animating before
		// the first Paint.
		title = new MGDrawString2("游戏关于", true, -999, 16777185, 48,
				1, 1, 1, 100, 22, true);
		title.startPrint();
		// The two dialog frames sit at y 20 and y 270 on the same 210-wide column; the lower one
		// holds the soft-key labels.
		dialogs = new MGDrawDailog[2];
		dialogs[0] = new MGDrawDailog("dailog2", 18, 20, 210, 16, 8, true);
		dialogs[1] = new MGDrawDailog("dailog2", 18, 270, 210, 37, 8, true);

		bgImage = MGPaintEngin.addImageToSource("uiBg");
		backImage = MGPaintEngin.addImageToSource("backFont");
		sureImage = MGPaintEngin.addImageToSource("sureFont");
		aboutImage = MGPaintEngin.addImageToSource("about");
	}

	public void KeyPressed(int code) {
		if (code == MGConfig.G_RIGHT_SOFT) {
			isBack = true;
		}
	}

	public void Run() {

	}

	public void Paint(Graphics g) {
		// The background goes first, then the dialogs and the points from GameStart, then the
		// title, with the about image centred on screen at the top.
		MGPaintEngin.drawMGImage(bgImage, 0, 0, g);
		for (int i = 0; i < dialogs.length; i++) {
			dialogs[i].Paint(g);
		}
		GameStart.drawPoint(g);

		title.Paint(g);
		MGPaintEngin.drawMGImage(aboutImage, (MGConfig.SW - MGPaintEngin
				.getImageFromSource(aboutImage).getWidth()) / 2, (MGConfig.SH - MGPaintEngin
				.getImageFromSource(aboutImage).getHeight()) / 2, g);
		MGPaintEngin.drawMGImage(sureImage, 30, 271, g);
		MGPaintEngin.drawMGImage(backImage, 170, 271, g);
	}
}
