/*
 * Sets up an enemy that stays shown (alwayShow) and overrides killHP. A lethal hit leaves it at 1
 * HP, stops the player and starts event 5 instead of killing it.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

public class Emy3Sprite extends EmySprite {

	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,
			int drain, boolean crit) {
		// Once HP is 0 or less, hits are ignored entirely, without calling addGid2.
		if (getProperty().getHp() <= 0) {
			return;
		}
		addDanger();
		isMove = false;
		if (dmgType == 0) {
			// Damage is divided by 1 plus acts (magics otherwise) times defence, then truncated;
			// e.g. 100 with a product of 0.25 gives 80. Negative results become 0.
			dmg = (int)((float)dmg / (1.0F + acts * getProperty().getDef()));
			if (dmg <= 0) {
				dmg = 0;
			}
		} else {
			dmg = (int)((float)dmg / (1.0F + magics * getProperty().getDef()));
			if (dmg <= 0) {
				dmg = 0;
			}
		}
		if (breakDef == 100) {
			int e = getProperty().deleteDefces();
			if (e > 0) {
				addNum2(e, 2);
			}
		}
		// Drain heals the player dmg/100*drain plus 1, e.g. 80 at 10 gives 9.
		if (drain > 0) {
			((dsSprite) dsWorld.ps)
					.addHp((int) (((float) dmg / 100F) * (float) drain) + 1);
			((dsSprite) dsWorld.ps)
					.addNum((int) (((float) dmg / 100F) * (float) drain) + 1, 3);
		}
		if (crit) {
			addNum2(dmg, 1);
		} else {
			addNum2(dmg, 0);
		}
		isActionArea = true;
		 ((Property) property).deleteHp(dmg);
		// Resetting HP to 1 means this enemy never dies from a hit here.
		if (getProperty().getHp() <= 0) {
			getProperty().setHp(1);
			((dsSprite) dsWorld.ps).changeStop();
			MGCanvas.startEventById((short) 5);
		}
		addGid2(way, gid);
	}

	public Emy3Sprite(MGWorld world) {
		alwayShow = true;
		this.world = ((dsWorld) (world));
		isCrossScreen = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin
				.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown1");
	}
}
