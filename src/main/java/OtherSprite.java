/*
 * A sprite that plays an animation loaded from "actImage_" + imgIndex and "act_" + actId, stops
 * drawing once runState sees frame -1, and can be replayed through reset.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class OtherSprite extends MGSprite {
	 public boolean isOver;
	 
	public OtherSprite(int imgIndex, int actId) {
		
		imgId = MGPaintEngin.addImageToSource("actImage_" + imgIndex);
		data = new MGActData("act_" + actId);
		// -1 stands for no second image; dispose still passes it to the image source.
		imgId2 = -1;
		isCrossScreen = true;
		alwayShow = true;
		visible = true;
		changeState(0, true);
	}
	
	public OtherSprite(){
	}
	
	public void reset(){
		isOver=false;
		  changeState(0, true);
		  // For actId 4, state 0 or 1 is chosen at random each time the sprite is reset.
		  if(actId == 4){
				if (MGWorld.getRandomNumber(0, 2) == 1) {
				changeState(0, true);
				} else {
				changeState(1, true);
				}
			}
	}
	
	public void setProperty(String[] p) {
		
	}
	
	public  void changeState(int state,boolean restart){
		changeFrameList(state,restart);
	}

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight) {
		if(isOver){
			return;
		}
		paint(g, imgId, imgId2);
	}


	
	
	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {
		
	}

	public void procDeadEvent() {
		
	}

	
	
	
	public void runState(int frame) {
		  // A frame of -1 marks the end of the animation, and from then on drawSprite draws
		  // nothing.
		  if (frame == -1) {
		   isOver = true;
		  }
	}

}
