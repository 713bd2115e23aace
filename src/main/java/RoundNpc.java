/*
 * A minimal sprite that draws with paint, has no behavior, releases both images on dispose and
 * keeps only the first Property it is given.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class RoundNpc extends MGSprite{
	public Property pro;
	public int dailogImage;
	public RoundNpc(){
		
	}
	public void drawSprite(Graphics g, boolean highlight) {
		paint(g,imgId,imgId2);
	}

	public void runState(int frame) {
		
	}
	
	public void killHP(int dmg,int way,int dmgType,int gid,int breakDef,int drain,boolean crit){

	}
	
	public void procDeadEvent(){
		
	}
	
	public void dispose(){
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}
	
	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}
	/**
	 * A Property is built on every call, but only the first one is kept.
	 */
	public void setProperty(String[] v){
		Property pro1 = new Property(v);
		if(pro==null){
			pro = pro1;
		}
	}
}
