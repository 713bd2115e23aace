/*
 * Runs a tile-map game world: it loads a map and its sprites from a binary resource file, steps
 * them each frame, and draws them in layers. Loading always happens on a new thread started by
 * startNewGame, startLoadGame, eventChangeMap or a map exit, after threadState is set; run reads
 * threadState once to choose the job. The sprite lists, mission list, map, state and player are
 * static, so every instance shares them. Run calls runLogic in RUNLOGIC and runState otherwise,
 * then ticks the tip boxes. Paint draws by the same state, and subclasses supply images, sprite
 * creation, UI drawing, state changes and key handling.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * Title:引擎
 * </p>
 * <p>
 * Description:世界类
 * </p>
 */

public abstract class MGWorld implements Runnable {
	/* 地图id */
	public int mapID = 2;
	/* 地图名称 */
	public String mapName = "";
	/* 地图图片id */
	public int mapImageID = 1;

	// 三级地图id
	public byte thirdMapID;

	/*
	 * 地图的坐标值
	 */
	public short mapX;
	/**
	 * Together with mapX, passed to MGMap.initMap when a map is built; set from the player's X/Y
	 * in loadGame and changeMap, or from eventChangeMap's arguments.
	 */
	public short mapY;

	/* 游戏的opation 键值字符串 */
	public static String yesString = "是";
	public static String noString = "否";
	public static String sureString = "确定";
	public static String backString = "返回";
	public static String cancelString = "取消";
	public static String saveString = "保存";
	public static String readString = "读取";
	public static String noRecordString = "无记录";
	public static String buy = "购买";
	// 放到屏幕里的所有sprite
	private static Vector spritesInScreen = new Vector();
	// 在树之下运行的sprite
	private static Vector spritesInForest = new Vector();
	// 在底层运行的sprite
	private static Vector spritesInBottom = new Vector();
	// 所有的精灵都用VecTor进行管理
	private static Vector allSprites = new Vector();
	// 主角
	public static PlayerSprite ps;
	// 一个计数器 用来决定排序
	private int sortCounter = 6;
	// 重力
	private static float gravity = 9.8f;

	/**
	 * 游戏状态
	 */
	// 这里为游戏状态 NoPAint为正常情况而且什么也不画 LODING为加载中 ruleLodic为运行logic
	// 画地图
	// blackcreen 为满屏黑 用来表示场景切换
	// winthercreen 为满屏亮 用来表示场景切换
	public static int state;
	/**
	 * Paint draws RUNLOGIC, BLACKSCEEN and WITHERSCREEN itself and hands every other value,
	 * NOPAINT and LOADING included, to drawState; Run calls runLogic only in RUNLOGIC.
	 */
	public static final int NOPAINT = 0;
	public static final int LOADING = 1;
	public static final int RUNLOGIC = 2;
	public static final int BLACKSCEEN = 3;
	public static final int WITHERSCREEN = 4;
	/*
	 * 地图event的vector
	 */
	private Vector mapEvents;

	/**
	 * enterState(LOADING) picks one entry at random, so the array must not be empty, or
	 * getRandomNumber divides by zero.
	 */
	private String[] tipStrings = new String[] { "提示：枪管长期射击变红无法射击。", };
	private int tipIndex;
	/**
	 * Loading progress, stepped from 0 up to 40, where 40 marks a finished load.
	 */
	public static int loadCount;

	/*
	 * 地图的出口信息
	 */
	private Vector exitInfos;

	public String getMapName() {
		return mapName;
	}

	public void setTipString(String[] ss) {
		tipStrings = ss;
	}

	public String getTipString() {
		// Returns the entry picked by the last enterState(LOADING); before any load it is entry 0.
		return tipStrings[tipIndex];
	}

	/*
	 * 当前的任务列表
	 */
	private static Vector missions = new Vector();

	/**
	 * 清空任务列表
	 */
	public static void initMission() {
		missions.removeAllElements();
		// The old Vector is emptied first, so a caller still holding it from getMission sees it
		// empty rather than stale.
		missions = new Vector();
	}

	/**
	 * 获得当前所有任务id字符串
	 */
	public static String getAllMissionToString() {
		// Each id is followed by "·", so missions 3 and 7 give "3·7·" and an empty list gives "".
		String str = "";
		for (int i = 0; i < missions.size(); i++) {
			MGMission mgmission = (MGMission) missions.elementAt(i);
			str += mgmission.missionId + "·";
		}
		return str;
	}

	public static Vector getMission() {
		return missions;
	}

	/**
	 * 显示的提示
	 */
	private Vector showTips = new Vector();
	/**
	 * 背包
	 */
	public static MGBags bags;
	public int getId() {
		return mapID;
	}

	public void setId(int i) {
		mapID = i;
	}

	public int getState() {
		return state;
	}

	public void setState(int i) {
		state = i;
	}

	/**
	 * These getters return the live lists, not copies; loadGame, newGame and the set methods
	 * replace the fields, so a reference kept from before then points at a list the world no
	 * longer uses.
	 */
	public static Vector getSpritesInScreen() {
		return spritesInScreen;
	}

	public static void removeSpriteFromScreen(Object obj) {
		spritesInScreen.removeElement(obj);
	}

	public static void addSpriteFromScreen(Object obj) {
		spritesInScreen.addElement(obj);
	}

	public static Vector getSpriteInForest() {
		return spritesInForest;
	}

	public static void removeSpriteFromForest(Object obj) {
		spritesInForest.removeElement(obj);
	}

	public static Vector getSpriteInBottom() {
		return spritesInBottom;
	}

