/*
 * Role selection screen with two option panels: left or right toggles the selection and Paint
 * highlights the chosen panel over the background, title and both role images. Confirming only
 * finishes the screen once MessageShop.alreadySend is 2; before that it opens a shop dialog whose
 * text depends on sendMode. Run, called every frame, disposes the screen's resources once finished
 * and starts event 23 for option 1 or event 24 for option 0. Paint draws nothing after that.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class ChooseRole {
	private MGDrawDailog frame;
	private MGDrawString2 titleText;
	private int selectedIndex;
	private boolean finished;
	private int bgImage;
	private MGDrawDailog[] optionPanels;
	private int choose2Image;
	private int choose1Image;
	private int sureFontImage;
	public boolean isBack;

	public ChooseRole() {
		bgImage = MGPaintEngin.addImageToSource("uiBg");
		titleText = new MGDrawString2("人物选择", true, -999, 0xFFFF00, 48, 1,
				1, 1, (MGConfig.SW2 - 48) / 2, 22, true);
		titleText.startPrint();
		// The frame's height works out to 40 - 24 = 16.
		frame = new MGDrawDailog("dailog2", 18, 20, 210, 40 - 24, 8, true);
		optionPanels = new MGDrawDailog[2];
		optionPanels[0] = new MGDrawDailog("dailog4", 15, 98, 96, 152, 8, true);
		optionPanels[1] = new MGDrawDailog("dailog4", 130, 98, 96, 152, 8, true);
		choose2Image = MGPaintEngin.addImageToSource("choose2");
		choose1Image = MGPaintEngin.addImageToSource("choose1");
		sureFontImage = MGPaintEngin.addImageToSource("sureFont");
	}

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(bgImage);
		titleText.Dispose();
		frame.dispose();
		for (int i = 0; i < 2; i++) {
			optionPanels[i].dispose();
		}
		MGPaintEngin.disposeImageDataSource(choose2Image);
		MGPaintEngin.disposeImageDataSource(choose1Image);
		MGPaintEngin.disposeImageDataSource(sureFontImage);
	}

	public void Run() {
		if (finished) {
			dispose();
			// Option 1 is the right-hand panel and leads to event 23; option 0 leads to event 24.
			if (selectedIndex == 1) {
				System.out.println("23............");
				MGCanvas.startEventById((short) 23);
			} else {
				MGCanvas.startEventById((short) 24);
			}
		}
	}

	public void KeyPressed(int kc) {
		if (!finished) {
			// With only two options, either direction simply flips between 0 and 1.
			if (kc == MGConfig.G_LEFT || kc == MGConfig.G_RIGHT) {
				if (selectedIndex == 0) {
					selectedIndex = 1;
				} else {
					selectedIndex = 0;
				}
			}
			if (kc == MGConfig.G_FIRE || kc == MGConfig.G_LEFT_SOFT) {
				// Until alreadySend is 2 the shop is shown instead of finishing; the two texts
				// differ only in how many SMS messages the same price is split into.
				if (MessageShop.alreadySend != 2) {
					if (MessageShop.sendMode == 0) {
						dsWorld.showShop("开启所有精彩剧情阻止蚩尤复活拯救苍生，只需信息费4元，需发送2条短信2元/条(不含通信费)",
								1, 4, 0);
					} else {
						dsWorld.showShop("开启所有精彩剧情阻止蚩尤复活拯救苍生，只需信息费4元，需发送1条短信4元/条(不含通信费)",
								1, 4, 0);
					}
				} else {
					finished = true;
				}
			}
		}
	}

	public void Paint(Graphics g) {
		if (!finished) {
			MGPaintEngin.drawMGImage(bgImage, 0, 0, g);
			frame.Paint(g);
			titleText.Paint(g);

			GameStart.drawPoint(g);
			MGPaintEngin.drawMGImage(choose1Image, 15, 100, g);
			MGPaintEngin.drawMGImage(choose2Image, 130, 100, g);

			// Drawn flush left, with its bottom edge 5 pixels above the bottom of the screen.
			MGPaintEngin.drawMGImage(sureFontImage, 0, MGConfig.SH2
					- MGPaintEngin.getImageFromSource(sureFontImage).getHeight()
					- 5, g);

			// Only the selected panel's frame is drawn, and it marks the current choice.
			optionPanels[selectedIndex].Paint(g);
		}
	}
}
