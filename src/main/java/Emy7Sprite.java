/*
 * An enemy that attacks in timed steps once the player lines up with it. autoAction may call
 * changeAction, which halts movement and enters a wind-up state. Each runState call with frame -1
 * then advances wind-up to action, then to recovery, then back to idle 0–3.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy7Sprite extends EmySprite {

	/**
	 * States 20–23 are the wind-up before an attack, one per facing; 24–27 are the recovery after
	 * it.
	 */
	public static final int BUP = 20;

	public static final int BDOWN = 21;

	public static final int BLEFT = 22;

	public static final int BRIGHT = 23;

	public static final int BUP2 = 24;

	public static final int BDOWN2 = 25;

	public static final int BLEFT2 = 26;

	public static final int BRIGHT2 = 27;

	public Emy7Sprite(MGWorld world) {
		this.world = (dsWorld) world;
		isCrossScreen = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown2");
	}

	/** 状态机及动作前停顿 */
	public void runState(int frame) {
		// Only frame -1 moves the chain along, one step per call. Example: facing 4 goes 20 → 8 →
		// 24 → 0. Any other state falls to the base class.
		if (frame == -1) {
			switch (state) {
			case 8:
				changeState(BUP2, true);
				break;
			case 9:
				changeState(BDOWN2, true);
				break;
			case 10:
				changeState(BLEFT2, true);
				break;
			case 11:
				changeState(BRIGHT2, true);
				break;
			case BUP:
				changeState(8, true);
				break;
			case BDOWN:
				changeState(9, true);
				break;
			case BLEFT:
				changeState(10, true);
				break;
			case BRIGHT:
				changeState(11, true);
				break;

			case BUP2:
				changeState(0, true);
				break;
			case BDOWN2:
				changeState(1, true);
				break;
			case BLEFT2:
				changeState(2, true);
				break;
			case BRIGHT2:
				changeState(3, true);
				break;
			default:
				super.runState(frame);
				break;
			}
		} else {
			super.runState(frame);
		}
	}

	public void changeAction() {
		isMove = false;
		// Facings other than 4–7 start nothing, though movement is still stopped.
		switch (way) {
		case 4:
			changeState(BUP, true);
			break;
		case 5:
			changeState(BDOWN, true);
			break;
		case 6:
			changeState(BLEFT, true);
			break;
		case 7:
			changeState(BRIGHT, true);
			break;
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
			// Up or down facing needs the centres within 15 across and under 100 apart vertically.
			// A roll at or above getActionFre then starts the attack, so a higher value makes
			// attacks rarer.
			if (dTX < v && dTY < 100) {
				int random = MGWorld.getRandomNumber(1, 101);
				if (random >= getProperty().getActionFre()) {
					changeAction();
					return true;
				}
			}
			break;
		case 6:
		case 7:
			// Same test with the axes swapped, for left or right facing.
			if (dTY < v && dTX < 100) {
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
			if (state == 17)
				deadSprite.drawSprite(g, highlight);
			else {
				// Shadow and health bar are skipped in states 0–7 and drawn in every other visible
				// state, including the attack chain.
				if (state != 4 && state != 5 && state != 6
						&& state != 7 && state != 0 && state != 1
						&& state != 2 && state != 3) {
					MGPaintEngin.drawMGImage(showdownImage,
							getLogicX()
									+ (width - MGPaintEngin
											.getImageFromSource(showdownImage)
											.getWidth()) / 2 + 2,
							getLogicY() - 6, g);
					MGPaintEngin.drawMGImage(lifeBorderImage, getCollX(0)
							+ (getCollW(0) - MGPaintEngin.getImageFromSource(lifeBorderImage).getWidth()) / 2
							- world.getMap().X, getLogicY()
							- height - 5, g);
					// The bar fill sits 2 inside the border horizontally and 2 lower, with
					// getHpScale as its width. Map X is subtracted from the collision X to place
					// it on screen.
					MGPaintEngin.drawFrame(lifeImage, 0, (int) getCollX(0)
							+ (getCollW(0) - MGPaintEngin
									.getImageFromSource(lifeBorderImage)
									.getWidth())
							/ 2 + 2 - (int) world.getMap().X,
							getLogicY() - height - 3, (int) getHpScale(), 2, 0,
							g);
				}
				if(dangerSprite!=null){
					// Facing 4 draws the hazard sprite first so the body covers it; other facings
					// draw it over the body.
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
