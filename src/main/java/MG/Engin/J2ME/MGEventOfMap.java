package MG.Engin.J2ME;

import java.io.DataInputStream;

/**
 * An event placed on a map tile; its script is loaded from /event/event_<id>.dat.
 */
public class MGEventOfMap {
	public int X, Y;
	public MGEventInfo info;

	public MGEventOfMap(short eventId, byte x, byte y) {
		X = x;
		Y = y;
		DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(
				MGConfig.packageName + "event/event_" + eventId + ".dat"));
		// info is never null; a missing or short file yields zero fields and only the commands
		// read before the failure.
		info = MGEventInfo.getEventInfo(eventId, dis);
		try {
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
