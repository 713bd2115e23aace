/*
 * Sprite that applies a one-time area hit to other sprites on screen, built from two image sources
 * and one action set. Each runState call receives the current frame, and -1 switches the sprite to
 * frame list 1. On other frames, the first time its own collision count is positive, it scans the
 * on-screen sprites. It damages each one it overlaps, using the player's magic damage for index 3
 * and the player's facing. dispose releases both image sources taken in the constructor.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class Sp6Sprite extends MGSprite
{
	public Sp6Sprite(int imgId, int imgId2, int actId)
	{
		this.imgId = MGPaintEngin.addImageToSource("actImage_" + imgId);
		data = new MGActData("act_" + actId);
		this.imgId2 = MGPaintEngin.addImageToSource("actImage_" + imgId2);
		isCheckNpc=false;
		isCheckMap=false;
		visible = true;
		isCrossScreen = true;
		
		setMass(400);
		
		changeState(0, true);
	}
	
	public void init(float X, float Y)
	{
		this.X = X;
		this.Y = Y;
		this.visible = true;
		changeState(0, true);
	}

	public void changeState(int state, boolean restart)
	{
		changeFrameList(state, restart);
	}
	
	public void dispose()
	{
		MGPaintEngin.disposeImageDataSource(this.imgId);
		MGPaintEngin.disposeImageDataSource(this.imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight)
	{
		paint(g, this.imgId, this.imgId2);
	}

	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit)
	{
		
	}

	public void procDeadEvent()
	{
		
	}

	public void runState(int frame)
	{
		if(frame==-1)
		{
			this.changeState(1, true);
		}else{
			// The flag is set before the scan, so later frames skip the damage pass while it stays
			// set, even if the collision boxes still overlap.
			if(this.getCollCount()>0&&!alreadyAciont)
			{
				alreadyAciont=true;
				for(int i = 0; i<MGWorld.getSpritesInScreen().size(); i++)
				{
					MGSprite sp = (MGSprite)MGWorld.getSpritesInScreen().elementAt(i);
					// The player is excluded, as is any sprite whose collision count is 1 or less.
					if(!sp.equals(MGWorld.ps)&& sp.getCollCount()>1)
					{
						if(this.collisionWith(sp, 0, 1, 0, false, this.imgId,this.imgId2))
						{
							// The damage amount comes from the player object cast to dsSprite
							// through dsWorld.ps, while the direction comes from MGWorld.ps.
							sp.killHP((int)((dsSprite)dsWorld.ps).getMagicDanger(3), MGWorld.ps.way, 1, 0, 0, 0, false);
						}
					}
				}
			}
		}
	}

	public void setProperty(String[] value)
	{
	}
}
