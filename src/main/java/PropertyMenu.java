/*
 * A five-tab character menu shown over the game while the player sprite is parked. The constructor
 * saves the sprite's position and facing, switches it to facing 5 and state 1, and builds one
 * sub-panel per tab. Run, Paint and KeyPressed all forward to the panel picked by tabIndex. Left
 * and right cycle the tabs and rebuild the title labels. The right soft key sets over and restores
 * the sprite; from then on Run and Paint do nothing, and getIsOver reports it. disPose releases
 * the panels, labels and images.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class PropertyMenu {
	private int bgImage;
	private int ui1Image, ui2Image;
	private int headImage;
	private int headSelImage;
	private int smallNumImage;
	/**
	 * Static and shared; it is created in addImage and moved by Paint to point at the selected tab
	 * head.
	 */
	static public UISprite uisprite;
	private MGDrawDailog[] dailogs;

	/**
	 * The tab ids also index tabLabelsTop and tabLabelsBottom, and are the head frame numbers
	 * compared with tabIndex in Paint.
	 */
	public static final int ROLE = 0, ITEM = 1, SKILL = 2, MISSION = 3,
			BAG = 4;

	private RolePropertyUI roleUI;
	private ItemsUI itemsUI;
	private SkillUI skillUI;
	private BagUI bagUI;
	private dsSprite sprite;
	private MissionUI missionUI;
	private int tabIndex;
	private boolean over;
	/**
	 * Counts consecutive presses of the 0 key; any other key resets it.
	 */
	private int zeroKeyCount;
	private int[] lightColors = { 15719146, 16768620, 16634417, 14590735,
			11955209 };

	private int[] darkColors = { 15719146, 13807288, 9662095, 4999534, 3748170 };
	private String[] tabLabelsTop = { "人", "装", "技", "任", "道" };
	private String[] tabLabelsBottom = { "物", "备", "能", "务", "具" };
	/**
	 * Each entry steps through 0..4 every third Run. The descending start values make the dot rows
	 * show a moving gradient.
	 */
	private int[] colorIndex = { 4, 3, 2, 1, 0 };
	/**
	 * Counts Run calls and wraps at 3.
	 */
	private int colorTick;
	private float savedX;
	private float savedY;
	private int savedWay;
	/**
	 * Static and reset by the constructor. While true, tab switching, exit and the debug counter
	 * ignore keys, and the selection pointer is hidden.
	 */
	static public boolean keyLock = false;
	private dsWorld world;
	private MGDrawString2[] labels;

	public PropertyMenu(dsSprite sprite, dsWorld world) {
		addImage();
		keyLock = false;
		tabIndex = ROLE;
		initLabels();
		this.world = world;
		dailogs = new MGDrawDailog[2];
		dailogs[0] = new MGDrawDailog("dailog1", 5, 5, 235, 40, 8, true);
		dailogs[1] = new MGDrawDailog("dailog2", 18, 50, 210, 16, 8, true);
		this.sprite = sprite;
		// The position and facing are saved before they are changed so the right soft key can
		// restore them.
		this.savedX = this.sprite.X;
		this.savedY = this.sprite.Y;
		this.savedWay = this.sprite.way;
		this.sprite.way = 5;
		this.sprite.changeState(1, true);
		// All five panels are built up front and live until disPose, so each keeps its state
		// across tab switches.
		roleUI = new RolePropertyUI((dsSprite) dsWorld.ps);
		itemsUI = new ItemsUI(this.world, false, 0);
		skillUI = new SkillUI((dsSprite) dsWorld.ps, this.world);
		bagUI = new BagUI(this.world, false);
		missionUI = new MissionUI(this.world);

	}

	/**
	 * Rebuilds all four labels. Labels 0 and 1 are the two characters of the current tab title, 2
	 * is the player name and 3 is the currency caption.
	 */
	private void initLabels() {
		this.labels = new MGDrawString2[4];
		labels[0] = new MGDrawString2(this.tabLabelsTop[tabIndex], true, -999,
				16777185, 12, 1, 1, 1,
				100, 52, true);
		labels[0].startPrint();
		labels[1] = new MGDrawString2(this.tabLabelsBottom[tabIndex], true,
				-999, 16777185, 12, 1,
				1, 1, 130, 52, true);
		labels[1].startPrint();
		labels[2] = new MGDrawString2(dsWorld.ps.name, true, -999,
				65280, 48, 1, 1, 1,
				30, 75, true);
		labels[2].startPrint();
		
		labels[3] = new MGDrawString2("灵石", true, -999,
				16634417, 24, 1, 1, 1,
				130, 75, true);
		labels[3].startPrint();
	}

	/**
	 * Loads the six menu images and keeps their handles for Paint and disPose. If any load throws,
	 * the trace is printed and the remaining loads are skipped, so the later handles stay 0.
	 */
	public void addImage() {
		try{
		ui1Image =MGPaintEngin
		.addImageToSource("ui1");
			bgImage = MGPaintEngin
				.addImageToSource("uiBg");
		headImage = MGPaintEngin
		.addImageToSource("uiHead");
		headSelImage = MGPaintEngin
		.addImageToSource("uiHead2");
		ui2Image = MGPaintEngin
		.addImageToSource("ui2");
		smallNumImage = MGPaintEngin.addImageToSource("smallNum");

			uisprite = new UISprite(27, 27);
			uisprite.X = 20f;
			uisprite.Y = 45f;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void Run() {
		if (!over) {
			// allMission[8] works as a one-time flag; event 8 starts the first time the menu runs
			// while it is 0.
			if (MGCanvas.allMission[8] == 0) {
				MGCanvas.allMission[8] = 1;
				MGCanvas.startEventById((short) 8);
			}
			uisprite.Run();
			colorTick++;
			// Every third frame each index advances by one and wraps at 5. For example,
			// {4,3,2,1,0} becomes {0,4,3,2,1}.
			if (colorTick >= 3) {
				colorTick = 0;
				for (int i = 0; i < colorIndex.length; i++) {
					colorIndex[i]++;
					if (colorIndex[i] >= lightColors.length) {
						colorIndex[i] = 0;
					}
				}
			}

			switch (tabIndex) {
			case ROLE:
				if (roleUI != null) {
					roleUI.Run();
				}
				break;
			case ITEM:
				if (itemsUI != null) {
					itemsUI.Run();
				}
				break;
			case SKILL:
				if (skillUI != null) {
					skillUI.Run();
				}
				break;
			case MISSION:
				if (missionUI != null)
					missionUI.Run();
				break;
			case BAG:
				if (bagUI != null) {
					bagUI.Run();
				}
				break;
			}
		}
	}

	public boolean getIsOver() {
		return this.over;
	}

	public void disPose() {
		if(itemsUI!=null)itemsUI.dispose();
		if(roleUI!=null)roleUI.dispose();
		if(skillUI!=null)skillUI.dispose();
		if(bagUI!=null)bagUI.dispose();
		if(missionUI!=null)missionUI.dispose();
		for(int i=0;i<labels.length;i++){
			labels[i].Dispose();
		}
		MGPaintEngin.disposeImageDataSource(ui1Image);
		MGPaintEngin.disposeImageDataSource(bgImage);
		MGPaintEngin.disposeImageDataSource(headImage);
		MGPaintEngin.disposeImageDataSource(headSelImage);
		MGPaintEngin.disposeImageDataSource(ui2Image);
		MGPaintEngin.disposeImageDataSource(smallNumImage);
		uisprite.dispose();
	}

	public void KeyPressed(int key) {
		if (!keyLock) {
			// The 21st consecutive 0 press turns on the debug display and restarts the count.
			if (key == MGConfig.G_KEY_NUM0) {
				zeroKeyCount++;
				if (zeroKeyCount > 20) {
					zeroKeyCount = 0;
					MGCanvas.showDebugInfo = true;
				}
			} else {
				zeroKeyCount = 0;
			}

			// The tabs wrap around: from BAG (4), 4+1=5 exceeds BAG, so tabIndex becomes ROLE (0).
			if (key == MGConfig.G_RIGHT) {
				tabIndex++;
				if (tabIndex > BAG) {
					tabIndex = ROLE;
				}
				initLabels();
			}

			if (key == MGConfig.G_LEFT) {
				tabIndex--;
				if (tabIndex < ROLE) {
					tabIndex = BAG;
				}
				initLabels();
			}

			// Only the flag and the sprite are restored here; releasing the resources is left to
			// disPose.
			if (key == MGConfig.G_RIGHT_SOFT) {
				over = true;
				sprite.X = savedX;
				sprite.Y = savedY;
				sprite.way = (byte) savedWay;
				sprite.changeStop();
			}
		}

		// This dispatch runs even while keyLock is set, so the active panel still receives every
		// key.
		switch (tabIndex) {
		case ROLE:
			roleUI.KeyPressed(key);
			break;
		case ITEM:
			itemsUI.KeyPressed(key);
			break;
		case SKILL:
			skillUI.KeyPressed(key);
			break;
		case MISSION:
			missionUI.KeyPressed(key);
			break;
		case BAG:
			bagUI.KeyPressed(key);
			break;
		}
	}

	public void Paint(Graphics g) {
		if (!over) {
			MGPaintEngin.drawMGImage(bgImage, 0f, 0f, g);
			// The same ui1 strip is drawn twice, at x 12 with transform 0 and at x 121 with
			// transform 2.
			MGPaintEngin.drawRegion(g, ui1Image, 0, 0, MGPaintEngin
					.getImageFromSource(ui1Image).getWidth(), MGPaintEngin
					.getImageFromSource(ui1Image).getHeight(), 0,
					12, 70, 0);
			MGPaintEngin.drawRegion(g, ui1Image, 0, 0, MGPaintEngin
					.getImageFromSource(ui1Image).getWidth(), MGPaintEngin
					.getImageFromSource(ui1Image).getHeight(),
					2,
					121, 70, 0);
			MGPaintEngin.drawRegion(g, ui2Image, 0, 0, MGPaintEngin
					.getImageFromSource(ui2Image).getWidth(), MGPaintEngin
					.getImageFromSource(ui2Image).getHeight(), 0,
					6, 82, 0);
			MGPaintEngin.drawRegion(g, ui2Image, 0, 0, MGPaintEngin
					.getImageFromSource(ui2Image).getWidth(), MGPaintEngin
					.getImageFromSource(ui2Image).getHeight(),
					2,
					121, 82, 0);
			// 灵石
			MGPaintEngin.drawHcenterNum(g, smallNumImage, 7, 9, 0, sprite
					.getProperty().getMoney(), 190, 76);
			for (int i = 0; i < dailogs.length; i++) {
				dailogs[i].Paint(g);
			}
			// Two rows of five 2x2 dots. The left row reads colorIndex forward and the right row
			// reads it reversed, so the rows mirror each other. Only darkColors is drawn.
			for (int i = 0; i < 5; i++) {
				g.setColor(darkColors[colorIndex[i]]);
				g.fillRect(70 + i * 6, 57, 2, 2);
			}
			for (int i = 0; i < 5; i++) {
				g.setColor(darkColors[colorIndex[4 - i]]);
				g.fillRect(148 + i * 6, 57, 2, 2);
			}

			// Five head frames sit 40 px apart. The selected one gets the highlight frame and the
			// pointer at x 20+i*40; for tab 2 that is x 100.
			for (int i = 0; i < 5; i++) {
				MGPaintEngin.drawFrame(headImage, i, 25 + i * 40, 9, 32, 32, 0,
						g);
				if (tabIndex == i) {
					MGPaintEngin.drawFrame(headSelImage, i, 25 + i * 40, 9, 32,
							32, 0, g);
					if (!keyLock) {
						uisprite.X = 20 + i * 40;
						uisprite.Y = 45;
						uisprite.drawSprite(g, true);
					}
				}
			}
			for (int i = 0; i < labels.length; i++) {
				labels[i].Paint(g);
			}

			// The active panel is painted last, on top of the shared frame.
			switch (tabIndex) {
			case ROLE:
				if (roleUI != null) {
					roleUI.Paint(g);
				}
				break;
			case ITEM:
				if (itemsUI != null) {
					itemsUI.Paint(g);
				}
				break;
			case SKILL:
				if (skillUI != null) {
					skillUI.Paint(g);
				}
				break;
			case MISSION:
				if (missionUI != null)
					missionUI.Paint(g);
				break;
			case BAG:
				if (bagUI != null) {
					bagUI.Paint(g);
				}
				break;
			}
		}
	}
}
