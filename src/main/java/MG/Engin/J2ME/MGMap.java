package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

public abstract class MGMap {
	public float X, Y;
	public int tildeSize = 16;
	protected byte[][] mapArray, upArray, tiledAngle;
	protected short mapEndX, mapEndY;
	protected int imageId;
	protected byte imageId2;
	protected int autoMoveSpeed;
	protected int sourceImageIndex = -1;
	protected int thirdImageIndex = -1;
	protected int rowImageCount;
	protected boolean isvarb;
	protected int varbX, varbY, pl, plCount, tcount, tcount2, varibCount;

	public static MGMap initMap(int kind, int mapId, int imageId, byte imageId2, short startX, short startY,
			int tilesPerRow, int autoMoveSpeed) {
		if (kind == 0) {
			return new MapRunTime(mapId, imageId, imageId2, startX, startY, tilesPerRow, autoMoveSpeed);
		}
		return new MapCMK(mapId, imageId, imageId2, startX, startY, tilesPerRow, autoMoveSpeed);
	}

	protected void readMapArray(int mapId) {
	}

	public void Run(MGSprite js) {
	}

	public void varib(int x, int y, int a, int b) {
	}

	public void stopVarib() {
	}

	public abstract void drawMap(Graphics g);

	public abstract void dispose();

	public abstract void moveLeft(float speed);

	public abstract void moveRight(float speed);

	public abstract void moveUp(float speed);

	public abstract void moveDown(float speed);

	public abstract void moveLU(float speed);

	public abstract void moveLD(float speed);

	public abstract void moveRD(float speed);

	public abstract void moveRU(float speed);
}
