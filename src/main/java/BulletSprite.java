/*
 * A thrown projectile. init places it, picks an animation from its angle and pushes it along that
 * angle with a force. On its first frame with collision boxes, runState damages on-screen sprites
 * other than the player. killHP and procDeadEvent are empty, so damage and death events have no
 * effect on it. BoySprite keeps bullets in a vector, runs and draws each one, and removes it once
 * visible turns false.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class BulletSprite extends MGSprite {
	/**
	 * 初始化属性
	 * 
	 */
	public BulletSprite() {

		this.imgId = MGPaintEngin.addImageToSource("actImage_26");
		this.data = new MGActData("act_26");
		this.imgId2 = -1;
		this.isCheckNpc = false;
		this.isCheckMap = false;
		this.visible = true;
		isCrossScreen = true;
		setMass(400f);
		this.changeState(21, true);

	}

	public BulletSprite(int element) {

		setMass(400f);

	}

	/**
	 * 初始化位置、角度对应的动画和推力
	 * 
	 */
	public void init(float x, float y, int angle) {
		// Angles mostly come in pairs five degrees apart that share one animation, such as 30 or
		// 35 giving state 23. Angles 0, 90, 180 and 270 each stand alone, and any other angle
		// keeps the current state.
		this.X = x;
		this.Y = y;
		this.angle = angle;

		switch (angle) {
		case  210:
		case  215:
			this.changeState(42, true);
			break;
		case  235:
		case  240:
			this.changeState(51, true);
			break;
		case  255:
		case  260:
			this.changeState(48, true);
			break;
		case  280:
		case  285:
			this.changeState(53, true);
			break;

		case  10:
		case  15:
			this.changeState(21, true);
			break;
		case  30:
		case  35:
			this.changeState(23, true);
			break;
		case  55:
		case  60:
			this.changeState(37, true);
			break;
		case  75:
		case  80:
			this.changeState(35, true);
			break;
		case  100:
		case  105:
			this.changeState(31, true);
			break;
		case  120:
		case  125:
			this.changeState(33, true);
			break;
		case  145:
		case  150:
			this.changeState(46, true);
			break;
		case  165:
		case  170:
			this.changeState(44, true);
			break;
		case  190:
		case  195:
			this.changeState(40, true);
			break;
		case  270:
			this.changeState(47, true);
			break;
		case  300:
		case  305:
			this.changeState(55, true);
			break;
		case  0:
			this.changeState(20, true);
			break;
		case  90:
			this.changeState(29, true);
			break;
		case  180:
			this.changeState(38, true);
			break;
		case  325:
		case  330:
			this.changeState(28, true);
			break;
		case  345:
		case  350:
			this.changeState(26, true);
			break;
		default:
			break;
		}
		// The push is built on the same angle, so the bullet travels the way its animation faces.
		MGForce force = new MGForce(500, 3000, angle, G, true);
		force.startF();
		this.addForce(force);

	}

	public void changeState(int state, boolean restart) {
		this.changeFrameList(state, restart);
	}

	public void dispose() {
		// Only positive ids are released, so the -1 set for imgId2 is skipped.
		if (imgId > 0) {
			MGPaintEngin.disposeImageDataSource(imgId);
		}
		if (imgId2 > 0) {
			MGPaintEngin.disposeImageDataSource(imgId2);
		}
	}

	/**
	 * 重写扣血函数,子弹不受伤害.
	 */
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,
			int drain, boolean crit) {
	}

	/**
	 * 重写死亡事件,不做处理
	 */
	public void procDeadEvent() {
	}

	public void runState(int frame) {
		// alreadyAciont limits the bullet to one hit pass; each of its collision boxes is tested,
		// as in BoySprite.
		if (this.getCollCount() > 0 && !alreadyAciont) {
			alreadyAciont = true;
			for (int i = 0; i < this.getCollCount(); i++) {
				for (int j = 0; j < MGWorld.getSpritesInScreen().size(); j++) {
					MGSprite sprit2 = (MGSprite) MGWorld.getSpritesInScreen()
							.elementAt(j);
					if (sprit2.equals(MGWorld.ps) == false) {
						if (sprit2.getCollCount() > 1) {
							if (this.collisionWith(sprit2, i, 1,
									0, false, imgId, imgId2)) {

								// Damage uses getMagicDanger(1) of dsWorld.ps and the player's
								// facing as the hit direction.
								sprit2.killHP((int)((dsSprite)dsWorld.ps).getMagicDanger(1),MGWorld.ps.way, 1, 0, 0, 0, false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void setProperty(String[] proper) {
		
	}

	@Override
	public void drawSprite(Graphics g, boolean highlight) {
		paint(g, imgId, imgId2);
	}
}
