package MG.Engin.J2ME;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class MGSprite {
	public float X, Y;
	public int width, height;
	public byte way;
	public int state;
	protected int imgId, imgId2 = -1;
	protected MGActData data;
	public boolean visible;
	protected boolean alwayShow, isCrossScreen, moveScreen, isMove, alreadyAciont, isActionArea;
	protected boolean isCheckNpc = true, isCheckMap = true, isStopRole, isTrun, isKillSelf, isRunTemRule;
	protected int[] excepCheckType;
	public String name;
	public int type, ty;
	public short id, killID, keepSelfState;
	public byte[] moveRule;
	protected MGEventInfo deadEvent;
	Vector events = new Vector();
	int isSort, eveyBottom;
	protected MGSprite collitionNpc;
	public MGProperty property;
	public MGForce[] moveForce;
	protected Vector forceList = new Vector();
	public float G, angle, moveSpeed;
	protected float oldX, oldY;
	protected int actId;

	public abstract void procDeadEvent();

	public abstract void runState(int frame);

	public abstract void dispose();

	public abstract void drawSprite(Graphics g, boolean highlight);

	public abstract void changeState(int state, boolean restart);

	public abstract void setProperty(String[] p);

	public abstract void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit);

	public void changeFrameList(int state, boolean restart) {
		this.state = state;
	}

	public void paint(Graphics g, int img1, int img2) {
	}

	public void paint2(Graphics g, int img1, int img2) {
	}

	public int getLogicX() {
		return (int) (X - MGWorld.getMap().X);
	}

	public int getLogicY() {
		return (int) (Y - MGWorld.getMap().Y);
	}

	public int getCollCount() {
		return 0;
	}

	public float getCollX(int i) {
		return 0;
	}

	public int getCollW(int i) {
		return 0;
	}

	public float getCenterCollX(int i) {
		return 0;
	}

	public float getCenterCollY(int i) {
		return 0;
	}

	protected boolean collisionWith(MGSprite o, int myBox, int oBox, int c, boolean d, int img1, int img2) {
		return false;
	}

	public void Run() {
	}

	public void clone(MGSprite target) {
	}

	public void setMass(float m) {
	}

	public void addForce(MGForce f) {
	}

	public void clearForce() {
	}

	public void initSprite(short resId) {
	}

	public void parseProperty(String raw) {
	}

	public void setOldXY(float x, float y) {
		oldX = x;
		oldY = y;
	}

	public void runNextMoveRule(boolean b) {
	}

	public void setRunTempRule(byte[] r) {
	}

	public void runNextTempRule() {
	}

	public MGEventInfo[] getEventInfo() {
		return null;
	}

	public void addSkill(int id) {
	}

	public void deleteSkill(int id) {
	}

	public void setFace(int faceId) {
	}

	public void cancelFace() {
	}

	public void setIsMove() {
	}

	public void setLastFrameIndex() {
	}
}
