package MG.Engin.J2ME;

public class PlaySound {
	public boolean isShowSound = true;
	public int volume = 60;

	public void startBgMusic(String file, boolean loop) {
	}

	public void stopBgMusic() {
	}

	public void stopBgMusic_S() {
	}

	public void autoStartBgMusic() {
	}

	public void startEff(int id) {
	}

	public void setVolume(boolean up) {
	}
}
