/*
 * A boss enemy with HP phases. killHP reduces each hit by defence, shows the number, and may strip
 * defence or heal the player. It then checks the phase: at 70% and 30% of max HP it lowers
 * getActionFre, so attacks start more often, and starts a scripted event. A hit that would kill it
 * leaves 1 HP and starts event 19 instead. autoAction starts an attack when the player is aligned
 * within 240.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy9Sprite extends EmySprite {

	/**
	 * Phase is 0 until 70% of max HP, 1 until 30%, and 2 afterwards or once a lethal hit has
	 * started event 19.
	 */
	private int stage;

	public Emy9Sprite(dsWorld world) {
		this.world = world;
		isCrossScreen = true;
		alwayShow = true;
		allNum = new Vector();
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
		deadSprite = new OtherSprite();
		this.world.deadSprite.clone(deadSprite);
		showdownImage = MGPaintEngin.addImageToSource("showdown1");
	}

	public void killHP(int dmg, int way, int dmgType, int gid,
			int breakDef, int drain, boolean crit) {
		// Hits are ignored once HP is 0 or less.
		if (getProperty().getHp() > 0) {
			addDanger();
			this.isMove = false;
			int realHP = 0;
			if (dmgType == 0) {
				// Physical hits (dmgType 0) are scaled by acts, others by magics. Example: 120
				// damage with acts times def at 0.5 gives 80. Negative results clamp to 0.
				realHP = (int) (dmg / (1.0f + acts * getProperty().getDef()));
				if (realHP <= 0)
					realHP = 0;
			} else {
				realHP = (int) (dmg / (1.0f + magics * getProperty().getDef()));
				if (realHP <= 0)
					realHP = 0;
			}
			if (breakDef == 100) {
				int d = getProperty().deleteDefces();
				if (d > 0)
					addNum2(d, 2);
			}
			// Drain heals the player realHP × drain / 100 plus 1, truncated. Example: 200 damage
			// at drain 10 heals 21.
			if (drain > 0) {
		 		((dsSprite)dsWorld.ps).addHp((int) ((realHP / 100.0f) * drain)+1);
				((dsSprite)dsWorld.ps).addNum((int) ((realHP / 100.0f) * drain)+1, 3);
			}
			if (crit)
				addNum2(realHP, 1);
			else
				addNum2(realHP, 0);
			this.isActionArea = true;
			((Property) property).deleteHp(realHP);
			if (getProperty().getHp() <= 0) {
				// HP is held at 1, so this hit cannot bring it to zero.
				getProperty().setHp(1);
				stage = 2; // no phase event replaces event 19
				((dsSprite)dsWorld.ps).changeStop();
				MGCanvas.startEventById((short) 19);
			}
			// boss phases: switch behaviour at 70% and 30% of max HP
			switch(stage){
			case 0:
				// Only one phase advances per hit. With max HP 1000, a hit from 1000 to 250 enters
				// stage 1 here, and stage 2 waits for the next hit.
				if(getProperty().getHp()<=getProperty().getMaxHp()*0.7){
					stage=1;
					getProperty().setActionFre(98);
					((dsSprite)dsWorld.ps).changeStop();
					MGCanvas.startEventById((short) 17);		
				}
				break;
			case 1:
				if(getProperty().getHp()<=getProperty().getMaxHp()*0.3){
					stage=2;
					getProperty().setActionFre(97);
					((dsSprite)dsWorld.ps).changeStop();
					MGCanvas.startEventById((short) 18);		
				}
				break;
			case 2:				
				break;
			}
			// Runs on every accepted hit, including the one that triggers event 19.
			addGid2(way, gid);
		}
	}

	public boolean autoAction() {
		int dTX = Math.abs((int) (getCenterCollX(0) - MGWorld.ps
				.getCenterCollX(0)));
		int dTY = Math.abs((int) (getCenterCollY(0) - MGWorld.ps
				.getCenterCollY(0)));
		// The roll is drawn on every call, before the alignment test.
		int random = MGWorld.getRandomNumber(1, 101);
		int v = 15;
		switch (way) {
		case 4:
		case 5:
			if (dTX < v && dTY < 240) {
				if (random >= getProperty().getActionFre()) {
					changeAction();
					return true;
				}
			}
			break;
		case 6:
		case 7:
			if (dTY < v && dTX < 240) {
				if (random >= getProperty().getActionFre()) {
					System.out.println("random = "+random+" pro = "+getProperty().getActionFre());
					changeAction();
					return true;
				}
			}
			break;
		}
		return false;
	}

	public void drawSprite(Graphics g, boolean highlight) {
		if (state != 16) {
			if (state == 17)
				deadSprite.drawSprite(g, highlight);
			else {
				// This boss uses a different shadow image, shifted 25 left of centre.
				MGPaintEngin.drawMGImage(showdownImage,
						getLogicX()
								+ (width - MGPaintEngin
										.getImageFromSource(showdownImage)
										.getWidth()) / 2 + -25,
						getLogicY() - 12, g);
				
				if(dangerSprite!=null){
					if(way!=4){
						
						paint(g, imgId, imgId2);
						dangerSprite.drawSprite(g, highlight);
					}else{
						dangerSprite.drawSprite(g, highlight);
						paint(g, imgId, imgId2);
					}
				}else{
					paint(g, imgId, imgId2);
				}
				MGPaintEngin.drawMGImage(lifeBorderImage, getCollX(0)
						+ (getCollW(0) - MGPaintEngin.getImageFromSource(lifeBorderImage).getWidth()) / 2
						- world.getMap().X, getLogicY()
						- height - 5, g);
				MGPaintEngin.drawFrame(lifeImage, 0, (int) getCollX(0)
						+ (getCollW(0) - MGPaintEngin
								.getImageFromSource(lifeBorderImage).getWidth())
						/ 2 + 2 - (int) world.getMap().X,
						getLogicY() - height - 3, (int) getHpScale(), 2, 0,
						g);
				for (int i = 0; i < allNum.size(); i++) {
					NumSprite n = (NumSprite) allNum.elementAt(i);
					n.Paint(g);
				}
			}

			if (gidSprite != null)
				gidSprite.drawSprite(g, highlight);
		}
	}
}
