/*
 * One-shot animation sprite whose image and act data are loaded by id. It plays the given action
 * until runState receives frame -1, then stops drawing. reset moves it, clears isOver and restarts
 * an action, so one instance can be played again.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class DuckSprite extends MGSprite {

	/**
	 * The stored position is shifted from the given point, e.g. (100, 50) becomes (70, 75).
	 */
	public DuckSprite(int action, float x, float y, int imageId) {
		imgId = MGPaintEngin.addImageToSource("actImage_"
				+ imageId);
		data = new MGActData("act_" + imageId);

		imgId2 = -1;

		isCrossScreen = true;

		alwayShow = true;
		visible = true;

		changeState(action, true);
		X = x;
		Y = y;
		X -= 30;
		Y += 25;
	}
	
	public DuckSprite(int imageId) {
		imgId = MGPaintEngin.addImageToSource("actImage_"
				+ imageId);
		data = new MGActData("act_" + imageId);

		imgId2 = -1;

		isCrossScreen = true;

		alwayShow = true;
		visible = true;
	}
	
	/**
	 * Loads no image or act data, so imgId and data keep their defaults.
	 */
	public DuckSprite() {
		
	}
	public boolean isOver;
	public void reset(float x, float y, int action) {
		X = x;
		Y = y;
		isOver = false;
		changeState(action, true);
	}
	
	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}

	public void dispose() {
		// Only ids above 0 are released, so an unset id of -1 or 0 is skipped.
		if (imgId > 0) {
			MGPaintEngin.disposeImageDataSource(imgId);
		}
		if (imgId2 > 0) {
			MGPaintEngin.disposeImageDataSource(imgId2);
		}
	}

	public void drawSprite(Graphics g, boolean highlight) {
		if(!isOver) {
			paint2(g, imgId, imgId2);
		}
	}

	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {

	}

	public void procDeadEvent() {

	}

	public void runState(int frame) {
		// A frame of -1 ends the animation and hides the sprite for good until reset clears
		// isOver.
		if(frame == -1) {
			isOver = true;
		}
	}

	public void setProperty(String[] sl) {
	}
}
