/*
 * A shooting enemy. autoAction may start an attack when the player lines up within 240. When
 * runState gets frame -1 in an attack state 8–11, the enemy returns to the matching idle state 0–3
 * and fires one bullet carrying the property's attack value. Shadow and health bar are drawn in
 * every visible state.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy8Sprite extends EmySprite {

	public Emy8Sprite(MGWorld world) {
		this.world = (dsWorld) world;
		isCrossScreen = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown2");
	}

	public void runState(int frame) {
		if (frame == -1) {
			switch (state) {
			case 8:
				// State 8 becomes idle 0 and fires at angle 0 from X+8, Y. State 9 fires at 180
				// from the same point. States 10 and 11 fire at 270 and 90 from X, Y-15.
				changeState(0, true);
				world.addEmyBullet(X + 8, Y, 0, getProperty()
						.getAct());
				break;
			case 9:
				changeState(1, true);
				world.addEmyBullet(X + 8, Y, 180, getProperty()
						.getAct());
				break;
			case 10:
				changeState(2, true);
				world.addEmyBullet(X, Y - 15, 270, getProperty()
						.getAct());
				break;
			case 11:
				changeState(3, true);
				world.addEmyBullet(X, Y - 15, 90, getProperty()
						.getAct());
				break;
			default:
				super.runState(frame);
				break;
			}
		} else {
			super.runState(frame);
		}
	}

	public boolean autoAction() {
		int dTX = Math.abs((int) (getCenterCollX(0) - MGWorld.ps
				.getCenterCollX(0)));
		int dTY = Math.abs((int) (getCenterCollY(0) - MGWorld.ps
				.getCenterCollY(0)));
		int v = 15;
		switch (way) {
		case 4:
		case 5:
			// The player must be aligned within 15 on the cross axis and under 240 along the
			// other. A roll is drawn only after alignment passes.
			if (dTX < v && dTY < 240) {
				int random = MGWorld.getRandomNumber(1, 101);
				if (random >= getProperty().getActionFre()) {
					changeAction();
					return true;
				}
			}
			break;
		case 6:
		case 7:
			if (dTY < v && dTX < 240) {
				int random = MGWorld.getRandomNumber(1, 101);
				if (random >= getProperty().getActionFre()) {
					changeAction();
					return true;
				}
			}
			break;
		}
		return false;
	}

	public void drawSprite(Graphics g, boolean highlight) {
		if (state != 16) {
			if (state == 17) {
				if(deadSprite!=null){
					deadSprite.drawSprite(g, highlight);
				}
			}else {
				
				// The shadow sits 12 above the logic Y and is drawn before the body. The health
				// bar and numbers come after, so they stay on top.
				MGPaintEngin.drawMGImage(showdownImage,
						getLogicX()
								+ (width - MGPaintEngin
										.getImageFromSource(showdownImage)
										.getWidth()) / 2 + 2,
						getLogicY() - 12, g);
				if(dangerSprite!=null){
					if(way!=4){
						paint(g, imgId, imgId2);
						dangerSprite.drawSprite(g, highlight);
					}else{
						dangerSprite.drawSprite(g, highlight);
						paint(g, imgId, imgId2);
					}
				}else{
					paint(g, imgId, imgId2);
				}
				MGPaintEngin.drawMGImage(lifeBorderImage, getCollX(0)
						+ (getCollW(0) - MGPaintEngin.getImageFromSource(lifeBorderImage).getWidth()) / 2
						- world.getMap().X, getLogicY()
						- height - 5, g);
				MGPaintEngin.drawFrame(lifeImage, 0, (int) getCollX(0)
						+ (getCollW(0) - MGPaintEngin
								.getImageFromSource(lifeBorderImage).getWidth())/ 2 + 2 - (int) world.getMap().X,getLogicY() - height - 3, (int) getHpScale(), 2, 0,g);

				for (int i = 0; i < allNum.size(); i++) {
					NumSprite n = (NumSprite) allNum.elementAt(i);
					n.Paint(g);
				}
			}

			if (gidSprite != null)
				gidSprite.drawSprite(g, highlight);
		}
	}
}
