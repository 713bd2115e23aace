import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

public class Emy3Sprite extends EmySprite {

	/**
	 * Unlike the bosses, a dead sprite returns here without calling addGid2.
	 */
	public void killHP(int i, int k, int j, int y, int defclean,
			int drainHP, boolean seckill) {
		if (getProperty().getHp() <= 0) {
			return;
		}
		addDanger();
		isMove = false;
		if (j == 0) {
			// Damage is divided by 1 + acts*def, e.g. 100 at 0.25 gives 80, and clamped at 0.
			i = (int)((float)i / (1.0F + acts * getProperty().getDef()));
			if (i <= 0) {
				i = 0;
			}
		} else {
			i = (int)((float)i / (1.0F + magics * getProperty().getDef()));
			if (i <= 0) {
				i = 0;
			}
		}
		if (defclean == 100) {
			int e = getProperty().deleteDefces();
			if (e > 0) {
				addNum2(e, 2);
			}
		}
		// Drain heals the player i/100*drainHP plus 1, e.g. 80 at 10 gives 9.
		if (drainHP > 0) {
			((dsSprite) dsWorld.ps)
					.addHp((int) (((float) i / 100F) * (float) drainHP) + 1);
			((dsSprite) dsWorld.ps)
					.addNum((int) (((float) i / 100F) * (float) drainHP) + 1, 3);
		}
		if (seckill) {
			addNum2(i, 1);
		} else {
			addNum2(i, 0);
		}
		isActionArea = true;
		 ((Property) property).deleteHp(i);
		// A lethal hit pins HP at 1, stops the player and starts event 5.
		if (getProperty().getHp() <= 0) {
			getProperty().setHp(1);
			((dsSprite) dsWorld.ps).changeStop();
			MGCanvas.startEventById((short) 5);
		}
		addGid2(k, y);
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
