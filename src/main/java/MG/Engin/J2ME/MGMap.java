package MG.Engin.J2ME;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Tile data /map/map_<mapId>.dat: s8 rows, s8 cols, then three layers of rows*cols bytes, each
 * row by row: base tile ids (mapArray), upper tile ids (upArray), transforms (tiledAngle). Tile
 * ids are unsigned, 0 = empty.
 */
public abstract class MGMap {
	public float X, Y;
	/**
	 * Tile edge in pixels. onCell divides map pixels by it to find cells.
	 */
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

	/**
	 * Kind 0 gives MapRunTime, and any other value gives MapCMK.
	 */
	public static MGMap initMap(int kind, int mapId, int imageId, byte imageId2, short startX, short startY,
			int tilesPerRow, int autoMoveSpeed) {
		if (kind == 0) {
			return new MapRunTime(mapId, imageId, imageId2, startX, startY, tilesPerRow, autoMoveSpeed);
		}
		return new MapCMK(mapId, imageId, imageId2, startX, startY, tilesPerRow, autoMoveSpeed);
	}

	protected void readMapArray(int mapId) {
		try {
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
					MGConfig.packageName + "map/map_" + mapId + ".dat"));
			// Signed bytes: a size above 127 is negative, throws, and leaves the layer fields as
			// they were.
			int rows = dis.readByte();
			int cols = dis.readByte();
			// All three layers are read before any field is set, so a short file never mixes old
			// and new layers.
			byte[][][] layers = new byte[3][rows][cols];
			for (int i = 0; i < 3; i++) {
				for (int r = 0; r < rows; r++) {
					// Each readFully fills one whole row of cols bytes, so the file is layer by
					// layer, then row by row.
					dis.readFully(layers[i][r]);
				}
			}
			dis.close();
			mapArray = layers[0];
			upArray = layers[1];
			tiledAngle = layers[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the sprite's screen position in a dead zone. Each limit is named for the way the scene
	 * moves when it is passed: left edge past mapLeftLimit (150) scrolls right, below
	 * mapRightLimit (60) scrolls left; feet past mapUpLimit (220) scroll down, above mapDownLimit
	 * (100) scroll up. On 240x320 that keeps the left edge in 60..150 and the feet in 100..220.
	 */
	public void Run(MGSprite js) {
		// Example: js.X = 200, X = 0, mapLeftLimit = 150 gives d = 50, which goes to moveRight.
		float d = js.X - X - MGConfig.mapLeftLimit;
		if (d > 0) {
			moveRight(d);
		} else if ((d = js.X - X - MGConfig.mapRightLimit) < 0) {
			moveLeft(-d);
		}
		d = js.Y - Y - MGConfig.mapUpLimit;
		if (d > 0) {
			moveDown(d);
		} else if ((d = js.Y - Y - MGConfig.mapDownLimit) < 0) {
			moveUp(-d);
		}
	}

	/**
	 * (Re)starts the shake: offsets x/y, a = number of back-and-forth cycles (0 = until
	 * stopVarib), b = frames per half cycle. MapCMK draws the map only on frames where
	 * ++plCount == pl, so pl is kept at least 1.
	 */
	public void varib(int x, int y, int a, int b) {
		varbX = x;
		varbY = y;
		varibCount = a;
		pl = b < 1 ? 1 : b;
		// Restarting clears the counters, so a new shake begins from its first phase.
		plCount = tcount = tcount2 = 0;
		isvarb = true;
	}

	public void stopVarib() {
		// Offsets and counts stay set; only the flag and counters are cleared.
		isvarb = false;
		plCount = tcount = tcount2 = 0;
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
