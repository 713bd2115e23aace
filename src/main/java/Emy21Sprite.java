/*
 * Drives a shooting boss that, from attack states 8 to 11, fires bullets at the player's position
 * and shortens the gap between shots as its HP falls. runState advances the bullets list and drops
 * finished bullets, and drawSprite paints the list above the body. killHP scales damage, pins HP
 * at 1, and lowers shotInterval and actionFre at 70% and 30% HP. autoAction starts an action only
 * when the player is close along the current facing.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy21Sprite extends EmySprite {

	/**
	 * Live bullets; runState runs each one and removes it once isOver is set.
	 */
	private Vector bullets;
	/**
	 * Counts attack-state calls since the last shot.
	 */
	private int shotTimer;
	/**
	 * Attack-state calls per shot: 5 at start, 4 in phase 1, 2 in phase 2.
	 */
	private int shotInterval;
	/**
	 * Template cloned into every fired bullet; dispose releases it.
	 */
	public EmyBullet emyBulletTemplate;
	private int phase;

	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,
			int drain, boolean crit) {
		if (getProperty().getHp() <= 0) {
			addGid2(way, gid);
			return;
		}
		addDanger();
		isMove = false;
		if (dmgType == 0) {
			// Same scaling as the other bosses: dmg over 1 plus acts or magics times defence,
			// truncated and floored at 0.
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
		// The player heals dmg/100*drain plus 1, e.g. 80 at 10 gives 9.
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
		// HP stays at 1 instead of reaching 0; the player is stopped and event 126 starts.
		if (getProperty().getHp() <= 0) {
			getProperty().setHp(1);
			((dsSprite) dsWorld.ps).changeStop();
			MGCanvas.startEventById((short) 126);
		}
		// Only the current phase's threshold is tested, so one hit advances at most one phase.
		switch (phase) {
			case 0: // '\0'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.7D) {
					phase = 1;
					shotInterval = 4;
					getProperty().setActionFre(50);
				}
				break;

			case 1: // '\001'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.3D) {
					shotInterval = 2;
					phase = 2;
					getProperty().setActionFre(10);
				}
				break;
		}
		addGid2(way, gid);
	}

	public boolean autoAction() {
		// Distances are measured between the centres of collision box 0 on this sprite and on the
		// player.
		int dx = Math
				.abs((int) (getCenterCollX(0) - MGWorld.ps
						.getCenterCollX(0)));
		int dy = Math
				.abs((int) (getCenterCollY(0) - MGWorld.ps
						.getCenterCollY(0)));
		// Ways 4 and 5 need dx under 50 and dy under 100; ways 6 and 7 need the reverse; any other
		// way never acts. A draw from getRandomNumber(1, 101) at or above actionFre then triggers.
		// The lower actionFre of later phases (50, then 10) therefore triggers more often.
		switch (way) {
			case 4:
			case 5:
				if (dx < 50 && dy < 100) {
					if (MGWorld.getRandomNumber(1, 101) >= getProperty()
							.getActionFre()) {
						changeAction();
						return true;
					}
				}
				break;

			case 6:
			case 7:
				if (dy < 50 && dx < 100) {
					if (MGWorld.getRandomNumber(1, 101) >= getProperty()
							.getActionFre()) {
						changeAction();
						return true;
					}
				}
				break;
		}
		return false;
	}

	public void runState(int frame) {
		for (int i = 0; i < bullets.size(); i++) {
			EmyBullet bullet = (EmyBullet) bullets
					.elementAt(i);
			bullet.Run();
			if (bullet.isOver) {
				// Decrementing i after a removal keeps the following bullet from being skipped.
				bullets.removeElementAt(i--);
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
				world.getMap().varib(0, 2, 1, 1);
				shotTimer++;
				// With shotInterval 5, the fifth call fires. changeState(3) then moves the sprite
				// out of states 8 to 11.
				if (shotTimer >= shotInterval) {
					shotTimer = 0;
					changeState(3, true);
					// Each shot is a new bullet built from the template, with this sprite's
					// current attack.
					EmyBullet bullet = new EmyBullet(getProperty().getAct());
					emyBulletTemplate.clone(bullet);
					// Each bullet is aimed at where the player stands at the moment it is fired.
					bullet.init(world.ps.X,
							world.ps.Y, 2);
					bullets.addElement(bullet);
				}
				return;

			default:
				super.runState(frame);
				return;
		}
	}

	public void drawSprite(Graphics g, boolean highlight) {
		// State 16 paints nothing of the body, and state 17 paints only the death sprite.
		if (state == 16) {
			
		} else if (state == 17) {
			deadSprite.drawSprite(g, highlight);
		} else {
			if (dangerSprite != null) {
				int nWay = way;
			if	(nWay == 4) {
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
			// Bullets are painted after the body and numbers so they appear on top.
			for (int i = 0; i < bullets.size(); i++) {
				EmyBullet bullet = (EmyBullet) bullets
						.elementAt(i);
				bullet.drawSprite(g, true);
			}
		}
		if (gidSprite != null) {
			gidSprite.drawSprite(g, highlight);
		}

	}

	public void dispose() {
		super.dispose();
		emyBulletTemplate.dispose();
	}

	public Emy21Sprite(MGWorld world) {
		bullets = new Vector();
		shotInterval = 5;
		this.world = ((dsWorld) (world));
		isCrossScreen = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin
				.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		emyBulletTemplate = new EmyBullet(18, 18);
		showdownImage = MGPaintEngin.addImageToSource("showdown1");
	}
}
