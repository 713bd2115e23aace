/*
 * Two-choice dialog: left or right toggles choose between 0 and 1, and fire sets isBack. Paint
 * draws a 64-pixel-high box across the screen, centred vertically.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

/**
 * 是/否选择对话框
 */
public class YesOrNoDailog
{
	public boolean isBack;
	public int choose;

	private int baseImageIndex;
	private int dialogImageIndex;
	
	public YesOrNoDailog(String data){
		// data holds two image names separated by '#'; the second one is the dialog image.
		String[] names = MGWorld.split(data, "#");
		baseImageIndex = MGPaintEngin.addImageToSource(names[0]);
		dialogImageIndex = MGPaintEngin.addImageToSource(names[1]);
	}
	
	public void Dispose() {
		MGPaintEngin.disposeImageDataSource(baseImageIndex);
		MGPaintEngin.disposeImageDataSource(dialogImageIndex);
	}

	public void KeyPressed(int key){
		if(key==MGConfig.G_LEFT||key==MGConfig.G_RIGHT){
			if(choose==0){
				choose=1;
			}else{
				choose=0;
			}
		}else if(key==MGConfig.G_FIRE){
			isBack=true;
		}
	}
	
	public void Run(){}
	
	public void Paint(Graphics g){
		MGPaintEngin.drawDialog(g, 0, (MGConfig.SH-64)/2, MGConfig.SW, 64, dialogImageIndex);
	}

}
