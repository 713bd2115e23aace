/**
 * Runs one world step on a new thread (1 load, 2 start game, 3 game menu), then sets isOver half a
 * second later for pollers.
 */
public class LoadMenu implements Runnable{
	private dsWorld world;
	private int action;
	public volatile boolean isOver = false;
	public LoadMenu(dsWorld world,int action){
		this.action = action;
		this.world = world;
		new Thread(this).start();
	}
	public void run() {
		switch(action){
		case 1:
			world.loadPro();
			break;
		case 3:
			world.newGameMenu();
			break;
		case 2:
			world.newGameStart();
			break;
		}
		try{
			Thread.sleep(500);
		}catch(Exception ex){
		}
		isOver = true;
	}
}
