/*
 * Drives a boss that, in attack states 8 to 11, releases a batch of 16 Sp3Sprite waves and acts on
 * a timer that speeds up as HP falls. runState counts ticks, runs the waves and drops any far off
 * screen. autoAction fires when the tick count reaches actionInterval, and killHP lowers that
 * interval at 70% and 30% HP. waveSprites is shared with drawSprite, which paints the waves
 * beneath the body.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy22Sprite extends EmySprite {

	/**
	 * Live waves, drawn before and therefore beneath the body.
	 */
	private Vector waveSprites;
	/**
	 * Template cloned into each new wave.
	 */
	private Sp3Sprite waveSprite;
	/**
	 * Ticks between actions: 100 at start, 50 in phase 1 and 25 in phase 2.
	 */
	private int actionInterval;
	/**
	 * Incremented on every runState call and reset to 0 when autoAction acts.
	 */
	private int tickCounter;
	private int phase;

	public void drawSprite(Graphics g, boolean highlight) {
		if (state == 16) {
			
		} else if (state == 17) {
			deadSprite.drawSprite(g, highlight);
		} else {
			for (int i = 0; i < waveSprites.size(); i++) {
				Sp3Sprite s = (Sp3Sprite) waveSprites.elementAt(i);
				s.drawSprite(g, false);
			}
	
			if (dangerSprite != null) {
				int nWay = way;
			if ((nWay == 4)) {
					dangerSprite.drawSprite(g, highlight);
					paint(g, imgId, imgId2);
				} else {
					paint(g, imgId, imgId2);
					dangerSprite.drawSprite(g, highlight);
				}
			} else {
				paint(g, imgId, imgId2);
			}
			MGPaintEngin.drawMGImage(lifeBorderImage, getCollX(0) + (getCollW(0) - MGPaintEngin.getImageFromSource(lifeBorderImage).getWidth()) / 2- world.getMap().X,
					getLogicY() - height - 5, g);
			MGPaintEngin.drawFrame(
					lifeImage,
					0,
					(int) getCollX(0)
							+ (getCollW(0) - MGPaintEngin.getImageFromSource(lifeBorderImage).getWidth())
							/ 2 + 2 - (int) world.getMap().X,
					getLogicY() - height - 3, (int) getHpScale(), 2, 0, g);
	
			for (int i = 0; i < allNum.size(); i++) {
				NumSprite numSprite = (NumSprite) allNum.elementAt(i);
				numSprite.Paint(g);
			}
		}
		if (gidSprite != null) {
			gidSprite.drawSprite(g, highlight);
		}
	}

	public boolean autoAction() {
		switch (way) {
			case 4:
			case 5:
			case 6:
			case 7:
				// For ways 4 to 7, an action starts once the counter reaches the interval. Other
				// ways never act, and the counter keeps rising.
				if (tickCounter >= actionInterval) {
					tickCounter = 0;
					changeAction();
					return true;
				}
				break;
		}
		return false;
	}

	public void runState(int frame) {
		tickCounter++;
		for (int i = 0; i < waveSprites.size(); i++) {
			Sp3Sprite ws = (Sp3Sprite) waveSprites
					.elementAt(i);
			ws.Run();
			// Waves more than 100 px beyond any edge of the SW2 by SH2 area are dropped; i-- keeps
			// the next wave from being skipped.
			if (ws.getLogicX() < -100 || ws.getLogicX() > MGConfig.SW2 + 100
					|| ws.getLogicY() > MGConfig.SH2 + 100 || ws.getLogicY() < -100) {
				waveSprites.removeElementAt(i--);
			}
		}

		if (frame != -1) {
			super.runState(frame);
			return;
		}
		switch (state) {
			case 8: // '\b'
			case 9: // '\t'
			case 10: // '\n'
			case 11: // '\013'
				// Each wave gets i times 22 as its first argument, from 0 up to 330. All waves
				// start at X+10, Y-20.
				for (int i = 0; i < 16; i++) {
					Sp3Sprite s = new Sp3Sprite(i * 22, getProperty()
							.getAct(), true);
					waveSprite.clone(s);
					s.X = X + 10F;
					s.Y = Y - 20F;
					waveSprites.addElement(s);
				}
				faceTarget();
				return;

			default:
				super.runState(frame);
				return;
		}
	}

	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,
			int drain, boolean crit) {
		if (getProperty().getHp() <= 0) {
			addGid2(way, gid);
			return;
		}
		addDanger();
		isMove = false;
		if (dmgType == 0) {
			// Damage over 1 plus acts or magics times defence, truncated; e.g. 100 with a product
			// of 0.25 gives 80, and negatives become 0.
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
		// Drain gives the player dmg/100*drain plus 1 HP.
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
		// HP is kept at 1 so the boss survives; the player is stopped and event 131 starts.
		if (getProperty().getHp() <= 0) {
			getProperty().setHp(1);
			((dsSprite) dsWorld.ps).changeStop();
			MGCanvas.startEventById((short) 131);
		}
		// Each hit tests only the current phase's threshold, so a big hit advances a single phase.
		switch (phase) {
			case 0: // '\0'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.7D) {
					phase = 1;
					actionInterval = 50;
				}
				break;

			case 1: // '\001'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.3D) {
					phase = 2;
					actionInterval = 25;
				}
				break;
		}
		addGid2(way, gid);
	}

	public Emy22Sprite(MGWorld world) {
		waveSprites = new Vector();
		waveSprite = new Sp3Sprite();
		actionInterval = 100;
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
