/*
 * Drives a boss enemy that, once at or under half HP, summons one Sp1Sprite at a time beside
 * itself and grows more active as it takes damage. runState ticks the summon and handles the
 * attack states 8 to 11. killHP scales incoming damage, keeps HP at least 1 and moves through
 * phases at 70% and 30% HP. drawSprite paints the body, life bar, damage numbers and summon.
 * summonSprite is shared by runState and drawSprite, and null means no summon is active.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy20Sprite extends EmySprite {

	/**
	 * Counts calls once HP is at or under half. It starts at 150, so the first such call passes
	 * the 50 check at once and runs autoAction.
	 */
	private int autoTimer;
	private int spawnTimer;
	/**
	 * 0 until HP falls to 70%, 1 until it falls to 30%, then 2; set in killHP.
	 */
	private int phase;
	private Vector subSprites;
	private Sp1Sprite summonSprite;

	public void runState(int frame) {
		if (getProperty().getHp() <= getProperty().getMaxHp() * 0.5D) {
			autoTimer++;
			if (autoTimer >= 50) {
				autoTimer = 0;
				if (summonSprite == null) {
					autoAction();
				}
			}
		}
		// The summon runs before the attack logic, so a finished one (currentFrame -1) is released
		// and cleared in time for a new spawn on the same call.
		if (summonSprite != null) {
			summonSprite.Run();
			if (summonSprite.currentFrame == -1) {
				summonSprite.dispose();
				summonSprite = null;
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
				// A spawn happens only while the counter is 3 to 5 and no summon exists. Above 5
				// the counter resets to 0 and the boss faces the target instead, so with no summon
				// the calls go 1, 2, then spawn at 3. While a summon is alive neither branch runs,
				// but the counter keeps rising.
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.5D) {
					spawnTimer++;
					if (summonSprite == null
							&& spawnTimer > 5) {
						spawnTimer = 0;
						faceTarget();
					} else if (spawnTimer >= 3 && summonSprite == null) {
						summonSprite = new Sp1Sprite(world, getProperty()
								.getAct());
						// The summon's state is this state minus 8. It is placed 220 above for
						// state 8, 170 below for 9, 180 left for 10 and 210 right for 11.
						switch (state) {
							case 8: // '\b'
								summonSprite.changeState(0, true);
								summonSprite.X = X;
								summonSprite.Y = Y - 220F;
								break;

							case 9: // '\t'
								summonSprite.changeState(1, true);
								summonSprite.X = X;
								summonSprite.Y = Y + 170F;
								break;

							case 10: // '\n'
								summonSprite.changeState(2, true);
								summonSprite.X = X - 180F;
								summonSprite.Y = Y + 13F;
								break;

							case 11: // '\013'
								summonSprite.changeState(3, true);
								summonSprite.X = X + 210F;
								summonSprite.Y = Y + 20F;
								break;
						}
					}
				} else {
					faceTarget();
				}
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
			// Damage is divided by 1 plus acts (magics for other damage types) times defence, then
			// truncated; e.g. 100 with a product of 0.25 gives 80. Negative results become 0.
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
		// The player heals drain percent of the final damage plus 1, e.g. 80 damage at 10 gives
		// 8 + 1 = 9.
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
		// HP is pinned at 1, so the boss does not die from this hit; instead the player is stopped
		// and event 118 starts.
		if (getProperty().getHp() <= 0) {
			getProperty().setHp(1);
			((dsSprite) dsWorld.ps).changeStop();
			MGCanvas.startEventById((short) 118);
		}
		// Each hit checks only the next threshold, so it advances at most one phase. A hit taking
		// HP from full to 20% reaches phase 1, and the next hit reaches phase 2.
		switch (phase) {
			case 0: // '\0'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.7D) {
					phase = 1;
					getProperty().setActionFre(90);
				}
				break;

			case 1: // '\001'
				if (getProperty().getHp() <= getProperty().getMaxHp() * 0.3D) {
					phase = 2;
					getProperty().setActionFre(30);
				}
				break;
		}
		addGid2(way, gid);
	}

	public void drawSprite(Graphics g, boolean highlight) {
		// State 16 draws no body, and state 17 shows only the death sprite; gidSprite is drawn in
		// every state.
		if (state == 16) {
			
		} else if (state == 17) {
			deadSprite.drawSprite(g, highlight);
		} else {
			for (int i = 0; i < subSprites.size(); i++) {
				Sp3Sprite s = (Sp3Sprite) subSprites
						.elementAt(i);
				s.drawSprite(g, false);
			}
	
			if (dangerSprite != null) {
				int nWay = way;
			// When facing way 4, the danger sprite is drawn behind the body; otherwise it is drawn
			// in front.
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
			// The border is centred over collision box 0 and shifted by the map's scroll X. The
			// bar sits 2 px in and 2 px lower, 2 px tall, with its width taken from getHpScale.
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
			// Drawn last so the summon lies over the boss and its life bar.
			if (summonSprite != null) {
				summonSprite.drawSprite(g, true);
			}
			}
		if (gidSprite != null) {
			gidSprite.drawSprite(g, highlight);
		}	
	}

	public Emy20Sprite(MGWorld world) {
		autoTimer = 150;
		subSprites = new Vector();
		new Sp3Sprite();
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
