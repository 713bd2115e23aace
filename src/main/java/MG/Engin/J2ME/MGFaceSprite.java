/*
 * Sprite built from a single short id that only draws itself and switches frame lists when its
 * state changes; its dead-event, per-frame, property, damage and dispose hooks do nothing.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

public class MGFaceSprite extends MGSprite{

	public MGFaceSprite(short faceId){
		initSprite(faceId);
	}
	
	public void procDeadEvent() {
		
	}

	public void runState(int frame) {
		
	}

	public void dispose() {
		
	}

	public void drawSprite(Graphics g,boolean highlight) {
		paint(g, this.imgId, this.imgId2);
	}

	public void changeState(int state,boolean restart){
		changeFrameList(state, restart);
	}
	
	public void setProperty(String[] p){
		
	}
	
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,int drain,boolean crit){
		
	}
}
