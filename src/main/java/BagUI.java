/*
 * An inventory screen that shows type-1 bag items in an 18-slot grid of 3 rows by 6 columns, moves
 * a cursor over it and opens a use/sell/cancel popup for an occupied slot. The state field drives
 * all of it: KeyPressed handles states 0 to 2, Run advances the popup states 3 and 4 by polling
 * the popup dialog, and Paint draws according to state. In standalone mode the screen loads its
 * own background, title and cursor sprite and starts in state 2. Otherwise it uses PropertyMenu's
 * cursor sprite and key lock and waits in state 0.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGItems;
import MG.Engin.J2ME.MGPaintEngin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BagUI{

	/**
	 * Re-fetched from the shared bag in updateItemsDes, so removals from the bag show up here;
	 * element i is drawn in slot i.
	 */
	private Vector items ;

	/**
	 * Index 0 is the upper panel, 1 is the lower description panel, and 2 to 19 are the 18 slot
	 * frames.
	 */
	private MGDrawDailog[] dailogs;

	private int bgImage;

	/**
	 * Cursor slot from 0 to 17; it may point past the end of items, and then no description or
	 * popup is shown.
	 */
	private int selectedIndex ;

	/**
	 * Popup entry: 0 is use, 1 is sell, 2 is cancel; it wraps at both ends.
	 */
	private int menuIndex ;

	private int arrowImage ;

	private int itemImage ;

	private MGDrawString2 titleText;

	private MGDrawString2[] descTexts;

	private MGDrawString2[] menuTexts;

	/**
	 * 0 waits for entry from the parent menu, 1 is popup input, 2 is grid navigation, 3 is the
	 * popup opening, 4 is the popup closing.
	 */
	private int state;

	private int backImage ;

	private MGDrawDailog menuDialog;

	private int numImage ;

	private dsWorld world;

	//是否从标题独立出来的
	private boolean standalone ;

	public boolean isBack ;

	/**
	 * Read once from dsWorld.ps when this object is created.
	 */
	private dsSprite player = (dsSprite)dsWorld.ps;

	public UISprite uisprite ;



	public BagUI(dsWorld world , boolean standalone){
		this.world = world ;
		this.standalone = standalone ;
		items = dsWorld.bags.getItemByType(1);
		dailogs = new MGDrawDailog[20];
		dailogs[0] = new MGDrawDailog("dailog3",5, 100, 235, 16*7+12, 8, true);
		dailogs[1] = new MGDrawDailog("dailog3",5, 235, 235, 16*5, 8, true);
		// Slot in row i and column j sits at x=10+38j, y=105+38i, so slot 8 (row 1, column 2) sits
		// at (86,143).
		for(int i=0;i<3;i++){
			for(int j=0;j<6;j++){
				dailogs[2+i*6+j] = new MGDrawDailog("dailog1",10+j*38, 105+i*38, 32, 32, 8, true);
			}
		}
		descTexts = new MGDrawString2[3];
		addImage();
	}

	public void addImage(){
		arrowImage = MGPaintEngin.addImageToSource("selectArrow");
		itemImage = MGPaintEngin.addImageToSource("item");
		backImage = MGPaintEngin.addImageToSource("back");
		numImage = MGPaintEngin.addImageToSource("smallNum");
		if(standalone){
			bgImage = MGPaintEngin.addImageToSource("uiBg");
			titleText = new MGDrawString2("道具整理",true,-999,16776960,48,1,1,1,(MGConfig.SW2-48)/2,22,true);
			uisprite = new UISprite(27,27);
			titleText.startPrint();
			selectedIndex = 0 ;
			updateItemsDes();
			state = 2;
		}

	}

	public void dispose(){
		for(int i=0;i<dailogs.length;i++){
			dailogs[i].dispose();
		}
		MGPaintEngin.disposeImageDataSource(numImage);
		MGPaintEngin.disposeImageDataSource(backImage);
		MGPaintEngin.disposeImageDataSource(itemImage);
		MGPaintEngin.disposeImageDataSource(arrowImage);
		if(standalone){
			MGPaintEngin.disposeImageDataSource(bgImage);
			uisprite.dispose();
		}
	}

	/**
	 * Texts are rebuilt only when the selected slot holds an item; otherwise the old texts stay,
	 * and Paint skips them.
	 */
	public void updateItemsDes(){
		items = dsWorld.bags.getItemByType(1);
		if(selectedIndex<items.size()){
			GameItems item = (GameItems)items.elementAt(selectedIndex);
			descTexts[2] = new MGDrawString2("价格:",true,-999,0xffffff,36,1,1,1,MGConfig.SW2/2+15,240,true);
			descTexts[2].startPrint();
			descTexts[0] = new MGDrawString2(item.getName(),true,-999,item.getItemColor(),1,1,1,10,240,0);
			descTexts[0].startPrint();
			item.getDescription().length();
			if(item.getAddHp()>0){
				descTexts[1] = new MGDrawString2(item.getDescription(),true,-999,16777185,1,1,1,20,270,180);
			}else{
				descTexts[1] = new MGDrawString2(item.getDescription(),true,-999,16777185,1,1,1,20,270,180);
			}
			descTexts[1].startPrint();
		}
	}



	/**
	 * A popup in state 3 becomes interactive (state 1) once its dialog reaches FINAL; in state 4
	 * it returns to the grid at OVER, and the dialog is disposed there.
	 */
	public void Run(){
		switch(state){
		case 3:
		case 4:
			menuDialog.Run();
			if(menuDialog.getState() == MGDrawDailog.FINAL){
				state = 1;
			}
			if(menuDialog.getState() == MGDrawDailog.OVER){
				state = 2;
				menuDialog.dispose();
			}
		}
		if(standalone){
			uisprite.Run();
		}
	}

	/**
	 * Run notices the dialog reaching OVER after this and returns to state 2.
	 */
	private void closeMenu(){
		state = 4;
		menuDialog.setState(MGDrawDailog.DISPOSE);
	}



	public void KeyPressed(int keyCode) {
		switch(state){
		case 0: //来自主界面
			if(keyCode == MGConfig.G_FIRE||keyCode == MGConfig.G_DOWN) {
				PropertyMenu.keyLock = true ;
				selectedIndex = 0;
				updateItemsDes();
				state = 2;
			}
			break;
		case 1: //菜单状态
			// Up and down cycle through the three entries: up from 0 gives 2, down from 2 gives 0.
			if(keyCode == MGConfig.G_UP){
				menuIndex -- ;
				if(menuIndex<0)
					menuIndex = 2;
			}else if(keyCode == MGConfig.G_DOWN){
				menuIndex ++ ;
				if(menuIndex>2)
					menuIndex = 0;
			}else if(keyCode == MGConfig.G_FIRE){
				GameItems item = (GameItems)items.elementAt(selectedIndex);
				switch(menuIndex){
					case 0://使用
						// A healing item is used only when HP is below max; it is removed from the
						// bag and from the local vector before the description is refreshed.
						if(item.getAddHp()>0){
							if(player.getProperty().getHp()!=player.getMaxHp()){
								player.addHp(item.getAddHp());
								dsWorld.bags.deleteItem(item);
								items.removeElementAt(selectedIndex);
								updateItemsDes();
							}else{
								world.setShowTip("tipDailog","生命已满无法使用",16777185,false,true);
							}
							closeMenu();
						}else if(item.getId() == 90){
							if(standalone||world.hasBoss()!=null){
								world.setShowTip("tipDailog","这里不能使用",16777185,false,true);
							}else{
								world.changeState(dsWorld.TIMEBACK);
							}
						}else{
							world.setShowTip("tipDailog","任务物品无法使用",16777185,false,true);
						}
						break;
					case 1: //出售
						if(item.getAllowThrow()){
							dsWorld.bags.deleteItem(item);
							// Sells for half price with integer division, so a price of 75 pays
							// 37.
							player.getProperty().addMoney(item.getPrice()/2);
							items.removeElementAt(selectedIndex);
							updateItemsDes();
							closeMenu();
						}else{
							world.setShowTip("tipDailog","该物品不能出售",16777185,false,true);
						}
						break;
					case 2: //取消
						closeMenu();
						break;
				}
			}
			break;
		case 2://对话框选择状态
			if(keyCode == MGConfig.G_RIGHT_SOFT){//退出背包
				if(standalone){
					isBack = true ;
					return ;
				}
				PropertyMenu.keyLock = false ;
				selectedIndex = 0 ;
				state = 0 ;
			}else if (keyCode == MGConfig.G_RIGHT){//右键
				selectedIndex++;
				// Left and right wrap over all 18 slots, so right from slot 17 goes to 0.
				if(selectedIndex>17)
					selectedIndex = 0;
				updateItemsDes();
			}else if (keyCode == MGConfig.G_LEFT) {
				selectedIndex--;
				if(selectedIndex<0)
					selectedIndex = 17;
				updateItemsDes();
			}else if (keyCode == MGConfig.G_UP) {
				selectedIndex -=6;
				// Up and down keep the column and wrap rows: up from slot 2 gives -4, then 14;
				// down from 15 gives 21, then 3.
				if(selectedIndex<0)
					selectedIndex = 18+selectedIndex;
				updateItemsDes();
			}else if (keyCode == MGConfig.G_DOWN) {
				selectedIndex +=6;
				if(selectedIndex>17)
					selectedIndex = selectedIndex-18;
				updateItemsDes();
			}else if (keyCode == MGConfig.G_FIRE||keyCode == MGConfig.G_LEFT_SOFT) {
				if(selectedIndex<items.size()){
					// The popup is placed with a 36-pixel step per slot; slot 7 (column 1, row 1)
					// puts it at (46,131).
					menuDialog = new MGDrawDailog("dailog1",10+selectedIndex%6*36,95+selectedIndex/6*36,48,64, 8, false);
					menuIndex = 0;
					menuTexts = new MGDrawString2[3];
					menuTexts[0] = new MGDrawString2("使用",true,-999,0xffffff,24,1,1,1,30+selectedIndex%6*36,75+selectedIndex/6*36+25,true);
					menuTexts[0].startPrint();
					menuTexts[1] = new MGDrawString2("出售",true,-999,0xffffff,24,1,1,1,30+selectedIndex%6*36,75+selectedIndex/6*36+45,true);
					menuTexts[1].startPrint();
					menuTexts[2] = new MGDrawString2("取消",true,-999,0xffffff,24,1,1,1,30+selectedIndex%6*36,75+selectedIndex/6*36+65,true);
					menuTexts[2].startPrint();
					state = 3;
				}
			}
			break;
		}
	}

	/**
	 * Draw order matters: background and frames first, then icons, the cursor and the description,
	 * then the popup and the back icon on top.
	 */
	public void Paint(Graphics g){
		if(standalone){
			MGPaintEngin.drawMGImage(bgImage,0,0,g);
			GameStart.drawPoint(g);
			titleText.Paint(g);
		}
		for(int i=0;i<dailogs.length;i++){
			dailogs[i].Paint(g);
		}
		for(int i=0;i<items.size();i++){
			MGItems item = (MGItems)items.elementAt(i);
			// Image ids start at 1, and the sheet has 10 frames per row, so id 23 uses column 2
			// and row 2.
			MGPaintEngin.drawFrame(itemImage,(item.getImageId()-1)%10,12+i%6*38,107+i/6*38,28,28,(item.getImageId()-1)/10,g);
		}
		// Dark bar behind the price line of the description panel.
		g.setColor(0x0c1020);
		g.fillRoundRect(6, 235+1, 230, 19, 4, 4);
		if(state!=0){
			if(standalone){
				// The cursor uses the same 38-pixel step as the slots, offset to x=5 and y=141.
				uisprite.X = 5+selectedIndex%6*38;
				uisprite.Y = 141+selectedIndex/6*38;
				uisprite.drawSprite(g,true);
			}else{
				PropertyMenu.uisprite.X = 5+selectedIndex%6*38;
				PropertyMenu.uisprite.Y = 141+selectedIndex/6*38;
				PropertyMenu.uisprite.drawSprite(g,true);
			}
			if(selectedIndex<items.size()){
				for(int i=0;i<descTexts.length;i++){
					descTexts[i].Paint(g);
				}
				GameItems item = (GameItems)items.elementAt(selectedIndex);
				// Shows the sale value, which is half the price, as in the sell branch.
				MGPaintEngin.drawHcenterNum(g, numImage, 7, 9, 0, item.getPrice()/2, MGConfig.SW2/2+80, 242);
			}
		}
		switch(state){
		case 1:
		case 3:
		case 4:
			menuDialog.Paint(g);
			// Entry texts and the arrow appear only in state 1, when the popup is fully open.
			if(state == 1){
				for(int i=0;i<menuTexts.length;i++){
					menuTexts[i].Paint(g);
				}
				// The arrow is drawn at y offsets 5, 25 or 45 from the popup's top for use, sell
				// and cancel.
				if(menuIndex == 0){
					MGPaintEngin.drawRegion(g,arrowImage,0,0,MGPaintEngin.getImageFromSource(arrowImage).getWidth(),MGPaintEngin.getImageFromSource(arrowImage).getHeight(),6,15+selectedIndex%6*36,95+selectedIndex/6*36+5,0);
				}else if(menuIndex == 1){
					MGPaintEngin.drawRegion(g,arrowImage,0,0,MGPaintEngin.getImageFromSource(arrowImage).getWidth(),MGPaintEngin.getImageFromSource(arrowImage).getHeight(),6,15+selectedIndex%6*36,95+selectedIndex/6*36+25,0);
				}else{
					MGPaintEngin.drawRegion(g,arrowImage,0,0,MGPaintEngin.getImageFromSource(arrowImage).getWidth(),MGPaintEngin.getImageFromSource(arrowImage).getHeight(),6,15+selectedIndex%6*36,95+selectedIndex/6*36+45,0);
				}
			}
		}
		// The back icon is anchored to the bottom-right corner using its own image size.
		MGPaintEngin.drawMGImage(backImage,MGConfig.SW2-MGPaintEngin.getImageFromSource(backImage).getWidth(),MGConfig.SH2-MGPaintEngin.getImageFromSource(backImage).getHeight(),g);
	}

}
