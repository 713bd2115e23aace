package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.util.Vector;

public class MGEventInfo {
	private short missionId;
	private int needItem, needItemCount, needMission;
	private Vector eventDataList = new Vector();

	public static MGEventInfo getEventInfo(short id, DataInputStream dis) {
		return new MGEventInfo();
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
