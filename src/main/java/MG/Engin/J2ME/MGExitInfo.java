package MG.Engin.J2ME;

/**
 * A map exit, read as seven bytes from mapInfo: the entry tile, the facing that takes it (1 up,
 * 2 down, 3 left, 4 right), the target map, the arrival tile and the arrival way.
 */
public class MGExitInfo {
	/**
	 * Stored as signed bytes and widened by the getters, so values above 127 come back negative.
	 */
	private byte inX, inY, sway, mapID, outX, outY, way;

	/**
	 * Parameter order is the byte order in mapInfo.
	 */
	public MGExitInfo(byte inX, byte inY, byte sway, byte mapID, byte outX, byte outY, byte way) {
		this.inX = inX;
		this.inY = inY;
		this.sway = sway;
		this.mapID = mapID;
		this.outX = outX;
		this.outY = outY;
		this.way = way;
	}

	public int getInX() {
		return inX;
	}

	public int getInY() {
		return inY;
	}

	public int getSway() {
		return sway;
	}

	public int getMapID() {
		return mapID;
	}

	public int getOutX() {
		return outX;
	}

	public int getOutY() {
		return outY;
	}

	public int getWay() {
		return way;
	}
}
