/*
 * An enemy that ignores damage and can hurt the player once. The first time runState finds it has
 * at least two collision boxes, it marks itself as having acted. If the player also has two boxes
 * and they overlap, it deals the player 4000 damage.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class Emy6Sprite extends MGSprite {

	public Property pro;

	public int dailogImage;

	public Emy6Sprite() {
		isCrossScreen = true;
		isCheckNpc = false;
		alwayShow = true;
	}

	/**
	 * Only the first Property is kept; later calls build one and drop it.
	 */
	public void setProperty(String[] pros) {
		Property p = new Property(pros);
		if (pro == null)
			pro = p;
	}

	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}
	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}

	public void drawSprite(Graphics gx, boolean highlight) {
		paint(gx, imgId, imgId2);
	}

	public void procDeadEvent() {

	}

	public void runState(int state) {
		if (getCollCount() >= 2 && !alreadyAciont) {
			alreadyAciont = true;
			if (dsWorld.ps.getCollCount() >= 2) {
				if (collisionWith(dsWorld.ps, 1, 1, 0, false, imgId, imgId2) == true) {
					dsWorld.ps.killHP(4000, 0,0,0,0, 0, false);
				}

			}
		}
	}
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {

	}

}
