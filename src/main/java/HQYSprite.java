/*
 * Non-player sprite that ignores all damage and has no death handling. Entering DIN or DOUT
 * repositions a duck transition effect relative to the sprite, and while in either state that
 * effect runs and is drawn in place of the sprite's own image.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class HQYSprite extends MGSprite{
	public Property pro;
	public static final int NULLSTATE2 = 42;
	public static final int DIN = 44;
	public static final int DOUT = 45;
	private DuckSprite duckEffect = new DuckSprite(0,0,0,46);
	public int dailogImage;
	public void changeState(int state, boolean restart){
		if(state == DIN){
			duckEffect.reset(getLogicX()-30, getLogicY()+25, 22);
		}else if(state == DOUT){
			duckEffect.reset(getLogicX()-25, getLogicY()+65, 20);
		}
		changeFrameList(state, restart);
	}

	public void dispose(){
		if(imgId>0){
			MGPaintEngin.disposeImageDataSource(imgId);
		}
		if(imgId2>0){
			MGPaintEngin.disposeImageDataSource(imgId2);
		}
		duckEffect.dispose();
	}

	public void drawSprite(Graphics g, boolean highlight){
		if(state != DIN && state != DOUT){
		this.paint(g, imgId, imgId2);
		}else{
			duckEffect.drawSprite(g, true);
		}
	}
	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {
			return;
	}
	public void procDeadEvent() {

	}

	public void runState(int frame) {
		if(state == DIN || state == DOUT){
			duckEffect.Run();
		}
	}
	/**
	 * A Property is built on every call, but only the first one is kept, because pro is assigned
	 * only while it is null.
	 */
	public void setProperty(String pathList[]){
		Property newProperty = new Property(pathList);
		if(this.pro==null){
			this.pro = newProperty;
		}
	}
}
