package MG.Engin.J2ME;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Sounds are files under MGConfig.getSoundPath(): music by the name the caller gives, effect n as
 * "eff_<n>.wav". isShowSound is the music switch; once settings change the volume (0..100, steps of
 * 20) it is on exactly while the volume is above 0. Any failure plays nothing.
 */
public class PlaySound {
	/**
	 * Music switch. Settings keep it equal to volume > 0; callers may also set it directly.
	 */
	public boolean isShowSound = true;
	public int volume = 60;
	private String file; // track to play or resume; null after stopBgMusic
	private boolean loop;
	private Player bg, eff;

	public synchronized void startBgMusic(String file, boolean loop) {
		try {
			// Only a different track name discards the player, so the same name reuses the loaded
			// one.
			if (bg != null && !file.equals(this.file)) {
				bg.close();
				bg = null;
			}
			this.file = file;
			this.loop = loop;
			halt();
			// Starting the same track again rewinds it to the top instead of resuming.
			if (bg != null)
				bg.setMediaTime(0);
		} catch (Throwable t) {
		}
		// Outside the try so a failed stop or rewind still tries to play; play() does nothing
		// while the switch is off.
		play();
	}

	public synchronized void stopBgMusic() {
		halt();
		file = null;
	}

	/** Suspends: the track is kept for autoStartBgMusic. */
	public synchronized void stopBgMusic_S() {
		halt();
	}

	public synchronized void autoStartBgMusic() {
		play();
	}

	public synchronized void startEff(int id) {
		try {
			if (eff != null)
				eff.close();
			eff = null;
			if (isShowSound) {
				eff = open("eff_" + id + ".wav");
				level(eff).start();
			}
		} catch (Throwable t) {
		}
	}

	public synchronized void setVolume(boolean up) {
		// Steps of 20, clamped: 60 up gives 80, 100 up stays 100, 20 down gives 0 and stops the
		// music.
		volume = Math.max(0, Math.min(100, volume + (up ? 20 : -20)));
		isShowSound = volume > 0;
		if (isShowSound)
			play();
		else
			halt();
	}

	private void play() {
		try {
			if (!isShowSound || file == null)
				return;
			if (bg == null)
				bg = open(file);
			// MMAPI rejects setLoopCount on a started player. -1 loops forever, 1 plays once.
			if (bg.getState() != Player.STARTED)
				bg.setLoopCount(loop ? -1 : 1);
			level(bg).start();
		} catch (Throwable t) {
		}
	}

	private void halt() {
		try {
			if (bg != null)
				bg.stop();
		} catch (Throwable t) {
		}
	}

	private Player open(String name) throws Exception {
		InputStream in = getClass().getResourceAsStream(MGConfig.getSoundPath() + name);
		if (in == null)
			throw new IOException("no " + name);
		// Any name not ending in .wav, .amr or .mp3 is opened as MIDI.
		Player p = Manager.createPlayer(in, name.endsWith(".wav") ? "audio/x-wav"
				: name.endsWith(".amr") ? "audio/amr" : name.endsWith(".mp3") ? "audio/mpeg" : "audio/midi");
		p.realize();
		p.prefetch();
		return p;
	}

	private Player level(Player p) {
		VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
		// Without a VolumeControl the player keeps the device's own level.
		if (vc != null)
			vc.setLevel(volume);
		return p;
	}
}
