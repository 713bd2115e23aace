/*
 * Parses an event script from a stream into a mission id, item and mission requirements, and a
 * list of MGEventData steps in file order. getEventInfo reads the fields in the fixed order of the
 * format and leaves the stream open for the caller to close. On any read or decode failure it
 * prints the id and stack trace and still returns the partly filled object, keeping the steps read
 * before the error.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * /event/event_<id>.dat, little-endian: s16 missionId, s16 needItem, s8 needItemCount,
 * s16 needMission, s8 command count, then per command: s8 type, s16 length, UTF-8 order.
 */
public class MGEventInfo {
	private short missionId;
	private int needItem, needItemCount, needMission;
	private Vector eventDataList = new Vector();

	public static MGEventInfo getEventInfo(short id, DataInputStream dis) {
		MGEventInfo ei = new MGEventInfo();
		try {
			byte[] b = new byte[2];
			dis.readFully(b);
			ei.missionId = MGWorld.byteToShort(b);
			dis.readFully(b);
			ei.needItem = MGWorld.byteToShort(b);
			ei.needItemCount = dis.readByte();
			dis.readFully(b);
			ei.needMission = MGWorld.byteToShort(b);
			// A zero or negative count byte leaves the step list empty.
			for (int n = dis.readByte(); n > 0; n--) {
				int type = dis.readByte();
				dis.readFully(b);
				// A negative length makes the allocation throw, which ends the read.
				byte[] s = new byte[MGWorld.byteToShort(b)];
				dis.readFully(s);
				ei.eventDataList.addElement(new MGEventData(type, new String(s, "UTF-8")));
			}
		} catch (Exception e) {
			System.out.println("event_" + id + ".dat:");
			e.printStackTrace();
		}
		return ei;
	}

	public short getMissionId() {
		return missionId;
	}

	public int getNeedItem() {
		return needItem;
	}

	public int getNeedItemCount() {
		return needItemCount;
	}

	public int getNeedMission() {
		return needMission;
	}

	public Vector getEventDataList() {
		return eventDataList;
	}
}
