/*
 * Runs the in-game pause menu as a state machine over one int: 0 is the eight-entry list, 1 to 4
 * hand keys, Run and Paint to a shop, save/load, settings or help sub-screen, 5 asks to quit and 6
 * asks to return to the main menu. changeState builds the sub-screen before switching, and Run
 * disposes it and goes back to 0 once that screen raises its finish flag. The owner reads isOver
 * and isReturn to close the menu.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGPaintEngin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameMenu {
	private int bgImage;
	private int backFontImage;
	private int sureFontImage;
	private MGDrawDailog[] menuDialogs;//对话框
	private MGDrawDailog[] selectDialogs;
	private MGDrawString2[] menuTexts;//菜单的内容
	private dsWorld world;
	/**
	 * Set when the right soft key is pressed on the list.
	 */
	public boolean isOver;
	/**
	 * Set when return is confirmed in state 6; the state stays 6, so the owner must react to it.
	 */
	public boolean isReturn;
	/**
	 * Row index 0 to 7, used both for the highlight frame and for picking the action on confirm.
	 */
	private int selected;
	private int state;//主状态
	private SaveAndLoad saveLoad;
	private GameSet settings;
	private GameHelp help;
	private BuyItem shop;
	public void dispose(){
		MGPaintEngin.disposeImageDataSource(bgImage);
		MGPaintEngin.disposeImageDataSource(backFontImage);
		MGPaintEngin.disposeImageDataSource(sureFontImage);
		for(int i=0;i<this.menuTexts.length;i++){
			menuTexts[i].Dispose();
		}
		for(int i=0;i<menuDialogs.length;i++){
			menuDialogs[i].dispose();
		}
	}
	public GameMenu(dsWorld world){
		this.world=world;
		addImage();
	}
	public void addImage(){
		// Slot 0 is the title; the rows use slots 6, 7, 1, 2, 3, 4, 8, 5 from top to bottom at
		// y=42 plus 30 per row. Row i therefore shows menuTexts slot order differing from i, for
		// example row 2 (shop) is slot 1 and row 7 (quit) is slot 5. Each x is SW2 minus the text
		// width (48, or 84 for the wider line), halved.
		this.menuTexts=new MGDrawString2[9];
		menuTexts[0]=new MGDrawString2(
				"游戏菜单",
				true,
				0xfffffc19,
				0x00ffff00,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				12,
				true);
		menuTexts[0].startPrint();
		menuTexts[6]=new MGDrawString2(
				"20000灵石",
				true,
				0xfffffc19,
				0xffffe1,
				84,
				1,
				1,
				1,
				(MGConfig.SW2-84)/2,
				42,
				true);
		menuTexts[6].startPrint();
		menuTexts[7]=new MGDrawString2(
				"连升5级",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				72,
				true);
		menuTexts[7].startPrint();		
		menuTexts[1]=new MGDrawString2(
				"道具商城",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				102,
				true);
		menuTexts[1].startPrint();
		menuTexts[2]=new MGDrawString2(
				"保存游戏",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				132,
				true);
		menuTexts[2].startPrint();
		menuTexts[3]=new MGDrawString2(
				"游戏设置",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				162,
				true);
		menuTexts[3].startPrint();
		menuTexts[4]=new MGDrawString2(
				"游戏帮助",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				192,
				true);
		menuTexts[4].startPrint();
		menuTexts[8]=new MGDrawString2(
				"返回菜单",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				222,
				true);
		menuTexts[8].startPrint();
		menuTexts[5]=new MGDrawString2(
				"退出游戏",
				true,
				0xfffffc19,
				0xffffe1,
				48,
				1,
				1,
				1,
				(MGConfig.SW2-48)/2,
				252,
				true);
		menuTexts[5].startPrint();
		
		// Slots 0 and 1 are the top and bottom frames, and slots 2 to 9 are one plain frame per
		// row. selectDialogs holds a differently skinned frame at the same place, for example row
		// 3 at y=36+3*30=126.
		menuDialogs=new MGDrawDailog[10];
		selectDialogs=new MGDrawDailog[8];
		menuDialogs[0]=new MGDrawDailog("dailog2",18,10,210,16,8,true);
		menuDialogs[1]=new MGDrawDailog("dailog2",18,280,210,37,8,true);
		
		for(int i=0;i<selectDialogs.length;i++){
			menuDialogs[i+2]=new MGDrawDailog("dailog1",70,36+i*30,100,24,8,true);
			selectDialogs[i]=new MGDrawDailog("dailog4",70,36+i*30,100,24,8,true);
		}
		bgImage=MGPaintEngin.addImageToSource("uiBg");
		backFontImage=MGPaintEngin.addImageToSource("backFont");
		sureFontImage=MGPaintEngin.addImageToSource("sureFont");
	}
	
	public void changeState(int newState){
		switch(newState){
		case 1:
			// 18 fresh items: five fixed ids, three chosen by dsWorld.roleType (0 or any other
			// value), then ten more.
			Vector vect=new Vector();
				//添加的时候不要用--item，必须要用new item
				//否则已经持有的item也会被加到这
				vect.addElement(new GameItems(83));
				vect.addElement(new GameItems(84));
				vect.addElement(new GameItems(85));
				vect.addElement(new GameItems(86));
				vect.addElement(new GameItems(87));
				if(dsWorld.roleType==0){
					vect.addElement(new GameItems(3));
					vect.addElement(new GameItems(4));
					vect.addElement(new GameItems(5));
				}else{
					vect.addElement(new GameItems(20));
					vect.addElement(new GameItems(21));
					vect.addElement(new GameItems(22));
				}
				vect.addElement(new GameItems(42));
				vect.addElement(new GameItems(43));
				vect.addElement(new GameItems(45));
				vect.addElement(new GameItems(46));
				vect.addElement(new GameItems(48));
				vect.addElement(new GameItems(49));
				vect.addElement(new GameItems(51));
				vect.addElement(new GameItems(52));
				vect.addElement(new GameItems(54));
				vect.addElement(new GameItems(55));
				
				
				this.shop=new BuyItem(world, vect, false);
				break;
			case 2:
				saveLoad=new SaveAndLoad(new SaveObj(world),world);
				break;
			case 3:
				settings=new GameSet();
				break;
			case 4:
				help=new GameHelp();
				break;
		}
		this.state=newState;
	}
	public void KeyPressed(int key){
		switch(this.state){
		case 0:
			if(key==MGConfig.G_RIGHT_SOFT)isOver=true;
			if(key==MGConfig.G_DOWN){
				// The selection wraps: down from 7 goes to 0, up from 0 goes to 7.
				selected++;
				if(selected>7)selected=0;
			}
			if(key==MGConfig.G_UP){
				selected--;
				if(selected<0)selected=7;
			}
			// The fire key and the left soft key both confirm the highlighted row.
			if(key==MGConfig.G_FIRE||key==MGConfig.G_LEFT_SOFT){
				switch(this.selected){
				case 0:
					String[] params=new String[1];
					params[0]="立即获得20000灵石,灵石可以用来升级技能购买装备。只需信息费2元，需发送1条短信，2元/条（不含通信费）";
					dsWorld.showShop(params[0], 2, 2,0);
					break;
				case 1:
					params=new String[1];
					params[0]="立刻连升五级轻松畅玩游戏。只需信息费2元，需发送1条短信，2元/条（不含通信费）";
					dsWorld.showShop(params[0], 4, 2,0);
					break;
				case 2:
					changeState(1);
					break;
				case 3:
					// Saving is refused while a boss is present or dsWorld.noSave is set; the tip
					// is shown and the menu stays in state 0.
					if(world.hasBoss()!=null){
						world.setShowTip("tipDailog", "关键战斗场景无法保存", 0xffffe1, true, true);
						return;
					}
					if(dsWorld.noSave){
						world.setShowTip("tipDailog", "关键战斗场景无法保存", 0xffffe1, true, true);
						return;
					}
					changeState(2);
					break;
				case 4:
					changeState(3);
					break;
				
				case 5:
					changeState(4);
					break;
				case 6:
					changeState(6);
					break;
				case 7:
					changeState(5);
					break;
				}
			}
			break;
		case 1:
			shop.KeyPressed(key);
			break;
		case 2:
			saveLoad.KeyPressed(key);
			break;
		case 3:
			settings.KeyPressed(key);
			break;
		case 4:
			help.KeyPressed(key);
			break;
		case 5:
			// The left soft key quits the app. The right soft key sets state directly instead of
			// calling changeState, since the list needs nothing rebuilt.
			if(key==MGConfig.G_LEFT_SOFT)MIDlet1.instance.quitApp();
			if(key==MGConfig.G_RIGHT_SOFT){
				this.state=0;//取消退出
			}
			break;
		case 6:
			if(key==MGConfig.G_LEFT_SOFT){
				//返回主菜单
				isReturn=true;
			}
			if(key==MGConfig.G_RIGHT_SOFT){
				this.state=0;//取消
			}
			break;
		}
	}
	/**
	 * Any exception in a sub-screen ends this call silently, and state keeps its value.
	 */
	public void Run(){
		try{
			switch(this.state){
			case 1:
				shop.Run();
				// Dispose comes before changeState(0), because the next Run or Paint in state 0 no
				// longer touches the shop.
				if(shop.isOver){
					shop.dispose();
					this.changeState(0);
				}
				break;
			case 2:
				saveLoad.Run();
				if(saveLoad.isBack){
					saveLoad.dispose();
					changeState(0);
				}
				break;
			case 3:
				settings.Run();
				if(settings.isBack){
					settings.dispose();
					changeState(0);
				}
				break;
			case 4:
				help.Run();
				if(help.isBack){
					help.dispose();
					changeState(0);
				}
				break;
			}
		}catch(Exception e){
			
		}
	}
	public void Paint(Graphics g){
		try{
			switch(this.state){
			case 0:
				MGPaintEngin.drawMGImage(bgImage,0,0,g);
				for(int i=0;i<menuDialogs.length;i++){
					menuDialogs[i].Paint(g);
				}
				// Only the selected row's highlight is drawn over the plain frames, and the texts
				// come after it so they stay on top.
				selectDialogs[selected].Paint(g);
				for(int i=0;i<menuTexts.length;i++){
					menuTexts[i].Paint(g);
				}
				MGPaintEngin.drawMGImage(sureFontImage, 30, 281, g);
				MGPaintEngin.drawMGImage(backFontImage, 170, 281, g);
				break;
			case 1:
				shop.Paint(g);
				break;
			case 2:
				saveLoad.Paint(g);
				break;
			case 3:
				settings.Paint(g);
				break;
			case 4:
				help.Paint(g);
				break;
			case 5:
				// Both confirmation states clear the screen and draw the question, with the yes
				// and no labels placed at (0, SH) and (SW, SH).
				MGPaintEngin.rushScreen(0, g);
				g.setColor(0xffffff);
				MGPaintEngin.drawMGString("是否退出游戏", 50, 50, g, 0);
				
				MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g, 1);
				MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g, 1);
				break;
			case 6:
				MGPaintEngin.rushScreen(0, g);
				g.setColor(0xffffff);
				MGPaintEngin.drawMGString("是否返回主菜单", 50, 50, g, 0);
				
				MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g, 1);
				MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g, 1);
				break;
			}
		}catch(Exception e){
			
		}
		
	}
}
