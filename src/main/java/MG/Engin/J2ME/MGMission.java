/*
 * Loads a mission's name and then its description from its data file when constructed, and the
 * getters return them. If the file is missing or ends early, the error is printed and any string
 * not yet read stays null.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * /mission/mission_<id>.dat, little-endian: s16 length + UTF-8 name, s16 length + UTF-8
 * description, both in the "text—g@g@…" form.
 */
public class MGMission {
	int missionId;
	private String missionName, missionDes;

	public MGMission(int missionId) {
		this.missionId = missionId;
		try {
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
					MGConfig.packageName + "mission/mission_" + missionId + ".dat"));
			missionName = readString(dis);
			missionDes = readString(dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readString(DataInputStream dis) throws IOException {
		byte[] b = new byte[2];
		dis.readFully(b);
		// A negative length throws, so the constructor's catch leaves that string and any later
		// one null.
		b = new byte[MGWorld.byteToShort(b)];
		dis.readFully(b);
		return new String(b, "UTF-8");
	}

	public String getMissionName() {
		return missionName;
	}

	public String getMissionDes() {
		return missionDes;
	}
}
