/*
 * Builds a dsWorld and dsEvent and hands both to the engine canvas on construction.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGEvent;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGWorld;

public class MIDlet1 extends MGMidlet{
	private MGWorld world = new dsWorld();
	private MGEvent event = new dsEvent();
	public MIDlet1(){
		canvas = new MGCanvas(world,event);
	}
}
