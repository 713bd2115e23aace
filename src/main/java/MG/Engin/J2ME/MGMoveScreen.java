package MG.Engin.J2ME;

/**
 * Event type 3. Order "x#y#speed": scrolls the camera toward top-left (x, y) in map pixels, at most
 * speed pixels per tick on each axis; done when it no longer moves (at the target or a map edge).
 */
public class MGMoveScreen {
	private int x, y, speed;

	public MGMoveScreen(String order) {
		String[] s = MGWorld.split(order, "#");
		x = Integer.parseInt(s[0]);
		y = Integer.parseInt(s[1]);
		speed = Integer.parseInt(s[2]);
	}

	public void Run() {
		MGMap map = MGWorld.getMap();
		// Taken before moving and compared at the end to see whether anything moved.
		float ox = map.X, oy = map.Y;
		// min keeps the last step from overshooting: target 100, X 95, speed 8 moves 5.
		if (x < ox)
			map.moveLeft(Math.min(speed, ox - x));
		else if (x > ox)
			map.moveRight(Math.min(speed, x - ox));
		if (y < oy)
			map.moveUp(Math.min(speed, oy - y));
		else if (y > oy)
			map.moveDown(Math.min(speed, y - oy));
		if (map.X == ox && map.Y == oy)
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
	}

	public void dispose() {
	}
}
