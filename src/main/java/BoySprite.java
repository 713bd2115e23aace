/*
 * Drives the player character. The constructor builds its stats, image, action data and four move
 * forces. Each frame, runLogic advances the thrown bullets, the orbiting pair, the weapon and a
 * state machine, and draw layers the body, weapon and skill effects in an order that depends on
 * state. Facing is held in way as 4 up, 5 down, 6 left and 7 right, and moveForce is indexed by
 * way - 4, so way must stay in 4..7 wherever a force is used. The changeSp methods prepare an
 * effect sprite before switching state. sp4Time is static, so one orbit timer is shared by every
 * instance.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BoySprite extends dsSprite {

	/**
	 * 为真时先画人物再画武器
	 */
	private boolean inAir;

	/**
	 * SP3 生成的两个环绕动画
	 */
	private Sp4Sprite[] sp4Sprites;
	/**
	 * 环绕动画模板
	 */
	private Sp4Sprite sp4Template;
	/**
	 * SP2 状态下的动画
	 */
	private Sp5Sprite sp5Sprite;
	/**
	 * SP4 状态下的动画
	 */
	private Sp6Sprite sp6Sprite;
	/**
	 * 飞镖向量vector
	 */
	private Vector bullets;
	/**
	 * 环绕动画存在时间
	 */
	public static int sp4Time;

	/**
	 * 空白状态帧计数器
	 */
	private int idleCounter;

	/**
	 * SP1 states, one per facing, all above 31, so changeState never forwards them to the weapon.
	 */
	public static final int SP1_U = 37;
	public static final int SP1_D = 38;
	public static final int SP1_L = 39;
	public static final int SP1_R = 40;

	public static final int SP2_U = 32;
	public static final int SP2_D = 33;
	public static final int SP2_L = 34;
	public static final int SP2_R = 35;

	/**
	 * Single SP4 state, used for every facing; its effect sprite comes from changeArm.
	 */
	public static final int SP4 = 36;
	/**
	 * 空白动画帧 如果不想出现某些动画就让user的state=NULLSTATE;
	 */
	public static final int NULLSTATE = 41;
	/**
	 * Treated exactly like NULLSTATE by draw, which skips everything but the bullets.
	 */
	public static final int NULLSTATE2 = 42;

	/**
	 * SP1 状态下的动画
	 */
	private DuckSprite duckSprite;

	/**
	 * Each stat is passed as a pair to addLev. Forces are built in way order, so index way - 4
	 * points up at 0 degrees, down at 180, left at 270 and right at 90.
	 */
	public BoySprite(dsWorld world) {
		ACTC = 50;
		ACTD = 100;
		MAGICC = 10;
		MAGICD = 100;
		HPC = 88;
		HPD = 400;
		DEFC = 5;
		DEFD = 50;
		this.action1 = 8;
		this.action2 = 3;
		this.sp = new SpSkill();
		this.allNum = new Vector();

		this.world = world;
		this.isStopRole = false;
		this.type = 100;
		this.visible = true;
		alwayShow = true;
		moveScreen = true;
		this.isCrossScreen = false;
		this.width = 32;
		this.height = 62;
		this.name = "花轻扬";

		this.imgId = MGPaintEngin.addImageToSource("actImage_13");
		this.imgId2 = -1;
		this.data = new MGActData("act_13");

		setMass(400f);
		this.moveForce = new MGForce[4];
		moveForce[0] = new MGForce(200f, 2000f, 0f, G, true);
		moveForce[1] = new MGForce(200f, 2000f, 180f, G, true);
		moveForce[2] = new MGForce(200f, 2000f, 270f, G, true);
		moveForce[3] = new MGForce(200f, 2000f, 90f, G, true);

		this.way = 5;
		// way is set to 5 just above, so the character starts in state 1 facing down.
		this.changeState(1, true);
		showdownImage = MGPaintEngin.addImageToSource("showdown2");

		this.property = new Property();
		getProperty().addLev(ACTC, ACTD, MAGICC, MAGICD, HPC, HPD, DEFC, DEFD);

		getProperty().setPower(100f);
		// Power recovery is taken from skill level slot 5 of the SpSkill built earlier.
		getProperty().setPowerR(sp.skillLv[5]);

		bullets = new Vector();
		sp4Template = new Sp4Sprite();

		duckSprite = new DuckSprite(0, 0f, 0f, 46);
	}

	/**
	 * 动画，图片释放资源
	 */
	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);

		if (sp4Sprites != null) {
			for (int i = 0; i < sp4Sprites.length; i++) {
				if (sp4Sprites[i] != null) {
					sp4Sprites[i].dispose();
					sp4Sprites[i] = null;
				}
			}
		}

		if (sp5Sprite != null) {
			sp5Sprite.dispose();
		}

		if (sp6Sprite != null) {
			sp6Sprite.dispose();
		}

		if (bullets != null) {
			bullets.removeAllElements();
		}
		idleCounter = 0;
		sp4Time = 0;
		if (duckSprite != null) {
			duckSprite.dispose();
		}

		if (arm != null) {
			arm.dispose();
		}
	}

	/**
	 * 替换武器,如果是武器就处理动画
	 */
	public void changeArm(GameItems weapon) {
		super.changeArm(weapon);
		if (weapon.getEquitPosition() == 0) {
			if (sp6Sprite != null) {
				sp6Sprite.dispose();
			}
			switch (weapon.getColor()) {
			case 0:
				this.sp6Sprite = new Sp6Sprite(6, 42, 51);
				break;
			case 1:
				this.sp6Sprite = new Sp6Sprite(6, 41, 50);
				break;
			case 2:
				this.sp6Sprite = new Sp6Sprite(6, 40, 49);
				break;
			case 3:
				this.sp6Sprite = new Sp6Sprite(6, 8, 48);
				break;

			default:
				break;
			}
		}

	}

	public void addBullet(BulletSprite bullet) {
		this.bullets.addElement(bullet);
	}

	/**
	 * index must be within the vector's size, or Vector throws ArrayIndexOutOfBoundsException.
	 */
	public void removeBullet(int index) {
		this.bullets.removeElementAt(index);
	}

	/**
	 * Only states up to 31 are forwarded to the weapon, which is also snapped to the body's
	 * position. inAir picks the drawing order that drawLayers uses.
	 */
	public void changeState(int state, boolean restart) {
		if (state <= 31 && arm != null) {
			arm.changeFrameList(state, restart);
			arm.X = X;
			arm.Y = Y;
		}
		changeFrameList(state, restart);
		// 朝向为4时先画人物再画武器
		if (way == 4) {
			inAir = true;
		} else {
			inAir = false;
		}

		// Checks the state held after changeFrameList. On entering an SP1 state, the duck effect
		// is placed by facing. For example, facing down (way 5) puts it at logic X - 30, Y + 25,
		// with 22 as the third argument.
		if (this.state == SP1_D || this.state == SP1_L || this.state == SP1_R || this.state == SP1_U) {
			switch (way) {
			case 4:
				duckSprite.reset(getLogicX() - 25, getLogicY() + 65, 20);
				break;
			case 5:
				duckSprite.reset(getLogicX() - 30, getLogicY() + 25, 22);
				break;
			case 6:
				duckSprite.reset(getLogicX() - 30, getLogicY() + 15, 24);
				break;
			case 7:
				duckSprite.reset(getLogicX() - 60, getLogicY() + 15, 26);
				break;

			default:
				break;
			}
		}
		// 这些攻击状态下也先画人物再画武器
		if (this.state == ACTION3_D || this.state == ACTION2_D || this.state == ACTION1_D ||
		this.state == ACTION3_L || this.state == ACTION2_L || this.state == ACTION1_L ||
		this.state == ACTION3_R || this.state == ACTION2_R || this.state == ACTION1_R
		) {
			this.inAir = true;
		}
	}

	/**
	 * Bullets are drawn before the null-state check, so they stay visible while the character is
	 * hidden.
	 */
	public void draw(Graphics g) {
		
		for (int i = 0; i < bullets.size(); i++) {
			BulletSprite bullet = (BulletSprite) bullets.elementAt(i);
			bullet.drawSprite(g, false);
		}
		
		if (state == NULLSTATE || state == NULLSTATE2) {
			return;
		}
		
		/**
		 * 环绕动画
		 */
		if (sp4Time > 0) {
			// The orbiting pair is 180 degrees apart, and whichever is drawn first sits behind the
			// character. At angle 0 (outside 90..270), sprite 0 goes behind and sprite 1 in front.
			// At angle 180 the order is swapped.
			if (sp4Sprites[0].angle > 270 || sp4Sprites[0].angle < 90) {
				sp4Sprites[0].drawSprite(g, false);
				drawLayers(g, false);
				sp4Sprites[1].drawSprite(g, false);
			} else {
				sp4Sprites[1].drawSprite(g, false);
				drawLayers(g, false);
				sp4Sprites[0].drawSprite(g, false);
			}
		} else {
			drawLayers(g, false);
		}
	}

	/**
	 * The first thing drawn lies underneath. SP2_U draws its effect under the body, and the other
	 * SP2 facings draw it on top. In the default case, inAir true puts the weapon over the body,
	 * otherwise under it.
	 */
	private void drawLayers(Graphics g, boolean xEnable) {
		switch (state) {
		case SP2_U:
			MGPaintEngin.drawMGImage(showdownImage, getLogicX() - 7, getLogicY() - 8, g);
			sp5Sprite.drawSprite(g, false);
			paint(g, imgId, imgId2);
			break;

		case SP2_D:
		case SP2_L:
		case SP2_R:
			MGPaintEngin.drawMGImage(showdownImage, getLogicX() - 7, getLogicY() - 8, g);
			paint(g, imgId, imgId2);
			sp5Sprite.drawSprite(g, false);
			break;

		case SP4:

			sp6Sprite.drawSprite(g, false);
			paint(g, imgId, imgId2);
			break;
		case SP1_U:
		case SP1_D:
		case SP1_L:
		case SP1_R:
			duckSprite.drawSprite(g, true);
			paint(g, imgId, imgId2);
			break;

		default:
			// States 31, 28, 22 and 25 are drawn without the shadow image.
			if (state != 31 && state != 28 && state != 22 && state != 25) {
				MGPaintEngin.drawMGImage(showdownImage, getLogicX() - 7, getLogicY() - 8, g);
			}
			if (inAir == true) {
				paint(g, imgId, imgId2);
				arm.drawSprite(g, false);
			} else {
				arm.drawSprite(g, false);
				paint(g, imgId, imgId2);
			}
			break;
		}
	}

	public void runLogic(int currentIndex) {
		// Removing at i shifts the next bullet into slot i, so i steps back to run it this frame.
		for (int i = 0; i < bullets.size(); i++) {
			BulletSprite bullet = (BulletSprite) bullets.elementAt(i);
			bullet.Run();
			if (bullet.visible == false) {
				bullet.dispose();
				bullets.removeElementAt(i--);
			}
		}

		// changeSp3 starts the timer at 1, and each frame adds MGCanvas.frameClock until it
		// reaches a limit of seconds times 1000. For example, spTime[2] = 5 and skillLv[2] = 3
		// give (5 + 4) * 1000 = 9000.
		if (sp4Time > 0) {
			sp4Time += MGCanvas.frameClock;
			if (sp4Time >= (sp.spTime[2] + (sp.skillLv[2] - 1) * 2) * 1000) {
				sp4Time = 0;
			}
			for (int i = 0; i < sp4Sprites.length; i++) {
				// Re-centering at X + 10, Y - 5 every frame keeps the orbit on the moving
				// character.
				sp4Sprites[i].resetPosition(X + 10, Y - 5);
				sp4Sprites[i].Run();
			}
		}

		this.currentIndex = currentIndex;

		// The weapon is run unconditionally, so arm must be non-null before runLogic is called.
		arm.X = this.X;
		arm.Y = this.Y;
		arm.Run();
		// currentIndex -1 drives state changes. While fire is held, the combo cycles ACTION1 to
		// ACTION2 to ACTION3 and back to ACTION1 in the current facing; otherwise the character
		// stops. A way outside 4..7 leaves the state unchanged.
		if (currentIndex == -1) {
			switch (state) {
			case ACTION1_L:
			case ACTION1_R:
			case ACTION1_U:
			case ACTION1_D:
				if (pressFire) {
					switch (way) {
					case 6:
						this.changeState(ACTION2_L, true);
						break;
					case 7:
						this.changeState(ACTION2_R, true);
						break;
					case 5:
						this.changeState(ACTION2_D, true);
						break;
					case 4:
						this.changeState(ACTION2_U, true);
						break;

					default:
						break;
					}
				} else {
					changeStop();
				}

				break;

			case ACTION2_L:
			case ACTION2_R:
			case ACTION2_U:
			case ACTION2_D:
				if (pressFire) {
					switch (way) {
					case 6:
						this.changeState(ACTION3_L, true);
						break;
					case 7:
						this.changeState(ACTION3_R, true);
						break;
					case 5:
						this.changeState(ACTION3_D, true);
						break;
					case 4:
						this.changeState(ACTION3_U, true);
						break;

					default:
						break;
					}
				} else {
					changeStop();
				}
				break;

			case ACTION3_L:
			case ACTION3_R:
			case ACTION3_U:
			case ACTION3_D:
				if (pressFire) {
					switch (way) {
					case 6:
						this.changeState(ACTION1_L, true);
						break;
					case 7:
						this.changeState(ACTION1_R, true);
						break;
					case 5:
						this.changeState(ACTION1_D, true);
						break;
					case 4:
						this.changeState(ACTION1_U, true);
						break;

					default:
						break;
					}
				} else {
					changeStop();
				}
				break;
			case SP1_U:
			case SP1_D:
			case SP1_L:
			case SP1_R:
				duckSprite.Run();
				// isTrun is set when NULLSTATE re-enters SP1. The cycle runs SP1, then NULLSTATE,
				// then SP1 again with isTrun, then stop. The second SP1 pass cancels the push
				// force that changeSp1 started.
				if (isTrun) {
					isTrun = false;
					moveForce[way - 4].cancel();
					changeStop();
				} else {
					this.changeState(NULLSTATE, true);
				}
				break;

			// 空白状态停留若干帧后重新进入 SP1
			case NULLSTATE:
				// Counts only calls arriving with currentIndex -1 in NULLSTATE. On the eighth, SP1
				// is re-entered and the duck reset with a third argument one above the one
				// changeState used.
				idleCounter++;
				if (idleCounter >= 8) {
					idleCounter = 0;
					switch (way) {
					case 4:
						this.changeState(SP1_U, false);
						this.duckSprite.reset(getLogicX() - 25, getLogicY() + 65, 21);
						break;
					case 5:
						this.changeState(SP1_D, false);
						this.duckSprite.reset(getLogicX() - 30, getLogicY() + 25, 23);
						break;
					case 6:
						this.changeState(SP1_L, false);
						this.duckSprite.reset(getLogicX() - 30, getLogicY() + 15, 25);
						break;
					case 7:
						this.changeState(SP1_R, false);
						this.duckSprite.reset(getLogicX() - 60, getLogicY() + 15, 27);
						break;

					default:
						break;
					}
					isTrun = true;
					setLastFrameIndex();
				}
				break;
			case SP2_U:
			case SP2_D:
			case SP2_L:
			case SP2_R:
				// The SP2 effect is disposed when its animation ends, and changeSp2 builds a new
				// one next time.
				sp5Sprite.dispose();
				changeStop();
				break;
			case SP4:
				changeStop();
				break;

			default:
				break;
			}
			// Returning here means a call with currentIndex -1 skips all the per-frame effects
			// below.
			return;
		}
		if (state == SP1_D || state == SP1_L || state == SP1_R || state == SP1_U) {
			duckSprite.Run();
		}
		if (state == SP2_D || state == SP2_L || state == SP2_R || state == SP2_U) {
			sp5Sprite.Run();
		}

		if (state == SP4) {
			sp6Sprite.Run();
			if (currentIndex == 7) {
				dsWorld.getMap().varib(0, 5, 4, 1);
			}
			/**
			 * 检测碰撞掉血
			 */
			if (this.getCollCount() > 0 && !alreadyAciont) {
				alreadyAciont = true;
				for (int i = 0; i < this.getCollCount(); i++) {
					for (int j = 0; j < MGWorld.getSpritesInScreen().size(); j++) {
						MGSprite sprit2 = (MGSprite) MGWorld.getSpritesInScreen().elementAt(j);
						if (sprit2.equals(MGWorld.ps) == false) {

							if (sprit2.getCollCount() > 1) {
								if (this.collisionWith(sprit2, i, 1, 0, false, imgId, imgId2)) {
									sprit2.killHP((int) ((dsSprite) dsWorld.ps).getMagicDanger(3), MGWorld.ps.way,
											1, 0, 0, 0, false);
								}
							}
						}
					}
				}
			}
		}
		// ACTION1 frames 1 and 5 start a push in the facing direction, and frames 3 and 7 cancel
		// it, giving two short lunges.
		if (state == ACTION1_U || state == ACTION1_D || state == ACTION1_L || state == ACTION1_R) {
			switch (currentIndex) {
			case 1:
			case 5:
				moveForce[way - 4].startF();
				addForce(moveForce[way - 4]);

				break;
			case 3:
			case 7:
				moveForce[way - 4].cancel();
				break;
			default:
				break;
			}
		}

		if (state == ACTION2_U || state == ACTION2_D || state == ACTION2_L || state == ACTION2_R) {

			if (currentIndex == 1) {
				if (!alreadyAciont) {
					dsWorld.getMap().varib(0, 3, 3, 1);
				}
			}
		}

		// ACTION3 pushes on frames 1 and 3 and cancels on 2 and 5, after the map call on frame 6
		// if no hit has landed yet.
		if (state == ACTION3_U || state == ACTION3_D || state == ACTION3_L || state == ACTION3_R) {
			if (currentIndex == 6) {
				if (!alreadyAciont) {
					dsWorld.getMap().varib(0, 5, 4, 1);
				}
			}
			switch (currentIndex) {
			case 2:
			case 5:
				moveForce[way - 4].cancel();
				break;

			case 1:
			case 3:
				moveForce[way - 4].startF();
				addForce(moveForce[way - 4]);
				break;
			}
		}
	}

	/**
	 * 切换状态到SP1
	 */
	public void changeSp1() {
		this.isMove = true;
		moveForce[way - 4].startF();
		addForce(moveForce[way - 4]);
		this.pressFire = false;
		switch (way) {
		case 6:
			changeState(SP1_L, true);
			break;
		case 7:
			changeState(SP1_R, true);
			break;
		case 4:
			changeState(SP1_U, true);
			break;
		case 5:
			changeState(SP1_D, true);
			break;

		default:
			break;
		}

	}

	/**
	 * 切换状态到SP2
	 */
	public void changeSp2() {

		this.pressFire = false;
		isMove = false;

		this.sp5Sprite = new Sp5Sprite(this);
		sp5Sprite.init(X, Y, way);
		switch (way) {
		case 6:
			changeState(SP2_L, true);
			break;
		case 7:
			changeState(SP2_R, true);
			break;
		case 4:
			changeState(SP2_U, true);
			break;
		case 5:
			changeState(SP2_D, true);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换状态到SP3
	 */
	public void changeSp3() {
		sp4Time = 1;
		sp4Sprites = new Sp4Sprite[2];
		sp4Sprites[0] = new Sp4Sprite(0);
		sp4Sprites[1] = new Sp4Sprite(180);
		sp4Template.clone(sp4Sprites[0]);
		sp4Template.clone(sp4Sprites[1]);
		sp4Sprites[0].X = X + 10;
		sp4Sprites[0].Y = Y - 5;
		sp4Sprites[0].angle = 0;
		sp4Sprites[1].angle = 180;
		sp4Sprites[1].X = X + 10;
		sp4Sprites[1].Y = Y - 5;
	}

	/**
	 * 切换状态到SP4
	 */
	public void changeSp4() {
		this.pressFire = false;
		isMove = false;
		sp6Sprite.init(X, Y);
		this.changeState(SP4, true);

	}

	/**
	 * Direction keys switch to states 4..7. Any key is reported as handled (true) while canAct is
	 * false; otherwise only the four direction keys return true.
	 */
	public boolean keyP(int key) {
		if (canAct() == false) {
			return true;
		}
		if (key == MGConfig.G_UP) {
			if (canAct()) {
				changeState(4, true);
			}

			return true;
		}
		if (key == MGConfig.G_DOWN) {
			if (canAct()) {
				changeState(5, true);
			}
			return true;
		}
		if (key == MGConfig.G_LEFT) {
			if (canAct()) {
				changeState(6, true);
			}
			return true;
		}
		if (key == MGConfig.G_RIGHT) {
			if (canAct()) {
				changeState(7, true);
			}
			return true;
		}

		return false;
	}

	/**
	 * Input is accepted in states 0..7 and during ACTION1 and ACTION2. ACTION3, the skill states
	 * and the null states block it.
	 */
	private boolean canAct() {
		if (state == 0 || state == 1 || state == 2 || state == 3
				|| state == 4 || state == 5 || state == 6 || state == 7
				|| state == ACTION1_D || state == ACTION1_L || state == ACTION1_R || state == ACTION1_U || state == ACTION2_D || state == ACTION2_L
				|| state == ACTION2_R || state == ACTION2_U) {
			return true;
		} else {
			return false;
		}
	}

	// 重写父类
	public void keyR(int key) {
	}

	// 当人物放松所有的键时候，需要重置各种状态
	public void releasKey() {
		this.actionKey.removeAllElements();
		this.releaseKey.removeAllElements();
		this.clearForce();
		this.pressFire = false;
		changeStop();
	}

	/* 重写父类 */
	public void kill(int num) {
		addDangerNum(num);
	}
}
