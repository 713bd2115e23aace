package MG.Engin.J2ME;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every sprite. X is the left edge and Y the feet, in map pixels (screen pixels for
 * sprites drawn with paint2); act data pieces and boxes are placed relative to that anchor.
 * Angles: 0 up, 90 right, 180 down, 270 left. The property string of parseProperty is a list of
 * fields each ended by '·' (U+00B7), as in item data: "a·b·c·".
 */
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
	/** Shown frame of the current list: -1 before its first tick, -2 while its end is reported. */
	private int frame = -1;
	private int ruleIndex, tempIndex;
	private byte[] tempRule;
	private MGSprite face;
	private Vector skills = new Vector();
	/** Angle of way 4..7, the order of moveForce. */
	private static final int[] ANG = { 0, 180, 270, 90 };
	/**
	 * Shared all-zero box returned for missing boxes; it must not be written.
	 */
	private static final short[] NONE = new short[4];

	public abstract void procDeadEvent();

	public abstract void runState(int frame);

	public abstract void dispose();

	public abstract void drawSprite(Graphics g, boolean highlight);

	public abstract void changeState(int state, boolean restart);

	public abstract void setProperty(String[] p);

	public abstract void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit);

	/**
	 * Walking states 4..7 set way and isMove, idle states 0..3 clear isMove. The player walks
	 * with moveForce[way - 4], which runs exactly while isMove; other sprites walk at moveSpeed.
	 */
	public void changeFrameList(int state, boolean restart) {
		this.state = state;
		alreadyAciont = false;
		if (restart) {
			frame = -1;
		}
		boolean walk = state >= 4 && state <= 7;
		if (walk) {
			// way holds the walking state 4..7, so way - 4 indexes moveForce and ANG.
			way = (byte) state;
			isMove = true;
		} else if (state < 4) {
			isMove = false;
		}
		// Only the force for the current way runs and the other three are cancelled, so turning
		// drops the old direction. A player needs moveForce set, as initSprite does.
		if (this instanceof PlayerSprite) {
			for (int i = 0; i < 4; i++) {
				if (isMove && i == way - 4) {
					moveForce[i].startF();
					addForce(moveForce[i]);
				} else {
					moveForce[i].cancel();
				}
			}
		} else if (walk) {
			// Every walking state resets a non-player's speed to 2.
			moveSpeed = 2;
		}
		if (keepSelfState != 0) {
			// deadState keeps the state as a byte.
			MGCanvas.deadState[keepSelfState] = (byte) state;
		}
	}

	public void paint(Graphics g, int img1, int img2) {
		draw(g, img1, img2, getLogicX(), getLogicY());
		if (face != null) {
			face.paint(g, face.imgId, face.imgId2);
		}
	}

	public void paint2(Graphics g, int img1, int img2) {
		draw(g, img1, img2, (int) X, (int) Y);
	}

	private void draw(Graphics g, int img1, int img2, int x, int y) {
		int f = index();
		// f < 0 (no frames) draws nothing. Slot 2 uses img2 and any other slot img1; a handle of 0
		// or below, like imgId2 = -1, is skipped.
		for (int i = 0; f >= 0 && i < data.pieces[state][f].length; i++) {
			short[] p = data.pieces[state][f][i];
			int h = p[0] == 2 ? img2 : img1;
			if (h > 0) {
				// Anchor 0 is TOP|LEFT in MIDP.
				MGPaintEngin.drawRegion(g, h, p[1], p[2], p[3], p[4], p[7], x + p[5], y + p[6], 0);
			}
		}
	}

	public int getLogicX() {
		return (int) (X - MGWorld.getMap().X);
	}

	public int getLogicY() {
		return (int) (Y - MGWorld.getMap().Y);
	}

	private int count() {
		// No act data, or a state beyond the lists, counts as no frames.
		return data == null || state >= data.boxes.length ? 0 : data.boxes[state].length;
	}

	/** Frame to show and test, or -1 when the current list has none. */
	private int index() {
		int n = count();
		// Clamped: with n = 3, frame -1 or -2 gives 0 and frame 5 gives 2.
		return n == 0 ? -1 : frame < 0 ? 0 : frame < n ? frame : n - 1;
	}

	public int getCollCount() {
		int f = index();
		return f < 0 ? 0 : data.boxes[state][f].length;
	}

	/** Box i of the current frame; a missing box is an empty one at the anchor. */
	private short[] box(int i) {
		return i < getCollCount() ? data.boxes[state][index()][i] : NONE;
	}

	public float getCollX(int i) {
		return X + box(i)[0];
	}

	public int getCollW(int i) {
		return box(i)[2];
	}

	public float getCenterCollX(int i) {
		short[] b = box(i);
		// Float halving: box x 10, w 5 gives X + 12.5.
		return X + b[0] + b[2] / 2f;
	}

	public float getCenterCollY(int i) {
		short[] b = box(i);
		return Y + b[1] + b[3] / 2f;
	}

	protected boolean collisionWith(MGSprite o, int myBox, int oBox, int c, boolean d, int img1, int img2) {
		// Only the box indices are used; the other arguments are ignored.
		return myBox < getCollCount() && oBox < o.getCollCount() && hits(o, myBox, oBox, X, Y);
	}

	/** Whether box i, with this sprite's anchor at (x, y), overlaps box j of o. */
	private boolean hits(MGSprite o, int i, int j, float x, float y) {
		short[] a = box(i), b = o.box(j);
		float ax = x + a[0], ay = y + a[1], bx = o.X + b[0], by = o.Y + b[1];
		// Strict comparisons: boxes that only share an edge do not hit, so a at 0 with w 16 misses
		// b at 16.
		return ax < bx + b[2] && bx < ax + a[2] && ay < by + b[3] && by < ay + a[3];
	}

	/**
	 * One tick: visibility, the player's queued keys, one animation step with exactly one
	 * runState call (the frame index, or -1 on the tick a list ends; lists loop), then movement.
	 * When a list ends and runState started no other, the next temporary rule entry is applied,
	 * or, for idle and walking lists (0..7), the next move rule entry.
	 */
	public void Run() {
		MGMap m = MGWorld.getMap();
		// Y is the feet, so the top is Y - height. alwayShow overrides the whole range test.
		visible = alwayShow || X + width >= m.X && X <= m.X + MGConfig.SW2 && Y >= m.Y
				&& Y - height <= m.Y + MGConfig.SH2;
		if (this instanceof PlayerSprite) {
			((PlayerSprite) this).procKey();
			((PlayerSprite) this).procKeyR();
		}
		alreadyAciont = false;
		// Increment first, so the first tick after a restart (-1) runs frame 0.
		if (++frame < count()) {
			runState(frame);
		} else {
			// A restart inside runState sets frame to -1. The sentinel then stays unmatched, and
			// no rule overrides the new list.
			frame = -2;
			runState(-1);
			if (frame == -2) {
				frame = -1;
				if (isRunTemRule) {
					runNextTempRule();
				} else if (state < 8) {
					// Only idle and walking lists (0..7) follow the move rule.
					runNextMoveRule(false);
				}
			}
		}
		if (face != null) {
			// The face sits on the head: same left edge, with its feet at the top of this sprite.
			face.X = X;
			face.Y = Y - height;
			face.Run();
		}
		move(m);
	}

	/**
	 * Each force moves the sprite getCurrentForce() / fps2 pixels a tick along its angle; spent
	 * forces leave the list. X and Y move separately, so a blocked sprite slides along.
	 */
	private void move(MGMap m) {
		float dx = 0, dy = 0;
		// Backwards, so removing an element does not skip the next one.
		for (int i = forceList.size() - 1; i >= 0; i--) {
			MGForce f = (MGForce) forceList.elementAt(i);
			f.Run();
			if (f.isEmpty()) {
				forceList.removeElementAt(i);
			} else {
				// Normalised to 0..359 even for negative angles: -90 gives 270.
				int a = ((int) f.getAngle() % 360 + 360) % 360;
				float s = f.getCurrentForce() / MGCanvas.fps2;
				dx += MGMathEngin.m_sin(a) * s;
				// Angle 0 is up and screen y grows downward, hence the minus.
				dy -= MGMathEngin.m_cos(a) * s;
			}
		}
		// Walkers with moveSpeed above 0 add a fixed step along their walking way.
		if (isMove && moveSpeed > 0 && state >= 4 && state <= 7 && moveForce != null) {
			dx += MGMathEngin.m_sin(ANG[state - 4]) * moveSpeed;
			dy -= MGMathEngin.m_cos(ANG[state - 4]) * moveSpeed;
		}
		if (dx == 0 && dy == 0) {
			return;
		}
		if (this == MGWorld.ps) {
			// The player's contact is cleared each moving tick, and blocked sets it again.
			collitionNpc = null;
		}
		X += dx;
		// X is resolved first, then Y is tested at the new X, so blocking on one axis still lets
		// the other move.
		if (blocked(X - dx, Y)) {
			X -= dx;
		}
		Y += dy;
		if (blocked(X, Y - dy)) {
			Y -= dy;
		}
		if (!isCrossScreen) {
			// Keeps the whole body inside: X from 0 to w - width, feet Y from height to h.
			int w = m.mapEndX + MGConfig.SW, h = m.mapEndY + MGConfig.SH2;
			X = Math.max(0, Math.min(X, w - width));
			Y = Math.max(height, Math.min(Y, h));
		}
	}

	/**
	 * Whether the foot box, moved here from (ox, oy), newly touches a non-empty upper-layer map
	 * cell or another visible sprite's foot box. A sprite touching the player becomes its
	 * collitionNpc.
	 */
	private boolean blocked(float ox, float oy) {
		if (getCollCount() == 0) {
			return false;
		}
		// Only a step from a free spot onto a filled cell is refused, so a sprite already
		// overlapping can move out.
		if (isCheckMap && onCell(X, Y) && !onCell(ox, oy)) {
			return true;
		}
		Vector v = MGWorld.getAllSprite();
		for (int i = 0; isCheckNpc && i < v.size(); i++) {
			MGSprite o = (MGSprite) v.elementAt(i);
			// Either side's excepCheckType can exempt the pair. Only foot boxes (box 0) are
			// compared.
			if (o != this && o.visible && o.getCollCount() > 0 && !has(o.excepCheckType, type)
					&& !has(excepCheckType, o.type) && hits(o, 0, 0, X, Y) && !hits(o, 0, 0, ox, oy)) {
				if (this == MGWorld.ps) {
					collitionNpc = o;
				} else if (o == MGWorld.ps) {
					o.collitionNpc = this;
				}
				return true;
			}
		}
		return false;
	}

	private static boolean has(int[] types, int t) {
		for (int i = 0; types != null && i < types.length; i++) {
			if (types[i] == t) {
				return true;
			}
		}
		return false;
	}

	private boolean onCell(float x, float y) {
		MGMap m = MGWorld.getMap();
		byte[][] a = m.upArray;
		short[] b = box(0);
		int t = m.tildeSize;
		// The -1 keeps a box ending on a tile border out of the next tile: top 0, height 16, t 16
		// covers row 0 only.
		for (int r = (int) (y + b[1]) / t; a != null && r <= (int) (y + b[1] + b[3] - 1) / t; r++) {
			for (int c = (int) (x + b[0]) / t; c <= (int) (x + b[0] + b[2] - 1) / t; c++) {
				// Cells outside the map count as empty.
				if (r >= 0 && r < a.length && c >= 0 && c < a[r].length && a[r][c] != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies the template's look and setup into target: images and act data (shared), list and
	 * frame, position, size, flags, angle, G, actId, move rule, and fresh walking forces. The
	 * target keeps its own forceList, subclass fields and visible (a copy added to the world is
	 * filed into the draw lists when runLogic sees it become visible).
	 */
	public void clone(MGSprite t) {
		t.imgId = imgId;
		t.imgId2 = imgId2;
		t.data = data;
		t.state = state;
		// The copy keeps the same point in the animation.
		t.frame = frame;
		t.way = way;
		t.X = X;
		t.Y = Y;
		t.width = width;
		t.height = height;
		t.alwayShow = alwayShow;
		t.isCrossScreen = isCrossScreen;
		t.isCheckNpc = isCheckNpc;
		t.isCheckMap = isCheckMap;
		// excepCheckType and moveRule are shared, so changing an element affects both sprites.
		// ruleIndex is not copied.
		t.excepCheckType = excepCheckType;
		t.angle = angle;
		t.G = G;
		t.actId = actId;
		t.moveRule = moveRule;
		if (moveForce != null) {
			// The new forces use G, copied above, and do not drive the template's forces.
			t.initForces();
		}
	}

	private void initForces() {
		moveForce = new MGForce[4];
		for (int i = 0; i < 4; i++) {
			// Index i walks along way 4 + i.
			moveForce[i] = new MGForce(200, 2000, ANG[i], G, true);
		}
	}

	public void setMass(float m) {
		G = m * MGWorld.getGravity();
	}

	public void addForce(MGForce f) {
		if (!forceList.contains(f)) {
			forceList.addElement(f);
		}
	}

	public void clearForce() {
		for (int i = 0; i < forceList.size(); i++) {
			MGForce f = (MGForce) forceList.elementAt(i);
			f.cancel();
			f.lostForce();
		}
		forceList.removeAllElements();
	}

	/** Loads image actImage_<id> and act data act_<id>, and gives the sprite walking forces. */
	public void initSprite(short resId) {
		imgId = MGPaintEngin.addImageToSource("actImage_" + resId);
		// A single image by default; slot 2 pieces are skipped until imgId2 is set.
		imgId2 = -1;
		data = new MGActData("act_" + resId);
		width = data.width;
		height = data.height;
		actId = resId;
		// Created once; a later initSprite keeps the existing forces and mass.
		if (moveForce == null) {
			setMass(400);
			initForces();
		}
	}

	/** Splits at '\u00b7' and drops the piece after the last one. */
	public void parseProperty(String raw) {
		String[] p = MGWorld.split(raw, "\u00b7");
		// Example: "a·b·c·" gives a, b and c.
		String[] r = new String[p.length - 1];
		System.arraycopy(p, 0, r, 0, r.length);
		setProperty(r);
	}

	public void setOldXY(float x, float y) {
		oldX = x;
		oldY = y;
	}

	/** Applies the next move rule entry (a random one if random), through changeState. */
	public void runNextMoveRule(boolean random) {
		if (moveRule != null) {
			// ruleIndex % length wraps. Setting ruleIndex = i + 1 lets the sequence continue after
			// a random pick.
			int i = random ? MGWorld.getRandomNumber(0, moveRule.length) : ruleIndex % moveRule.length;
			ruleIndex = i + 1;
			changeState(moveRule[i], true);
		}
	}

	public void setRunTempRule(byte[] r) {
		tempRule = r;
		tempIndex = 0;
		isRunTemRule = true;
	}

	/** Applies the next temporary rule entry; after the last one the move rule takes over. */
	public void runNextTempRule() {
		// Needs setRunTempRule first; Run calls this only while isRunTemRule.
		if (tempIndex < tempRule.length) {
			changeState(tempRule[tempIndex++], true);
		} else {
			isRunTemRule = false;
			runNextMoveRule(false);
		}
	}

	public MGEventInfo[] getEventInfo() {
		// null, not an empty array, when there are no events.
		if (events.size() == 0) {
			return null;
		}
		MGEventInfo[] r = new MGEventInfo[events.size()];
		events.copyInto(r);
		return r;
	}

	public void addSkill(int id) {
		// Boxed ids are compared by equals, so deleteSkill matches by value. Only the first
		// duplicate is removed.
		skills.addElement(new Integer(id));
	}

	public void deleteSkill(int id) {
		skills.removeElement(new Integer(id));
	}

	/** Shows act/image faceId above the sprite's head. */
	public void setFace(int faceId) {
		// Any previous face is dropped first.
		cancelFace();
		face = new MGFaceSprite((short) faceId);
	}

	public void cancelFace() {
		if (face != null) {
			MGPaintEngin.disposeImageDataSource(face.imgId);
			face = null;
		}
	}

	public void setIsMove() {
		isMove = true;
	}

	/** Moves to the last frame of the current list, so it ends on the next tick. */
	public void setLastFrameIndex() {
		// An empty list gives -1, which also reports the end on the next tick.
		frame = count() - 1;
	}
}
