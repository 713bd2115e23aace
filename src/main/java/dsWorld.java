/*
 * Runs the game's screen flow as a state machine over integer state codes, sharing one state value
 * with its parent world class. KeyPressed, drawState and runState each switch on the current state
 * and hand input, drawing and per-tick work to that state's screen object: start screen, cutscene,
 * property menu, game menu, role choice, shop or message shop. changeState builds the screen
 * object for states that need one, and runState moves to the next state when a screen reports it
 * is done. Startup runs READY, LOGO2, LOGO, LOADSTART, GAMESTART, then a new game or a loaded save
 * sets up the player sprite and bag. The class also creates sprites by type code, spawns copies
 * around map sprites, draws the HUD and boss bar, runs enemy bullets and fades the screen.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class dsWorld extends MGWorld {

	/**
	 * Screen state codes for the switches in KeyPressed, drawState and runState. They are used
	 * together with LOADING, NOPAINT and RUNLOGIC, which this class uses but inherits rather than
	 * declares.
	 */
	public final static int					GAMESTART				= 5;					// 开始界面
	public final static int					CG1             		= 6;                    // cg
	public final static int					LOGO             		= 7;
	public final static int					PROPERTY                = 8;
	public final static int					GOTOMENU                = 9;
	public final static int					LOADMENU                = 10;
	public final static int					MENUBACK                = 11;
	public final static int					LOADBACK               	= 12;
	public final static int					LOADSTART               = 13;
	public final static int					LOADGAMEMENU            = 14;
	public final static int					GAMEMENU            	= 15;
	public final static int					MIMIGAME1            	= 16;					
	public final static int					CHANGETOGIRL            = 17;
	public final static int					GAMEOVER            	= 18;
	public final static int					CHOOSEROLE            	= 19;
	public final static int					MENUBACK2           	= 20;
	public final static int					LOADBACK2            	= 21;
	public final static int					READYEVET            	= 22;
	public final static int					REDSCREEN            	= 23;
	public final static int					BUYITEM            		= 24;
	public final static int					BUYSTORE            	= 25;
	public final static int					GOTEST            		= 26;
	public final static int					TIMEBACK            	= 27;
	public final static int					REHP                	= 28;
	public final static int					SENDMSG                	= 29;
	public final static int					LOGO2             		= 30;
	public final static int					READY             		= 31;
	
	/**
	 * Sprite type codes. initSprite maps each code to a sprite class and stores it in type. For
	 * all but EMY1, EMY2, EMY3, ROUNDNPC and BOY it is also stored in ty. hasBoss treats EMY3,
	 * EMY5, EMY9, EMY10, EMY11 and EMY16 to EMY19 as bosses. The values overlap the state codes,
	 * but this class never compares the two sets with each other.
	 */
	public final static int					EMY1 					= 0;
	public final static int					ROUNDNPC				= 1;
	public final static int					EMY2					= 2;
	public final static int					EMY3					= 3;
	public final static int					EMY4					= 4;
	public final static int					EMY5					= 5;
	public final static int					GIRL					= 6;
	public final static int					EMY6					= 7;
	public final static int					EMY7					= 8;
	public final static int					EMY8					= 9;
	public final static int					EMY9					= 10;
	public final static int					EMY10					= 11;
	public final static int					EMY11					= 12;
	public final static int					BOY						= 13;
	public final static int					EMY12					= 14;
	public final static int					EMY13					= 15;
	public final static int					EMY14					= 16;
	public final static int					EMY15					= 17;
	public final static int					DAILOGNPC				= 18;
	public final static int					EMY16					= 19;
	public final static int					EMY17					= 20;
	public final static int					EMY18					= 21;
	public final static int					EMY19					= 22;
	
	public int								startBgImage;
	public int								startBgFontImage;
	private GameStart						gameStart;
	private static MessageShop				messageShop;
	public int							    afterBatEvent;
	/**
	 * Save record picked on the start screen. runState copies it from GameStart before
	 * startLoadGame, and initLoadGame reads every restored value from it.
	 */
	public SaveObj 							save;
	
	/**
	 * Built in AddImage, so they are null until the loading pass has run.
	 */
	public OtherSprite dangerSprite;
	public OtherSprite deadSprite;
	public OtherSprite gidSprite;
	public CatchItemSprite itemSprite;
	/**
	 * Image handles returned by MGPaintEngin.addImageToSource in AddImage. As ints they hold zero
	 * until AddImage assigns them.
	 */
	private int skill1Image;
	private int levelImage;
	private int lifeBorderImage;
	private int lifeImage;
	private int powerImage;
	private int smallNumImage;
	private int expImage;
	private int skillPointImage;
	private int systemImage;
	private int propertyImage;
	private int bossLifeBorderImage;
	/**
	 * Five handles loaded in AddImage. The array is static, so a later AddImage replaces it for
	 * every instance.
	 */
	public static int [] numImage;
	
	/**
	 * 0 picks BoySprite and the first weapon range in the BUYITEM shop, 1 picks GirlSprite. It is
	 * set from the save's role name, flipped by CHANGETOGIRL and reset to 0 by initNewGame.
	 */
	public static int								roleType 						= 0;
	/**
	 * Passed as a fixed size to drawFrame for the four skill icons in drawUI. The cooldown
	 * overlays use the same 23 as a literal.
	 */
	public final static int					SCALEIMAGESIZE 	= 23;
	public final static int					LIFEIMAGESIZE 	= 82;
	private PropertyMenu							propertyMenu;
	private LoadMenu							    loadMenu;
	/**
	 * Built once in AddImage. addEmyBullet clones it into each new bullet, so AddImage must run
	 * before any bullet is added.
	 */
	public EmyBullet							    emyBulletTemplate;
	/**
	 * Live enemy bullets, run and drawn in drawAfterSprite. loadMap swaps in an empty vector, so
	 * bullets never carry over to the next map.
	 */
	public  Vector 									allEmyBullet    		= new Vector();
	private CG1							cg1Screen;
	private GameMenu 							     	 gameMenu;
	private ChooseRole						  chooseRole;
	private BuyItem										buyItem;
	/**
	 * Toggled by GOTEST and set to false by both initLoadGame and initNewGame.
	 */
	public static boolean							    noSave;
	
	private int 								logoImage;
	/**
	 * Shared by two fades. drawInLast moves it between 0 (clear) and 155 (dark) in steps of 15.
	 * MENUBACK2 in runState raises it by 25 until it reaches 255.
	 */
	private int 								fadeAlpha;
	private boolean 								darkening;
	private boolean 								brightening;
	/**
	 * Built in loadMap. drawUI paints it with no null check, so a map must be loaded before the
	 * first HUD frame.
	 */
	private MGDrawString2 							mapNameText;
	
	/**
	 * Counts runState ticks spent in LOGO2 and is reset to 0 when it reaches 50.
	 */
	private int logoTimer;
	
	/**
	 * The tip strings feed getTipString, which the LOADING screen prints above its progress bar.
	 */
	public dsWorld () {
		super();
		this.setTipString(new String[] {
				"提示：长按5键可以连续攻击",
				"提示：战斗中生命降低到一定程度时候会自动使用恢复药品",
				"提示：关闭音乐提高效率",
				"提示：装备不同武器效果也不同",
				"提示：只有已装备的武器才能吸收敌人的魂魄",
				"提示：[破防]作用是削弱敌人的防御力，战中用蓝色数字表示.",
				"提示：[破防]作用是削弱敌人的防御力，战中用蓝色数字表示.",
				"提示：能量满了就应该按1、3、7、9释放技能.",
				"提示：使用范围攻击技能是快速提高等级的好方法。",
				"提示：打死的怪物也许会掉出很好的装备哦。",
				"提示：技能的威力会随着与怪物的距离而产生变化。",
		});
		// READY has no case in changeState, so this only parks at NOPAINT and then sets READY. The
		// first runState tick then loads the logo image.
		changeState(READY);
	}

	/**
	 * 得到图片宽度
	 */
	public static int getWidth(int source) {
		return MGPaintEngin.getImageFromSource(source).getWidth();
	}

	/**
	 * 得到图片高度
	 */
	public static int getHeight(int source) {
		return MGPaintEngin.getImageFromSource(source).getHeight();
	}

	/**
	 * Only builds the menu. changeState has no GAMEMENU case, so this must run before the state
	 * becomes GAMEMENU or the key, draw and run calls there reach a null gameMenu.
	 */
	public void newGameMenu() {
		this.gameMenu = new GameMenu(this);
	}
	
	/**
	 * Loads the HUD images and shared sprites, stepping loadCount from 2 to a final 40. The
	 * loading screen draws a bar loadCount * 6 pixels wide, so 40 gives a 240-pixel bar. Any
	 * exception is printed and ends the pass early: later handles keep their old values and
	 * loadCount stays below 40.
	 */
	public void AddImage() {
		try{			
			// 加载资源并更新加载进度
			this.loadCount = 2;
			this.levelImage = MGPaintEngin.addImageToSource("lev");
			
			this.loadCount =4;
			this.lifeBorderImage = MGPaintEngin.addImageToSource("lifeBorder");
			
			this.loadCount =6;
			this.lifeImage = MGPaintEngin.addImageToSource("life");
			
			this.loadCount =8;
			this.powerImage = MGPaintEngin.addImageToSource("power");
			
			this.loadCount =10;
			this.smallNumImage = MGPaintEngin.addImageToSource("smallNum");

			this.loadCount =12;
			
			this.loadCount =14;
			this.expImage = MGPaintEngin.addImageToSource("exp");
			
			this.loadCount =16;
			// The bullet template is built here, ahead of any call to addEmyBullet.
			this.emyBulletTemplate = new EmyBullet(32,  32);
			this.skillPointImage = MGPaintEngin.addImageToSource("skillp");

			this.loadCount =18;
			numImage = new int[5];
			numImage[0] =MGPaintEngin.addImageToSource("snum1");
			numImage[1] =MGPaintEngin.addImageToSource("snum2");
			numImage[2] =MGPaintEngin.addImageToSource("snum3");
			numImage[3] =MGPaintEngin.addImageToSource("snum4");
			numImage[4] =MGPaintEngin.addImageToSource("snum5");
			this.bossLifeBorderImage =MGPaintEngin.addImageToSource("bossLifeBorder");
			
			this.loadCount =20;
			this.systemImage = MGPaintEngin.addImageToSource("system");
			
			this.dangerSprite = new  OtherSprite(4, 4);
			
			this.loadCount =24;
			this.deadSprite = new  OtherSprite(5, 5);
			
			this.gidSprite = new  OtherSprite(54, 54);

			this.loadCount =26;
			this.itemSprite = new CatchItemSprite();
			
			this.skill1Image  = MGPaintEngin.addImageToSource("skill_1");
			
			this.loadCount =28;
			this.propertyImage  = MGPaintEngin.addImageToSource("property");
		
			this.loadCount =32;
			
			this.loadCount =39;
			
			// Thread.sleep can throw InterruptedException. The catch below would then swallow it
			// and leave loadCount at 39.
			Thread.sleep(500);
			this.loadCount = 40;
		}catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Only states with a case react to keys; in every other state, such as LOADING or the fades,
	 * presses are dropped.
	 */
	public void KeyPressed(int k) {	
		switch(getState()) {
			// drawState shows "是" at the bottom-left and "否" at the bottom-right. Left soft
			// enables music; right soft disables it and sets volume to 0. Both continue to
			// LOADSTART.
			case LOGO:
				if (k == MGConfig.G_LEFT_SOFT) {
					MGCanvas.ps.isShowSound = true;
					changeState(LOADSTART);
				}
				else if (k == MGConfig.G_RIGHT_SOFT) {
					MGCanvas.ps.isShowSound = false;
					MGCanvas.ps.volume = 0;
					changeState(LOADSTART);
				}
			break;
			
			case GAMESTART:
				this.gameStart.KeyPressed(k);
			break;
			
			case CG1:
				this.cg1Screen.KeyPressed(k);
			break;
			
			case PROPERTY:
				this.propertyMenu.KeyPressed(k);
			break;
			
			// RUNLOGIC takes soft keys only while the player sprite's state is 0 to 3; both keys
			// stop the music before leaving.
			case RUNLOGIC:
				if (this.ps.state == 1 || this.ps.state == 2
					|| this.ps.state == 3 || this.ps.state == 0) {
					if (k == MGConfig.G_LEFT_SOFT) {
						MGCanvas.ps.stopBgMusic();
						changeState(dsWorld.GOTOMENU);
					}
					else if (k == MGConfig.G_RIGHT_SOFT) {
						MGCanvas.ps.stopBgMusic();
						changeState(LOADGAMEMENU);
					}
				}
			break;
			
			case GAMEMENU:
				this.gameMenu.KeyPressed(k);
			break;
			
			case CHOOSEROLE:
				this.chooseRole.KeyPressed(k);
			break;
			
			case BUYITEM:
			case BUYSTORE:
				this.buyItem.KeyPressed(k);
			break;
			
			// Matches the GAMEOVER screen's bottom corners. Right soft ("否") disposes the world,
			// clears gameIsOver and restarts from LOADSTART. Left soft ("是") revives the player in
			// place and resumes RUNLOGIC.
			case GAMEOVER:
				if (k == MGConfig.G_RIGHT_SOFT) {
					this.Dispose();
					dsWorld.gameIsOver = false;
					this.changeState(LOADSTART);
				}
				else if (k == MGConfig.G_LEFT_SOFT) {
					((dsSprite)this.ps).relife();
					this.changeState(RUNLOGIC);
				}
			break;
			
			// messageShop is static and only showShop assigns it, so SENDMSG is only valid after
			// showShop.
			case SENDMSG:
				dsWorld.messageShop.KeyPressed(k);
			break;
		}
	}
	
	/**
	 * Only the start screen receives key releases.
	 */
	public void KeyReleased(int k) {
		switch(getState()) {
			case GAMESTART:
				this.gameStart.KeyReleased(k);
			break;
		}
	}

	/**
	 * Pointer input is ignored in every state.
	 */
	public void PointerMove(float x, float y) {
	}

	public void PointerPressed(float x, float y) {
	}

	public void PointerReleased(float x, float y) {

	}

	/**
	 * changeState has no GAMESTART case, so the start screen must be built here before GAMESTART
	 * is entered.
	 */
	public void newGameStart() {
		this.gameStart = new GameStart(this);
	}

	/**
	 * Binds the property menu to the current player sprite. Call it after ps exists and before
	 * PROPERTY or TIMEBACK, since neither state builds the menu and TIMEBACK disposes it.
	 */
	public void loadPro() {
		this.propertyMenu = new PropertyMenu((dsSprite)this.ps, this);
	}
	
	/**
	 * The state is parked at NOPAINT while the new screen object is built, so the draw, run and key
	 * handlers do not touch a half-built screen; the requested state is set only at the end.
	 */
	public void changeState(int state) {
		this.setState(NOPAINT);
		switch (state) {
			case CG1:
				this.cg1Screen = new CG1();
			break;
			case GOTOMENU:
				// GOTOMENU, LOADSTART and LOADGAMEMENU reset loadCount because runState counts it
				// up to at least 40 before leaving them. LOADBACK2 keeps the current count.
				this.loadCount =0;
				this.loadMenu = new LoadMenu(this, 1);
				// GOTOMENU also clears the fade level.
				this.fadeAlpha = 0;
			break;

			case LOADSTART:
				this.loadCount =0;
				this.loadMenu = new LoadMenu(this, 2);
			break;

			case LOADGAMEMENU:
				this.loadCount =0;
				this.loadMenu = new LoadMenu(this, 3);
			break;

			case LOADBACK2:
				this.loadMenu = new LoadMenu(this, 4);
			break;

			case CHOOSEROLE:
				this.chooseRole = new ChooseRole();
			break;

			// The shop list holds 18 entries in order. First come eight role-specific items, ids
			// 10–17 when roleType is 0 and 23–30 otherwise, then ten shared ids 73–82. BuyItem
			// gets true here and false for BUYSTORE.
			case BUYITEM: {
				Vector v = new Vector();
				if (dsWorld.roleType == 0) {
					v.addElement(new GameItems(10));
					v.addElement(new GameItems(11));
					v.addElement(new GameItems(12));
					v.addElement(new GameItems(13));
					v.addElement(new GameItems(14));
					v.addElement(new GameItems(15));
					v.addElement(new GameItems(16));
					v.addElement(new GameItems(17));
				} else {
					v.addElement(new GameItems(23));
					v.addElement(new GameItems(24));
					v.addElement(new GameItems(25));
					v.addElement(new GameItems(26));
					v.addElement(new GameItems(27));
					v.addElement(new GameItems(28));
					v.addElement(new GameItems(29));
					v.addElement(new GameItems(30));
				}
				v.addElement(new GameItems(73));
				v.addElement(new GameItems(74));
				v.addElement(new GameItems(75));
				v.addElement(new GameItems(76));
				v.addElement(new GameItems(77));
				v.addElement(new GameItems(78));
				v.addElement(new GameItems(79));
				v.addElement(new GameItems(80));
				v.addElement(new GameItems(81));
				v.addElement(new GameItems(82));
				this.buyItem = new BuyItem(this, v, true);
			}
			break;
			
			// The store variant offers a single item, id 88.
			case BUYSTORE: {
				Vector v = new Vector();
				v.addElement(new GameItems(88));
				this.buyItem = new BuyItem(this, v, false);
			}
			break;
		}
		// States with no case, such as RUNLOGIC or GAMEOVER, just switch over and reuse whatever
		// screen objects already exist.
		this.setState(state);
	}

	/**
	 * The template is cloned into the new bullet before init sets its position and direction, so
	 * init has the final say on those. drawAfterSprite then runs and draws the bullet each frame
	 * until its isOver flag is set.
	 */
	public void addEmyBullet(float x, float y, int dir, int id) {
		EmyBullet bullet = new EmyBullet(id);
		this.emyBulletTemplate.clone(bullet);
		bullet.init(x, y, dir);
		this.allEmyBullet.addElement(bullet);
	}
	
	//绘制精灵层
	public void drawAfterSprite(Graphics g) {
		// Iterates by index while removing; after removeElementAt(i) the next bullet shifts into
		// slot i, so i steps back to run and draw it this frame.
		for (int i=0; i<this.allEmyBullet.size(); i++) {
			EmyBullet bullet = (EmyBullet)this.allEmyBullet.elementAt(i);
			// Bullets advance inside the draw pass, once per drawn frame. A bullet that finishes
			// during this Run is removed without being drawn.
			bullet.Run();
			if (bullet.isOver) {
				this.allEmyBullet.removeElementAt(i--);
			}
			else {
				bullet.drawSprite(g, true);
			}
		}
	}
	
	/**
	 * setDark(true) starts darkening from clear. setDark(false) stops darkening and drops the
	 * shade at once by zeroing fadeAlpha. Neither touches brightening.
	 */
	public void setDark(boolean dark) {
		this.fadeAlpha = 0;
		this.darkening = dark;
	}
	
	public static void showShop(String message, int sendOrder, int price, int result) {
		dsWorld.messageShop = new MessageShop(message, sendOrder, price, result);
		dsWorld.state = dsWorld.SENDMSG;
	}
	
	/**
	 * Brightening starts from the current fadeAlpha, normally 155 after a full darken. It also
	 * stops darkening, so drawInLast does not run both in one frame.
	 */
	public void setLight() {
		this.darkening = false;
		this.brightening  = true;
	}
	
	/**
	 * Also true before any fade has started, since fadeAlpha starts at 0.
	 */
	public boolean getIsLight() {
		if (this.fadeAlpha == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * The exact test works because drawInLast clamps to 155. MENUBACK2 can leave fadeAlpha at 255,
	 * and then this returns false.
	 */
	public boolean getIsDark() {
		if (this.fadeAlpha == 155) {
			return true;
		}
		return false;
	}
	
	/**
	 * Each frame draws the shade at the current alpha and then steps it, so the drawn value trails
	 * the stored one by one step. Darkening from 0 draws 0, 15, …, 150, then clamps and holds 155
	 * until setDark(false) or setLight. Brightening from 155 draws 155, 140, …, 5, then reaches
	 * -10, clamps to 0 and stops. The player sprite is redrawn after the shade so it stays on top.
	 */
	public void drawInLast(Graphics g) {
		if (this.darkening) {
			MGPaintEngin.drawAlpha(this.fadeAlpha, MGConfig.SW, MGConfig.SH, g);
			this.fadeAlpha += 15;
			if (this.fadeAlpha >= 155) {
				this.fadeAlpha = 155;
			}
			this.ps.drawSprite(g, false);
		}
		
		if (this.brightening) {
			MGPaintEngin.drawAlpha(this.fadeAlpha, MGConfig.SW, MGConfig.SH, g);
			this.fadeAlpha -= 15;
			if (this.fadeAlpha <= 0) {
				this.brightening = false;
				this.fadeAlpha = 0;
			}
			this.ps.drawSprite(g, false);
		}
	}
	
	//绘制状态层
	public void drawState(Graphics g) {
		// States with no case draw nothing in this layer.
		switch (getState()) {
			// The tip text sits 100 pixels above the bottom edge. The bar is 5 pixels tall, 30
			// above the bottom, and loadCount * 6 wide.
			case LOADING: {
				g.setColor(0);
				g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
				g.setColor(0xffffff);
				MGPaintEngin.printText(g, getTipString(), 5, MGConfig.SH - 100);
				g.fillRect(0, MGConfig.SH - 30, this.loadCount * 6, 5);
			}
			break;
		
			case LOGO: {
				MGPaintEngin.rushScreen(0, g);
				g.setColor(0xffffff);
				MGPaintEngin.drawMGString("是否开启音乐", 50, 50, g, 0);
				// Centred within MGConfig.SW2 using the default font's measured width.
				g.drawString("(关闭音乐游戏更加流畅)", (MGConfig.SW2 - MGPaintEngin.defaultFont.stringWidth("(关闭音乐游戏更加流畅)"))/2, 200 , 0);
				MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g, 1);
				MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g, 1);
			}
			break;
			
			case GAMESTART:
				this.gameStart.Paint(g);
			break;
			
			case CG1:
				this.cg1Screen.Paint(g);
			break;
			
			// runState also scrolls the map right by 4 each tick in this state.
			case MIMIGAME1:
				this.drawLogic(g);
			break;
			
			case PROPERTY:
				this.propertyMenu.Paint(g);
			break;
			
			// The menu-loading and start-loading states draw the same black screen and bar. The
			// bar grows only in states whose runState case raises loadCount; MENUBACK2 changes
			// fadeAlpha instead, so its bar keeps the last loadCount.
			case GOTOMENU:
			case MENUBACK:
			case MENUBACK2:
				g.setColor(0);
				g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
				g.setColor(0xffffff);
				g.fillRect(0, MGConfig.SH - 30, this.loadCount * 6, 5);
			break;
			
			case LOADGAMEMENU:
			case LOADSTART:
				g.setColor(0);
				g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
				g.setColor(0xffffff);
				g.fillRect(0, MGConfig.SH - 30, this.loadCount * 6, 5);
			break;
			
			case GAMEMENU:
				this.gameMenu.Paint(g);
			break;
			
			case CHOOSEROLE:
				this.chooseRole.Paint(g);
			break;
			
			case REDSCREEN:
				MGPaintEngin.rushScreen(0xff0000, g);
			break;
			
			case BUYITEM:
			case BUYSTORE:
				this.buyItem.Paint(g);
			break;
			
			// The prompt is centred with the Graphics object's current font rather than the
			// default font. The corner labels match the soft keys handled in KeyPressed.
			case GAMEOVER:
				MGPaintEngin.rushScreen(0, g);
				g.setColor(0xffffff);
				MGPaintEngin.drawMGString("是否原地复活(免费体验)", (MGConfig.SW - g.getFont().stringWidth("是否原地复活(免费体验)"))/2, 50, g, 0);
				MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g, 1);
				MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g, 1);
			break;
			
			// Fills a fixed 240x320 area in whatever colour the Graphics object holds, then draws
			// the logo at the origin.
			case LOGO2:
				g.fillRect(0, 0, 240, 320);
				MGPaintEngin.drawMGImage(logoImage, 0, 0, g);
			break;
			
			case SENDMSG:
				dsWorld.messageShop.Paint(g);
			break;
		}
	}
	
	//绘制界面层
	public void drawUI(Graphics g) {
		// mapNameText must already exist, which loadMap ensures.
		this.mapNameText.Paint(g);
		// When MGConfig.type is 2, the four skill icons are frames 0–3 of one image drawn down the
		// screen at y 30, 100, 170 and 240. Otherwise the whole image is drawn once, right-aligned
		// to SW2 and 35 pixels above SH2.
		if (MGConfig.type == 2) {
			MGPaintEngin.drawFrame(this.skill1Image, 0, 200, 30, 30, SCALEIMAGESIZE, 0, g);
			MGPaintEngin.drawFrame(this.skill1Image, 1, 197, 100, 30, SCALEIMAGESIZE, 0, g);
			MGPaintEngin.drawFrame(this.skill1Image, 2, 195, 170, 30, SCALEIMAGESIZE, 0, g);
			MGPaintEngin.drawFrame(this.skill1Image, 3, 193, 240, 30, SCALEIMAGESIZE, 0, g);
		}
		else {
			MGPaintEngin.drawMGImage(this.skill1Image, MGConfig.SW2 - MGPaintEngin.getImageFromSource(this.skill1Image).getWidth(), MGConfig.SH2 - 35, g);
		}
		MGPaintEngin.drawMGImage(this.lifeBorderImage, 5, MGConfig.SH2 - 40, g);
		// The life, power and experience bars pass the player's scale, truncated to int, where the
		// icons pass a fixed size, so the drawn part of each bar follows that scale.
		MGPaintEngin.drawFrame(this.lifeImage, 0, 37, MGConfig.SH2 - 27, (int)((dsSprite)this.ps).getLifeScale(), 5, 0, g);
		MGPaintEngin.drawFrame(this.powerImage, 0, 37, MGConfig.SH2 - 20, (int)((dsSprite)this.ps).getPowerScale(), 5, 0, g);
		MGPaintEngin.drawMGImage(this.levelImage, 0, MGConfig.SH2 - 25, g);
		MGPaintEngin.drawHcenterNum(g, this.smallNumImage, 7, 9, 0, ((dsSprite)this.ps).getProperty().getLv(), 22, MGConfig.SH2 - 25);
		MGPaintEngin.drawFrame(this.expImage, 0, 0, MGConfig.SH2 - 6, (int)((dsSprite)this.ps).getExpScale(), 4, 0, g);
		if (MGConfig.type == 2) {
			// Each cooldown overlay is drawn only while that skill's spCold flag is set, at size
			// 23 minus its coldTime. For example, coldTime 8 gives 15, and coldTime 0 gives the
			// full 23.
			if (((dsSprite)this.ps).sp.spCold[0]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 203, 30, 23 - (int)((dsSprite)this.ps).sp.coldTime[0], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[1]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 200, 100, 23 - (int)((dsSprite)this.ps).sp.coldTime[1], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[2]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 200, 170, 23 - (int)((dsSprite)this.ps).sp.coldTime[2], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[3]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 200, 240, 23 - (int)((dsSprite)this.ps).sp.coldTime[3], 23, 0, g);
			}
		}
		else {
			if (((dsSprite)this.ps).sp.spCold[0]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 122, 285, 23 - (int)((dsSprite)this.ps).sp.coldTime[0], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[1]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 154, 285, 23 - (int)((dsSprite)this.ps).sp.coldTime[1], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[2]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 186, 285, 23 - (int)((dsSprite)this.ps).sp.coldTime[2], 23, 0, g);
			}
			
			if (((dsSprite)this.ps).sp.spCold[3]) {
				MGPaintEngin.drawFrame(this.skillPointImage, 0, 218, 285, 23 - (int)((dsSprite)this.ps).sp.coldTime[3], 23, 0, g);
			}
		}
		
		// The property and system images appear only when MGConfig.type is not 2.
		if(MGConfig.type != 2) {
			MGPaintEngin.drawMGImage(this.propertyImage, 0, 0, g);
			MGPaintEngin.drawMGImage(this.systemImage, MGConfig.SW2 - MGPaintEngin.getImageFromSource(this.systemImage).getWidth(), 0, g);
		}
		// The boss bar is drawn last, over the rest of the HUD.
		this.drawBossHp(g, this.hasBoss());
	}
	
	/**
	 * Scans the whole sprite list each time drawUI runs and returns the first sprite, in list
	 * order, whose type is a boss code; it returns null if none is found. The cast requires every
	 * boss type to be an EmySprite.
	 */
	public EmySprite hasBoss() {
		for (int i = 0; i < getAllSprite().size(); i++) {
			MGSprite sp = (MGSprite)getAllSprite().elementAt(i);
			if (sp.type == EMY3 || sp.type == EMY5 || sp.type == EMY9 || sp.type == EMY10
					|| sp.type == EMY16 || sp.type == EMY17 || sp.type == EMY18 
					|| sp.type == EMY19 || sp.type == EMY11) {
				return (EmySprite)sp;
			}
		}
		return null;
	}
	
	public void drawBossHp(Graphics g, EmySprite boss) {
		if (boss != null) {
			// The border is centred within SW2 at y 50. The orange fill starts 31 pixels in from
			// the border's left edge and 2 pixels lower, and is 5 tall. Its width is the boss's hp
			// scale truncated to int.
			MGPaintEngin.drawMGImage(this.bossLifeBorderImage, (MGConfig.SW2 - MGPaintEngin.getImageFromSource(this.bossLifeBorderImage).getWidth())/2, 50, g);
			g.setColor(255, 128, 0);
			g.fillRect((MGConfig.SW2 - MGPaintEngin.getImageFromSource(this.bossLifeBorderImage).getWidth())/2 + 31, 52, (int)boss.getBossHpScale(), 5);
		}
	}
	
	public void initLoadGame() {
		// Rebuilds a session from save. Only the role name "蓝泪儿" selects roleType 1; any other
		// name selects 0.
		dsWorld.noSave = false;
		this.bags = new GameBags();
		MGCanvas.allMission = this.save.allMission;
		MGCanvas.deadState = this.save.deadState;
		// The last piece of each split list is skipped, as for the arm and item lists below. This
		// matches strings that end with their separator, like the "@"-ended lists CHANGETOGIRL
		// writes.
		String [] missions = this.split(this.save.getAllMission(), "·");
		for (int i = 0; i < missions.length - 1; i++) {
			this.addMission(Integer.parseInt(missions[i]));
		}
		this.mapID = this.save.getMapId();
		if (this.save.getRoleName().equals("蓝泪儿")) {
			dsWorld.roleType = 1;
		}
		else {
			dsWorld.roleType = 0;
		}
		// The sprite is created only after roleType is chosen, and before any ps field is
		// assigned, because initRoleSprite replaces ps.
		this.initRoleSprite();
		this.ps.X = this.save.getX();
		this.ps.Y = this.save.getY();
		((dsSprite)this.ps).addLev(this.save.getLv());
		((dsSprite)this.ps).getProperty().setMoney(this.save.getMoney());
		((dsSprite)this.ps).getProperty().setPower(this.save.getPower());
		// A malformed number in the skills, arms or items throws here. It is printed, and
		// everything after it is left unapplied: later entries, HP, experience and otherPro.
		try {
			for (int i = 0; i < 8; i++) {
				((dsSprite)this.ps).sp.skillLv[i] = this.save.getSkill(i);
			}
			// The save keeps only the levels, so the cooldowns that levupSkill changed level by level
			// are changed again here.
			if (dsWorld.roleType == 0) {
				((dsSprite)this.ps).sp.spTime[0] -= ((dsSprite)this.ps).sp.skillLv[0] - 1;
				((dsSprite)this.ps).sp.spTime[2] += 5 * (((dsSprite)this.ps).sp.skillLv[2] - 1);
			}
			((dsSprite)this.ps).getProperty().setPowerR(((dsSprite)this.ps).sp.skillLv[5]);
			
			String [] armList = this.split(this.save.getArms(), "@");
			// Each arm entry is id-lv-exp-equipped, separated by "@" with a trailing separator;
			// armFields[3] must be the text "true" for the item to be equipped.
			for (int i = 0; i < armList.length - 1; i++) {
				String [] armFields = this.split(armList[i], "-");
				GameItems arm = new GameItems(Integer.parseInt(armFields[0]));
				arm.setLv(Integer.parseInt(armFields[1]));
				arm.setExp(Integer.parseInt(armFields[2]));
				this.bags.addItem(arm);
				if (armFields[3].equals("true")) {
					((dsSprite)this.ps).equitItem(arm);
				}
			}
			
			// Item entries are bare ids separated by "@".
			String [] itemList = this.split(this.save.getItems(), "@");
			for (int j = 0; j < itemList.length - 1; j++) {
				GameItems item = new GameItems(Integer.parseInt(itemList[j]));
				this.bags.addItem(item);
			}
			
			((dsSprite)this.ps).getProperty().setHp(this.save.getHp());
			((dsSprite)this.ps).getProperty().setExp(this.save.getExp());
			((dsSprite)this.ps).otherPro = this.save.getOtherPro();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a fresh player sprite for the current roleType. Any previous ps object and its state
	 * are dropped, so callers must set roleType first and re-apply stats afterwards.
	 */
	public void initRoleSprite() {
		if (dsWorld.roleType == 0) {
			ps = new BoySprite(this);
		}
		else {
			ps = new GirlSprite(this);
		}
	}
	
	/**
	 * Starts a fresh session as role 0. It clears flags 0–3 and a fixed list of other mission
	 * indices; any index not listed keeps its value. It then builds the starting bag, creates the
	 * sprite and equips the starting gear.
	 */
	public void initNewGame() {
		dsWorld.noSave = false;
		dsWorld.roleType = 0;
		for (int i = 0; i < 4; i++) {
			MGCanvas.allMission[i] = 0;
		}
		MGCanvas.allMission[27] = 0;
		MGCanvas.allMission[41] = 0;
		MGCanvas.allMission[44] = 0;
		MGCanvas.allMission[45] = 0;
		MGCanvas.allMission[53] = 0;
		MGCanvas.allMission[54] = 0;
		MGCanvas.allMission[82] = 0;
		MGCanvas.allMission[83] = 0;
		MGCanvas.allMission[84] = 0;
		MGCanvas.allMission[85] = 0;
		MGCanvas.allMission[86] = 0;
		MGCanvas.allMission[87] = 0;
		MGCanvas.allMission[88] = 0;
		MGCanvas.allMission[56] = 0;
		MGCanvas.allMission[89] = 0;
		MGCanvas.allMission[93] = 0;
		MGCanvas.allMission[93] = 0;
		MGCanvas.allMission[94] = 0;
		MGCanvas.allMission[100] = 0;
		MGCanvas.allMission[101] = 0;
		MGCanvas.allMission[102] = 0;
		MGCanvas.allMission[104] = 0;
		MGCanvas.allMission[105] = 0;
		MGCanvas.allMission[106] = 0;
		MGCanvas.allMission[116] = 0;
		MGCanvas.allMission[121] = 0;
		MGCanvas.allMission[125] = 0;
		MGCanvas.allMission[130] = 0;
		MGCanvas.allMission[135] = 0;
		MGCanvas.allMission[136] = 0;
		MGCanvas.allMission[141] = 0;
		MGCanvas.allMission[147] = 0;
		MGCanvas.allMission[149] = 0;

		this.bags = new GameBags();
		this.bags.addItem(new GameItems(1));

		this.bags.addItem(new GameItems(41));
		this.bags.addItem(new GameItems(44));
		this.bags.addItem(new GameItems(47));
		this.bags.addItem(new GameItems(50));
		this.bags.addItem(new GameItems(53));
		// Adds ten separate copies of item 83, each its own GameItems object.
		for (int k = 0; k < 10; k++) {
			this.bags.addItem(new GameItems(83));
		}
		
		this.initRoleSprite();
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(1));		
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(41));
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(44));
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(47));
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(50));
		((dsSprite)this.ps).equitItem((GameItems)this.bags.getItemById(53));	
		((dsSprite)this.ps).reHp();
	}
	
    /**
     * Adds four copies of sprite, built by initSprite for type, above, below, left and right of
     * it. Each gets its own Property with show count 9, so loadMap, which spawns only for counts 1
     * and 2, never spawns around a copy. Only the offset coordinate is set after clone. For height
     * 30 and width 20, the copies sit at Y-15 and Y+15, and at X-20 and X+20.
     */
    final void spawnCrossSprites(int type, MGSprite sprite) {
		MGSprite sp1 = this.initSprite(type, (short)0);
		sprite.clone(sp1);
		sp1.property = new Property(sprite.property.property);
		((Property)sp1.property).setShowCount(9);
		
		sp1.Y = sprite.Y - sprite.height / 2;
		sp1.runNextMoveRule(true);
		this.addToAllSprite(sp1);
		
		MGSprite sp2 = this.initSprite(type, (short)0);
		sprite.clone(sp2);
		sp2.property = new Property(sprite.property.property);
		((Property)sp2.property).setShowCount(9);
		
		sp2.Y = sprite.Y + sprite.height / 2;
		sp2.runNextMoveRule(true);
		this.addToAllSprite(sp2);
		
		MGSprite sp3 = this.initSprite(type, (short)0);
		sprite.clone(sp3);
		sp3.property = new Property(sprite.property.property);
		((Property)sp3.property).setShowCount(9);
		
		sp3.X = sprite.X - sprite.width;
		sp3.runNextMoveRule(true);
		this.addToAllSprite(sp3);
		
		MGSprite sp4 = this.initSprite(type, (short)0);
		sprite.clone(sp4);
		sp4.property = new Property(sprite.property.property);
		((Property)sp4.property).setShowCount(9);
		
		sp4.X = sprite.X + sprite.width;
		sp4.runNextMoveRule(true);
		this.addToAllSprite(sp4);
		
	}
    
    /**
     * Spawns the four cross copies first, then four corner copies using the same offsets (half
     * height, full width), for eight copies in all.
     */
    final void spawnRingSprites(int type, MGSprite sprite) {
    	this.spawnCrossSprites(type, sprite);
    	
		MGSprite sp1 = this.initSprite(type, (short)0);
		sprite.clone(sp1);
		sp1.property = new Property(sprite.property.property);
		((Property)sp1.property).setShowCount(9);
		
		sp1.Y = sprite.Y - sprite.height / 2;
		sp1.X = sprite.X - sprite.width;
		sp1.runNextMoveRule(true);
		this.addToAllSprite(sp1);
		
		MGSprite sp2 = this.initSprite(type, (short)0);
		sprite.clone(sp2);
		sp2.property = new Property(sprite.property.property);
		((Property)sp2.property).setShowCount(9);
		
		sp2.Y = sprite.Y - sprite.height / 2;
		sp2.X = sprite.X + sprite.width;
		sp2.runNextMoveRule(true);
		this.addToAllSprite(sp2);
		
		MGSprite sp3 = this.initSprite(type, (short)0);
		sprite.clone(sp3);
		sp3.property = new Property(sprite.property.property);
		((Property)sp3.property).setShowCount(9);
		
		sp3.Y = sprite.Y + sprite.height / 2;
		sp3.X = sprite.X + sprite.width;
		sp3.runNextMoveRule(true);
		this.addToAllSprite(sp3);
		
		MGSprite sp4 = this.initSprite(type, (short)0);
		sprite.clone(sp4);
		sp4.property = new Property(sprite.property.property);
		((Property)sp4.property).setShowCount(9);
		
		sp4.Y = sprite.Y + sprite.height / 2;
		sp4.X = sprite.X - sprite.width;
		sp4.runNextMoveRule(true);
		this.addToAllSprite(sp4);
    }
    
	public void loadMap(int type, MGSprite sprite) {
		// 重新加载地图 加精灵
		this.allEmyBullet = new Vector();
		// A sprite with no property spawns no copies. A show count of 1 gives eight copies, 2
		// gives four, and any other value gives none.
		if (sprite.property != null) {	
			switch (((Property)sprite.property).getShowCount()) {
				case 1: {
					this.spawnRingSprites(type, sprite);
				}
				break;
				
				case 2: {
					this.spawnCrossSprites(type, sprite);
				}
				break;
			}
		}
		
		// The banner width is estimated at 12 pixels per character and centred on SW. For example,
		// a 5-character name on a 240-wide screen is 60 wide at x 90.
		this.mapNameText = new MGDrawString2(this.mapName, true, 
				-999, 
				65280, 
				mapName.length()*12, 
				1, 
				1, 
				1, 
				(MGConfig.SW - mapName.length() * 12)/2, 
				5, 
				true);
		this.mapNameText.startPrint();
	}
	
	/**
	 * Creates a sprite for a type code. Unlisted codes return null, and way is not read. EMY16 to
	 * EMY19 build Emy19Sprite to Emy22Sprite.
	 */
	public MGSprite initSprite(int type, short way) {
		MGSprite sprite = null;
		switch (type) {
			case EMY1: {
				sprite = new Emy1Sprite(this);
				sprite.type = EMY1;
			}
			break;

			case EMY2: {
				sprite = new Emy2Sprite(this);
				sprite.type = EMY2;
			}
			break;
			
			case EMY3: {
				sprite = new Emy3Sprite(this);
				sprite.type = EMY3;
			}
			break;
			
			case EMY4: {
				sprite = new Emy4Sprite(this);
				sprite.ty = EMY4;
				sprite.type = EMY4;
			}
			break;
			
			case EMY5: {
				sprite = new Emy5Sprite(this);
				sprite.ty = EMY5;
				sprite.type = EMY5;
			}
			break;
			
			case GIRL: {
				sprite = new LLESprite();
				sprite.ty = GIRL;
				sprite.type = GIRL;
			}
			break;
			
			case EMY6: {
				sprite = new Emy6Sprite();
				sprite.ty = EMY6;
				sprite.type = EMY6;
			}
			break;
			
			case EMY7: {
				sprite = new Emy7Sprite(this);
				sprite.ty = EMY7;
				sprite.type = EMY7;
			}
			break;
			
			case EMY8: {
				sprite = new Emy8Sprite(this);
				sprite.ty = EMY8;
				sprite.type = EMY8;
			}
			break;
			
			case EMY9: {
				sprite = new Emy9Sprite(this);
				sprite.ty = EMY9;
				sprite.type = EMY9;
			}
			break;
			
			case EMY10: {
				sprite = new Emy10Sprite(this);
				sprite.ty = EMY10;
				sprite.type = EMY10;
			}
			break;
			
			case EMY11: {
				sprite = new Emy11Sprite(this);
				sprite.ty = EMY11;
				sprite.type = EMY11;
			}
			break;
			
			case BOY: {
				sprite = new HQYSprite();
				sprite.type = BOY;
			}
			break;
			
			case EMY12: {
				sprite = new Emy12Sprite(this);
				sprite.ty = EMY12;
				sprite.type = EMY12;
			}
			break;
			
			case EMY13: {
				sprite = new Emy13Sprite(this);
				sprite.ty = EMY13;
				sprite.type = EMY13;
			}
			break;
			
			case EMY14: {
				sprite = new Emy14Sprite(this);
				sprite.ty = EMY14;
				sprite.type = EMY14;
			}
			break;
			
			case EMY15: {
				sprite = new Emy15Sprite(this);
				sprite.ty = EMY15;
				sprite.type = EMY15;
			}
			break;
			
			case ROUNDNPC: {
				sprite = new RoundNpc();
				sprite.type = ROUNDNPC;
			}
			break;
			
			case DAILOGNPC: {
				sprite = new DailogNpcSprite();
				sprite.ty = DAILOGNPC;
				sprite.type = DAILOGNPC;
			}break;
			
			case EMY16: {
				sprite = new Emy19Sprite(this);
				sprite.ty = EMY16;
				sprite.type = EMY16;
			}
			break;
			
			case EMY17: {
				sprite = new Emy20Sprite(this);
				sprite.ty = EMY17;
				sprite.type = EMY17;
			}
			break;
			
			case EMY18: {
				sprite = new Emy21Sprite(this);
				sprite.ty = EMY18;
				sprite.type = EMY18;
			}
			break;
			
			case EMY19: {
				sprite = new Emy22Sprite(this);
				sprite.ty = EMY19;
				sprite.type = EMY19;
			}
			break;
		}
		return sprite;
	}
	
	/**
	 * Reacts to gameIsOver. If MessageShop.alreadySend is 2, it opens the paid revive message with
	 * sendOrder 3, so SENDMSG later handles it as a revive. Otherwise it goes to GAMEOVER.
	 */
	public void runLogic2() {
		if (dsWorld.gameIsOver) {
			if (MessageShop.alreadySend == 2) {
				showShop("无需担忧死亡即刻复活再战。只需信息费2元，需发送1条短信，2元/条（不含通信费）", 3, 2, 0);
			}
			else {
				this.changeState(GAMEOVER);
			}
		}
	}
	
	/**
	 * Per-tick work for the current state. States with no case do nothing here.
	 */
	public void runState() {
		switch (getState()) {
			// After 50 ticks the timer is reset, the message shop is initialised and the logo
			// image is freed. The state is set straight to LOGO because that screen needs no
			// object built.
			case LOGO2: {
				this.logoTimer++;
				if (this.logoTimer == 50) {
					this.logoTimer = 0;
					MessageShop.initQQ();
					dsWorld.state = LOGO;
					MGPaintEngin.disposeImageDataSource(this.logoImage);
				}
			}
			break;
			// Loads the logo once on the first tick, then hands over to LOGO2.
			case READY: {
				this.logoImage = MGPaintEngin.addImageToSource("logo");
				dsWorld.state = LOGO2;
			}
			break;
			
			// When the start screen finishes, a null save starts a new game; otherwise the chosen
			// save is kept in this.save before loading.
			case GAMESTART: {
				this.gameStart.Run();
				if (this.gameStart.isBack) {
					this.gameStart.dispose();
					if (this.gameStart.save == null) {
						this.startNewGame();
					}
					else {
						this.save = this.gameStart.save;
						this.startLoadGame();
					}
				}
			}
			break;
			
			case CG1: {
				this.cg1Screen.Run();
			}
			break;
			
			// On close, the menu is disposed, the main music restarts and play resumes. Event 9
			// fires only while its mission flag is still 0.
			case PROPERTY: {
				this.propertyMenu.Run();
				if (this.propertyMenu.getIsOver()) {
					this.propertyMenu.disPose();
					MGCanvas.ps.startBgMusic("Mainbgm.mid", true);
					this.changeState(RUNLOGIC);
					
					if (MGCanvas.allMission[9] == 0) {
						MGCanvas.startEventById((short)9);
					}
				}
			}
			break;
			
			// Disposes propertyMenu, so it must have been built. Parks at NOPAINT before starting
			// event 91.
			case TIMEBACK: {
				this.propertyMenu.disPose();
				MGCanvas.ps.startBgMusic("Mainbgm.mid", true);
				this.changeState(NOPAINT);
				MGCanvas.startEventById((short)91);
			}
			break;
			
			case GOTEST: {
				dsWorld.noSave = !dsWorld.noSave;
				this.changeState(RUNLOGIC);
			}break;
			
			case REHP: {
				((dsSprite)this.ps).relife2();
				this.changeState(RUNLOGIC);
			}
			break;
			
			// Leaves only when the LoadMenu is done and at least 40 ticks have passed. loadCount
			// keeps rising while the LoadMenu is still busy, so the bar can grow past 240 pixels.
			case GOTOMENU: {
				this.loadCount++;
				if (this.loadMenu.isOver && this.loadCount >= 40) {
					this.loadCount = 0;
					this.changeState(PROPERTY);
				}
			}
			break;
			
			case CHOOSEROLE: {
				this.chooseRole.Run();
				if (this.chooseRole.isBack) {
					this.chooseRole.dispose();
				}
			}
			break;
			
			// Starting from 0, the alpha steps 25, 50, …, 250, then 275. At that point it moves to
			// LOADBACK2 and clamps to 255, which takes 11 ticks.
			case MENUBACK2: {
				this.fadeAlpha +=25;
				if (this.fadeAlpha >= 255) {
					this.changeState(LOADBACK2);
					this.fadeAlpha  = 255;
				}
			}
			break;
			
			case LOADBACK2: {
				if (this.loadMenu.isOver) {
					return;
				}
			}
			break;
			
			// Waits while gameIsOver is set, then resumes play and starts event 0.
			case READYEVET: {
				if(!dsWorld.gameIsOver) {
					this.changeState(RUNLOGIC);
					MGCanvas.startEventById((short)0);
				}
				
			}
			break;
			
			// Same rule as GOTOMENU: the LoadMenu must be done and at least 40 ticks counted.
			case LOADSTART: {
				this.loadCount++;
				if (this.loadMenu.isOver && this.loadCount >= 40) {
					this.loadCount = 0;
					this.changeState(GAMESTART);
				}
			}
			break;
			
			case LOADGAMEMENU: {
				this.loadCount++;
				if (this.loadMenu.isOver && this.loadCount >= 40) {
					this.loadCount = 0;
					this.changeState(GAMEMENU);
				}
			}
			break;
			
			case MIMIGAME1:
				this.runLogic();
				this.getMap().moveRight(4f);
			break;
			
			// isOver is checked before isReturn. Return also disposes the world and restarts from
			// LOADSTART. Both exits restart the main music.
			case GAMEMENU: {
				this.gameMenu.Run();
				if (this.gameMenu.isOver) {
					this.gameMenu.dispose();
					MGCanvas.ps.startBgMusic("Mainbgm.mid", true);
					this.changeState(RUNLOGIC);
				}
				else if (this.gameMenu.isReturn) {
					this.gameMenu.dispose();
					this.Dispose();
					MGCanvas.ps.startBgMusic("Mainbgm.mid", true);
					this.changeState(dsWorld.LOADSTART);
				}
			}
			break;
			
			// After the shop closes, event 44 fires only while its flag is 0; initNewGame resets
			// that flag. BUYSTORE does the same with 45.
			case BUYITEM: {
				this.buyItem.Run();
				if (this.buyItem.isOver) {
					this.buyItem.dispose();
					this.changeState(RUNLOGIC);
					if (MGCanvas.allMission[44] == 0) {
						MGCanvas.startEventById((short)44);
					}
				}
			}break;
			
			case BUYSTORE: {
				this.buyItem.Run();
				if (this.buyItem.isOver) {
					this.buyItem.dispose();
					this.changeState(RUNLOGIC);
					if (MGCanvas.allMission[45] == 0) {
						MGCanvas.startEventById((short)45);
					}
				}
			}break;
			
			// Swaps roles. The outgoing role's level, money, arms, items and experience are packed
			// into one "*"-separated string and stored on the new sprite's otherPro. The incoming
			// role is rebuilt from the old sprite's otherPro, so each sprite carries the other
			// role's record.
			case CHANGETOGIRL: {
				this.clearSprite();
				this.getMap().dispose();
				System.out.println("befor role type = " + dsWorld.roleType);
				if (dsWorld.roleType == 0) {
					dsWorld.roleType = 1;
				}
				else {
					dsWorld.roleType = 0;
				}
				System.out.println("after role type = " + dsWorld.roleType);
				
				String oldRolePro = "";
				// Each arm is written as id-lv-exp-equipped followed by "@", the same form
				// initLoadGame reads. An equipped arm with id 10, level 2 and exp 40 gives
				// "10-2-40-true@".
				Vector armV = this.bags.getItemByType(0);
				String arms = "";
				for (int i = 0; i < armV.size(); i++) {
					GameItems item = (GameItems)armV.elementAt(i);
					arms += (item.getId() + "-" + item.getLv() + "-" + item.getExp()
							+ "-" + item.getIsEquit()) + "@" ;
				}
				
				Vector itemV = this.bags.getItemByType(1);
				String items = "";
				for (int i = 0; i < itemV.size(); i++) {
					GameItems item = (GameItems)itemV.elementAt(i);
					items += (item.getId() + "@") ;
				}
				
				// Money and otherPro are read before the old sprite is disposed. The new role
				// keeps this money rather than the stored money field.
				int money = ((dsSprite)this.ps).getProperty().getMoney();
				String otherPro = ((dsSprite)this.ps).otherPro;
				// The record reads level*money*arms*items*exp* in that order. For example, level
				// 5, money 300, the arm above, item 83 and exp 120 give
				// "5*300*10-2-40-true@*83@*120*".
				oldRolePro = oldRolePro + ((dsSprite)this.ps).getProperty().getLv() 
					+ "*" + ((dsSprite)this.ps).getProperty().getMoney()
					+ "*" + arms + "*" + items
					+ "*" + ((dsSprite)this.ps).getProperty().getExp() + "*";
				System.out.println("tempPro = " + oldRolePro);
				((dsSprite)this.ps).dispose();
				this.bags = new GameBags();
				this.initRoleSprite();
				((dsSprite)this.ps).otherPro = oldRolePro;
				// This requires the outgoing sprite's otherPro to already hold a record in this
				// format with at least five fields. Index 2 holds the arms, 3 the items, 0 the
				// level and 4 the experience.
				String [] pros = this.split(otherPro, "*");
				String [] armList = this.split(pros[2], "@");
				for (int i = 0; i < armList.length - 1; i++) {
					String [] armFields = this.split(armList[i], "-");
					GameItems arm = new GameItems(Integer.parseInt(armFields[0]));
					arm.setLv(Integer.parseInt(armFields[1]));
					arm.setExp(Integer.parseInt(armFields[2]));
					this.bags.addItem(arm);
					if (armFields[3].equals("true")) {
						((dsSprite)this.ps).equitItem(arm);
					}
				}
				
				String [] itemList = this.split(pros[3], "@");
				for (int i = 0; i < itemList.length - 1; i++) {
					GameItems item = new GameItems(Integer.parseInt(itemList[i]));
					this.bags.addItem(item);
				}
				((dsSprite)this.ps).addLev(Integer.parseInt(pros[0]));
				((dsSprite)this.ps).getProperty().setMoney(money);
				((dsSprite)this.ps).getProperty().setHp(((dsSprite)this.ps).getProperty().getMaxHp());
				((dsSprite)this.ps).getProperty().setExp(Integer.parseInt(pros[4]));
				// Ends parked at NOPAINT, with sprites and map already cleared above.
				this.changeState(NOPAINT);
			}
			break;
			
			// After each Run, acts on messageShop.result; any result other than 1 or 2 stays in
			// SENDMSG. sendOrder 1 goes to CHOOSEROLE for both results. With result 1, orders 2
			// and 4 return to the existing game menu and order 3 restarts from LOADSTART. With
			// result 2, order 2 adds 20000 money, order 4 adds 6 levels, and order 3 revives the
			// player.
			case SENDMSG: {
				dsWorld.messageShop.Run();
				switch (dsWorld.messageShop.result) {
					case 1: {
						switch (dsWorld.messageShop.sendOrder) {
							case 1: {
								this.changeState(CHOOSEROLE);
							}
							break;
							case 2: case 4: {
								dsWorld.state = GAMEMENU;
							}break;
							case 3: {
								this.Dispose();
								dsWorld.gameIsOver = false;
								this.changeState(LOADSTART);
							}break;
						}
						break;
					}
					case 2: {
						switch (dsWorld.messageShop.sendOrder) {
							case 1: {
								this.changeState(CHOOSEROLE);
							}break;
							case 2: {
								((dsSprite)this.ps).getProperty().addMoney(20000);
								dsWorld.state = GAMEMENU;
							}break;
							case 3: {
								((dsSprite)this.ps).relife();
								this.changeState(2);
							}break;
							case 4: {
								((dsSprite)this.ps).addLev(6);
								dsWorld.state = GAMEMENU;
							}break;
						}
						break;
					}
				}
			}break;
		}
	}
}
