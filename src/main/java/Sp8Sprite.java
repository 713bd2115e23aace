/*
 * Falling sprite drawn with paint2 from image and action set 44. It starts in frame list 1 at the
 * top of the screen, 70 units left of the X given to the constructor. In state 1 each runState
 * call moves it down 4 units. In state 0, isOver turns true once the frame list reports -1, for a
 * caller to poll.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class Sp8Sprite extends MGSprite
{	
	public boolean isOver = false; 
	public Sp8Sprite(float X, float Y)
	{
		this.imgId = MGPaintEngin.addImageToSource("actImage_" + 44);
		data = new MGActData("act_" + 44);
		this.imgId2 = -1;

		this.isCrossScreen = true;
		this.alwayShow =true;
		this.visible = true;
		
		changeState(1, true);
		
		this.X = X-70;
		this.Y = 0;
	}

	public void changeState(int state, boolean restart)
	{
		changeFrameList(state, restart);
	}

	public void dispose()
	{
		// Only ids above zero are released, so the imgId2 of -1 is skipped.
		if(imgId>0)
			MGPaintEngin.disposeImageDataSource(this.imgId);
		if(imgId2>0)
			MGPaintEngin.disposeImageDataSource(this.imgId2);
	}

	public void drawSprite(Graphics g, boolean highlight)
	{
		paint2(g,this.imgId,this.imgId2);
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
		if(state==0)
		{
			if(frame==-1)
			{
				isOver = true;
			}
		}else if(state==1)
		{
			Y+=4;
		}
	}

	public void setProperty(String[] value)
	{

	}
}
