/*
 * Runs an equipment and item screen through three entry points called by its owner: Run once per
 * frame, KeyPressed on input and Paint to draw, all branching on the integer menuState. The
 * constructor lays out fifteen dialog frames, reads the equipped items and six per-position item
 * lists from world.bags, and builds the fixed labels; addImage then loads image handles and, in
 * full mode, starts directly in item selection with its own cursor. Keys move through slot choice
 * (1), item choice (2), an option popup (3) and equip (6) or sell (9) confirmations. Run advances
 * dialog animations between those states, and dispose releases every image handle addImage
 * obtained, plus the stat labels.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGItems;
import MG.Engin.J2ME.MGPaintEngin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemsUI {
	private MGDrawString2 titleText;

	private MGDrawDailog[] dailogs;// 对话框 0,1,2,3,4,5是装备位 6是预览 7是描述 8是属性栏 9~14是道具位

	/**
	 * Holds the same object as world.ps, so the position and state set in the constructor change
	 * the world's sprite itself.
	 */
	private dsSprite playerSprite;// 绘制人物的Sprite
	/**
	 * Only created in full mode and null otherwise; Run, Paint and dispose touch it only when
	 * fullMode is true.
	 */
	public UISprite uisprite;
	/**
	 * Set true only by the right soft key in state 2 in full mode; nothing here clears it or acts
	 * on it, so the owner must read it.
	 */
	public boolean isBack;
	private dsWorld world;
	// ---------菜单自用------------
	private int menuState; // 状态
	// ---------菜单自用end-----------

	private Vector equipItems;// 装备列表
	/**
	 * Six vectors, one per equip position, each holding the type-0 bag items for that position;
	 * always indexed by selectedSlot.
	 */
	private Vector itemLists[];// 道具列表
	/**
	 * Kept in 0..5 by wraparound in state 1; also indexes equipItems and itemLists.
	 */
	private int selectedSlot;// 所选装备位
	/**
	 * Bag cell under the cursor, kept in 0..5 even when the list is shorter, in which case
	 * selectedItem becomes null.
	 */
	private int selectedIndex;// 所选道具
	private MGDrawString2 itemNameText;// 所选道具的名称
	private MGDrawString2 itemTitleText;
	private MGDrawDailog menuDialog;
	/**
	 * 0 equip, 1 sell, 2 cancel while the popup is open; reset to 0 each time a popup or
	 * confirmation is created.
	 */
	private int selectedOption;// 对话框所选菜单

	private MGDrawString2[] optionTexts;

	/**
	 * Null when the cursor is on an empty bag cell; Paint then skips the whole stat panel.
	 */
	private GameItems selectedItem = null;// 所选道具

	private MGDrawString2[] statLabels;// 8个文本框 0物攻 1法伤 2防御 3闪避 4暴击 5吸血
										// 6破防 7眩晕

	private int smallNumImage;
	private int smallNum2Image;
	private int levImage;
	private int expFontImage;
	private int equipIcon;
	private int maxImage;

	private int lifeImage;
	private int lifeBorderImage;
	private int selectArrowImage;

	private int itemImage;

	private MGDrawString2 equipConfirmText;// 是否装备文本
	private MGDrawString2 sellConfirmText;// 是否出售文本
	private MGDrawString2 yesText;// 是文本
	private MGDrawString2 noText;// 否文本
	private MGDrawString2 yesText2;// 是文本
	private MGDrawString2 noText2;// 否文本
	private MGDrawString2 priceLabel;// 价格

	/**
	 * Set when an equip or sell is confirmed and cleared by Run only once the closing dialog
	 * reaches OVER, so a second left-soft press during the close animation cannot apply the action
	 * twice.
	 */
	private boolean actionLocked;// 防止按键连续

	private boolean fullMode;// 是否作为游戏时的物品界面使用
	private int uiBgImage;// 背景
	private int backImage;

	/**
	 * 构造函数
	 * 
	 * @param pworld
	 * @param pfullMode
	 * @param pslot
	 */
	public ItemsUI(dsWorld pworld, boolean pfullMode, int pslot) {
		// pslot must be 0..5 because it indexes itemLists; the casts below need world.ps to be a
		// dsSprite and world.bags a GameBags, or a ClassCastException is thrown.
		world = pworld;
		fullMode = pfullMode;
		selectedSlot = pslot;
		playerSprite = ((dsSprite) world.ps);
		playerSprite.X = 175;
		playerSprite.Y = 165;
		playerSprite.changeState(1, true);

		// Equip slots 0..5 sit in two rows of three at x 20, 60, 100 and y 105, 145, matching
		// Paint's icons at 22 + col*40; bag cells 9..14 step 37 px from x 14, matching
		// paintItemList's icons at 16 + i*37.
		dailogs = new MGDrawDailog[15];
		dailogs[0] = new MGDrawDailog("dailog1", 20, 105, 32, 32, 8, true);
		dailogs[1] = new MGDrawDailog("dailog1", 60, 105, 32, 32, 8, true);
		dailogs[2] = new MGDrawDailog("dailog1", 100, 105, 32, 32, 8, true);
		dailogs[3] = new MGDrawDailog("dailog1", 20, 145, 32, 32, 8, true);
		dailogs[4] = new MGDrawDailog("dailog1", 60, 145, 32, 32, 8, true);
		dailogs[5] = new MGDrawDailog("dailog1", 100, 145, 32, 32, 8, true);
		dailogs[6] = new MGDrawDailog("dailog2", 147, 100, 80, 80, 8, true);
		dailogs[7] = new MGDrawDailog("dailog3", 10, 185, 224, 40, 8, true);

		dailogs[8] = new MGDrawDailog("dailog3", 5, 235, 235, 80, 8, true);
		for (int i = 0; i < 6; i++)
			dailogs[9 + i] = new MGDrawDailog("dailog1", 14 + i * 37, 189, 32,
					32, 8, true);

		// State 1 reads elementAt(selectedSlot) for every slot 0..5, so this vector is expected to
		// hold one entry per equip position.
		equipItems = ((GameBags) world.bags).getEquitItems();

		itemLists = new Vector[6];
		for (int i = 0; i < 6; i++) {
			// Builds each position's list from the same type-0 item set, so handleSellKey can
			// rebuild one position the same way after a sale.
			itemLists[i] = ((GameBags) world.bags).getItemByPosition(
					world.bags.getItemByType(0), i);
		}

		// (SW2 - 48) / 2 centers a 48-px-wide label; the yes/no labels below sit 5 px inside the
		// left and right edges of the 112-px confirmation dialog, whose left edge is (SW2 - 112) /
		// 2.
		sellConfirmText = new MGDrawString2("是否出售", true, -999,
				0xFFFFFF, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 159, true);
		sellConfirmText.startPrint();
		priceLabel = new MGDrawString2("价格:", true, -999, 0x0000FF,
				36, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 10, 200, true);
		priceLabel.startPrint();
		equipConfirmText = new MGDrawString2("是否装备", true, -999,
				0xFFFFE1, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 159, true);
		equipConfirmText.startPrint();
		noText = new MGDrawString2("否", true, -999, 0xFFFFE1, 12,
				1, 1, 1, (MGConfig.SW2 - 112) / 2 + 112 - 12 - 5, 203, true);
		noText.startPrint();
		yesText = new MGDrawString2("是", true, -999, 0xFFFFE1, 12,
				1, 1, 1, (MGConfig.SW2 - 112) / 2 + 5, 203, true);
		yesText.startPrint();

		// Second yes/no pair sits 16 px lower at y 219, because the sell dialog is 80 px tall
		// against 64 for the equip dialog.
		noText2 = new MGDrawString2("否", true, -999, 0xFFFFE1, 12,
				1, 1, 1, (MGConfig.SW2 - 112) / 2 + 112 - 12 - 5, 219, true);
		noText2.startPrint();
		yesText2 = new MGDrawString2("是", true, -999, 0xFFFFE1, 12,
				1, 1, 1, (MGConfig.SW2 - 112) / 2 + 5, 219, true);
		yesText2.startPrint();

		// Three rows: attack and magic at y 259, defense, dodge and crit at 280, lifesteal, armour
		// break and stun at 300; Paint draws the values one pixel lower beside each label.
		statLabels = new MGDrawString2[8];
		statLabels[7] = new MGDrawString2("眩晕", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 165, 300, true);
		statLabels[7].startPrint();
		statLabels[6] = new MGDrawString2("破防", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 95, 300, true);
		statLabels[6].startPrint();
		statLabels[5] = new MGDrawString2("吸血", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 20, 300, true);
		statLabels[5].startPrint();
		statLabels[4] = new MGDrawString2("暴击", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 165, 280, true);
		statLabels[4].startPrint();
		statLabels[3] = new MGDrawString2("闪避", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 95, 280, true);
		statLabels[3].startPrint();
		statLabels[2] = new MGDrawString2("防御", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 20, 280, true);
		statLabels[2].startPrint();
		statLabels[0] = new MGDrawString2("物攻", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 30, 259, true);
		statLabels[0].startPrint();
		statLabels[1] = new MGDrawString2("法伤", true, -999,
				0xFFFFE1, 24, 1, 1, 1, 130, 259, true);
		statLabels[1].startPrint();
		// Called last so fullMode and selectedSlot are already set when addImage preselects an
		// item.
		addImage();
	}

	/**
	 * Stores engine handles for later draw and dispose calls; outside full mode menuState keeps
	 * its default 0 and the screen waits for a key to enter slot selection.
	 */
	public void addImage() {
		maxImage = MGPaintEngin.addImageToSource("max");
		backImage = MGPaintEngin.addImageToSource("back");
		levImage = MGPaintEngin.addImageToSource("lev");
		expFontImage = MGPaintEngin.addImageToSource("expFont");
		equipIcon = MGPaintEngin.addImageToSource("E");
		lifeImage = MGPaintEngin.addImageToSource("emyLife");
		lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
		selectArrowImage = MGPaintEngin.addImageToSource("selectArrow");
		itemImage = MGPaintEngin.addImageToSource("item");
		smallNumImage = MGPaintEngin.addImageToSource("smallNum");
		smallNum2Image = MGPaintEngin.addImageToSource("smallNum2");
		if (fullMode) {
			uiBgImage = MGPaintEngin.addImageToSource("uiBg");
			titleText = new MGDrawString2("道具整理", true, -999, 0xFFFF00, 48, 1, 1,
					1, (MGConfig.SW2 - 48) / 2, 22, true);
			uisprite = new UISprite(27, 27);
			titleText.startPrint();

			selectedIndex = 0;
			// An empty list for the starting slot leaves selectedItem null and no name text is
			// created.
			if (selectedIndex >= this.itemLists[this.selectedSlot].size()) {
				selectedItem = null;
			} else {
				selectedItem = (GameItems) this.itemLists[this.selectedSlot].elementAt(selectedIndex);
				itemNameText = new MGDrawString2(selectedItem.getName(), true,
						-999, selectedItem.getItemColor(), 1, 1, 1, 7, 240, 0);
				itemNameText.startPrint();
			}

			menuState = 2;
		}
	}

	/**
	 * Starts the close animation; Run then waits in state 5 for OVER before returning to state 2,
	 * unlocking actions and disposing menuDialog.
	 */
	private void closeDialog() {
		menuState = 5;
		menuDialog.setState(MGDrawDailog.DISPOSE);
	}

	/**
	 * Must run each frame before Paint so the cursors, the player sprite and any open dialog
	 * animate and the waiting states can advance.
	 */
	public void Run() {
		if (fullMode) {
			uisprite.Run();
		}

		playerSprite.Run();

		switch (menuState) {
		case 0:
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
			// The popup opened from state 2 accepts keys only after its open animation reaches
			// FINAL.
			menuDialog.Run();
			if (menuDialog.getState() == MGDrawDailog.FINAL) {
				menuState = 3;
				return;
			}
			break;
		case 5:
		case 8:
		case 11:
			menuDialog.Run();
			if (menuDialog.getState() == MGDrawDailog.OVER) {
				menuState = 2;
				actionLocked = false;
				menuDialog.dispose();
				return;
			}
			break;
		case 6:
			return;
		case 7:
			// Equip confirmation finished opening; keys are taken in state 6.
			menuDialog.Run();
			if (menuDialog.getState() == MGDrawDailog.FINAL) {
				menuState = 6;
				return;
			}
			break;
		case 9:
			return;
		case 10:
			// Sell confirmation finished opening; keys are taken in state 9.
			menuDialog.Run();
			if (menuDialog.getState() != MGDrawDailog.FINAL)
				return;
			menuState = 9;
			return;
		}

	}

	/**
	 * Releases each image handle loaded in addImage, including the background only in full mode,
	 * so it must be called once after use.
	 */
	public void dispose() {

		for (int i = 0; i < this.statLabels.length; i++) {
			this.statLabels[i].Dispose();
		}
		if (fullMode) {
			MGPaintEngin.disposeImageDataSource(uiBgImage);
			this.uisprite.dispose();
		}
		MGPaintEngin.disposeImageDataSource(this.backImage);
		MGPaintEngin.disposeImageDataSource(this.maxImage);
		MGPaintEngin.disposeImageDataSource(this.itemImage);
		MGPaintEngin.disposeImageDataSource(this.equipIcon);
		MGPaintEngin.disposeImageDataSource(this.smallNumImage);
		MGPaintEngin.disposeImageDataSource(this.smallNum2Image);
		MGPaintEngin.disposeImageDataSource(this.levImage);
		MGPaintEngin.disposeImageDataSource(this.expFontImage);
		MGPaintEngin.disposeImageDataSource(this.lifeBorderImage);
		MGPaintEngin.disposeImageDataSource(this.lifeImage);
		MGPaintEngin.disposeImageDataSource(this.selectArrowImage);
	}

	public void KeyPressed(int kc) {
		switch (menuState) {
		case 0:
			// Enters slot selection at slot 0 and raises PropertyMenu.keyLock, which the right
			// soft key in state 1 lowers again when returning to state 0.
			if ((kc == MGConfig.G_FIRE) || (kc == MGConfig.G_DOWN)) {
				PropertyMenu.keyLock = true;
				selectedSlot = 0;
				selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
				itemNameText = new MGDrawString2(selectedItem.getName(), true,
						-999, selectedItem.getItemColor(), 1, 1, 1, 7, 240,
						0);
				itemNameText.startPrint();
				menuState = 1;
				return;
			}
			return;
		case 1:// 选择装备位
			// Descends to the bag list for the chosen slot at cell 0, with a null selection if
			// that list is empty.
			if ((kc == MGConfig.G_FIRE) || (kc == MGConfig.G_LEFT_SOFT)) {
				selectedIndex = 0;
				if (selectedIndex >= this.itemLists[this.selectedSlot].size()) {
					selectedItem = null;
				} else {
					selectedItem = (GameItems) this.itemLists[this.selectedSlot].elementAt(selectedIndex);
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				}
				menuState = 2;
			} else {
				if (kc == MGConfig.G_RIGHT_SOFT) {
					PropertyMenu.keyLock = false;
					selectedItem = null;
					menuState = 0;
				} else if (kc == MGConfig.G_RIGHT) {
					// Left and right wrap linearly through 0..5, while up and down jump a row of
					// three with wraparound, e.g. slot 1 up gives -2 + 6 = 4, and slot 4 down
					// gives 7 - 6 = 1.
					selectedSlot += 1;
					if (selectedSlot > 5) {
						selectedSlot = 0;
					}
					selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				} else if (kc == MGConfig.G_LEFT) {
					selectedSlot -= 1;
					if (selectedSlot < 0) {
						selectedSlot = 5;
					}
					selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				} else if (kc == MGConfig.G_UP) {
					selectedSlot -= 3;
					if (selectedSlot < 0) {
						selectedSlot = 6 + selectedSlot;
					}
					selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				} else if (kc == MGConfig.G_DOWN) {
					selectedSlot += 3;
					if (selectedSlot > 5) {
						selectedSlot -= 6;
					}
					selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
					return;
				}
				return;
			}
			return;
		case 2:// 选择要操作的道具
			// In full mode up does nothing and right soft only flags isBack; otherwise both return
			// to slot selection and reselect the item equipped there.
			if ((kc == MGConfig.G_UP) || (kc == MGConfig.G_RIGHT_SOFT)) {
				if (fullMode) {
					if (kc == MGConfig.G_RIGHT_SOFT) {
						isBack = true;
					}
				} else {
					selectedItem = ((GameItems) equipItems.elementAt(selectedSlot));
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
					menuState = 1;
				}
			} else if (kc == MGConfig.G_RIGHT) {
				// Wraps over all six cells whatever the list size, so stepping onto an empty cell
				// clears selectedItem.
				selectedIndex += 1;
				if (selectedIndex > 5) {
					selectedIndex = 0;
				}
				if (selectedIndex >= this.itemLists[this.selectedSlot].size()) {
					selectedItem = null;
				} else {
					selectedItem = (GameItems) this.itemLists[this.selectedSlot].elementAt(selectedIndex);
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				}
			} else if (kc == MGConfig.G_LEFT) {
				selectedIndex -= 1;
				if (selectedIndex < 0) {
					selectedIndex = 5;
				}
				if (selectedIndex >= this.itemLists[this.selectedSlot].size()) {
					selectedItem = null;
				} else {
					selectedItem = (GameItems) this.itemLists[this.selectedSlot].elementAt(selectedIndex);
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				}
			} else if (kc == MGConfig.G_FIRE) {
				// Does nothing on an empty cell; the popup and its texts shift 32 px per cell
				// (index << 5), e.g. cell 2 gives a dialog at x 94 and texts at x 114, 20 px apart
				// vertically.
				if (selectedItem != null) {
					menuDialog = new MGDrawDailog("dailog1", 30 + (selectedIndex << 5), 173, 48, 64,
							8, false);
					selectedOption = 0;
					optionTexts = new MGDrawString2[3];
					optionTexts[0] = new MGDrawString2("装备", true,
							-999, 0xFFFFFF, selectedItem.getName().length()
									* 12, 1, 1, 1, 50 + (selectedIndex << 5), 180, true);
					optionTexts[0].startPrint();
					optionTexts[1] = new MGDrawString2("出售", true,
							-999, 0xFFFFFF, selectedItem.getName().length()
									* 12, 1, 1, 1, 50 + (selectedIndex << 5), 200, true);
					optionTexts[1].startPrint();
					optionTexts[2] = new MGDrawString2("取消", true,
							-999, 0xFFFFFF, selectedItem.getName().length()
									* 12, 1, 1, 1, 50 + (selectedIndex << 5), 220, true);
					optionTexts[2].startPrint();
					menuState = 4;
				}
			} else {
				return;
			}
			return;
		case 6:// 装备菜单
			// Right soft backs out; left soft equips once, guarded by actionLocked, then reloads
			// equipItems so the slot icons show the change.
			if (kc == MGConfig.G_RIGHT_SOFT) {
				closeDialog();
			} else if ((kc == MGConfig.G_LEFT_SOFT) && (!actionLocked)) {
				actionLocked = true;
				playerSprite.equitItem(selectedItem);
				equipItems = ((GameBags) world.bags).getEquitItems();
				closeDialog();
			}
			return;

		case 9:
			handleSellKey(kc);
			return;
		case 3:

			// Choosing equip or sell on an item already equipped only shows a tip and leaves the
			// popup open in state 3.
			if (kc == MGConfig.G_FIRE) {
				switch (selectedOption) {
				case 0:
					if (selectedItem.getIsEquit()) {
						world.setShowTip("tipDailog", "该物品已装备", 0xFFFFE1,
								false, true);
						return;
					}
					// Centers the title using 12 px per character of the first element of
					// world.split on "—", and opens a 112 x 64 equip dialog that Run animates in
					// state 7.
					itemTitleText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), selectedItem.getName()
									.length() * 12, 1, 1, (MGConfig.SW2 - world
									.split(selectedItem.getName(), "—")[0].length() * 12) / 2,
							180, 0);
					itemTitleText.startPrint();
					menuDialog = new MGDrawDailog("dailog1", (MGConfig.SW2 - 112) / 2,
							155, 112, 64, 8, false);
					selectedOption = 0;
					menuState = 7;
					break;
				case 1:
					if (selectedItem.getIsEquit()) {
						world.setShowTip("tipDailog", "已装备的物品无法出售",
								0xFFFFE1, false, true);
						return;
					}
					// Same title centering, but the dialog is 80 px tall to fit the price row, and
					// Run animates it in state 10.
					itemTitleText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), selectedItem.getName()
									.length() * 12, 1, 1, (MGConfig.SW2 - world
									.split(selectedItem.getName(), "—")[0].length() * 12) / 2,
							180, 0);
					itemTitleText.startPrint();
					menuDialog = new MGDrawDailog("dailog1", (MGConfig.SW2 - 112) / 2,
							155, 112, 80, 8, false);
					selectedOption = 0;
					menuState = 10;
					break;
				case 2:
					closeDialog();
					break;
				default:
					return;
				}

			} else if (kc == MGConfig.G_UP) {
				// Up and down cycle the three options with wraparound, e.g. up from 0 gives 2.
				selectedOption--;
				if (selectedOption < 0) {
					selectedOption = 2;
				}
			} else if (kc == MGConfig.G_DOWN) {
				selectedOption++;
				if (selectedOption > 2) {
					selectedOption = 0;
				}
			}
			return;
		case 5:
		case 7:
		case 8:
		case 10:
		default:
			return;
		}
	}

	/**
	 * Right soft closes the dialog unchanged; left soft sells once, adding half the price by
	 * integer division (151 gives 75); any other key returns early with the dialog left open.
	 */
	private void handleSellKey(int kc) {
		if (kc == MGConfig.G_RIGHT_SOFT) {
			// 右软键:取消出售,直接关闭对话框
		} else {
			if (kc == MGConfig.G_LEFT_SOFT) {
				if (actionLocked)
					return;
				actionLocked = true;
				world.bags.deleteItem(selectedItem);
				playerSprite.getProperty().addMoney(selectedItem.getPrice() / 2);
				// Deleting shifts later items down, so the list is rebuilt and the same cell now
				// holds the next item, or null if the sold item was last.
				itemLists[selectedSlot] = ((GameBags) world.bags).getItemByPosition(
						world.bags.getItemByType(0), selectedSlot);
				if (selectedIndex >= itemLists[selectedSlot].size()) {
					selectedItem = null;
				} else {
					selectedItem = (GameItems) itemLists[selectedSlot].elementAt(selectedIndex);
					itemNameText = new MGDrawString2(selectedItem.getName(), true,
							-999, selectedItem.getItemColor(), 1, 1, 1, 7,
							240, 0);
					itemNameText.startPrint();
				}
			} else {
				return;
			}
		}

		closeDialog();
	}

	/**
	 * Icons come from a sheet ten frames wide indexed from 1: id 23 gives column (23-1)%10 = 2 and
	 * row (23-1)/10 = 2; equipped items get a badge at the cell's lower right.
	 */
	private void paintItemList(Graphics gg) {
		for (int i = 0; i < itemLists[selectedSlot].size(); i++) {
			GameItems item = (GameItems) itemLists[selectedSlot].elementAt(i);
			MGPaintEngin.drawFrame(itemImage,
					(item.getImageId() - 1) % 10,
					16 + i * 37, 191, 28, 28, (item.getImageId() - 1) / 10, gg);
			if (item.getIsEquit()) {
				MGPaintEngin.drawMGImage(equipIcon, 40 + i * 37, 214.0F, gg);
			}
		}
	}

	/**
	 * Draws back to front: background and title in full mode, dialog frames, player, equipped
	 * icons, the state's overlay, the stat panel, then the back button aligned to the bottom-right
	 * corner.
	 */
	public void Paint(Graphics gg) {
		if (fullMode) {
			MGPaintEngin.drawMGImage(uiBgImage, 0.0F, 0.0F, gg);

			GameStart.drawPoint(gg);

			titleText.Paint(gg);
		}
		for (int i = 0; i < dailogs.length; i++) {
			dailogs[i].Paint(gg);
		}

		playerSprite.drawOrg(gg);
		gg.setColor(790560);
		gg.fillRoundRect(6, 236, 230, 19, 4, 4);

		for (int i = 0; i < equipItems.size(); i++) {
			MGItems item = (MGItems) equipItems.elementAt(i);
			// First three equip positions go in the top row at y 107 and the rest in the bottom
			// row at y 147, both stepping 40 px from x 22.
			if (i < 3) {
				MGPaintEngin.drawFrame(
						itemImage,
						(item.getImageId() - 1) % 10,
						22 + i * 40,
						107, 28, 28, (item.getImageId() - 1) / 10, gg);
			} else {
				MGPaintEngin.drawFrame(
						itemImage,
						(item.getImageId() - 1) % 10,
						22 + (i - 3) * 40,
						147, 28, 28, (item.getImageId() - 1) / 10, gg);
			}
		}
		switch (menuState) {
		case 1:
			// Places the shared PropertyMenu cursor under the slot: x 15 + col*40, y 140 for the
			// top row and 180 for the bottom row.
			if (selectedSlot < 3) {
				PropertyMenu.uisprite.X = (15 + selectedSlot * 40);
				PropertyMenu.uisprite.Y = 140.0F;
			} else {
				PropertyMenu.uisprite.X = (15 + (selectedSlot - 3) * 40);
				PropertyMenu.uisprite.Y = 180.0F;
			}
			PropertyMenu.uisprite.drawSprite(gg, true);

			paintItemList(gg);
			break;
		case 2:
			paintItemList(gg);

			// The cursor sits under bag cell x 8 + index*37; full mode uses its own sprite,
			// otherwise the one owned by PropertyMenu.
			if (fullMode) {
				this.uisprite.X = (8 + selectedIndex * 37);
				this.uisprite.Y = 225.0F;
				this.uisprite.drawSprite(gg, true);
			} else {
				PropertyMenu.uisprite.X = (8 + selectedIndex * 37);
				PropertyMenu.uisprite.Y = 225.0F;
				PropertyMenu.uisprite.drawSprite(gg, true);

			}
			break;
		case 4:
		case 5:
		case 3:
			paintItemList(gg);
			menuDialog.Paint(gg);
			// While the popup opens or closes (4, 5) only its frame is drawn; the options and the
			// arrow (x 37 + index*32, y 179/199/219) appear only in state 3.
			if (menuState == 3) {
				for (int i = 0; i < optionTexts.length; i++)
					optionTexts[i].Paint(gg);
				if (selectedOption == 0)
					MGPaintEngin.drawRegion(gg, this.selectArrowImage,
							0,
							0,
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getWidth(),
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getHeight(), 6, 37 + (selectedIndex << 5), 179, 0);
				else if (selectedOption == 1) {
					MGPaintEngin.drawRegion(gg, this.selectArrowImage,
							0,
							0,
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getWidth(),
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getHeight(), 6, 37 + (selectedIndex << 5), 199, 0);
				} else {
					MGPaintEngin.drawRegion(gg, this.selectArrowImage,
							0,
							0,
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getWidth(),
							MGPaintEngin
									.getImageFromSource(this.selectArrowImage)
									.getHeight(), 6, 37 + (selectedIndex << 5), 219, 0);
				}
			}
			break;
		case 6:
		case 7:
		case 8:
			paintItemList(gg);
			menuDialog.Paint(gg);
			// Texts appear only once the dialog is fully open in state 6; states 7 and 8 show the
			// frame alone.
			if (menuState == 6) {
				equipConfirmText.Paint(gg);

				yesText.Paint(gg);

				noText.Paint(gg);

				itemTitleText.Paint(gg);
			}

			break;
		case 9:
		case 10:
		case 11:
			paintItemList(gg);

			menuDialog.Paint(gg);
			if (menuState == 9) {
				sellConfirmText.Paint(gg);

				yesText2.Paint(gg);

				noText2.Paint(gg);

				priceLabel.Paint(gg);

				itemTitleText.Paint(gg);

				// Shows the same half price that handleSellKey pays out.
				MGPaintEngin.drawHcenterNum(gg, smallNumImage, 7, 9, 0,
						selectedItem.getPrice() / 2, 135, 201);
			}
			break;
		}

		if (selectedItem != null) {
			if (itemNameText != null) {
				itemNameText.Paint(gg);
			}
			for (int i = 0; i < statLabels.length; i++) {
				statLabels[i].Paint(gg);
			}
			// Position-0 items show level, either the max mark or the exp bar, and attack and
			// magic split into base plus a bonus of base/10 per level above 1, e.g. base 50 at
			// level 3 gives bonus 10.
			if (selectedItem.getEquitPosition() == 0) {
				MGPaintEngin.drawMGImage(this.levImage, 110.0F, 242.0F, gg);
				MGPaintEngin.drawHcenterNum(gg, smallNumImage, 7,
						9, 0, selectedItem.getLv(), 130, 242);
				if (selectedItem.getLv() == GameItems.MAXLV) {
					MGPaintEngin.drawMGImage(this.maxImage, 160.0F, 243.0F, gg);
				} else {
					MGPaintEngin.drawMGImage(expFontImage,
							160.0F, 243.0F, gg);
					MGPaintEngin.drawMGImage(lifeBorderImage, 190.0F, 244.0F, gg);
					MGPaintEngin.drawFrame(lifeImage,
							0,
							192, 246,
							(int) getExpScale(), 2, 0, gg);
				}
				MGPaintEngin.drawMaxOrMinNum(gg,
						selectedItem.getAddMaxAct(), 60, 260, 7, 9, smallNumImage, (int) (selectedItem.getAddMaxAct() / 10.0F * (selectedItem.getLv() - 1)),
						smallNum2Image);

				MGPaintEngin.drawMaxOrMinNum(gg,
						selectedItem.getMagic(),
						165, 260, 7, 9, smallNumImage, (int) (selectedItem.getMagic() / 10.0F * (selectedItem.getLv() - 1)), smallNum2Image);
			} else {

				// Other positions show the combined value instead, e.g. 50 + 10 = 60.
				MGPaintEngin.drawHcenterNum(gg, smallNumImage, 7,
						9, 0,
						selectedItem.getAddMaxAct()
								+ (int) (selectedItem.getAddMaxAct() / 10.0F * (selectedItem.getLv() - 1)),
						60, 260);
				MGPaintEngin.drawHcenterNum(gg, smallNumImage, 7,
						9, 0,
						selectedItem.getMagic()
								+ (int) (selectedItem.getMagic() / 10.0F * (selectedItem.getLv() - 1)),
						165, 260);
			}
			// Defense uses the same level scaling; dodge, crit, lifesteal, armour break and stun
			// are drawn raw through drawHcenterNum2.
			MGPaintEngin.drawHcenterNum(gg, smallNumImage, 7, 9, 0,
					selectedItem.getAddDef() + (int) (selectedItem.getAddDef() / 10.0F * (selectedItem.getLv() - 1)), 60, 281);
			MGPaintEngin.drawHcenterNum2(gg, smallNumImage, 7,
					9, 0, selectedItem.getAddDuck(), 135, 281);
			MGPaintEngin.drawHcenterNum2(gg, smallNumImage, 7,
					9, 0, selectedItem.getAddCrit(), 205, 281);

			MGPaintEngin.drawHcenterNum2(gg, smallNumImage, 7,
					9, 0, selectedItem.getBlood(), 60, 301);
			MGPaintEngin.drawHcenterNum2(gg, smallNumImage, 7,
					9, 0, selectedItem.getKillDef(), 135, 301);
			MGPaintEngin.drawHcenterNum2(gg, smallNumImage, 7, 9, 0,
					selectedItem.getGiddy(), 205, 301);
		}
		MGPaintEngin.drawMGImage(backImage, MGConfig.SW2
				- MGPaintEngin.getImageFromSource(backImage)
						.getWidth(), MGConfig.SH2
				- MGPaintEngin.getImageFromSource(backImage)
						.getHeight(), gg);
	}

	/**
	 * Gives the exp bar width in pixels, reaching 26 when exp equals LVUP * level, e.g. exp at
	 * half of that gives 13; Paint calls it only with a non-null selectedItem below MAXLV, and the
	 * float division truncates only at the cast in Paint.
	 */
	public float getExpScale() {
		return 26.0F / (GameItems.LVUP * selectedItem.getLv()) * selectedItem.getExp();
	}
}
