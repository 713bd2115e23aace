/*
 * An attack sprite that appears when the player attacks and damages whatever it overlaps. It loads
 * its own body and weapon images. The first time runState sees collision boxes, it makes a single
 * pass over the sprites on screen. For each sprite other than the player that has more than one
 * collision box and overlaps this one, it rolls crit, stun, armor-break and drain chances against
 * the player's stats and passes the result to killHP.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

/**
 * 当角色主动攻击时,这个精灵出现,在攻击的同时伤害对手
 * 
 */
public class RoleArmSprite extends MGSprite {

	public RoleArmSprite(int img, int data_id,int weapon) {

		System.out.println("img = " + img);
		this.imgId = MGPaintEngin.addImageToSource("actImage_" + img);
		this.data = new MGActData("act_" + data_id);
		// A weapon of -1 means there is no second image; the -1 is stored as the handle.
		if(weapon==-1){
			this.imgId2=weapon;
		}else{
			this.imgId2 = MGPaintEngin.addImageToSource("actImage_" + weapon);
		}
		this.isCrossScreen=true;
		this.alwayShow = true;
		this.visible = true;
	}


	public void dispose() {
		MGPaintEngin.disposeImageDataSource(imgId);
		MGPaintEngin.disposeImageDataSource(imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight) {
		paint(g, imgId, imgId2);
	}

	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);
	}
	public void runState(int frame) {

		// For role type 1, frame -1 sets state 0.
		if (((dsWorld.roleType == 1) && (frame == -1))) {
			this.state = 0;

		}
		int damage=0;
		// The flag is set before the scan so later frames skip the damage pass.
		if ((getCollCount() > 0) && (alreadyAciont == false)) {
			alreadyAciont = true;

			for (int i = 0; i < MGWorld.getSpritesInScreen().size(); i++) {
				MGSprite sprite2 = (MGSprite) MGWorld.getSpritesInScreen()
						.elementAt(i);

				if (!sprite2.equals(MGWorld.ps)
						&& (sprite2.getCollCount() > 1)
						&& (collisionWith(sprite2, 0, 1, 0, false, this.imgId,
								this.imgId2))) {
					// 碰撞成功,杀对方

					// 对于主角的攻击力进行随机加成
					damage = ((dsSprite) dsWorld.ps).getAct();// 取得主角的攻击力
					boolean crit = false;
					// Each chance stat is compared with a roll from getRandomNumber(1, 101). A
					// crit of 20 hits when the roll is 20 or lower, and then attack 40 becomes
					// 40+20=60.
					if (dsWorld.getRandomNumber(1, 101) <= ((dsSprite) dsWorld.ps)
							.getCrit()) {
						damage = damage + damage / 2;// 计算暴击的威力
						crit = true;
					}
					boolean giddy = false;
					if (dsWorld.getRandomNumber(1, 101) <= ((dsSprite) dsWorld.ps)
							.getGiddy()) {// 判断定身
						giddy = true;
					}
					int breakDef = 0;
					if (dsWorld.getRandomNumber(1, 101) <= ((dsSprite) dsWorld.ps).getKillDef()) {
						breakDef = 100;// 判断是否破防
					}
					int drain=0;
					if(dsWorld.getRandomNumber(1, 101) <= ((dsSprite) dsWorld.ps).getBlood()){
						// Drain is three times the drain stat; a stat of 10 gives 30.
						drain=((dsSprite) dsWorld.ps).getBlood()*3;
					}
					if ((dsWorld.roleType == 0)
							&& (BoySprite.sp4Time > 0)) {
						int addHurt = ((BoySprite) dsWorld.ps).getProperty()
								.getAct() / 2;
						damage = damage + addHurt; // sp4 生效时追加基础攻击力的一半
					}
					// Stun is passed as 1 or 0 and armor break as 100 or 0.
					sprite2.killHP(damage, MGWorld.ps.way, 0, giddy?1:0, breakDef,drain,crit);
				}
			}
		}
	}

	public void procDeadEvent() {
	}

	public void killHP(int dmg,int way, int dmgType, int gid,int breakDef,int drain,boolean crit) {
	}

	public void setProperty(String[] v) {
	}

}
