package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

public class MGShowCG {
	public MGShowCG(String order) {
	}

	public void setUp(String order) {
	}

	public void Run() {
	}

	public void Paint(Graphics g) {
	}

	public void dispose() {
	}
}
