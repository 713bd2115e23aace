package MG.Engin.J2ME;

import java.io.DataInputStream;

/**
 * Act data /act/act_<n>.dat; every number is a little-endian s16 except the counts, which are
 * signed bytes: width, height, list count; per list (indexed by state) a frame count; per frame
 * a piece count, each piece slot (1 or 2: which of the two images), srcX, srcY, w, h, dx, dy,
 * transform, then a box count, each box x, y, w, h. dx/dy and box x/y are relative to the
 * sprite's anchor (X = left edge, Y = feet). Boxes: 0 foot, 1 body (hurt), 2 attack.
 * A missing or broken file leaves no lists.
 */
public class MGActData {
	short width, height;
	/** [state][frame][i] = {slot, srcX, srcY, w, h, dx, dy, transform} */
	short[][][][] pieces = new short[0][][][];
	/** [state][frame][i] = {x, y, w, h} */
	short[][][][] boxes = new short[0][][][];

	public MGActData(String name) {
		try {
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
					MGConfig.packageName + "act/" + name + ".dat"));
			width = readShort(dis);
			height = readShort(dis);
			// Counts are signed bytes, so a count above 127 reads as negative and throws. The
			// catch below then leaves both lists empty.
			short[][][][] p = new short[dis.readByte()][][][];
			short[][][][] b = new short[p.length][][][];
			for (int i = 0; i < p.length; i++) {
				p[i] = new short[dis.readByte()][][];
				b[i] = new short[p[i].length][][];
				for (int f = 0; f < p[i].length; f++) {
					// Within each frame, the pieces come before the boxes in the stream.
					p[i][f] = read(dis, 8);
					b[i][f] = read(dis, 4);
				}
			}
			dis.close();
			// The lists are published only after the whole file is read, so a short file leaves
			// them empty, never half filled.
			pieces = p;
			boxes = b;
		} catch (Exception e) {
			System.out.println("no act data " + name);
		}
	}

	private static short[][] read(DataInputStream dis, int size) throws java.io.IOException {
		// One count byte, then count rows of size shorts each.
		short[][] r = new short[dis.readByte()][size];
		for (int i = 0; i < r.length; i++) {
			for (int j = 0; j < size; j++) {
				r[i][j] = readShort(dis);
			}
		}
		return r;
	}

	private static short readShort(DataInputStream dis) throws java.io.IOException {
		byte[] b = new byte[2];
		dis.readFully(b);
		return MGWorld.byteToShort(b);
	}
}
