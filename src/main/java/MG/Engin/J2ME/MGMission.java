package MG.Engin.J2ME;

public class MGMission {
	int missionId;
	private String missionName, missionDes;

	public MGMission(int missionId) {
		this.missionId = missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public String getMissionDes() {
		return missionDes;
	}
}
