/*
 * Enemy that relies wholly on EmySprite; its constructor only binds the world, sets isCrossScreen
 * and loads the life bar images, the death sprite and the showdown1 image.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

public class Emy1Sprite extends EmySprite {
    public Emy1Sprite(MGWorld world) {
        this.world = (dsWorld)world;
        this.isCrossScreen = true;
        this.allNum = new Vector();
        this.lifeImage = MGPaintEngin.addImageToSource("emyLife");
        this.lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
        this.deadSprite = new OtherSprite();
        this.world.deadSprite.clone(this.deadSprite);
        this.showdownImage = MGPaintEngin.addImageToSource("showdown1");
    }
}
