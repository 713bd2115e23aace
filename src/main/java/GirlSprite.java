/*
 * Player character sprite that adds four special skills on top of the inherited three-step combo
 * attack. The first skill is a directional ground effect (sp1). The second is a companion (sp2)
 * that charges from damage absorbed by the character. The third is a projectile stream (SP3), and
 * the fourth is a screen-darkening finisher that moves the character to mid-screen, releases a
 * timed wave of duck sprites, then damages every other on-screen sprite and restores the old
 * position. runLogic receives the current animation frame each tick, where -1 means the animation
 * just ended and drives state transitions, while other frames drive motion and effects.
 * changeState builds and positions sp1 and syncs the arm, draw layers everything in a fixed order,
 * and keyP/keyR turn direction keys into states only when canAct allows.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GirlSprite extends dsSprite {

	/**
	 * Ground effect for the SP1 states; changeState creates and places it, and runLogic disposes
	 * it when the SP1 animation ends.
	 */
	private Sp1Sprite sp1;

	private Sp2Sprite sp2;

	/**
	 * Live projectiles; runLogic moves and culls them, draw paints them beneath the body, and
	 * releasKey empties the list.
	 */
	private Vector sp3List;

	private Sp8Sprite sp8;

	/**
	 * Prototype cloned into each new projectile so every shot starts from the same setup.
	 */
	private Sp3Sprite sp3Template;

	/**
	 * Single transition effect that plays during DUCKOUT and DUCKIN, replaced at each phase of the
	 * finisher.
	 */
	private DuckSprite duckSprite;

	private DuckSprite duckTemplate;

	/**
	 * Ducks of the finisher wave, filled by spawnDuck from duckTemplate and run in SP4_2.
	 */
	private Vector duckList = new Vector();

	private boolean sp2Active;

	/**
	 * Damage absorbed while sp2 is active, compared in kill against the companion's trigger
	 * threshold.
	 */
	private int sp2Counter;

	private int sp3Counter;

	/**
	 * True from changeSp4 until the duck wave ends; DUCKOUT, DUCKIN and NULLSTATE branch on it to
	 * tell entering the finisher from leaving it.
	 */
	private boolean duckMode;

	private int duckTimer;
	
	/**
	 * Raw X/Y saved before the finisher moves the character to mid-screen, written back once the
	 * screen is light again.
	 */
	private int savedLogicX;

	private int savedLogicY;

	/**
	 * Skill state ids all lie above 31, so changeState never forwards them to the arm.
	 */
	public static final int SP1_U = 33;

	public static final int SP1_D = 34;

	public static final int SP1_L = 35;

	public static final int SP1_R = 36;

	public static final int SP3 = 37;

	public static final int SP4 = 32;

	public static final int DUCKOUT = 38;

	public static final int DUCKIN = 39;

	public static final int NULLSTATE = 40;

	public static final int SP4_1 = 41;

	public static final int SP4_2 = 42;

	/**
	 * Sets the growth constants handed to Property.addLev, loads the image and action data, and
	 * starts facing down (way 5) in state 1.
	 */
	public GirlSprite(dsWorld world) {
		super();
		ACTC = 20;
		ACTD = 60;
		MAGICC = 25;
		MAGICD = 240;
		HPC = 67;
		HPD = 300;
		DEFC = 3;
		DEFD = 20;
		action1 = 7;
		action2 = 8;
		sp = new SpSkill();
		allNum = new Vector();
		this.world = world;
		isStopRole = false;
		type = 100;
		visible = true;
		alwayShow = true;
		moveScreen = true;
		isCrossScreen = false;
		width = 32;
		height = 52;
		this.name = "蓝泪儿";
		imgId = MGPaintEngin.addImageToSource("actImage_1");
		System.out.println("imageId****************************" + imgId);
		imgId2 = -1;

		data = new MGActData("act_1");
		setMass(300);
		// Indexed by way - 4: way 4 up uses angle 0, 5 down 180, 6 left 270, 7 right 90.
		moveForce = new MGForce[4];
		moveForce[0] = new MGForce(210, 2000, 0, G, true);
		moveForce[1] = new MGForce(210, 2000, 180, G, true);
		moveForce[2] = new MGForce(210, 2000, 270, G, true);
		moveForce[3] = new MGForce(210, 2000, 90, G, true);
		way = 5;
		changeState(1, true);
		showdownImage = MGPaintEngin.addImageToSource("showdown2");
		sp3List = new Vector();
		sp3Template = new Sp3Sprite();
		property = new Property();
		getProperty().addLev(ACTC, ACTD, MAGICC, MAGICD, HPC, HPD, DEFC, DEFD);
		getProperty().setPower(100f);
		getProperty().setPowerR(sp.skillLv[5]);
	}

	/**
	 * Child effects exist only after their skill has been used, hence the null checks.
	 */
	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
		if (sp1 != null) {
			sp1.dispose();
		}
		if (sp2 != null) {
			sp2.dispose();
		}
		if (sp3List != null) {
			sp3List.removeAllElements();
		}
		if (sp8 != null) {
			sp8.dispose();
		}
		if (sp3Template != null) {
			sp3Template.dispose();
		}
		if (duckSprite != null) {
			duckSprite.dispose();
		}
		if (duckTemplate != null) {
			duckTemplate.dispose();
		}
		if (arm != null) {
			arm.dispose();
		}
	}

	/**
	 * Starts the finisher: freezes movement and camera following, then plays DUCKOUT at the
	 * current spot; runLogic carries on when that animation ends.
	 */
	public void changeSp4() {
		isMove = false;
		pressFire = false;
		moveScreen = false;
		duckMode = true;
		duckSprite = new DuckSprite(0, getLogicX(),
				getLogicY(), 46);
		changeState(DUCKOUT, true);
	}

	public void changeSp3() {
		changeState(SP3, true);
	}

	/**
	 * Resetting the counter means the companion charges from zero each time it is summoned.
	 */
	public void changeSp2() {
		sp2Active = true;
		sp2Counter = 0;
		sp2 = new Sp2Sprite(world);
		sp2.visible = true;
		sp2.changeState(2, true);
	}

	/**
	 * Maps the facing way 4..7 to the matching SP1 state; any other way leaves the state
	 * unchanged.
	 */
	public void changeSp1() {
		isMove = false;
		pressFire = false;
		switch (way) {
		case 4:
			changeState(SP1_U, true);
			break;
		case 5:
			changeState(SP1_D, true);
			break;
		case 6:
			changeState(SP1_L, true);
			break;
		case 7:
			changeState(SP1_R, true);
			break;
		}
	}

	/**
	 * Clears queued keys and forces, returns to the stop state and drops all projectiles.
	 */
	public void releasKey() {
		actionKey.removeAllElements();
		releaseKey.removeAllElements();
		clearForce();
		pressFire = false;
		changeStop();
		sp3List.removeAllElements();
		sp3List = new Vector();
	}

	/**
	 * Hits during NULLSTATE and the SP4 states are ignored. While sp2 is active, damage charges
	 * sp2Counter instead of addDangerNum, and reaching spDanger[1] * skillLv[1] fires the
	 * companion and resets the count. For example, with a threshold of 30 and hits of 12, the
	 * total goes 12, 24, 36 and fires on the third hit.
	 */
	public void kill(int danger) {
		if (state == NULLSTATE || state == SP4 || state == SP4_1
				|| state == SP4_2) {
			return;
		}
		if (sp2Active) {
			// sp2 激活时积蓄怒气值
			sp2Counter += danger;
			if (sp2Counter >= sp.spDanger[1]
					* sp.skillLv[1]) {
				sp2Counter = 0;
				sp2.changeState(1, true);
			}
		} else {
			addDangerNum(danger);
		}
	}

	public void runLogic(int frame) {
		if (sp2Active) {
			// Companion follows at offset (-22, +15) and is disposed once it turns invisible.
			sp2.X = X - 22;
			sp2.Y = Y + 15;
			sp2.Run();
			if (!sp2.visible) {
				sp2.dispose();
				sp2Active = false;
			}
		}
		// In SP3 each finished cycle raises sp3Counter, and alreadyAciont limits spawning to one
		// projectile instead of one per frame. The stop check runs only on frames other than -1,
		// so after the fourth cycle the state changes on the next frame of the following cycle.
		if (state == SP3) {
			if (frame == -1) {
				sp3Counter++;
			} else {
				if (!alreadyAciont) {
					alreadyAciont = true;
					Sp3Sprite sprite = new Sp3Sprite(frame);
					sp3Template.clone(sprite);
					sprite.X = X;
					sprite.Y = Y;
					sp3List.addElement(sprite);
				}
				if (sp3Counter >= 4) {
					sp3Counter = 0;
					changeStop();
				}
			}
		}

		// Projectiles more than 100 px outside the SW2 x SH2 area are dropped.
		for (int index = 0; index < sp3List.size(); index++) {
			Sp3Sprite sprite = (Sp3Sprite) sp3List.elementAt(index);
			sprite.Run();
			if (sprite.getLogicX() < -100
					|| sprite.getLogicX() > MGConfig.SW2 + 100
					|| sprite.getLogicY() > MGConfig.SH2 + 100
					|| sprite.getLogicY() < -100) {
				sp3List.removeElementAt(index);
			}
		}

		this.currentIndex = frame;
		if (arm != null) {
			arm.X = X;
			arm.Y = Y;
			// The arm animates only in states 20..31.
			if (arm.state >= 20 && arm.state <= 31) {
				arm.Run();
			}
		}
		// On animation end, holding fire chains ACTION1 to ACTION2 to ACTION3 and back to ACTION1
		// in the facing direction, while releasing fire returns to stop. The return keeps the
		// per-frame code below from running on this tick.
		if (frame == -1) {
			switch (state) {
			case ACTION1_L:
			case ACTION1_R:
			case ACTION1_U:
			case ACTION1_D:
				if (pressFire) {
					switch (way) {
					case 4:
						changeState(ACTION2_U, true);
						break;
					case 5:
						changeState(ACTION2_D, true);
						break;
					case 6:
						changeState(ACTION2_L, true);
						break;
					case 7:
						changeState(ACTION2_R, true);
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
					case 4:
						changeState(ACTION3_U, true);
						break;
					case 5:
						changeState(ACTION3_D, true);
						break;
					case 6:
						changeState(ACTION3_L, true);
						break;
					case 7:
						changeState(ACTION3_R, true);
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
					case 4:
						changeState(ACTION1_U, true);
						break;
					case 5:
						changeState(ACTION1_D, true);
						break;
					case 6:
						changeState(ACTION1_L, true);
						break;
					case 7:
						changeState(ACTION1_R, true);
						break;
					}
				} else {
					changeStop();
				}
				break;
			case SP4:
				return;
			case SP1_U:
			case SP1_D:
			case SP1_L:
			case SP1_R:
				// sp1 is nulled so changeState and draw do not reuse the finished effect.
				sp1.dispose();
				sp1 = null;
				changeStop();
				break;
			// Entering the finisher darkens the world; either way NULLSTATE then waits for the
			// world's light change.
			case DUCKOUT:
				if (duckMode) {
					world.setDark(true);
					changeState(NULLSTATE, true);
				} else {
					changeState(NULLSTATE, true);
				}
				break;
			// Entering moves on to the rise (SP4); leaving ends the effect and restores normal
			// play.
			case DUCKIN:
				if (duckMode) {
					changeState(SP4, true);
				} else {
					duckSprite.dispose();
					changeStop();
				}
				break;
			case NULLSTATE:
				// Polled at every end of animation until the world reports dark (entering) or
				// light (leaving).
				if (duckMode) {
					// 屏幕变暗后把角色移到屏幕中央下方，开始杀手锏
					if (world.getIsDark()) {
						savedLogicX = (int)X;
						savedLogicY = (int)Y;
						// Shifts X and Y by the gap to the target logic point (SW2/2 - 20, SH2/2 +
						// 50). For example, with SW2 = 240 and logic X = 30, X grows by 120 - 30 -
						// 20 = 70.
						X += MGConfig.SW2 / 2 - getLogicX() - 20;
						Y += MGConfig.SH2 / 2 - getLogicY() + 50;
						sp8 = new Sp8Sprite(getLogicX(), getLogicY());
						duckSprite.dispose();
						duckSprite = new DuckSprite(1,
								getLogicX(), getLogicY(), 46);
						changeState(DUCKIN, true);
					}
				} else {
					// 屏幕恢复后对屏幕内其他精灵造成伤害并回到原位
					if (world.getIsLight()) {
						// Each on-screen sprite except MGWorld.ps takes the magic damage of
						// dsWorld.ps at level 3, in ps's facing way.
						for (int i = 0; i < (MGWorld.getSpritesInScreen())
								.size(); i++) {
							MGSprite mgs;
							if (!(mgs = (MGSprite) (MGWorld.getSpritesInScreen())
									.elementAt(i)).equals(MGWorld.ps)) {
								mgs
										.killHP(
												(int) ((dsSprite) dsWorld.ps)
														.getMagicDanger(3),
												MGWorld.ps.way, 1, 0, 0, 0,
												false);
							}
						}

						// Puts back the raw coordinates saved on entry and lets the camera follow
						// again.
						X = savedLogicX;
						Y = savedLogicY;
						this.moveScreen = true;
						duckSprite.dispose();
						duckSprite = new DuckSprite(1,
								getLogicX(), getLogicY(), 46);
						changeState(DUCKIN, true);
					}
				}
				break;
			}
			return;
		}
		switch (state) {
		case SP4:
			// Rises 2 units per frame; at logic Y <= 150 it starts sp8's state 0 and moves to
			// SP4_1.
			Y -= 2;
			sp8.Run();
			if (getLogicY() <= 150) {
				sp8.changeState(0, true);
				changeState(GirlSprite.SP4_1, true);
			}
			break;
		case SP1_U:
		case SP1_D:
		case SP1_L:
		case SP1_R:
			// Calls the map's varib on even frames only, so every second frame.
			if (frame % 2 == 0) {
				world.getMap().varib(0, 3, 3, 1);
			}
			sp1.Run();
			break;
		case DUCKOUT:
		case DUCKIN:
			duckSprite.Run();
			break;
		case GirlSprite.SP4_1:
			sp8.Run();
			// When sp8 finishes, the wave starts with one duck and the timer at zero.
			if (sp8.isOver) {
				sp8.dispose();
				duckSprite.dispose();
				duckTimer = 0;
				duckTemplate = new DuckSprite(47);
				duckList = new Vector();
				spawnDuck(getLogicX() - 60, getLogicY() + 60);
				changeState(SP4_2, true);
	

			}
			break;
		case GirlSprite.SP4_2:
			// Spawn schedule by tick, relative to the current logic position, giving eleven ducks
			// in total with the first.
			duckTimer++;
			switch (duckTimer) {
			case 7:
				spawnDuck(getLogicX() - 80, getLogicY() + 130);
				spawnDuck(getLogicX() - 70, getLogicY() + 30);
				break;
			case 10:
				spawnDuck(getLogicX() - 120, getLogicY() + 90);
				break;
			case 12:
				spawnDuck(getLogicX(), getLogicY());
				break;
			case 15:
				spawnDuck(getLogicX() + 40, getLogicY() + 60);
				break;
			case 21:
				spawnDuck(getLogicX() - 120, getLogicY());
				break;
			case 26:
				spawnDuck(getLogicX() - 100, getLogicY() + 120);
				break;
			case 31:
				spawnDuck(getLogicX() - 120, getLogicY() + 30);
				break;
			case 37:
				spawnDuck(getLogicX(), getLogicY() + 150);
				break;
			case 42:
				spawnDuck(getLogicX(), getLogicY());
				break;
			}
			// Each duck is disposed and removed once it reports isOver.
			for (int index = 0; index < duckList.size(); index++) {
				DuckSprite duck = (DuckSprite) duckList.elementAt(index);
				duck.Run();
				if (duck.isOver) {
					duck.dispose();
					duckList.removeElementAt(index);
				}
			}
			// Ends only when the timer has passed 50 and no ducks remain; it then clears duckMode,
			// lights the world and replays DUCKOUT, whose end takes the leaving path.
			if (duckList.size() <= 0 && duckTimer > 50) {
				duckMode = false;
				duckTemplate.dispose();
				world.setLight();
				duckSprite = new DuckSprite(0, getLogicX(),
						getLogicY(), 46);
				changeState(DUCKOUT, true);
			}
			break;
		}
		// ACTION1 pushes in the facing direction on frames 1 and 5 and cancels on 3 and 7,
		// producing two short lunges; way - 4 requires way 4..7.
		if (state == ACTION1_U || state == ACTION1_D
				|| state == ACTION1_L || state == ACTION1_R) {
			switch (frame) {
			case 1:
			case 5:
				moveForce[way - 4].startF();
				this.addForce(moveForce[way - 4]);
				break;
			case 3:
			case 7:
				moveForce[way - 4].cancel();
			}
		}
		if (state == ACTION2_U || state == ACTION2_D
				|| state == ACTION2_L || state == ACTION2_R) {
			// ACTION2 makes three shorter pushes: start on 0, 3 and 5, cancel on 1, 4 and 6.
			switch (frame) {
			case 0:
			case 3:
			case 5:
				moveForce[way - 4].startF();
				this.addForce(moveForce[way - 4]);
				break;
			case 1:
			case 4:
			case 6:
				moveForce[way - 4].cancel();
			}
		}

		if (state == ACTION3_U || state == ACTION3_D
				|| state == ACTION3_L || state == ACTION3_R) {

			// ACTION3 triggers the map's varib on frame 2 unless alreadyAciont is set.
			if (frame == 2 && !alreadyAciont) {
				world.getMap().varib(0, 5, 4, 1);

			}
		}
	}

	/**
	 * Cloning duckTemplate gives each duck the wave's shared setup before it is placed.
	 */
	private void spawnDuck(float x, float y) {
		DuckSprite duck = new DuckSprite();
		duckTemplate.clone(duck);
		duck.X = x;
		duck.Y = y;
		duckList.addElement(duck);
	}

	/**
	 * States up to 31 go to the arm with a position sync. Any existing sp1 is disposed on every
	 * change, and the SP1 states build a new one offset in their direction; for example, SP1_U
	 * places it 220 above.
	 */
	public void changeState(int state, boolean restart) {
		if (state <= 31 && arm != null) {
			arm.changeFrameList(state, restart);
			arm.X = X;
			arm.Y = Y;
		}
		if (sp1 != null) {
			sp1.dispose();
		}
		switch (state) {
		case GirlSprite.SP1_U:
			sp1 = new Sp1Sprite(world);
			sp1.changeState(0, true);
			sp1.X = X;
			sp1.Y = Y - 220;
			break;
		case GirlSprite.SP1_D:
			sp1 = new Sp1Sprite(world);
			sp1.changeState(1, true);
			sp1.X = X;
			sp1.Y = Y + 170;
			break;
		case GirlSprite.SP1_L:
			sp1 = new Sp1Sprite(world);
			sp1.changeState(2, true);
			sp1.X = X - 180;
			sp1.Y = Y + 13;
			break;
		case GirlSprite.SP1_R:
			sp1 = new Sp1Sprite(world);
			sp1.changeState(3, true);
			sp1.X = X + 210;
			sp1.Y = Y + 20;
			break;
		}
		changeFrameList(state, restart);
	}

	public void draw(Graphics g) {
		// Shadow, companion and body effects are hidden during the finisher states; projectiles go
		// under the body and the state's effect on top.
		if (state != DUCKIN && state != DUCKOUT && state != NULLSTATE
				&& state != SP4 && state != SP4_1 && state != SP4_2) {
			MGPaintEngin.drawMGImage(showdownImage, this.getLogicX() - 4,
					this.getLogicY() - 10, g);
		}

		for (int index = 0; index < sp3List.size(); index++) {
			Sp3Sprite sprite = (Sp3Sprite) sp3List.elementAt(index);
			sprite.drawSprite(g, false);
		}
		this.paint(g, imgId, imgId2);
		if (arm != null) {
			if (arm.state != 0) {
				arm.drawSprite(g, false);
			}
		}
		switch (state) {
		case SP4:
		case SP4_1:
			sp8.drawSprite(g, true);
			break;
		case SP1_U:
		case SP1_D:
		case SP1_L:
		case SP1_R:
			sp1.drawSprite(g, false);
			break;
		case DUCKOUT:
		case DUCKIN:
			duckSprite.drawSprite(g, true);
			break;
		case GirlSprite.SP4_2:
			for (int index = 0; index < duckList.size(); index++) {
				DuckSprite duck = (DuckSprite) duckList.elementAt(index);
				duck.drawSprite(g, true);
			}
			break;
		}
		if (sp2Active && state != DUCKIN && state != DUCKOUT
				&& state != NULLSTATE && state != SP4 && state != SP4_1
				&& state != SP4_2) {
			sp2.drawSprite(g, false);
		}
	}

	private boolean canAct() {
		// Input is allowed only in states 0..7, ACTION1, ACTION2 and SP3; ACTION3, SP1 and the
		// finisher states block it.
		if (state != 0 && state != 1 && state != 2 && state != 3
				&& state != 4 && state != 5 && state != 6 && state != 7
				&& state != ACTION1_D && state != ACTION1_L && state != ACTION1_R && state != ACTION1_U
				&& state != ACTION2_D && state != ACTION2_L && state != ACTION2_R && state != ACTION2_U
				&& state != SP3) {
			return false;
		}
		return true;
	}

	/**
	 * Only in SP3: releasing a direction stops movement and cancels that direction's force.
	 */
	public void keyR(int key) {
		if (state == SP3) {
			if (key == MGConfig.G_UP) {
				isMove = false;
				moveForce[0].cancel();
				return;
			} else if (key == MGConfig.G_DOWN) {
				isMove = false;
				moveForce[1].cancel();
				return;
			} else if (key == MGConfig.G_LEFT) {
				isMove = false;
				moveForce[2].cancel();
				return;
			} else if (key == MGConfig.G_RIGHT) {
				isMove = false;
				moveForce[3].cancel();
				return;
			}
		}
	}

	/**
	 * Returns true (key consumed) while blocked. In SP3 a direction turns the character and
	 * continues SP3 without restarting; otherwise it switches to state 4..7, which uses the same
	 * numbering as way. Other keys return false.
	 */
	public boolean keyP(int key) {
		if (!canAct()) {
			return true;
		}
		boolean handled = true;
		if (key == MGConfig.G_UP) {
			if (canAct()) {
				if (state == SP3) {
					setIsMove();
					way = 4;
					changeState(SP3, false);
				} else {
					changeState(4, true);
				}
			}
		} else if (key == MGConfig.G_DOWN) {
			if (canAct()) {
				if (state == SP3) {
					setIsMove();
					way = 5;
					changeState(SP3, false);
				} else {
					changeState(5, true);
				}
			}
		} else if (key == MGConfig.G_LEFT) {
			if (canAct()) {
				if (state == SP3) {
					setIsMove();
					way = 6;
					changeState(SP3, false);
				} else {
					changeState(6, true);

				}
			}
		} else if (key == MGConfig.G_RIGHT) {
			if (canAct()) {
				if (state == SP3) {
					setIsMove();
					way = 7;
					changeState(SP3, false);
				} else {
					changeState(7, true);
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
