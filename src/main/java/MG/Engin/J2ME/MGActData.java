package MG.Engin.J2ME;

public class MGActData {
	public MGActData(String name) {
	}
}
