/*
 * Boss enemy that shoots bullets at the player and runs through three phases. killHP scales damage
 * down by defence and applies armor break and life drain. At 70% and 30% of max HP it moves to the
 * next phase, lowers the action threshold and starts event 20 or 21; at zero HP it starts event 22
 * instead. autoAction picks a new action only while no bullet is in flight. runState advances the
 * bullets, and when an attack state 8 to 11 ends it returns to states 0 to 3 and fires the shared
 * bullet template at the player.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy10Sprite extends EmySprite {
	private int phase;
	public EmyBullet emyBulletTemplate;
	/**
	 * Bullets in flight; runState runs each one and drops it once its isOver is set.
	 */
	private Vector bullets = new Vector();
	public Emy10Sprite(dsWorld world) {
		this.world = world;
		isCrossScreen = true;

		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin
				.addImageToSource("emyLifeBorder");
		alwayShow = true;
		deadSprite = new OtherSprite();
		// The death effect is copied from the world's shared dead sprite.
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown1");
		
		emyBulletTemplate = new EmyBullet(18, 18);
	}
	
	public void dispose() {
		super.dispose();
		emyBulletTemplate.dispose();
	}
	
	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {

		if (getProperty().getHp() > 0) {
			addDanger();
			isMove = false;
			int t = 0;
			float def = 0.0f;
			if (dmgType == 0) {
				def = getProperty().getDef();
				// Damage shrinks with defence, e.g. dmg 100 with def * acts equal to 1 gives 100 /
				// 2 = 50.
				t = (int) (dmg / (1 + def * acts));
				if (t <= 0) {
					t = 0;
				}
			} else {
				def = getProperty().getDef();
				t = (int) (dmg / (1 + def * magics));
				if (t <= 0) {
					t = 0;
				}
			}
			// A breakDef of exactly 100 strips defence and shows the removed amount.
			if (breakDef == 100) {
				int defces = getProperty().deleteDefces();
				if (defces > 0) {
					addNum2(defces, 2);
				}
			}
			if (drain > 0) {
				((dsSprite) world.ps).addHp((int) (t / 100f * drain) + 1);
				((dsSprite) world.ps).addNum((int) (t / 100f * drain) + 1, 3);
			}
			if (crit) {
				addNum2(t, 1);
			} else {
				addNum2(t, 0);
			}
			isActionArea = true;
			((Property) property).deleteHp(t);
			// HP is held at 1 so the boss never dies here; event 22 handles the defeat, and no
			// phase event may replace it.
			if (getProperty().getHp() <= 0) {
				getProperty().setHp(1);
				phase = 2;
				((dsSprite) world.ps).changeStop();
				MGCanvas.startEventById((short) 22);
			}
			switch (phase) {
			case 0:
				// With max HP 1000, phase 1 starts once HP is 700 or less; the lower action
				// frequency makes autoAction fire more often.
				if(getProperty().getHp() <= getProperty().getMaxHp() * 0.7) {
					phase = 1;
					getProperty().setActionFre(98);
					((dsSprite) world.ps).changeStop();
					MGCanvas.startEventById((short) 20);
				}
				break;
			case 1:
				if(getProperty().getHp() <= getProperty().getMaxHp() * 0.3) {
					phase = 2;
					getProperty().setActionFre(97);
					((dsSprite) world.ps).changeStop();
					MGCanvas.startEventById((short) 21);
				}
				
				break;
			}
		}
		// Runs even when HP was already 0 and the damage block was skipped.
		addGid2(way, gid);
	}
	
	public boolean autoAction() {
		int randNum = MGWorld.getRandomNumber(1, 101);
		// The random roll must reach actionFre, so lowering actionFre raises the chance of acting.
		if (randNum >= getProperty().getActionFre() && bullets.size() == 0) {
			changeAction();
			return true;
		}
		return false;
	}
	
	public void drawSprite(Graphics g, boolean highlight) {
		super.drawSprite(g, highlight);
		for(int i = 0; i < bullets.size(); i ++) {
			EmyBullet emybullet = (EmyBullet)bullets.elementAt(i);
			emybullet.drawSprite(g, true);
		}
	}
	
	public void runState(int frame) {
		for(int i = 0; i < bullets.size(); i ++) {
			EmyBullet emybullet = (EmyBullet)bullets.elementAt(i);
			emybullet.Run();
			if(emybullet.isOver) {
				bullets.removeElementAt(i);
			}
		}
	    if (frame == -1) {
			// Each attack state 8 to 11 goes back to idle state (state - 8) and launches the one
			// template bullet at the player's current position with the boss's current attack.
			switch (this.state) {
			case 8:
				changeState(0, true);
				emyBulletTemplate.init(world.ps.X, world.ps.Y, 2);
				emyBulletTemplate.act = getProperty().getAct();
	            bullets.addElement(emyBulletTemplate);
				return;
			case 9:
				changeState(1, true);
				emyBulletTemplate.init(world.ps.X, world.ps.Y, 2);
				emyBulletTemplate.act = getProperty().getAct();
	            bullets.addElement(emyBulletTemplate);
				return;
			case 10:
				changeState(2, true);
				emyBulletTemplate.init(world.ps.X, world.ps.Y, 2);
				emyBulletTemplate.act = getProperty().getAct();
	            bullets.addElement(emyBulletTemplate);
				return;
			case 11:
				changeState(3, true);
				emyBulletTemplate.init(world.ps.X, world.ps.Y, 2);
				emyBulletTemplate.act = getProperty().getAct();
	            bullets.addElement(emyBulletTemplate);
				return;
			}
		}
		super.runState(frame);
		
	}
	
}
