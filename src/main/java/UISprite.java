/*
 * Overlay sprite for UI effects, made from a caller-chosen image and action set, starting in frame
 * list 0 with no second image. In state 3 it draws with paint; in other states it draws with
 * paint2. When runState receives frame -1, it sets isOver so the owner can poll it and remove the
 * effect.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

// UI贴层效果
public class UISprite extends MGSprite
{			
	public boolean isOver = false;
	public UISprite(int imgId,int actId)
	{
		this.imgId = MGPaintEngin.addImageToSource("actImage_" + imgId);
		data = new MGActData("act_" + actId);
		// With -1 here, dispose skips the second image through its greater-than-zero check.
		this.imgId2 = -1;
		this.alwayShow =true;
		this.visible = true;
		
		changeState(0, true);
	}

	public void changeState(int state, boolean restart)
	{
		changeFrameList(state, restart);
	}

	public void dispose()
	{
		if(imgId>0)
			MGPaintEngin.disposeImageDataSource(this.imgId);
		if(imgId2>0)
			MGPaintEngin.disposeImageDataSource(this.imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight)
	{
		if(this.state==3)
		{
			paint(g,this.imgId,this.imgId2);
		}else{
			paint2(g,this.imgId,this.imgId2);
		}
	}

	public void killHP(int dmg, int way, int dmgType,
			int gid, int breakDef, int drain, boolean crit)
	{
	}

	public void procDeadEvent()
	{
	}

	public void runState(int frame)
	{
		// isOver is only set to true here and is never cleared by this class, so the sprite stays
		// flagged even if its frame list restarts.
		if(frame==-1)
		{
				isOver = true;
		}
	}

	public void setProperty(String[] value)
	{
	}
}