	public static void removeSpriteInBottom(Object obj) {
		spritesInBottom.removeElement(obj);
	}

	/**
	 * 删除一个精灵 会调用其dispose 函数
	 */
	public static void removeSprite(Object obj) {
		((MGSprite) obj).dispose();
		// The sprite is disposed before removal, and only allSprites is updated; it stays in any
		// screen, forest or bottom list until removed there.
		allSprites.removeElement(obj);
	}

	public static void addSprite(Object obj) {
		allSprites.addElement(obj);
	}

	/**
	 * Copies the elements into a new Vector, so later changes to the argument do not reach
	 * allSprites.
	 */
	public static void setSprite(Vector sprites) {
		allSprites.removeAllElements();
		allSprites = new Vector();
		for (int i = 0; i < sprites.size(); i++) {
			allSprites.addElement(sprites.elementAt(i));
		}
	}

	public static void setSpriteIntScreen(Vector sprites) {
		spritesInScreen.removeAllElements();
		spritesInScreen = new Vector();
		for (int i = 0; i < sprites.size(); i++) {
			spritesInScreen.addElement(sprites.elementAt(i));
		}
	}

	public static Vector getAllSprite() {
		return allSprites;
	}

	public static void setGravity(float f) {
		gravity = f;
	}

	public static float getGravity() {
		return gravity;
	}

	/*
	 * 地图类
	 */
	private static MGMap map;

	public static MGMap getMap() {
		return map;
	}

	/**
	 * Resets the mission list and both progress arrays, then runs newGame on a new thread through
	 * run's case 2.
	 */
	public void startNewGame() {
		initMission();
		missions = new Vector();
		MGCanvas.allMission = new byte[MGConfig.MAXMISSION];
		MGCanvas.deadState = new byte[250];
		state = NOPAINT;
		threadState = 2; // 新游戏
		new Thread(this).start();
	}

	/**
	 * Same reset as startNewGame, then loadGame on a new thread through run's case 3; the progress
	 * arrays start all zero here.
	 */
	public void startLoadGame() {
		initMission();
		missions = new Vector();
		MGCanvas.allMission = new byte[MGConfig.MAXMISSION];
		MGCanvas.deadState = new byte[250];
		state = NOPAINT;
		threadState = 3; // 读取游戏
		new Thread(this).start();
	}

