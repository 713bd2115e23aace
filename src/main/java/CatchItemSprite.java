/*
 * Pickup sprite that, once the player sprite touches it, is pulled toward the player by a force
 * and then pays out: money for type 0, experience for each equipped item for type 1, or a bag item
 * for type 2. runState drives a phase machine in which phase 0 waits for contact, phase 1 steers
 * every force at the player and settles the pickup on collision, phases 2 and 3 bob the sprite,
 * and phases 4 and 5 sweep the force angle before handing over to phase 1. init must run first
 * because it picks the starting phase. A full bag puts a type 2 item back into phase 0 with
 * putItem set.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGMathEngin;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class CatchItemSprite extends MGSprite {
	private int reward;
	private dsWorld world; 
	/**
	 * Step of the runState machine: 0 wait for contact, 1 home in on the player, 2 and 3 bob up
	 * and down, 4 and 5 sweep the force angle.
	 */
	private int phase;
	private MGForce pullForce;
	private int itemType;
	private int bobFrames;
	private int bounceCount;
	/**
	 * Angle in degrees given to every force in phases 4 and 5, moving in steps of 10 from 0 up to
	 * 90 or from 360 down to 270.
	 */
	private int sweepAngle;
	private GameItems item;
	/**
	 * Set after a type 2 item failed to fit in the bag; while set, contact in phase 0 only retries
	 * the bag instead of pulling the sprite again.
	 */
	private boolean putItem;
	/**
	 * Failed retries since the last full-bag tip; the tip repeats once every 30 failures.
	 */
	private int fullTries;
	
	/**
	 * Only type 2 builds a GameItems from reward, so item stays null for the other types and type
	 * 0 uses reward directly as money.
	 */
	public CatchItemSprite(int reward, dsWorld w, int type) {
		world = w;
		this.reward = reward;
		super.type = 1;
		itemType = type;
		if(itemType == 2) {
			item = new GameItems(this.reward);
		}
	}
	
	public CatchItemSprite() {
		imgId = MGPaintEngin.addImageToSource("actImage_"
				+ (7));
		data = new MGActData("act_" + (7));

		imgId2 = -1;
		excepCheckType = new int[] { 0, 1, 2, 3, 100 };

		isCheckNpc = false;
		isCheckMap = false;
		isCrossScreen = true;

		alwayShow = true;
		visible = true;
		super.type = 1;
		setMass(100 * 4);

		changeState(0, true);
	}
	
	public void dispose() {
		
	}
	
	public void drawSprite(Graphics g, boolean highLight) {
		paint(g, imgId, imgId2);
	}
	
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
	
	}
	
	public void init(float x, float y) {
		X = x;
		Y = y;
		visible = true;
		if(itemType == 1) {
			// Type 1 skips the contact wait and starts bobbing downward, then launches itself
			// after three half bobs.
			phase = 3;
		} else {
			phase = 0;
		}
		visible = true;
	}
	
	public void setProperty(String[] sl) {
	
	}
	
	public void changeState(int action, boolean restart) {
		changeFrameList(action, restart);
	}
	
	public void procDeadEvent() {
	
	}
	
	public void runState(int frame) {
		switch (phase) {
		case 0:
			if (world.ps.getCollCount() > 0) {
				if (collisionWith(world.ps, 0, 0, 0, false, imgId, imgId2)) {
					if(putItem) {
						if(world.bags.addItem(item)) {
							putItem = false;
							world.bags.deleteItem(item);
						} else {
							fullTries++;
							if(fullTries >= 30) {
								fullTries = 0;
								world.setShowTip("tipDailog", "道具栏已满", 0xFFFFE1, true, true);
							}
							
						}
						
						// Ending the frame here keeps a sprite with a pending item from getting a
						// new pull force.
						return;
					}
					setMass(100 * 4);
					// The force's angle is fixed up every frame in phase 1, so its initial angle
					// does not matter.
					pullForce = new MGForce(100 * 8, 100 * 3, 0, G,
							true);
					pullForce.startF();
					addForce(pullForce);
					phase = 1;
				}
			}
			break;
		case 1:
			// Re-aiming every force each frame lets the sprite follow a moving player.
			float targetAngle = MGMathEngin.computAng(world.ps.X, world.ps.Y, X, Y);
			for(int i = 0; i < forceList.size(); i ++) {
				MGForce f = (MGForce)forceList.elementAt(i);
				f.setAngle(targetAngle);
			}
			if(collisionWith(world.ps, 1, 0,
					0, false, imgId, imgId2)) {
				// Type 1 carries no reward of its own; it removes itself from the forest list and
				// adds experience to every equipped item.
				if(itemType == 1) {
					world.removeSpriteFromForest(this);
					world.removeSprite(this);
					Vector equipped = ((GameBags) world.bags).getEquitItems();
					for(int i = 0; i < equipped.size(); i ++) {
						GameItems gi = (GameItems)equipped.elementAt(i);
						gi.addExp();
					}
				} else if(itemType == 0) {
					world.setShowTip("tipDailog", "获得灵石x" + reward,
							0xFFFFE1, true, true);
					((dsSprite) world.ps).addMoney(reward);
					world.removeSpriteInBottom(this);
					world.removeSprite(this);
					return;
				} else {
					if(world.bags.addItem(item)) {
						world.removeSpriteInBottom(this);
						world.removeSprite(this);
						world.setShowTip("tipDailog", "获得道具*" + item.getNameFont(),
								0x00FF00, true, true);
					} else{
						// Bag full: the sprite stops, drops its forces, takes the item back out of
						// the bag and waits in phase 0 for the next contact.
						isMove = false;
						clearForce();
						putItem = true;
						world.bags.deleteItem(item);
						phase = 0;
						world.setShowTip("tipDailog", "道具栏已满", 0xFFFFE1, true, true);
					}
				}
			}
			break;
		case 2:
			
			Y -= 1;
			bobFrames ++;
			// Each half bob lasts three frames (bobFrames 0 to 2) and moves Y by 3 pixels.
			if(bobFrames > 2) {
				bobFrames = 0;
				bounceCount ++;
				phase = 3;
			}
			break;
		case 3:
			Y += 1;
			bobFrames ++;
			if(bobFrames > 2) {
				bobFrames = 0;
				bounceCount ++;
				// A type 1 sprite reaches this after bounceCount goes 1 (phase 3), 2 (phase 2), 3
				// (phase 3), then gets a stronger force of 1200.
				if(bounceCount == 3) {
					pullForce = new MGForce(100 * 12, 100 * 3, 0, G,
							true);
					pullForce.startF();
					addForce(pullForce);
					// A sprite right of the player sweeps 0 to 90 and one on the left 360 to 270,
					// nine steps of 10 each, before phase 1 aims it at the player.
					if(X > world.ps.X) {
						sweepAngle = 0;
						phase = 4;
					} else {
						sweepAngle = 360;
						phase = 5;
					}
				} else {
					phase = 2;
				}
			}
			break;
		case 4:
			sweepAngle += 10;
			for(int i = 0; i < forceList.size(); i ++) {
				MGForce f = (MGForce)forceList.elementAt(i);
				f.setAngle(sweepAngle);
			}
			if(sweepAngle >= 90) {
				phase = 1;
			}
			break;
		case 5:
			sweepAngle -= 10;
			for(int i = 0; i < forceList.size(); i ++) {
				MGForce f = (MGForce)forceList.elementAt(i);
				f.setAngle(sweepAngle);
			}
			if(sweepAngle <= 270) {
				phase = 1;
			}
			break;
		}
	}
}
