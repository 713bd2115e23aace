/*
 * A minimal sprite that draws with paint2, has no behavior, stores its Property in the inherited
 * property field and skips non-positive image handles when disposing.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class RoundSprite extends MGSprite {

	public void drawSprite(Graphics g, boolean highlight) {
		paint2(g, imgId, imgId2);
	}

	public void runState(int frame) {

	}

	public void killHP(int dmg, int way, int dmgType, int gid,int breakDef,int drain,boolean crit) {

	}

	public void procDeadEvent() {

	}
	

	public void dispose() {
		// A handle of 0 or below, such as -1, is not released.
		if (imgId > 0) {
			MGPaintEngin.disposeImageDataSource(imgId);
		}
		if (imgId2 > 0) {
			MGPaintEngin.disposeImageDataSource(imgId2);
		}
	}

	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}

	public void setProperty(String[] v) {
		// Only the first call creates and stores a Property; later calls do nothing.
		if (this.property == null) {
			System.out.println("set round...");
			Property pro1 = new Property(v);
			if (this.property == null) {
				this.property = pro1;
			}
		}
	}
}
