/*
 * Shows a static help screen until the player presses the right soft key. The constructor starts
 * the title and loads two dialog frames and four images. Paint draws them in layers each frame,
 * and Run does nothing. KeyPressed only sets isBack; GameMenu.Run polls that flag, calls dispose
 * and returns to its list.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class GameHelp {

	private int bgImage;
	private int backFontImage;
	private int sureFontImage;
	private int helpImage;
	private MGDrawDailog[] dialogs;//对话框
	/**
	 * Built at field initialisation, so every new GameHelp gets its own title; the constructor
	 * starts it with startPrint before any Paint.
	 */
	private MGDrawString2 title=new MGDrawString2(
			"游戏帮助",
			true,
			0xfffffc19,
			0xffffe1,
			48,
			1,
			1,
			1,
			100,
			22,
			true);
	public boolean isBack;
	/**
	 * Releases every image slot and dialog this screen loaded; GameMenu switches away right after
	 * calling it, so Paint never runs on the released slots.
	 */
	public void dispose(){
		MGPaintEngin.disposeImageDataSource(bgImage);
		MGPaintEngin.disposeImageDataSource(backFontImage);
		MGPaintEngin.disposeImageDataSource(sureFontImage);
		MGPaintEngin.disposeImageDataSource(helpImage);
		for(int i=0;i<dialogs.length;i++){
			dialogs[i].dispose();
		}
		title.Dispose();
	}
	public GameHelp(){
		title.startPrint();
		dialogs=new MGDrawDailog[2];
		dialogs[0]=new MGDrawDailog("dailog2",18,20,210,16,8,true);
		dialogs[1]=new MGDrawDailog("dailog2",18,280,210,37,8,true);
		bgImage=MGPaintEngin.addImageToSource("uiBg");
		backFontImage=MGPaintEngin.addImageToSource("backFont");
		sureFontImage=MGPaintEngin.addImageToSource("sureFont");
		helpImage=MGPaintEngin.addImageToSource("help");
	}

	public void KeyPressed(int key){
		if(key==MGConfig.G_RIGHT_SOFT)isBack=true;
	}

	public void Run() {
	}

	public void Paint(Graphics g){
		MGPaintEngin.drawMGImage(bgImage,0,0,g);
		for(int i=0;i<dialogs.length;i++){
			dialogs[i].Paint(g);
		}
		GameStart.drawPoint(g);
		title.Paint(g);
		// The help image is centred from its loaded size, for example a 200-pixel-wide image on a
		// 240-pixel screen gets x=(240-200)/2=20.
		MGPaintEngin.drawMGImage(helpImage,
				(MGConfig.SW-MGPaintEngin.getImageFromSource(helpImage).getWidth())/2,
				(MGConfig.SH-MGPaintEngin.getImageFromSource(helpImage).getHeight())/2, g);
		
		MGPaintEngin.drawMGImage(sureFontImage, 30, 281, g);
		MGPaintEngin.drawMGImage(backFontImage, 170, 281, g);
	}

}
