/*
 * NPC sprite that only plays its frames and, while highlighted, draws an extra image above itself;
 * it ignores damage and has no per-frame behaviour. Its Property comes from the first setProperty
 * call.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class DailogNpcSprite extends MGSprite{
	public Property pro;
	/**
	 * Loaded once for each instance, when the object is built.
	 */
	public int dailogImage = MGPaintEngin.addImageToSource("s1");

	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight) {
		paint(g, imgId, imgId2);
		if (highlight) {
			// Placed 12 pixels left of the sprite's horizontal middle and one sprite height above
			// its logic Y.
			MGPaintEngin.drawMGImage(dailogImage, getLogicX() + width / 2 - 12, getLogicY()
					- height, g);
		}
	}

	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {

	}

	public void procDeadEvent() {

	}

	public void runState(int frame) {

	}

	/**
	 * Only the first call keeps its Property; later calls build one and drop it.
	 */
	public void setProperty(String[] sl) {
		Property pr = new Property(sl);
		if (pro == null) {
			pro = pr;
		}
	}
}
