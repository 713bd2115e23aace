/*
 * Sprite that loads image 44 and action set 8 and marks itself visible, always shown and
 * cross-screen. It has no drawing, state or damage behaviour of its own, since those overrides are
 * empty. dispose frees only image ids above zero.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class SpSprite7 extends MGSprite
{	
	public SpSprite7()
	{		
		this.imgId = MGPaintEngin.addImageToSource("actImage_" + 44);
		data = new MGActData("act_" + 8);
		this.imgId2 = -1;
		this.isCrossScreen = true;
		this.alwayShow =true;
		this.visible = true;
		
		// The changeState override below is empty, so this call leaves the frame list as it was.
		changeState(0, true);
	}

	public void changeState(int state, boolean restart)
	{
	}

	/**
	 * imgId2 is set to -1 in the constructor, so only the first image can be released here.
	 */
	public void dispose()
	{
		if(imgId>0)
			MGPaintEngin.disposeImageDataSource(this.imgId);
		if(imgId2>0)
			MGPaintEngin.disposeImageDataSource(this.imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight)
	{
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
	}

	public void setProperty(String[] value)
	{
	}
}
