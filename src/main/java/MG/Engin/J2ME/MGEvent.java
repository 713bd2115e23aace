/*
 * Base for script events. createMGEvent fills in type, order and world, builds the helper that the
 * type needs, then calls the subclass's initEvent. On each frame, Run performs the type's action
 * and then runEvent; Paint draws the CG, then the type's helper, then drawEvent; and procKey
 * passes keys to a tip or dialog before KeyPressed. Most types finish in a single Run by switching
 * the canvas to PROCNEXTEVENT, while fades, waits, image display, tips and dialogs stay until
 * their helper or counter is done. DisposeImage releases the helper, clears world and ends with
 * dispos.
 */
package MG.Engin.J2ME;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class MGEvent {
	/**
	 * Selects the behavior in every switch; order is the type-specific parameter string, which Run
	 * parses.
	 */
	protected int type;
	protected String order;
	protected MGWorld world;
	private MGMoveScreen moveScreen;
	private YesOrNoDailog yesNoDialog;
	private MGShowTip tip;
	private MGShowImage showImage;
	/**
	 * Fade level for types 15 and 16, and a frame counter for type 17.
	 */
	private int alpha;
	private MGShowCG cg;
	/**
	 * Set by type 45 and cleared by type 46; while it is true, Run and Paint also drive cg
	 * whatever the current type is.
	 */
	private boolean cgShowing;

	/**
	 * Reinitializes this object and returns it, so cg and cgShowing carry over from earlier calls:
	 * type 47 expects cg to exist from an earlier type 45 call on this object. Type 15 starts
	 * fully opaque at 255 and fades down, and type 16 starts at 0.
	 */
	public MGEvent createMGEvent(int type, String order, MGWorld world) {
		this.alpha = 0;
		this.world = world;
		this.order = order;
		this.type = type;
		switch (this.type) {
		case 3:// 移屏事件
			moveScreen = new MGMoveScreen(order);
			break;
		case 5: // 显示图片
			showImage = new MGShowImage(order);
			break;
		case 15:
			this.alpha = 255;
			break;
		case 16:
			this.alpha = 0;
			break;
		case 28:
			yesNoDialog = new YesOrNoDailog(order);
			break;
		case 45:
			cg = new MGShowCG(this.order);
			cgShowing = true;
			break;
		case 25:// 显示对话
			tip = new MGShowTip(this.order);
			break;
		case 47:
			cg.setUp(this.order);
			break;
		}
		
		// Called after the type's helper has been built.
		initEvent();
		return this;
	}

	public abstract void initEvent();

	public void Paint(Graphics g) {
		if(cgShowing)
		cg.Paint(g);
		switch (this.type) {
		case 25:
			tip.Paint(g);
			break;
		case 28:
			yesNoDialog.Paint(g);
			break;
		case 5: // 显示图片
			showImage.Paint(g);
			break;
		case 15:
		case 16:
			MGPaintEngin.drawAlpha(alpha, MGConfig.SW, MGConfig.SH, g);
			break;
		}
		drawEvent(g);
	}

	public abstract void drawEvent(Graphics g);

	public abstract void KeyPressed(int key);
	
	public abstract void KeyReleased(int key);

	public void procKey(int key) {
		switch(type){
		case 25:

			tip.KeyPressed(key);
			break;
		case 28:
			yesNoDialog.KeyPressed(key);
			break;
		}

		KeyPressed(key);
	}
	
	public void procKeyR(int key) {
		KeyReleased(key);
	}

	/**
	 * After this call world is null, so Run must not be called again for the types that use it.
	 */
	public void DisposeImage() {
		switch (this.type) {
		case 3:
			moveScreen.dispose();
			moveScreen = null;
			break;
		case 5:
			showImage.disPose();
			showImage = null;
			break;
		case 25:
			tip.Dispose();
			tip = null;
			break;
		case 28:
			yesNoDialog.Dispose();
			break;

		}
		this.world = null;
		dispos();
	}

	public abstract void dispos();

	public void Run() {
		if(cgShowing)
		cg.Run();
		switch (this.type) {
		case 50:// 改变状态
			this.world.changeState(Integer.parseInt(this.order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 3:// 移屏事件
			moveScreen.Run();
			break;
		case 4: {// 播放特效

			// order has the form 'name_N.ext·…': the number after the first '_' of the file name
			// before '.' is the effect id, so 'fx_7.png' starts effect 7.
			String[] fields = MGWorld.split(this.order, "·");
			String[] fileParts = MGWorld.split(fields[0], ".");
			String[] nameParts = MGWorld.split(fileParts[0], "_");
			MGCanvas.ps.startEff(Integer.parseInt(nameParts[1]));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		}
		case 5: // 显示图片
			showImage.Run();

			if (showImage.isBack)
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;

		case 6: {// 震动效果
			// order is 'halfCycleFrames#cycles#offset#axis', all integers; the shake starts once
			// and the event advances at once without waiting for it.
			String[] strs = MGWorld.split(this.order, "#");
			int halfCycleFrames = Integer.parseInt(strs[0]);
			int cycles = Integer.parseInt(strs[1]);
			int offset = Integer.parseInt(strs[2]);
			int axis = Integer.parseInt(strs[3]);

			int _x = 0;
			int _y = 0;

			if (axis == 0) {
				// axis 0 shakes along y, axis 1 along x, and any other value passes 0,0.
				_y = offset;
			} else if (axis == 1) {
				_x = offset;
			}
			
			MGWorld.getMap().varib(_x, _y, cycles, halfCycleFrames);
			
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		}

		case 7: {// 停止震动效果
			MGWorld.getMap().stopVarib();
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		}
		case 8:// 调用其它事件
			System.out.println("other event............................. = "
					+ this.order);
			// Starts another event by id and does not switch to PROCNEXTEVENT itself.
			MGCanvas.startEventById(Short.parseShort(order));
			break;
		case 9: {// 传送
			String[] strs = MGWorld.split(this.order, ".");
			// 目标地图 目标Tilex 目标Tiley 事件x 事件y
			this.world.eventChangeMap(Integer.parseInt(strs[0]),
					Short.parseShort(strs[1]), Short.parseShort(strs[2]),
					Short.parseShort(strs[3]), Short.parseShort(strs[4]));
			// Returns the canvas to NOR instead of PROCNEXTEVENT.
			MGCanvas.changeState(MGCanvas.NOR);
			break;
		}
		case 10:
			MGCanvas.ps.stopBgMusic();
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 11:
			createSprite(false);
			break;
		case 12:
			createSprite(true);
			break;
		case 15:
			// From 255 at 15 per frame, alpha reaches 0 after 17 calls; on the 18th it goes below
			// 0, is clamped, and the event advances.
			alpha -= 15;
			if (alpha < 0) {
				alpha = 0;
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			}
			break;
		case 16:
			// From 0 at 15 per frame, alpha reaches 255 after 17 calls; on the 18th it passes 255,
			// is clamped, and the event advances.
			alpha += 15;
			if (alpha > 255) {
				alpha = 255;
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			}
			break;
		case 17:
			// createMGEvent sets alpha to 0, so an order of 30 advances on the 30th Run.
			this.alpha++;
			if (this.alpha >= Integer.parseInt(order))
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 25:
			tip.Run();
			if (tip.getIsBack()){
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			}
			break;
		case 27:
			this.world.setMissionIsOver(Short.parseShort(this.order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 28:
			yesNoDialog.Run();
			if (yesNoDialog.isBack) {
				// A choice of 0 goes on to the next event.
				if (yesNoDialog.choose == 0)
					MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
				else {// 否，一律认为关闭事件
					MGCanvas.currentProcEventIndex = 999;
					MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
				}
			}

			break;
		case 29:// 删除任务
			// order is used directly as the index into allMission, and that entry is set to 0.
			MGCanvas.allMission[Short.parseShort(this.order)] = 0;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 31:// 删除背包物品
			this.world.bags.deleteItemById(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 37:// 关闭所有事件的逻辑
			MGCanvas.allowRun = false;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 38:
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 39:// 不显示
			MGCanvas.allowPaint = false;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 40:// 允许接受键盘事件
			MGCanvas.allowKey = true;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 41:// 不允许接收键盘事件
			MGCanvas.allowKey = false;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 42:
			MGCanvas.allowRun = true;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 43:// 显示
			MGCanvas.allowPaint = true;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 44: {// 播放音乐
			String[] strs = MGWorld.split(this.order, "·");
			int or = Integer.parseInt(strs[1]);
			boolean loop = false;
			// A second field of 0 sets loop to true, and any other value sets it to false.
			if (or == 0)
				loop = true;
			MGCanvas.ps.startBgMusic(strs[0], loop);
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		}
		case 45: // cg动画
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 46: // 关闭cg动画
			// Expects a cg built by an earlier type 45 call on this object.
			cgShowing=false;
			cg.dispose();
			cg=null;
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		}

		runEvent();
	}

	public abstract void runEvent();

	public abstract void PointerMove(float x, float y);

	public abstract void pointerPressed(float x, float y);

	public abstract void PointerReleased(float x, float y);

	/**
	 * Parses a sprite order and spawns the sprite through world. The '*' values are, in order:
	 * type, way, x, y, crossScreen, moveScreen, one field only checked as numeric, alwayShow, the
	 * param text and spriteId. A parse error is printed and skips changeState, so the same order
	 * is parsed again on each later Run.
	 */
	private void createSprite(boolean fromList) {
		try {
			String[] strs = MGWorld.split(this.order, "-");
			// The format is "…-values#runTempRule.#moveRule.#events.#deadEvent#keepSelfState", the
			// values joined by '*'.
			String[] strings = MGWorld.split(strs[1], "#");
			
			String[] tempRuleList=MGWorld.split(strings[1], ".");
			
			String[] moveRuleList=MGWorld.split(strings[2], ".");
			String[] values=MGWorld.split(strings[0], "*");
			
			String[] events=MGWorld.split(strings[3], ".");
			
			short deadEvent = Short.parseShort(strings[4]);
			short keepSelfState = Short.parseShort(strings[5]);
			int spriteType = Integer.parseInt(values[0]);
			int way = Integer.parseInt(values[1]);
			int x = Integer.parseInt(values[2]);
			int y = Integer.parseInt(values[3]);
			int crossScreen = Integer.parseInt(values[4]);
			int moveScreen = Integer.parseInt(values[5]);
			// 第7段只做数字校验
			Integer.parseInt(values[6]);
			int alwayShow = Integer.parseInt(values[7]);
			String param = values[8];
			int spriteId=Integer.parseInt(values[9]);
			
			byte[] runTempRule=null;
			// The last entry of each '.' list is always dropped, and an empty first entry leaves
			// the rule null.
			if(!tempRuleList[0].equals("")){
				Vector v=new Vector();
				for(int i=0;i<tempRuleList.length-1;i++)
					v.addElement(tempRuleList[i]);
				runTempRule=new byte[v.size()];
				for(int i=0;i<runTempRule.length;i++)
					runTempRule[i]=Byte.parseByte(String.valueOf(v.elementAt(i)));
			}
			
			byte[] moveRule=null;
			if(!moveRuleList[0].equals("")){
				Vector v=new Vector();
				for(int i=0;i<moveRuleList.length-1;i++)
					v.addElement(moveRuleList[i]);
				moveRule=new byte[v.size()];
				for(int i=0;i<moveRule.length;i++)
					moveRule[i]=Byte.parseByte(String.valueOf(v.elementAt(i)));
			}
			
			this.world.spawnSprite(param, spriteType, way, x, y, crossScreen,
					moveScreen, runTempRule, moveRule, alwayShow, events,
					deadEvent, keepSelfState, spriteId, fromList);
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
