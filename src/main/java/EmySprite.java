/*
 * Enemy sprite that tracks a facing direction and a numbered state, takes hits through killHP, and
 * draws its shadow, body, health bar and floating damage numbers. runState is the per-frame
 * driver. It first advances the threat, hit and number overlays, then acts on the current state:
 * states 4 to 7 watch for the player and may attack, 8 to 11 deal damage once per swing, 12 to 15
 * push a move force, 17 plays the death animation and hands out rewards, and 16 waits before
 * relife restores the enemy. Direction lives in way (4 to 7), and changeState keeps it in step
 * with states 0 to 3 and 12 to 15.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 怪物

public class EmySprite extends MGSprite {
	public boolean isBoss;
	protected OtherSprite dangerSprite = null;// 仇恨卡通
	protected dsWorld world;
	protected Vector allNum;
	protected OtherSprite deadSprite;
	protected OtherSprite gidSprite;
	protected int showdownImage, lifeBorderImage;// 图片
	protected int lifeImage;// 血条

	/**
	 * Full width in pixels of the small health bar over the enemy; BOSSLIFESIZE is the same for
	 * the boss bar.
	 */
	public static final int LIFEIMAGESIZE = 26;
	public static final int BOSSLIFESIZE = 197;
	/**
	 * Static and not final, so a change here alters damage taken by every enemy; acts scales
	 * defence against physical hits and magics against magic hits.
	 */
	public static float acts = 0.05f;// 防御系数
	public static float magics = 0.01f;
	/**
	 * HPC through DEFD are passed unchanged to each addLev call in setProperty.
	 */
	public static final int HPC = 70;
	public static final int HPD = 100;
	public static final int DEFC = 15;
	public static final int DEFD = 50;
	public static final int ACTC = 100;
	public static final int ACTD = 100;
	/**
	 * Milliseconds spent in state 16, summed from MGCanvas.frameClock until the respawn threshold.
	 */
	private int stateTimer;

	public void addDanger() {// 增加仇恨图片
		dangerSprite = new OtherSprite();
		world.dangerSprite.clone(dangerSprite);
		dangerSprite.reset();
	}

	/**
	 * With mode 0 the enemy is knocked into the walk state of the paired way (4 and 5 swap, as do
	 * 6 and 7), unless it is mid-attack in states 8 to 11. Any other mode stops it and starts the
	 * hit effect.
	 */
	public void addGid2(int way, int mode) {
		if (mode == 0) {
			if (state != 8 && state != 9 && state != 10
					&& state != 11) {
				switch (way) {
				case 4:
					changeState(13, true);
					break;
				case 5:
					changeState(12, true);
					break;
				case 6:
					changeState(15, true);
					break;
				case 7:
					changeState(14, true);
					break;

				}
			}
		} else {
			changeStop();
			gidSprite = new OtherSprite();
			world.gidSprite.clone(gidSprite);
			gidSprite.reset();
		}
	}

	public void addNum2(int num, int type) {
		allNum.addElement(new NumSprite(getLogicX(), getLogicY()
				- this.height, num, type));
	}

	public Property getProperty() {
		return (Property) property;
	}

	public float getHpScale() {// 计算血条的长度
		// Scales current hp to the bar width, for example maxHp 200 and hp 100 give 26 / 200 * 100
		// = 13 pixels.
		return LIFEIMAGESIZE / (float) (getProperty().getMaxHp())
				* getProperty().getHp();
	}

	public float getBossHpScale() {// 计算血条的长度
		return BOSSLIFESIZE / (float) (getProperty().getMaxHp())
				* getProperty().getHp();
	}

	public void changeState(int state, boolean restart) {
		// Checks the state being left, before it is replaced: leaving 17 parks the death animation
		// at the current position, and leaving 16 drops the forced visibility.
		if (this.state == 17) {
			deadSprite.X = X;
			deadSprite.Y = Y;
		} else if (this.state == 16) {
			alwayShow = false;
		}
		switch (state) {
		case 0:
		case 12:
			way = 4;
			break;
		case 1:
		case 13:
			way = 5;
			break;
		case 2:
		case 14:
			way = 6;
			break;
		case 3:
		case 15:
			way = 7;
			break;
		}

		changeFrameList(state, restart);
	}

	public void dispose() {
		// Only ids above zero are released, so an id that was never loaded is not disposed.
		if (imgId > 0)
			MGPaintEngin.disposeImageDataSource(imgId);
		if (imgId2 > 0)
			MGPaintEngin.disposeImageDataSource(imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight) {
		// 绘制人物
		if (state != 16) {
			if (state == 17) {
				deadSprite.drawSprite(g, highlight);
			} else {
				// Centres the shadow image under the body, then shifts it 2 pixels right and 16
				// up.
				MGPaintEngin.drawMGImage(showdownImage, getLogicX()
						+ (width - MGPaintEngin.getImageFromSource(showdownImage)
								.getWidth()) / 2+2, getLogicY() - 16, g);
				if (dangerSprite != null) {
					// With way 4 the threat icon is drawn before the body so the body covers it;
					// in the other ways it is drawn on top.
					if (way != 4) {
						paint(g, imgId, imgId2);
						dangerSprite.drawSprite(g, highlight);
					} else {
						dangerSprite.drawSprite(g, highlight);
						paint(g, imgId, imgId2);
					}
				} else {
					// 绘制人物
					paint(g, imgId, imgId2);
				}
				// 绘制血条
				float x = getCollX(0)
						+ (getCollW(0) - MGPaintEngin
								.getImageFromSource(lifeBorderImage).getWidth()) / 2;
				int y = getLogicY() - height - 5;
				// The border is placed from the collision box in map coordinates and shifted by
				// the map's X to reach screen space.
				MGPaintEngin.drawMGImage(lifeBorderImage, x - world.getMap().X, y, g);

				// The bar itself is inset 2 pixels right and 2 pixels down from the border, with
				// its width from getHpScale.
				x = (int) getCollX(0)
						+ (getCollW(0) - MGPaintEngin
								.getImageFromSource(lifeBorderImage).getWidth())
						/ 2+2;
				y = getLogicY() - height - 3;
				MGPaintEngin.drawFrame(lifeImage, 0, (int) x - (int) world.getMap().X,
						y, (int) getHpScale(), 2, 0, g);

				for (int i = 0; i < allNum.size(); i++) {
					NumSprite o = (NumSprite) allNum.elementAt(i);
					o.Paint(g);
				}
			}
		}
		// The hit effect is drawn in every state, including 16 and 17.
		if (gidSprite != null)
			gidSprite.drawSprite(g, highlight);
	}

	public void changeStop() {
		// Drops movement and forces, then switches to the standing state 0 to 3 that matches way.
		isMove = false;
		clearForce();
		switch (way) {
		case 4:
			changeState(0, true);
			break;
		case 5:
			changeState(1, true);
			break;
		case 6:
			changeState(2, true);
			break;
		case 7:
			changeState(3, true);
			break;
		}
	}

	/**
	 * Only acts while hp is above zero, so hits on a dying enemy are ignored. Damage is dmg / (1 +
	 * coefficient * def). For example, dmg 100 and def 20 give 100 / 2 = 50 physical, or 100 / 1.2
	 * = 83 magic.
	 */
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef,
			int drain, boolean crit) {
		if (getProperty().getHp() > 0) {
			// A hit always restarts the threat icon and halts the enemy, even when the damage
			// rounds to zero.
			addDanger();
			isMove = false;
			int danger = 0;

			if (dmgType == 0) {
				danger = (int) (dmg / (1 + acts * getProperty().getDef()));

				if (danger <= 0)
					danger = 0;
			} else {
				System.out.println("act = " + dmg);
				danger = (int) (dmg / (1 + magics * getProperty().getDef()));
				System.out.println("danger = " + danger);
				if (danger <= 0)
					danger = 0;
			}

			// Only a breakDef of exactly 100 strips defence; the stripped amount is shown as a
			// number of type 2.
			if (breakDef == 100) {// 破防
				int deleteDefces = getProperty().deleteDefces();// 返回被此次攻击而摧毁的防御值
				if (deleteDefces > 0) {
					addNum2(deleteDefces, 2);
				}
			}

			// Drains drain percent of the damage plus one to the player. For example, 50 damage
			// at 10 gives 6.
			if (drain > 0) {// 吸血
				((dsSprite) dsWorld.ps)
						.addHp((int) ((danger / 100.0f) * drain) + 1);// 吸血
				((dsSprite) dsWorld.ps).addNum(
						(int) ((danger / 100.0f) * drain) + 1,
						3);
			}

			if (crit) {
				addNum2(danger, 1);
			} else {
				addNum2(danger, 0);
			}

			// Being hit turns on the action area, so the enemy starts facing and chasing the
			// player even when it was outside actionSize.
			isActionArea = true;
			((Property) property).deleteHp(danger);
			if (getProperty().getHp() <= 0) {
				visible = true;
				alwayShow = true;
				changeState(17, true);
			} else {
				// The way passed in here is the attacker's direction, not this enemy's own way.
				addGid2(way, gid);
			}
		}
	}

	final void faceTarget() {
		// Skipped while a hit effect is playing, so a knocked-back enemy keeps its direction. The
		// longer axis of the gap to the player wins, and ties go to the horizontal one: state 7
		// when the player is further right, 6 when further left, 5 when further down, 4 when
		// further up.
		if (gidSprite == null) {
			if (Math.abs((int) (getCenterCollX(0) - MGWorld.ps
					.getCenterCollX(0))) >= Math
					.abs((int) (getCenterCollY(0) - MGWorld.ps
							.getCenterCollY(0)))) {
				if (getCenterCollX(0) < MGWorld.ps
						.getCenterCollX(0)) {
					changeState(7, true);
				} else {
					changeState(6, true);
				}
			} else {
				if (getCenterCollY(0) < MGWorld.ps
						.getCenterCollY(0)) {
					changeState(5, true);
				} else {
					changeState(4, true);
				}
			}
		}
	}

	public boolean autoAction() {
		int absX = Math.abs((int) (getCenterCollX(0) - MGWorld.ps
				.getCenterCollX(0)));
		int absY = Math.abs((int) (getCenterCollY(0) - MGWorld.ps
				.getCenterCollY(0)));
		// Ways 4 and 5 attack along the vertical axis and need the player within 15 horizontally
		// and 100 vertically; ways 6 and 7 need the reverse. A higher action frequency lowers the
		// chance, since the roll must reach it.
		switch (way) {
		case 4:
		case 5:
			if (absX < 15 && absY < 100
					&& MGWorld.getRandomNumber(1, 101) >= getProperty()
							.getActionFre()) {
				changeAction();
				return true;
			}
			break;
		case 6:
		case 7:
			if (absY < 15 && absX < 100
					&& MGWorld.getRandomNumber(1, 101) >= getProperty()
							.getActionFre()) {
				changeAction();
				return true;
			}
			break;
		}
		return false;
	}

	public void changeAction() {
		isMove = false;
		switch (way) {
		case 4:
			changeState(8, true);
			break;
		case 5:
			changeState(9, true);
			break;
		case 6:
			changeState(10, true);
			break;
		case 7:
			changeState(11, true);
			break;
		}
	}

	public int computerExp() {
		// Experience starts at 40 minus the enemy level. A higher-level player loses 16 per level
		// of gap; a lower-level player loses gap * (gap + 2). For example, enemy level 5 and
		// player level 7 give 35 - 32 = 3, while player level 1 gives 35 - 8 = 27.
		int baseExp = 40 - getProperty().getLv();
		int offLevel = ((dsSprite) dsWorld.ps).getProperty()
				.getLv()
				- getProperty().getLv();
		if (offLevel > 0) {
			baseExp -= offLevel << 4;
		} else {
			baseExp -= offLevel * (offLevel + 2);
		}
		if (baseExp < 0) {
			baseExp = 1;
		}
		if (baseExp > 40) {
			baseExp = 40;
		}
		return baseExp;
	}

	public void checkActionArae() {
		int absX = (int) Math.abs(getCenterCollX(0)
				- MGWorld.ps.getCenterCollX(0));
		int absY = (int) Math.abs(getCenterCollY(0)
				- MGWorld.ps.getCenterCollY(0));
		// The player must be within actionSize tiles on both axes. Nothing here turns the flag off
		// again; relife does.
		if (absX <= (((Property) property).getActionSize() * MGWorld.getMap().tildeSize)
				&& absY <= (((Property) property).getActionSize() * MGWorld
						.getMap().tildeSize)) {
			alwayShow = true;
			isActionArea = true;
		}
	}

	public void relife() {
		// Restores full hp and the spawn position oldX and oldY, hides the sprite, and resets the
		// death animation so the next death plays again.
		getProperty().setHp(getProperty().getMaxHp());

		alwayShow = false;
		isActionArea = false;
		int idleState = MGWorld.getRandomNumber(0, 4);
		X = oldX;
		Y = oldY;
		deadSprite.isOver = false;
		visible = false;
		changeState(idleState, true);

		// A show count of 1 or 2 also spawns a ring or cross of further enemies of this type
		// around this one; a count of 0, set for auto-levelling enemies, spawns none.
		switch (getProperty().getShowCount()) {
		case 1:
			world.spawnRingSprites(this.type, this);
			break;
		case 2:
			world.spawnCrossSprites(this.type, this);
			break;
		}
	}

	public void procDeadEvent() {
		boolean check=false;
		// Runs after this enemy has left the sprite list, so the death script fires only when no
		// sprite of type 0 or 2 to 17 is left.
		for (int i = 0; i < dsWorld.getAllSprite().size(); i++) {
			MGSprite s1 = (MGSprite) dsWorld.getAllSprite().elementAt(i);
			if(s1.type == 0 || s1.type >= 2 && s1.type <= 17){
				check=true;
				break;
			}
		}
		if(check==false){
			if (deadEvent != null) {// 死亡执行脚本
				MGCanvas.startEvent(deadEvent);
			}
		}
	}
	
	public void runState(int frame) {
		if (dangerSprite != null) {
			dangerSprite.X = X + 15;
			dangerSprite.Y = Y - 45;
			dangerSprite.Run();
			if (dangerSprite.isOver) {
				dangerSprite.dispose();
				dangerSprite = null;
			}
		}

		if (gidSprite != null) {
			gidSprite.X = X + 10;
			gidSprite.Y = Y - 45;
			gidSprite.Run();
			if (gidSprite.isOver) {
				gidSprite.dispose();
				gidSprite = null;
			}
		}
		// Numbers that finish their run are dropped from the list as soon as they end.
		for (int i = 0; i < allNum.size(); i++) {
			NumSprite o = (NumSprite) allNum.elementAt(i);
			o.Run();
			if (o.isOver) {
				allNum.removeElementAt(i);
			}
		}

		switch (state) {
		case 4:
		case 5:
		case 6:
		case 7:
			checkActionArae();
			autoAction();
			if (frame == -1) {
				moveSpeed = 0.0f;
				if (isActionArea) {
					faceTarget();
				}
			}
			break;
		case 8:
		case 9:
		case 10:
		case 11:
			// Damage is dealt once per swing, when both sides have at least two collision boxes
			// and the attack box touches the player.
			if (getCollCount() >= 2 && !alreadyAciont) {
				alreadyAciont = true;
				if (dsWorld.ps.getCollCount()>= 2
						&& collisionWith(
								dsWorld.ps, 2, 1, 0, false, imgId,
								imgId2)) {
					dsWorld.ps.killHP(getProperty().getAct(), way, 0,
							0, 0, 0, false);
				}
			}
			if (frame == -1) {
				faceTarget();
			}
			break;
		case 12:
			if (frame == -1) {
				// Each walk state owns one move force (12 uses 1, 13 uses 0, 14 uses 3, 15 uses
				// 2); on frame -1 the force is cancelled and the enemy turns to the player.
				moveForce[1].cancel();
				faceTarget();
			} else {
				moveForce[1].startF();
				addForce(moveForce[1]);
			}
			break;
		case 13:
			if (frame == -1) {
				moveForce[0].cancel();
				faceTarget();
			} else {
				moveForce[0].startF();
				addForce(moveForce[0]);
			}
			break;
		case 14:
			if (frame == -1) {
				moveForce[3].cancel();
				faceTarget();
			} else {
				moveForce[3].startF();
				addForce(moveForce[3]);
			}
			break;
		case 15:
			if (frame == -1) {
				moveForce[2].cancel();
				faceTarget();
			} else {
				moveForce[2].startF();
				addForce(moveForce[2]);
			}
			break;
		case 16:
			stateTimer+=MGCanvas.frameClock;
			// After 7000 ms in this state the enemy respawns.
			if(stateTimer >= 7000){
				stateTimer=0;
				relife();
			}
			break;
		case 17:
			deadSprite.X = X;
			deadSprite.Y = Y;
			deadSprite.Run();
			if (deadSprite.isOver) {
				int exp = computerExp();
				int lev = ((dsSprite) dsWorld.ps).addExp(exp);
				if (lev > 0) {
					((dsSprite) dsWorld.ps).showLevup(
							dsWorld.ps.X - 25,
							dsWorld.ps.Y + 15);
				}

				// 自动升级怪物系列
				if (getProperty().getIsAutoLv()) {
					// Auto-levelling enemies get a show count of 0, so their relife spawns no
					// extra group.
					getProperty().setShowCount(0);
				}
				// Removal comes before procDeadEvent so this enemy is not counted as still alive.
				dsWorld.removeSpriteFromScreen(this);
				dsWorld.removeSprite(this);
				// 死亡执行脚本
				procDeadEvent();
				// 打死之后几率掉金币
				if (dsWorld.getRandomNumber(1, 101) <= getProperty()
						.getMoneyC()) {
					CatchItemSprite sp = new CatchItemSprite(getProperty()
							.getMoney(), world, 0);
					world.itemSprite.clone(sp);
					sp.changeState(0, true);
					sp.init(X, Y);
					dsWorld.addSprite(sp);
					dsWorld.addSpriteToButtom(sp);
				}

				// 打死之后几率掉物品1
				if (dsWorld.getRandomNumber(1, 101) <= getProperty()
						.getShowEmy1ItemC()) {
					int emy1ItemId = getProperty().getShowEmy1Item();// 获得物品id
					// An item id of 0 means no item; the early return also skips the final drop
					// below.
					if (emy1ItemId == 0) {
						return;
					}
					// For role type 1, item ids up to 17 are shifted up by 17, for example 5
					// becomes 22.
					if(dsWorld.roleType==1&&emy1ItemId<=17){
						emy1ItemId+=17;
					}
					CatchItemSprite sp = new CatchItemSprite(emy1ItemId, world,
							2);
					world.itemSprite.clone(sp);
					sp.changeState(8, true);
					sp.init(X, Y);
					dsWorld.addSprite(sp);
					dsWorld.addSpriteToButtom(sp);
				}
			
				CatchItemSprite sp = new CatchItemSprite(1, world, 1);
				world.itemSprite.clone(sp);
				sp.changeState(9, true);
				sp.init(X, Y);
				dsWorld.addSprite(sp);
				dsWorld.addSpriteToForest(sp);
			}
			break;
		case 18:
			dsWorld.removeSpriteFromScreen(this);
			dsWorld.removeSprite(this);
			break;
		default:
			if (frame == -1) {
				if (isActionArea) {
					faceTarget();
				}
			}
			break;
		}
	}

	public void setProperty(String str[]) {
		property = new Property(str);
		// 当前等级的怪物
		int lvs = getProperty().getLv();
		// The stored level is replayed from 0 through addLev, so stats grow as if levelled up step
		// by step; level 3 means three calls.
		getProperty().setLv(0);
		// 升级处理
		for (int i = 0; i < lvs; i++) {
			getProperty().addLev(100, 100, 0, 0, HPC, HPD, DEFC, DEFD);
		}
	}
}
