/*
 * An enemy projectile. init places it and picks the frame list from the angle; except for angle 2,
 * it also pushes the projectile with a force in that direction. runState flags isOver when the
 * projectile passes the screen margin, on frame -1 for angle 2, or when a directed shot hits the
 * player. The hit deals act as damage.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class EmyBullet extends MGSprite {

	public boolean isOver;

	public int act;

	/**
	 * Loads the image and action data by id and starts in state 0; act keeps its default here.
	 */
	public EmyBullet(int actId,int ac) {
		imgId = MGPaintEngin.addImageToSource("actImage_" + actId);

		data = new MGActData("act_"+ac);
		imgId2 = -1;
		isCheckNpc = false;
		isCheckMap = false;
		visible = true;
		isCrossScreen = true;
		alwayShow = true;
		setMass(400);
		changeState(0, true);
	}

	public EmyBullet(int act) {
		this.act = act;
		setMass(400);
		visible = true;
	}

	public void init(float xV, float yV, int angle) {
		this.X = xV;
		this.Y = yV;
		isOver = false;
		visible = true;
		this.angle = angle;
		switch (angle) {
		case 0:
			changeState(0, true);
			break;
		case 90:
			changeState(3, true);
			break;
		case 180:
			changeState(1, true);
			break;
		case 270:
			changeState(2, true);
			break;
		}
		// Angle 2 is a stationary shot: it keeps state 0 and gets no force.
		if (angle == 2) {
			changeState(0, true);
			return;
		}
		
		MGForce force = new MGForce(350f, 2000, angle, G, true);
		force.startF();
		addForce(force);
	}

	@Override
	public void changeState(int state, boolean restart) {
		changeFrameList(state, restart);

	}

	@Override
	public void dispose() {
		// Only ids above 0 are released, so the -1 set by the two-argument constructor is skipped.
		if (imgId > 0)
			MGPaintEngin.disposeImageDataSource(imgId);
		if (imgId2 > 0)
			MGPaintEngin.disposeImageDataSource(imgId2);
	}

	@Override
	public void drawSprite(Graphics g, boolean highlight) {
		paint(g, imgId, imgId2);
	}

	@Override
	public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
	}

	@Override
	public void procDeadEvent() {
	}

	@Override
	public void runState(int frame) {
		if (frame == -1) {
			if (angle == 2) {
				isOver = true;
			}
		}
		if (getLogicX() < -50 || getLogicX() > MGConfig.SW2
				|| getLogicY() < -50 || getLogicY() > MGConfig.SH2)
			isOver = true;

		// alreadyAciont limits this to a single hit test. Angle 2 shots still deal damage but stay
		// alive.
		if (getCollCount() > 0 && !alreadyAciont) {
			alreadyAciont = true;
			if (dsWorld.ps.getCollCount() >= 2) {
				if (collisionWith(dsWorld.ps, 0, 1, 0, false, imgId,
						imgId2) == true) {
					if (angle != 2)
						isOver = true;
					dsWorld.ps.killHP(act, way, 0, 0, 0,
							0, false);
				}
			}
		}

	}

	@Override
	public void setProperty(String[] pros) {
	}

}
