/*
 * A damage-style number that pops up at a position, drifts upward and expires. The constructor
 * offsets the position by kind, Run moves it and sets isOver after 12 ticks, and Paint draws from
 * dsWorld.numImage[kind].
 */
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class NumSprite {
	private int x, y;
	private int age;
	public boolean isOver;
	private int value;
	private int speed;

	private int kind;

	public NumSprite(float x, float y, int value, int kind) {
		this.x = (int) x + 5 + 10;
		this.y = (int) y;
		this.value = value;
		this.kind = kind;
		if (this.kind == 1) {
			this.x = (int) x + 20 + 10;
		} else if (this.kind == 2) {
			this.y -= 15;
		} else if (this.kind == 4) {
			this.x -= 15;
		}
		speed = 12;
	}
	
	public void Run() {
		// Speed goes 12, 4, then 1 for every later tick, so over its 12 ticks the number rises 12
		// + 4 + 10 = 26 px.
		y -= speed;
		speed /= 3;
		if (speed <= 0) {
			speed = 1;

		}
		age++;
		if (age >= 12) {
			age = 0;
			isOver = true;
		}
	}

	public void Paint(Graphics g) {
		// Kind 4 draws the whole image and ignores value.
		if (this.kind == 4) {
			MGPaintEngin.drawMGImage(dsWorld.numImage[this.kind], x, y, g);
		} else {
			// Each digit cell is one eleventh of the image width and the full image height.
			MGPaintEngin.drawHcenterNum3(g, dsWorld.numImage[this.kind],
					MGPaintEngin.getImageFromSource(dsWorld.numImage[this.kind])
							.getWidth()
							/ 11, MGPaintEngin.getImageFromSource(
							dsWorld.numImage[this.kind]).getHeight(), 0, value,
					x, y);
		}
	}
}
