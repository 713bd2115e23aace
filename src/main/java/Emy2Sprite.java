/*
 * Sets up an enemy whose behaviour is entirely inherited, loading the shared life bar, death
 * sprite and showdown images from the given dsWorld.
 */
import MG.Engin.J2ME.MGPaintEngin;

import java.util.Vector;

public class Emy2Sprite extends EmySprite {
	public Emy2Sprite(dsWorld world) {
		this.world = world;
		isCrossScreen = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown1");
	}
}
