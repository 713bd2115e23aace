/*
 * Soft-key menu screen driven by a stage number. In stage 0 the left soft key moves to stage 2 and
 * the right sets isBack; in stage 1 they move to stages 2 and 3. Run and Paint branch on stages 0
 * and 1.
 */
import MG.Engin.J2ME.MGConfig;

import javax.microedition.lcdui.Graphics;

public class GLogo {
	private int stage;
	public boolean isBack;
	
	public GLogo(boolean isBack){
		stage = 0;
	}
	
	public void keyPressed(int code){
		switch(stage){
		case 0:
			if(code == MGConfig.G_LEFT_SOFT){
				stage = 2;
			}else if(code == MGConfig.G_RIGHT_SOFT){
				isBack = true;
			}
			break;
		case 1:
			if(code == MGConfig.G_LEFT_SOFT){
				stage = 2;
			}else if(code == MGConfig.G_RIGHT_SOFT){
				stage = 3;
			}
			break;
		}
	}
	
	public void Run(){
		switch(stage){
		case 0:
			
			break;
		case 1:
			
			break;
		}
	}
	
	public void Paint(Graphics g){
		switch(stage){
		case 0:
			
			break;
		case 1:
			
			break;
		}
	}
	
	public void DisposeImage(){}
}
