import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

/**
 * Static NPC sprite; it ignores damage, has no per-frame behaviour and keeps only its first
 * property set.
 */
public class RoundNpc extends MGSprite{
	public Property pro;
	public int dailogImage;
	public RoundNpc(){
		
	}
	public void drawSprite(Graphics g, boolean screenNeedRefresh) {
		paint(g,imgId,imgId2);
	}

	public void runState(int state) {
		
	}
	
	public void killHP(int loss,int way,int hittype,int icecount,int hp,int x4Result,boolean isCrit){

	}
	
	public void procDeadEvent(){
		
	}
	
	public void dispose(){
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}
	
	public void changeState(int newState, boolean isCycle) {
		changeFrameList(newState, isCycle);
	}
	public void setProperty(String[] v){
		Property pro1 = new Property(v);
		// Only the first call takes effect; later calls build a Property that is then discarded.
		if(pro==null){
			pro = pro1;
		}
	}
}
