package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

public class MGShowImage {
	public boolean isBack;

	public MGShowImage(String order) {
	}

	public void Run() {
	}

	public void Paint(Graphics g) {
	}

	public void disPose() {
	}
}