	/**
	 * Marks the mission finished, then removes the first event, across all sprites, whose mission
	 * id matches and returns at once, so at most one event is removed. An id outside allMission
	 * throws, and the exception is only printed.
	 */
	protected final void setMissionIsOver(short missionid) {
		try {
			MGCanvas.allMission[missionid] = 1;
			if (allSprites == null)
				return;
			for (int j = 0; j < allSprites.size(); j++) {
				MGSprite js = (MGSprite) allSprites.elementAt(j);
				for (int i = 0; i < js.events.size(); i++) {
					MGEventInfo ei = (MGEventInfo) js.events.elementAt(i);
					if (ei.getMissionId() == missionid) {
						js.events.removeElementAt(i);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* event 参数 */
	public short defX = -1;
	/**
	 * defX/defY hold tile coordinates of a target entrance for a map change, but in runLogic they
	 * hold the player's collision centre in pixels, compared after dividing by tildeSize.
	 */
	public short defY;

	/* 事件改变地图 */
	protected final void eventChangeMap(int _mapid, short _defx, short _defy,
			short _mapx, short _mapy) {
		// Sets the fields and starts a thread whose case 0 disposes the map, clears sprites and
		// reloads. clearSprite unlists ps, so the player is listed again only if the new map file
		// contains a type-100 sprite.
		loadCount = 0;
		enterState(LOADING);
		mapID = _mapid;
		defX = _defx;
		defY = _defy;
		MGWorld.ps.collitionNpc = null;
		mapX = _mapx;
		mapY = _mapy;
		threadState = 0; // 事件切换地图
		// 启动线程
		new Thread(this).start();
	}

	/**
	 * Chooses run's job: 0 event map change, CHANGEMAP exit change, 2 new game, 3 load game. It
	 * must be set before the thread starts.
	 */
	public int threadState;
	public static final int CHANGEMAP = 1;

	public void run() {
		switch (threadState) {
		case 0:
			// 事件切换地图
			try {
				loadCount = 0;
				if (map != null)
					map.dispose();
				clearSprite();
				loadMapInfo();
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
				enterState(RUNLOGIC);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case CHANGEMAP:
			changeMap();
			break;
		case 2:
			newGame();
			break;
		case 3:
			loadGame();
			break;
		}
	}

	/**
	 * Order matters: fresh lists, images, then initLoadGame, which must leave ps set because its
	 * X/Y seed mapX/mapY. Then the map file loads, and ps is listed and put on screen last.
	 */
	public void loadGame() {
		enterState(LOADING);
		loadCount = 0;

		// 生成精灵的list
		spritesInForest = new Vector();
		spritesInBottom = new Vector();
		spritesInScreen = new Vector();
		allSprites = new Vector();

		AddImage();
		
		loadCount = 0;
		// A second LOADING entry, after the images load, picks a fresh random tip.
		enterState(LOADING);
		initLoadGame();
		ps.collitionNpc = null;
		mapX = (short) ps.X;
		mapY = (short) ps.Y;

		// 加载地图信息
		loadMapInfo();
		addToAllSprite(ps);
		spritesInScreen.addElement(ps);

		enterState(RUNLOGIC);
	}

	/**
	 * 添加任务
	 */
	public static void addMission(int missionId){
		// Appends without checking for duplicates; removeMission removes only the first entry with
		// the id.
		missions.addElement(new MGMission(missionId));
	}
	
	/**
	 * 删除任务
	 * @param missionId
	 */
	public static void removeMission(int missionId){
		for(int i = 0; i < missions.size(); i++){
			MGMission mgm = (MGMission) missions.elementAt(i);
			if(mgm.missionId == missionId){
				missions.removeElementAt(i);
				return;
			}
		}
	}
	
	/**
	 * Must leave ps non-null, since loadGame reads ps straight after this call.
	 */
	public abstract void initLoadGame();

	/**
	 * 初始化新游戏
	 */
	public abstract void initNewGame();

	/**
	 * 开始新游戏
	 */
	public void newGame() {
		// Every mission entry starts at 1, which isMissionOver reads as finished. loadMapInfo
		// keeps a sprite only while its killid entry is 0.
		enterState(LOADING);
		loadCount = 0;
		MGCanvas.allMission = new byte[MGConfig.MAXMISSION];
		for (int j = 0; j < MGCanvas.allMission.length; j++) {
			MGCanvas.allMission[j] = 1;
		}
		MGCanvas.deadState = new byte[250];
		for (int j = 0; j < MGCanvas.deadState.length; j++) {
			// 100 is the value loadMapInfo treats as "no saved state" for a sprite's keepSelfState
			// slot.
			MGCanvas.deadState[j] = 100;
		}
		AddImage(); // 加载image方法
		loadCount = 0;
		// 生成精灵的list
		spritesInForest = new Vector();
		spritesInBottom = new Vector();
		spritesInScreen = new Vector();
		allSprites = new Vector();
		initNewGame();
		loadCount = 40;// 为了显示满屏先
		
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
		// newGame does not switch to RUNLOGIC itself; it leaves the world in LOADING and starts
		// the opening event.
		MGCanvas.startEventById(MGCanvas.startEventId);
    }

	/**
	 * 释放缓冲内存
	 */
	public void Dispose() {
		// clearSprite skips the type-100 player, so ps is disposed separately here.
		clearSprite();
		ps.dispose();
		if (map != null)
			map.dispose();
	}

	/**
	 * Empties the three display lists and disposes every listed sprite except type 100, then
	 * empties allSprites; ps survives but is no longer listed.
	 */
	public void clearSprite() {
		spritesInForest.removeAllElements();
		spritesInBottom.removeAllElements();
		spritesInScreen.removeAllElements();
		for (int i = 0; i < allSprites.size(); i++) {
			MGSprite js = (MGSprite) allSprites.elementAt(i);
			// 不移除主角
			if (js.type != 100) {
				js.dispose();
			}
		}
		allSprites.removeAllElements();
	}

	/**
	 * Reached through run's CHANGEMAP case after an exit. map.tildeSize is read after dispose, so
	 * a map must already exist. With defX 5, defY 8 and tildeSize 16, ps lands at X 80, Y 118.
	 */
	public void changeMap() {
		enterState(LOADING);
		// 处理主角
		if (map != null)
			map.dispose();
		ps.X = (short) (defX * map.tildeSize);
		ps.Y = (short) (defY * map.tildeSize - 10);
		ps.releasKey();
		ps.collitionNpc = null;
		mapX = (short) ps.X;
		mapY = (short) ps.Y;
		clearSprite();
		addToAllSprite(ps);
		spritesInScreen.addElement(ps);
		ps.visible = true;
		// 加载地图
		loadMapInfo();
		enterState(RUNLOGIC);
	}

	/**
	 * A nonzero thirdMapID selects mode 0 for initMap, zero selects mode 1; both pass a grid
	 * argument of 8 by 6.
	 */
	public void readMap() {
		if (thirdMapID != 0) {
			map = MGMap.initMap(0, mapID, mapImageID, thirdMapID,
					mapX, mapY, 8, 6);
		} else {
			map = MGMap.initMap(1, mapID, mapImageID, thirdMapID,
					mapX, mapY, 8, 6);
		}
	}

	/**
	 * File layout, multi-byte values little-endian: image id byte, flag byte, third-map id byte,
	 * then a length byte and a UTF-8 name. Map events, exits and sprites follow, each section
	 * preceded by a signed count byte, so each section holds at most 127 entries. Any exception
	 * stops the load midway and is only printed.
	 */
	private void loadMapInfo() {
		System.out.println("mapid====================================================" + mapID);
		// For mapID 2 the path is packageName followed by "mapInfo/mapInfo_2.dat".
		DataInputStream dis = new DataInputStream(this.getClass()
				.getResourceAsStream(
						MGConfig.packageName + "mapInfo/mapInfo_" + mapID
								+ ".dat"));
		try {
			mapImageID = dis.readByte();
			System.out.println("mpaImage id " + mapImageID);
			loadCount = 2;
			// A nonzero second byte forces image id 0 whatever the first byte said.
			if (dis.readByte() != 0) {
				mapImageID = 0;
			}
			byte thirdId = dis.readByte();
			loadCount = 5;
			byte[] buf = new byte[dis.readByte()];
			// Every read into a fixed buffer in this method fills it completely.
			dis.readFully(buf);
			mapName = new String(buf, "UTF-8");

			// thirdId stays local; the thirdMapID field that readMap uses is not updated here.
			if (thirdId != 0) {
				map = MGMap.initMap(0, mapID, mapImageID,
						thirdId, mapX, mapY, 8, 6);
			} else {
				map = MGMap.initMap(1, mapID, mapImageID,
						thirdId, mapX, mapY, 8, 6);
			}
			// 加载地图事件
			int mapEventSize = dis.readByte();
			mapEvents = new Vector(mapEventSize);
			for (int i = 0; i < mapEventSize; i++) {
				byte[] temp = new byte[2];
				dis.readFully(temp);
				// Each map event is a 2-byte id followed by its tile X and tile Y bytes.
				short id = byteToShort(temp);
				MGEventOfMap mapEvent = new MGEventOfMap(id, dis
						.readByte(), dis
						.readByte());
				mapEvents.addElement(mapEvent);
			}

			// 加载地图出口
			int exitInfoSize = dis.readByte();
			exitInfos = new Vector(exitInfoSize);
			for (int i = 0; i < exitInfoSize; i++) {
				// An exit is seven single bytes, handed to MGExitInfo in file order.
				MGExitInfo exitInfo = new MGExitInfo(dis
						.readByte(), dis.readByte(), dis
						.readByte(), dis.readByte(), dis
						.readByte(), dis.readByte(), dis
						.readByte());
				exitInfos.addElement(exitInfo);
			}

			loadCount = 8;
			int spriteCount = dis.readByte();
			for (int i = 0; i < spriteCount; i++) {
				// Progress is 8 plus the sprite index, capped at 39 so that 40 still means done;
				// sprite 35 and beyond show 39.
				loadCount = 8 + i;
				if (loadCount >= 39) {
					loadCount = 39;
				}
				byte[] temp2 = new byte[2];
				dis.readFully(temp2);
				short killid = byteToShort(temp2);// killId
				int type = dis.readByte();// type
				short way = dis.readByte();// way
				// The direction byte is read as unsigned: a stored -1 becomes 255.
				if (way < 0) {
					way += 256;
				}
				// 根据type去创建精灵
				MGSprite js = createSprite(type, way);
				// A killid of 0 means the sprite does not kill itself; killid is also the
				// allMission index checked below.
				if (killid == 0) {
					js.isKillSelf = false;
				} else {
					js.isKillSelf = true;
				}
				js.killID = killid;
				dis.readFully(temp2);
				js.X = byteToShort(temp2);// 精灵的x
				dis.readFully(temp2);
				js.Y = byteToShort(temp2);// 精灵的y
				// 是否固定屏幕，直接显示出来
				int isFix = dis.readByte();
				if (isFix == 1) {
					js.alwayShow = true;
				}

				dis.readFully(temp2);
				js.id = byteToShort(temp2);// id

				/*
				 * 解析属性字符串
				 */
				byte[] temp4 = new byte[4];
				dis.readFully(temp4);
				// 4-byte little-endian length: bytes 10,0,0,0 give a 10-byte property string.
				byte[] paramBytes = new byte[byteToInt2(temp4)];
				dis.readFully(paramBytes, 0, paramBytes.length);
				String param = new String(paramBytes, "UTF-8");

				// 移动规则
				int moveLen = dis.readByte();
				byte[] moveRule = new byte[moveLen];
				for (int j = 0; j < moveRule.length; j++) {
					moveRule[j] = dis.readByte();
				}
				// An empty move rule is stored as null, not as a zero-length array.
				if (moveRule.length == 0) {
					js.moveRule = null;
				} else {
					js.moveRule = moveRule;
				}

				// 死亡剧情id
				dis.readFully(temp2);
				short eventId = byteToShort(temp2);
				// A dead-event id of 0 means none; any other id is parsed from its own event file.
				if (eventId != 0) {
					DataInputStream dis2 = new DataInputStream(this.getClass()
							.getResourceAsStream(
									MGConfig.packageName + "event/event_"
											+ eventId + ".dat"));
					MGEventInfo ei = MGEventInfo
							.getEventInfo(eventId, dis2);
					js.deadEvent = ei;
					try {
						dis2.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 加载剧情列表
				short[] events = new short[dis.readByte()];
				for (int j = 0; j < events.length; j++) {
					byte[] temp6 = new byte[2];
					dis.readFully(temp6);
					events[j] = byteToShort(temp6);
				}
				// Each listed event id opens its own file, and the parsed events go into js.events
				// in file order; unlike spawnSprite, finished missions are not filtered out here.
				MGEventInfo[] JINFo = new MGEventInfo[events.length];
				Vector eventInfos = new Vector();
				for (int j = 0; j < events.length; j++) {
					DataInputStream spritedis = new DataInputStream(this
							.getClass().getResourceAsStream(
									MGConfig.packageName + "event/event_"
											+ events[j] + ".dat"));
					JINFo[j] = MGEventInfo.getEventInfo(events[j],
							spritedis);
					spritedis.close();
					eventInfos.addElement(JINFo[j]);
				}
				js.events = eventInfos;

				// 作为全局变量的代表id
				dis.readFully(temp2);
				js.keepSelfState = byteToShort(temp2);
				// keepSelfState indexes deadState; save stays 0 when the slot is 0, and a slot
				// value of 100 means nothing is stored.
				int save = 0;
				if (js.keepSelfState != 0) {
					save = MGCanvas.deadState[js.keepSelfState];
				}
				// 判断在其兄弟id是否已经找到
				if (MGCanvas.allMission[killid] == 0) {
					js.initSprite(way);
					js.parseProperty(param);

					// 找到自己的状态
					if (js.keepSelfState != 0 && save != 100) {
						// A stored state replaces the move rule with that single byte: deadState 3
						// gives moveRule {3} and changeState(3, true).
						js.moveRule = new byte[] { (byte) save };
						js.changeState(js.moveRule[0], true);
					}
					addToAllSprite(js);
					// 运行随机移动
					js.runNextMoveRule(false);
					
					
					loadMap(type, js);
				} else {
					js.dispose();
				}
			}
			// After parsing, every listed sprite, ps included when already listed, gets its old
			// position set to its current one.
			for (int i = 0; i < allSprites.size(); i++) {
				MGSprite js = (MGSprite) allSprites.elementAt(i);
				js.setOldXY(js.X, js.Y);
			}
			loadCount = 40;
			
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Type 100 returns the shared player and hides it; when it becomes visible again, runLogic
	 * adds it to a display list. Every other type comes from the subclass initSprite.
	 */
	public MGSprite createSprite(int type, short way) {
		MGSprite js = null;
		if (type == 100) {
			js = ps;
			ps.visible = false;
		} else {
			js = initSprite(type, way);
		}
		return js;
	}

	/**
	 * 任务是否已完成
	 * 
	 * @param missionId
	 * @return
	 */
	private static boolean isMissionOver(short missionId) {
		// Only the value 1 counts as finished; any other value, 100 included, does not.
		if (MGCanvas.allMission[missionId] == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 事件生成精灵，包括主角
	 * 
	 * @param param
	 * @param type
	 * @param way
	 * @param x
	 * @param y
	 * @param crossScreen
	 * @param moveScreen
	 * @param runTempRule
	 * @param moveRule
	 * @param alwayShow
	 * @param events
	 * @param deadEvent
	 * @param keepSelfState
	 * @param spriteId
	 * @param fromList
	 */
	final void spawnSprite(String param, int type, int way, int x, int y,
			int crossScreen, int moveScreen, byte[] runTempRule,
			byte[] moveRule, int alwayShow, String[] events,
			short deadEvent, short keepSelfState, int spriteId,
			boolean fromList) {
		// With fromList set, an existing sprite is reused, found by id or ps for type 100, and
		// keeps its position and list place. Otherwise a new sprite is created, placed at x/y and
		// listed. If no listed sprite has the id, js stays null and the exception is only printed.
		try {
			MGSprite js = null;
			if (fromList) {
				if (type != 100) {
					for (int i = 0; i < allSprites.size(); i++) {
						MGSprite ms = (MGSprite) allSprites.elementAt(i);
						if (ms.id == spriteId) {
							js = ms;
							break;
						}
					}
				} else {
					js = ps;
				}
			} else {
				js = createSprite(type, (short) way);
				if (type != 100)
					js.initSprite((short) way);
			}
			/*
			 * 设置属性
			 */
			js.parseProperty(param);
			js.id = (short) spriteId;
			// 是否创造一个新的列表（这样在移动event下要判断其会刷新） 用于加载时赋值随机移动和 其他精灵
			if (!events[0].equals("")) {
				Vector eventInfos = new Vector();
				for (int i = 0; i < events.length; i++) {
					if (!events[i].equals("")) {
						MGEventInfo[] JINfo = new MGEventInfo[events.length];
						DataInputStream eventDis = new DataInputStream(
												this
														.getClass()
														.getResourceAsStream(
																"/event/event_"
																		+ Short
																				.parseShort(events[i])
																		+ ".dat"));
						JINfo[i] = MGEventInfo
								.getEventInfo(Short
										.parseShort(events[i]),
										eventDis);
						eventDis.close();
						if (!isMissionOver(JINfo[i].getMissionId())) {
							eventInfos.addElement(JINfo[i]);
							
						}
					}
				}
				js.events = eventInfos;
			}
			// 死亡时播放的剧情
			if (deadEvent != 0) {
				DataInputStream deadDis = new DataInputStream(this.getClass()
								.getResourceAsStream(
										MGConfig.packageName + "event/event_"
												+ deadEvent + ".dat"));
				js.deadEvent = MGEventInfo.getEventInfo(deadEvent, deadDis);
				deadDis.close();
			}
			// 作为全局变量的代表id
			js.keepSelfState = keepSelfState;
			// moveScreen sprites make runLogic call map.Run for them each frame.
			if (moveScreen == 0) {
				js.moveScreen = false;
			} else {
				js.moveScreen = true;
			}
			if (alwayShow == 1) {
				js.alwayShow = true;
			}
			/*
			 * 从屏幕边缘进入
			 */
			switch (crossScreen) {
			case 1:
				js.alwayShow = true;
				js.isCrossScreen = true;
				y = (int) map.Y - 10;
				break;
			case 2:
				js.alwayShow = true;
				js.isCrossScreen = true;
				y = (int) map.Y + MGConfig.SH + js.height;
				break;
			case 3:
				js.alwayShow = true;
				js.isCrossScreen = true;
				x = (int) (map.X - js.width);
				break;
			case 4:
				js.alwayShow = true;
				js.isCrossScreen = true;
				x = (int) (map.X) + MGConfig.SW;
				break;
			}

			js.type = type;

			if (!fromList) {
				js.X = x;
				js.Y = y;
			}

			// A null temp rule leaves the previous one in place; isRunTemRule then decides which
			// rule runs first.
			if (runTempRule != null) {
				js.setRunTempRule(runTempRule);
			}
			// 初始化移动规则
			js.moveRule = moveRule;

			// 运行随机移动
			if (js.isRunTemRule) {
				js.runNextTempRule();
			} else {
				js.runNextMoveRule(false);
			}
			if (!fromList) {
				addToAllSprite(js);
				
				if (type != 100) { // 如果不是主角
					loadMap(js.type, js);
				}
				/*
				 * 从屏幕边缘进入时 手动加入屏幕
				 */
				if (crossScreen > 0) {
					js.visible = true;
					addSpriteFromScreen(js);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 放列表
	 * 
	 * @param js
	 */
	public void addToAllSprite(MGSprite js) {
		allSprites.addElement(js);
	}

	// 判断精灵下的有没有事件信息
	private boolean hasMapEventAt(int _x, int _y) {
		MGEventOfMap it;
		for (int i = 0; i < mapEvents.size(); i++) {
			it = (MGEventOfMap) mapEvents.elementAt(i);
			if (it.X == _x / map.tildeSize && it.Y == _y / map.tildeSize) {
				if (!isMissionOver(it.info.getMissionId())
						&& MGCanvas.checkMissioinIsOpen(it.info)) {
					hasEvent = true;
					return true;
				}
			}
		}
		return false;
	}

	// 判断精灵下面有没有出口信息
	private boolean hasExitAt(int _x, int _y, int sway) {
		MGExitInfo it;
		for (int i = 0; i < exitInfos.size(); i++) {
			it = (MGExitInfo) exitInfos.elementAt(i);
			if (it.getInX() == _x / map.tildeSize
					&& it.getInY() == _y / map.tildeSize
					&& it.getSway() == sway) {
				return true;
			}
		}
		return false;
	}

	// 游戏是否结束
	public static boolean gameIsOver;
	/**
	 * A detected event or exit is only flagged on one frame and acted on the next, and that frame
	 * returns before any sprite runs.
	 */
	private boolean mapEventPending;
	private boolean exitPending;
	public static boolean hasEvent;
	/**
	 * 地图运行Logic
	 */
	public void runLogic() {
		// Starts the first event on the flagged tile whose mission is not finished; if all are
		// finished, nothing starts.
		if (mapEventPending) {
			mapEventPending = false;
			ps.releasKey();
			MGEventInfo mei = null;
			for (int i = 0; i < mapEvents.size(); i++) {
				MGEventOfMap mom = (MGEventOfMap) mapEvents.elementAt(i);
				if (mom.X == defX / map.tildeSize
						&& mom.Y == defY / map.tildeSize) {
					if (!isMissionOver(mom.info.getMissionId())) {
						mei = mom.info;
						break;
					}
				}
			}
			if (mei != null) {
				System.out.println("start map event.........");
				MGCanvas.startEvent(mei);
			}
			return;
		} else if (exitPending) {
			exitPending = false;
			/*
			 * 出口处理
			 */
			// 加载时的初始化进度条0%
			loadCount = 0;
			enterState(LOADING);
			ps.releasKey();
			for (int j = 0; j < exitInfos.size(); j++) {
				MGExitInfo exitInfo = (MGExitInfo) exitInfos.elementAt(j);
				if (exitInfo.getInX() == defX / map.tildeSize
						&& exitInfo.getInY() == defY / map.tildeSize) {
					int mapid = exitInfo.getMapID();
					defX = (short) exitInfo.getOutX();
					defY = (short) exitInfo.getOutY();
					mapID = mapid;
					break;
				}
			}
			threadState = CHANGEMAP;
			// 启动线程
			new Thread(this).start();
			return;
		} else {
			// The player's collision centre in pixels, which the event and exit checks divide into
			// tiles.
			defX = (short) ps.getCenterCollX(0);
			defY = (short) ps.getCenterCollY(0);
			// Player directions 4 to 7 pair with exit directions 1 to 4; other directions check
			// nothing. A map event takes priority, and an exit is tested only while hasEvent is
			// false.
			switch (ps.way) {
			case 4:
				/*
				 * 处理地图事件
				 */
				if (hasMapEventAt(defX, defY)) {
					mapEventPending = true;
				} else {
					if (!hasEvent) {
						if (hasExitAt(defX, defY, 1)) {
							exitPending = true;
						}
					}
				}
				break;
			case 5:
				/*
				 * 处理地图事件
				 */
				if (hasMapEventAt(defX, defY)) {
					mapEventPending = true;
				} else {
					if (!hasEvent) {
						if (hasExitAt(defX, defY, 2)) {
							exitPending = true;
						}
					}
				}
				break;
			case 6:
				/*
				 * 处理地图事件
				 */
				if (hasMapEventAt(defX, defY)) {
					mapEventPending = true;
				} else {
					if (!hasEvent) {
						if (hasExitAt(defX, defY, 3)) {
							exitPending = true;
						}
					}
				}
				break;
			case 7:
				/*
				 * 处理地图事件
				 */
				if (hasMapEventAt(defX, defY)) {
					mapEventPending = true;
				} else {
					if (!hasEvent) {
						if (hasExitAt(defX, defY, 4)) {
							exitPending = true;
						}
					}
				}
				break;
			}
		}
		/*
		 * 对所有精灵进行操作
		 */
		boolean wasVisible = false;
		// Each sprite runs; when its visibility changes, it joins or leaves exactly one list:
		// forest if isSort is 1, else bottom if eveyBottom is 1, else screen. Setting sortCounter
		// to 100 forces a sort this frame.
		for (int i = 0; i < allSprites.size(); i++) {
			MGSprite js = (MGSprite) allSprites.elementAt(i);
			/*
			 * 保存值判断是否 发生改变 进行排序
			 */
			wasVisible = js.visible;
			js.Run();
			if (js.moveScreen) // 包含主角
				map.Run(js);
			if (js.visible && !wasVisible) { // 从不可视到可视
				if (js.isSort == 1) {
					addSpriteToForest(js);// 加在树上
				} else {
					if (js.eveyBottom == 1) {
						addSpriteToButtom(js);
					} else {
						spritesInScreen.addElement(js); // 未排序前加进来
					}
				}
				sortCounter = 100;
			}
			if (wasVisible && !js.visible) {// 从可视到不可视
				if (js.isSort == 1) {
					spritesInForest.removeElement(js);// 从树上移除
				} else {
					if (js.eveyBottom == 1) {
						spritesInBottom.removeElement(js);
					} else {
						spritesInScreen.removeElement(js);
					}
				}
				sortCounter = 100;
			}
		}
		// Starting at 6, the counter sorts on the first frame and then on every sixth. Only the
		// screen list is sorted, by ascending Y, so sprites lower on the map draw later and on
		// top.
		sortCounter++;
		if (sortCounter < 6) {
		} else {
			sortCounter = 0;
			for (int i = 0; i < spritesInScreen.size(); i++) {
				MGSprite js = (MGSprite) spritesInScreen.elementAt(i);
				for (int j = i + 1; j < spritesInScreen.size(); j++) {
					MGSprite js1 = (MGSprite) spritesInScreen.elementAt(j);
					if (js.Y > js1.Y) {
						spritesInScreen.setElementAt(js1, i);
						spritesInScreen.setElementAt(js, j);
						js = js1;
					}
				}
			}
		}
		// The subclass hook runs only on frames that did not return early for an event or exit.
		runLogic2();
	}

	public abstract void runLogic2();

	public void setShowTip(String title, String info, int color,
			boolean auto, boolean matrixFont) {
		// A tip in colour 0xff00 is always queued; any other tip only when no tip is already up.
		if(color == 0xff00){
			MGShowTip st = new MGShowTip(title, info, color,
					auto, matrixFont);
			showTips.addElement(st);
		}else{
			if(showTips.size() == 0){
				MGShowTip st = new MGShowTip(title, info, color, auto, matrixFont);
				showTips.addElement(st);
			}
		}
	}

	/**
	 * 地图运行
	 */
	public void Run() {
		// Copies list sizes to the canvas only while debug info is shown.
		if (MGCanvas.showDebugInfo) {
			MGCanvas.allSpriteCount = allSprites.size();
			MGCanvas.screenSpriteCount = spritesInScreen.size();
			MGCanvas.forestSpriteCount = spritesInForest.size();
			MGCanvas.butomSpirteCount = spritesInBottom.size();
		}

		if (state == RUNLOGIC) {
			runLogic();
		} else {
			runState();
		}

		// A tip is disposed and removed in the frame its getIsBack first returns true.
		for (int i = 0; i < showTips.size(); i++) {
			MGShowTip st = (MGShowTip) showTips.elementAt(i);
			st.Run();
			if (st.getIsBack()) {
				st.Dispose();
				showTips.removeElementAt(i);
			}
		}
	}

	public abstract void runState();

	/**
	 * Tips are painted last, over whatever the state drew.
	 */
	public void Paint(Graphics g) {
		switch (state) {
		case RUNLOGIC:
			drawLogic(g);
			// The UI is drawn only while the canvas is in NOR.
			if(MGCanvas.state == MGCanvas.NOR){
				drawUI(g);
			}
			break;
		case BLACKSCEEN:
			MGPaintEngin.rushScreen(0, g);
			break;
		case WITHERSCREEN:
			MGPaintEngin.rushScreen(0xffffff, g);
			break;
		default:
			drawState(g);
			break;
		}
		for (int i = 0; i < showTips.size(); i++) {
			((MGShowTip) showTips.elementAt(i)).Paint(g);
		}
	}

	public abstract void drawUI(Graphics g);

	public abstract void drawState(Graphics g);

	/**
	 * 增加在树下的精灵
	 * 
	 * @param js
	 */
	public static void addSpriteToForest(MGSprite js) {
		// Marking isSort lets runLogic take the sprite off the forest list when it turns
		// invisible.
		js.isSort = 1;
		spritesInForest.addElement(js);
	}

	/*
	 * 本地图所装入的所有图片
	 */
	public abstract void AddImage();

	/**
	 * Marking eveyBottom lets runLogic take the sprite off the bottom list when it turns
	 * invisible.
	 */
	public static void addSpriteToButtom(MGSprite js) {
		js.eveyBottom = 1;
		spritesInBottom.addElement(js);
	}

	/**
	 * 画精灵
	 * 
	 * @param g
	 */
	public void drawLogic(Graphics g) {
		// Draw order: map, bottom sprites, the Y-sorted screen sprites, drawAfterSprite, forest
		// sprites, then drawInLast. The sprite matching ps.collitionNpc is drawn with the true
		// flag.
		map.drawMap(g);
		// 在底层的sprite
		MGSprite js = null;
		for (int i = 0; i < spritesInBottom.size(); i++) {
			js = (MGSprite) spritesInBottom.elementAt(i);
			if (ps.collitionNpc != null
					&& js.equals(ps.collitionNpc)) {
				js.drawSprite(g, true);
			} else {
				js.drawSprite(g, false);
			}
		}
		// 创建在当前屏幕内的精灵
		for (int i = 0; i < spritesInScreen.size(); i++) {
			js = (MGSprite) spritesInScreen.elementAt(i);
			if (ps.collitionNpc != null
					&& js.equals(ps.collitionNpc)) {
				js.drawSprite(g, true);
			} else {
				js.drawSprite(g, false);
			}
		}
		// 画被砍掉的树的尸体
		drawAfterSprite(g);
		// 画树上的精灵
		for (int i = 0; i < spritesInForest.size(); i++) {
			js = (MGSprite) spritesInForest.elementAt(i);
			if (ps.collitionNpc != null
					&& js.equals(ps.collitionNpc)) {
				js.drawSprite(g, true);
			} else {
				js.drawSprite(g, false);
			}
		}
		drawInLast(g);
	}

	/**
	 * 画在sprite后面的精灵 主要是砍成两半的树
	 * 
	 * @param g
	 */
	public abstract void drawAfterSprite(Graphics g);

	/**
	 * Number keys 2, 4, 5, 6 and 8 become up, left, fire, right and down; any other code passes
	 * through unchanged.
	 */
	public static int changeKey(int keyCode) {
		if (keyCode == MGConfig.G_KEY_NUM2) {
			return MGConfig.G_UP;
		}
		;
		if (keyCode == MGConfig.G_KEY_NUM4) {
			return MGConfig.G_LEFT;
		}
		;
		if (keyCode == MGConfig.G_KEY_NUM5) {
			return MGConfig.G_FIRE;
		}
		;
		if (keyCode == MGConfig.G_KEY_NUM6) {
			return MGConfig.G_RIGHT;
		}
		;
		if (keyCode == MGConfig.G_KEY_NUM8) {
			return MGConfig.G_DOWN;
		}
		;
		return keyCode;
	}

	private static Random random = new Random(System.currentTimeMillis());

	/**
	 * 生成[min, max)之间的随机数
	 */
	public static int getRandomNumber(int min, int max) {
		// max must exceed min, or the modulus divides by zero; min 0 and max 3 give 0, 1 or 2.
		return min + Math.abs(random.nextInt()) % (max - min);
	}

	/**
	 * Little-endian: bytes 1,2,0,0 give 513.
	 */
	public static int byteToInt2(byte[] b) {
		return (((b[3] & 0xff) << 24) | ((b[2] & 0xff) << 16)
				| ((b[1] & 0xff) << 8) | (b[0] & 0xff));
	}

	/**
	 * Little-endian and signed: 0x34,0x12 give 4660, and 0xff,0xff give -1.
	 */
	public static short byteToShort(byte[] b) {
		return (short) (((b[1] & 0xff) << 8) | (b[0] & 0xff));
	}

	public abstract void drawInLast(Graphics g);

	public abstract void changeState(int newState);

	public abstract void loadMap(int type, MGSprite js);

	public abstract MGSprite initSprite(int type, short way);

	/**
	 * Keeps empty pieces: "a,,b" split on "," gives "a", "" and "b". A string with no separator
	 * gives one element, and the separator must not be empty.
	 */
	public static String[] split(String original, String separator) {
		final int standardLength = 4;
		Vector nodes = new Vector(standardLength);
		// Parse nodes into vector
		int index = original.indexOf(separator);
		int oldIndex = 0;// 作为标志记录上一次被找到的separator的下标
		while ((index < original.length()) && (index != -1)) {
			nodes.addElement(original.substring(oldIndex, index));
			oldIndex = index + separator.length();
			index = original.indexOf(separator, index + separator.length());
		}
		// Get the last node
		nodes.addElement(original.substring(oldIndex));

		// Create splitted string array
		String[] result = new String[nodes.size()];
		for (int k = 0; k < result.length; ++k) {
			result[k] = (String) nodes.elementAt(k);
		}
		return result;
	}

	/**
	 * 获得当前的日期
	 */
	public static String getCurrentDate() {
		// Fields are not zero-padded; MONTH counts from 0, hence the +1, and HOUR is the 12-hour
		// field.
		StringBuffer date = new StringBuffer();
		Calendar c = Calendar.getInstance();
		date.append(c.get(Calendar.YEAR));
		date.append("-");
		date.append(c.get(Calendar.MONTH) + 1);
		date.append("-");
		date.append(c.get(Calendar.DATE));
		date.append(" ");
		date.append(c.get(Calendar.HOUR));
		date.append(":");
		date.append(c.get(Calendar.MINUTE));
		date.append(":");
		date.append(c.get(Calendar.SECOND));
		return date.toString();
	}

	/**
	 * While a tip is up and none is auto, keys go only to the tips; otherwise the player gets them
	 * in RUNLOGIC and the subclass always does.
	 */
	public void procKey(int keyCode){
	    boolean hasAuto = false;
		for(int i = 0; i < showTips.size(); i++){
			MGShowTip mstp = (MGShowTip) showTips.elementAt(i);
			if(mstp.auto){
				hasAuto = true;
				break;
			}
		}
		if(hasAuto == false && showTips.size() > 0){
			for(int i = 0; i < showTips.size(); i++){
				MGShowTip st = ((MGShowTip) showTips.elementAt(i));
				st.KeyPressed(keyCode);
			}
		}else{
			if ((state == RUNLOGIC)) {
				ps.KeyPressed(keyCode);
			}
			KeyPressed(keyCode);
		}
	}

	public void procKeyR(int keyCode){
		boolean hasAuto = false;
		for(int i = 0; i < showTips.size(); i++){
			MGShowTip mstp = (MGShowTip) showTips.elementAt(i);
			if(mstp.auto){
				hasAuto = true;
				break;
			}
		}
		// 没有提示框或提示框为自动时才处理按键释放
		if(showTips.size() <= 0 || hasAuto){
			if ((state == RUNLOGIC)) {
				ps.KeyReleased(keyCode);
			}
			KeyReleased(keyCode);
		}
	}

	public abstract void KeyPressed(int keyCode);

	public abstract void KeyReleased(int keyCode);

	public abstract void PointerPressed(float x, float y);

	public abstract void PointerReleased(float x, float y);

	public abstract void PointerMove(float x, float y);

	/**
	 * Only LOADING picks a new random tip before the subclass sees the state change.
	 */
	private void enterState(int newState) {
		switch (newState) {
		case LOADING:
			tipIndex = getRandomNumber(0, tipStrings.length);
			break;
		default:
			break;
		}
		changeState(newState);
	}
}
