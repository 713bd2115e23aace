package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite that only draws with its two image ids. It has no behaviour for dying, running,
 * property data or damage.
 */
public class MGFaceSprite extends MGSprite{

	public MGFaceSprite(short type){
		initSprite(type);
	}
	
	public void procDeadEvent() {
		
	}

	public void runState(int re) {
		
	}

	public void dispose() {
		
	}

	public void drawSprite(Graphics g,boolean re) {
		paint(g, this.imgId, this.imgId2);
	}

	public void changeState(int type,boolean repeat){
		changeFrameList(type, repeat);
	}
	
	public void setProperty(String[] data){
		
	}
	
	public void killHP(int x, int y, int hp, int mark, int reMark,int dir,boolean repeat){
		
	}
}
