/*
 * Adjusts the sound volume and shows it as five rising bars. Left and right keys pass false or
 * true to MGCanvas.ps.setVolume, and either soft key sets isBack for GameMenu to close the screen.
 * Paint reads MGCanvas.ps each frame, so the bars follow any change at once.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class GameSet {
	private int bgImage;
	private int backFontImage;
	private int sureFontImage;
	private MGDrawDailog[] dialogs;//对话框
	private MGDrawString2 title;
	public boolean isBack;
	/**
	 * Bar i's outline starts at x=80+15i, and its top at 170-8i with height 5+8i, so every bar
	 * ends at y=175; bar 2 spans x=110 and y from 154 to 175.
	 */
	private int volumeBarX=80;
	private int volumeBarY=170;
	
	public void dispose(){
		MGPaintEngin.disposeImageDataSource(bgImage);
		MGPaintEngin.disposeImageDataSource(backFontImage);
		MGPaintEngin.disposeImageDataSource(sureFontImage);
		for(int i=0;i<dialogs.length;i++){
			dialogs[i].dispose();
		}
		if(title!=null)title.Dispose();
	}
	public GameSet(){
		title=new MGDrawString2(
				"游戏设置",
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
		title.startPrint();
		dialogs=new MGDrawDailog[3];
		dialogs[0]=new MGDrawDailog("dailog2",18,20,210,16,8,true);
		dialogs[1]=new MGDrawDailog("dailog1",45,130,150,60,8,true);
		dialogs[2]=new MGDrawDailog("dailog2",18,270,210,37,8,true);

		bgImage=MGPaintEngin.addImageToSource("uiBg");
		backFontImage=MGPaintEngin.addImageToSource("backFont");
		sureFontImage=MGPaintEngin.addImageToSource("sureFont");
	}

	public void KeyPressed(int key){
		if(key==MGConfig.G_RIGHT){
			MGCanvas.ps.setVolume(true);
		}else if(key==MGConfig.G_LEFT){
			MGCanvas.ps.setVolume(false);
		}else if(key==MGConfig.G_RIGHT_SOFT||key==MGConfig.G_LEFT_SOFT){
			isBack=true;
		}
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
		g.setColor(0xffffff);
		// The outlines are drawn in both branches; isShowSound decides only whether any bars are
		// filled.
		if(!MGCanvas.ps.isShowSound){
			for(int i=0;i<5;i++){
				g.drawRect(volumeBarX+i*15,volumeBarY-(i<<3),5,5+(i<<3));
			}
		}else{
			for(int i=0;i<5;i++){
				g.drawRect(volumeBarX+i*15,volumeBarY-(i<<3),5,5+(i<<3));
			}
			g.setColor(0x00ff00);
			// One green bar is filled per 20 volume, for example volume 60 fills bars 0 to 2, each
			// inset one pixel inside its outline.
			for(int i=0;i<MGCanvas.ps.volume/20;i++){
				g.fillRect(volumeBarX+1+i*15,volumeBarY+1-(i<<3),4,4+(i<<3));
			}
		}
		MGPaintEngin.drawMGImage(sureFontImage, 30, 271, g);
		MGPaintEngin.drawMGImage(backFontImage, 170, 271, g);
	}

}
