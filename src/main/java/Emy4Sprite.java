/*
 * Sets up an enemy that keeps all inherited behaviour. It casts the given world to dsWorld and
 * loads the life bar, death sprite and showdown images.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

public class Emy4Sprite extends EmySprite {

	public Emy4Sprite(MGWorld world) {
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
