import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGWorld;

/**
 * Job 8: every event type MGEvent and dsEvent handle, on small scripts written by the test the way
 * the shipped ones are (/event/event_<id>.dat beside the classes, ids 200 and up, which the game
 * does not ship) and started as the game starts events. Also the helpers the other scripted-world
 * tests share.
 */
public class ScriptTest {
	/** Presses key until cond holds (at most 15 s), then lets it go. */
	static void walk(int key, BooleanSupplier cond) throws Exception {
		if (cond.getAsBoolean())
			return;
		Phone.press(key);
		try {
			Phone.until(cond, 15000);
		} finally {
			Phone.release(key);
		}
	}

	static Object event() throws Exception {
		Field f = MGCanvas.class.getDeclaredField("currentEvent");
		f.setAccessible(true);
		return f.get(null);
	}

	/** The type of the running step, or -100 when no event runs. */
	static int type() throws Exception {
		return MGCanvas.state == MGCanvas.NOR ? -100 : (Integer) Phone.field2(event(), "type");
	}

	static void waitType(int t) throws Exception {
		step(-1, t);
	}

	/** Waits until step i (any if -1) of the running event has type t. */
	static void step(int i, int t) throws Exception {
		Phone.until(() -> {
			try {
				return (i < 0 || MGCanvas.currentProcEventIndex == i) && type() == t;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}, 10000);
	}

	/** Lets a dialog or tip open, then closes it with FIRE. */
	static void ok() throws Exception {
		Phone.frames(10);
		Phone.key(MGConfig.G_FIRE);
	}

	/** Waits for world state s with no event running, so keys reach the world. */
	static void state(int s) throws Exception {
		Phone.until(() -> dsWorld.state == s && MGCanvas.state == MGCanvas.NOR, 10000);
	}

	static dsSprite hero() {
		return (dsSprite) MGWorld.ps;
	}

	/** Walks the hero from map play into the NPC at (300, 200) until its talk starts. */
	static void talk() throws Exception {
		walk(MGConfig.G_LEFT, () -> MGWorld.ps.X < 250);
		walk(MGConfig.G_DOWN, () -> MGWorld.ps.Y >= 195);
		walk(MGConfig.G_UP, () -> MGWorld.ps.Y <= 205);
		walk(MGConfig.G_RIGHT, () -> MGCanvas.state == MGCanvas.PROCEVENT);
	}

	/** Writes test event id: mission slot 0, no needs, the given (type, order) steps. */
	static void script(int id, Object... steps) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) (steps.length / 2) });
		for (int i = 0; i < steps.length; i += 2) {
			byte[] o = ((String) steps[i + 1]).getBytes("UTF-8");
			b.write(new byte[] { (byte) (int) (Integer) steps[i], (byte) o.length, (byte) (o.length >> 8) });
			b.write(o);
		}
		File dir = new File(MGCanvas.class.getResource("/event/event_1.dat").toURI()).getParentFile();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "event_" + id + ".dat"))) {
			out.write(b.toByteArray());
		}
	}
}
