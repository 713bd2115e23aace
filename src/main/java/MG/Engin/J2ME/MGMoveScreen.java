package MG.Engin.J2ME;

public class MGMoveScreen {
	public MGMoveScreen(String order) {
	}

	public void Run() {
	}

	public void dispose() {
	}
}
