/*
 * Runs the game's frame loop on its own thread and sends each frame, each key and each touch
 * either to the world or to the active event, depending on the shared static state. The
 * constructor sets up shared arrays, images and the font, then starts the loop, which advances the
 * world or event, repaints and sleeps to keep each frame near frameClock milliseconds. Touches are
 * turned into key codes by screen regions and passed through keyPressed and keyReleased.
 * startEvent or startEventById loads an event list, builds its first event and enters PROCEVENT.
 * Once state becomes PROCNEXTEVENT, the loop moves to the next event or, after the last one,
 * returns to NOR. The allowPaint, allowKey and allowRun flags decide whether the world still
 * paints, takes keys and runs while an event is active.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MGCanvas extends Canvas implements Runnable {

	/**
	 * Start of the current five-second window; run() restarts it each time the window elapses.
	 */
	private long gameStartCheckTime = System.currentTimeMillis();
	/**
	 * Stays false until the loop has run for five seconds; hideNotify and showNotify pause the
	 * game only once it is true.
	 */
	public static boolean GAMESTART = false;

	// 游戏循环的睡眠时间
	public static int frameClock = 45;
	// 记录系统时间
	private static long frameStartTime;
	// 每桢的消耗时间
	private static long frameDuration;

	public static boolean isDraw = true;
	public static PlaySound ps;
	public static boolean pause = false;
	public static boolean showDebugInfo = false;
	/** 循环桢率 fps计时 */
	public static int fps2 = 23;

	/**
	 * 记录当前的工作状态
	 */
	public static int state;
	/**
	 * Values for state. run(), paintGame and the key handlers branch only on NOR, PROCEVENT and
	 * PROCNEXTEVENT, so READYEVENT draws and advances nothing.
	 */
	public static int NOR = 0;
	public static int READYEVENT = 1;// 准备进入事件处理模块
	public static int PROCEVENT = 2;// 事件处理中
	public static int PROCNEXTEVENT = 3;// 事件后续处理状态，处理完一个事件后根据事件流程向后面顺序处理其他所有事件后转到初始状态

	public static int allSpriteCount = 0;
	public static int forestSpriteCount = 0;
	public static int butomSpirteCount = 0;
	public static int screenSpriteCount = 0;

	/**
	 * Bounds of the number-key column used by touches outside type 5. Touches right of x 180 in
	 * the four row bands give 1, 3, 7 and 9, and the 10-pixel gaps between bands give no key.
	 */
	private int keyPadLeftX = 180;
	private int keyRow1Bottom = 60;
	private int keyRow2Top = 70;
	private int keyRow2Bottom = 130;
	private int keyRow3Top = 140;
	private int keyRow3Bottom = 200;
	private int keyRow4Top = 210;
	private int keyRow4Bottom = 280;

	/**
	 * Canvas position of the off-screen game buffer in type 5, placed inside the border image.
	 */
	public static int orangX = 60, orangY = 77;

	private Image borderImage;
	private Image bufferImage;
	private Graphics bufferGraphics;

	/**
	 * The mission and dead-state arrays and the static world and event are set before the thread
	 * starts, because the loop and paint use them from the first frame.
	 */
	public MGCanvas(MGWorld mgworld, MGEvent mgevent) {
		ps = new PlaySound();
		allMission = new byte[MGConfig.MAXMISSION];
		deadState = new byte[MGConfig.DEADSTATE];

		currentEvent = mgevent;
		world = mgworld;

		MGPaintEngin.initImageDataSource();
		MGConfig.initBitmapFont2("/gfont.ft",12);
		// Only type 5 gets a border and an SW by SH buffer. A load failure is printed and leaves
		// these fields unset.
		if (MGConfig.type == 5) {
			try {
				borderImage = MGImage.loadImage("border1");

				bufferImage = Image.createImage(MGConfig.SW, MGConfig.SH);
				bufferGraphics = bufferImage.getGraphics();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.setFullScreenMode(true);

		new Thread(this).start();
	}

	/**
	 * In type 5 the game is drawn into the buffer, copied to (orangX, orangY), then covered by the
	 * border image; other types draw straight onto the canvas.
	 */
	protected void paint(Graphics g) {
		g.setFont(MGPaintEngin.defaultFont);
		if (MGConfig.type == 5) {
			paintGame(bufferGraphics);
			g.drawImage(bufferImage, orangX, orangY, 0);

			g.drawImage(borderImage, 0, 0, 0);

			// Drawn last so that any width other than 360 hides the game behind a black screen
			// with a centred message.
			if (this.getWidth() != 360) {
				g.setColor(0);
				g.fillRect(0, 0, this.getWidth(), this.getHeight());
				g.setColor(0xffffff);
				g.drawString("请竖屏进行游戏", (this.getWidth() - g.getFont().stringWidth("请竖屏进行游戏")) / 2, this.getHeight() / 2,
						0);
			}
		} else {
			paintGame(g);
		}

	}

	/**
	 * While paused, only the prompt is drawn. In NOR the world is painted; in PROCEVENT the world
	 * is painted only if allowPaint, with the event on top. Both doubleBuffer branches make the
	 * same calls.
	 */
	private static void paintGame(Graphics g) {
		if (pause) {
			g.setColor(0);
			g.fillRect(0, 0, MGConfig.SW, MGConfig.SH);
			g.setColor(0xffffff);
			// Centring: with SW 240 and a text 96 pixels wide, x is (240-96)/2 = 72.
			g.drawString("按任意键继续", (MGConfig.SW - g.getFont().stringWidth("按任意键继续")) / 2, MGConfig.SH / 2,
					0);
			return;
		}

		if (MGConfig.doubleBuffer) {
			g.setFont(MGPaintEngin.defaultFont);

			if (state == NOR) {
				world.Paint(g);
			} else if (state == PROCEVENT) {
				if (allowPaint) {
					world.Paint(g);
				}
				currentEvent.Paint(g);
			}

		} else {
			g.setFont(MGPaintEngin.defaultFont);

			if (state == NOR) {
				world.Paint(g);
			} else if (state == PROCEVENT) {
				if (allowPaint) {
					world.Paint(g);
				}
				currentEvent.Paint(g);
			}
		}


	}

	/**
	 * Stops the background music and pauses, but only after GAMESTART; showNotify does the same.
	 */
	protected void hideNotify() {
		if (GAMESTART) {
			ps.stopBgMusic_S();
			pause = true;
		}
	}

	protected void showNotify() {
		if (GAMESTART) {
			ps.stopBgMusic_S();
			pause = true;
		}
	}

	/**
	 * Each drag point is handled as a new press, so dragging over a region fires keyPressed again.
	 */
	public void pointerDragged(int x, int y) {
		pointerPressed(x, y);
	}

	/**
	 * A touch while paused only resumes the game and music. Otherwise regions are tested in order
	 * and the first match sends its key; several keys have two regions.
	 */
	public void pointerPressed(int x, int y) {
		if (pause) {
			pause = false;
			ps.autoStartBgMusic();
			return;
		}

		if (MGConfig.type == 5) {
			// Order settles overlaps: (320, 330) matches the right-soft region (x>308, 240<y<380)
			// before the later NUM9 strip at x 309 to 360.
			if (x < 50 && (y > 240 && y < 380)) {
				keyPressed(MGConfig.G_LEFT_SOFT);
				return;
			} else if (x > 308 && y > 240 && y < 380) {
				keyPressed(MGConfig.G_RIGHT_SOFT);
				return;
			} else if (x > 50 && x < 128 && (y > 417 && y < 470)) {
				keyPressed(MGConfig.G_UP);
				return;
			} else if (x > 5 && x < 60 && (y > 470 && y < 530)) {
				keyPressed(MGConfig.G_LEFT);
				return;
			} else if (x > 60 && x < 120 && (y > 527 && y < 570)) {
				keyPressed(MGConfig.G_DOWN);
				return;
			} else if (x > 118 && x < 175 && (y > 470 && y < 530)) {
				keyPressed(MGConfig.G_RIGHT);
				return;
			} else if (x > 244 && x < 300 && (y > 471 && y < 522)) {
				keyPressed(MGConfig.G_FIRE);
				return;
			} else if (x > 190 && x < 269 && (y > 427 && y < 460)) {
				keyPressed(MGConfig.G_KEY_NUM1);
				return;
			} else if (x > 190 && x < 235 && (y > 456 && y < 494)) {
				keyPressed(MGConfig.G_KEY_NUM1);
				return;
			} else if (x > 190 && x < 235 && (y > 502 && y < 575)) {
				keyPressed(MGConfig.G_KEY_NUM7);
				return;
			} else if (x > 235 && x < 272 && (y > 533 && y < 575)) {
				keyPressed(MGConfig.G_KEY_NUM7);
				return;
			} else if (x > 276 && x < 339 && (y > 418 && y < 460)) {
				keyPressed(MGConfig.G_KEY_NUM3);
				return;
			} else if (x > 310 && x < 360 && (y > 454 && y < 493)) {
				keyPressed(MGConfig.G_KEY_NUM3);
				return;
			} else if (x > 275 && x < 360 && (y > 535 && y < 575)) {
				keyPressed(MGConfig.G_KEY_NUM9);
				return;
			} else if (x > 309 && x < 360 && (y > 324 && y < 575)) {
				keyPressed(MGConfig.G_KEY_NUM9);
				return;
			}
		} else {
			// Layout for 240 by 320: the bottom strip y 280 to 320 gives left soft for x<50, NUM9
			// for 100<x<150 and right soft for x>190. Because right soft is tested first, (200,
			// 300) never reaches the number column.
			if (x < 50 && (y > 280 && y <= 320)) {
				keyPressed(MGConfig.G_LEFT_SOFT);
				return;
			} else if (x > 190 && y > 280 && y <= 320) {
				keyPressed(MGConfig.G_RIGHT_SOFT);
				return;
			} else if (x > 100 && y > 280 && y < 320 && x < 150) {
				keyPressed(MGConfig.G_KEY_NUM9);
				return;
			} else if (x > keyPadLeftX && y > 0 && y < keyRow1Bottom) {
				keyPressed(MGConfig.G_KEY_NUM1);
				return;
			} else if (x > keyPadLeftX && y > keyRow2Top && y < keyRow2Bottom) {
				keyPressed(MGConfig.G_KEY_NUM3);
				return;
			} else if (x > keyPadLeftX && y > keyRow3Top && y < keyRow3Bottom) {

				keyPressed(MGConfig.G_KEY_NUM7);
				return;
			} else if (x > keyPadLeftX && y > keyRow4Top && y < keyRow4Bottom) {
				keyPressed(MGConfig.G_KEY_NUM9);
			}
		}
	}

	/**
	 * Only type 5 sends releases, and only for the soft keys, arrows and fire. Number-key regions
	 * send a press but no release.
	 */
	public void pointerReleased(int x, int y) {
		if (MGConfig.type == 5) {
			if (x < 50 && (y > 240 && y < 380)) {
				keyReleased(MGConfig.G_LEFT_SOFT);
				return;
			} else if (x > 308 && y > 240 && y < 380) {
				keyReleased(MGConfig.G_RIGHT_SOFT);
				return;
			} else if (x > 50 && x < 128 && (y > 417 && y < 470)) {
				keyReleased(MGConfig.G_UP);
				return;
			} else if (x > 5 && x < 60 && (y > 470 && y < 530)) {
				keyReleased(MGConfig.G_LEFT);
				return;
			} else if (x > 60 && x < 120 && (y > 527 && y < 570)) {
				keyReleased(MGConfig.G_DOWN);
				return;
			} else if (x > 118 && x < 175 && (y > 470 && y < 530)) {
				keyReleased(MGConfig.G_RIGHT);
				return;
			} else if (x > 244 && x < 300 && (y > 471 && y < 522)) {
				keyReleased(MGConfig.G_FIRE);
				return;
			}
		}
	}

	/**
	 * The code goes through MGWorld.changeKey first. While paused, any key only unpauses and is
	 * not passed on. In PROCEVENT the event gets the key first, and the world gets it as well only
	 * if allowKey.
	 */
	public void keyPressed(int keyCode) {
		keyCode = MGWorld.changeKey(keyCode);
		if (pause) {
			pause = false;
			ps.autoStartBgMusic();
			return;
		}

		if (state == NOR) {
			world.procKey(keyCode);

		} else if (state == PROCEVENT) {
			currentEvent.procKey(keyCode);
			if (allowKey) {
				world.procKey(keyCode);
			}
		}
	}

	/**
	 * Unlike keyPressed, there is no pause check, so releases go through even while paused.
	 */
	public void keyReleased(int keyCode) {
		keyCode = MGWorld.changeKey(keyCode);

		if (state == NOR) {
			world.procKeyR(keyCode);
		} else if (state == PROCEVENT) {
			currentEvent.procKeyR(keyCode);
			if (allowKey) {
				world.procKeyR(keyCode);
			}
		}
	}

	public void run() {
		try {
			while (MGMidlet.running) {

				// While paused, nothing advances, but repainting keeps the pause screen shown.
				if (pause) {
					Thread.sleep(frameClock);
					repaint();
					continue;
				}

				frameStartTime = System.currentTimeMillis();
				if (state == NOR) {
					world.Run();
				} else if (state == PROCEVENT) {
					currentEvent.Run();
					if (allowRun) {
						world.Run();
					}
				} else if (state == PROCNEXTEVENT) {
					// Moves to the next entry. With a list of 3, index 2 becomes 3, and 3 >= 3
					// ends the flow.
					currentProcEventIndex++;
					if (currentProcEventIndex >= procEventList.size()) {
						// 整个事件流处理完毕
						currentEvent.DisposeImage();
						if (MGWorld.ps != null) {
							MGWorld.ps.collitionNpc = null;
							MGWorld.hasEvent = false;
							MGWorld.ps.isCrossScreen = false;// 回复初始状态
							MGWorld.ps.moveScreen = true;
						}
						state = NOR;

					} else {
						// 切换到下一个事件处理
						currentEvent.DisposeImage();

						MGEventData eventdata = (MGEventData) procEventList.elementAt(currentProcEventIndex);
						currentEvent = currentEvent.createMGEvent(eventdata.getType(), eventdata.getOrder(), world);
						state = PROCEVENT;

					}
				}

				repaint();
				frameDuration = System.currentTimeMillis() - frameStartTime;
				// Sleeps what is left of the frame budget: a 20 ms frame with frameClock 45 sleeps
				// 25 ms. A frame of 45 ms or more sleeps a fixed 5 ms.
				frameDuration = frameDuration < frameClock ? frameClock - frameDuration : 5;
				Thread.sleep(frameDuration);

				// 运行满5秒后标记游戏已开始
				if (System.currentTimeMillis() - gameStartCheckTime >= 5000) {
					// Nothing here clears GAMESTART, so later windows only set it again.
					gameStartCheckTime = System.currentTimeMillis();
					GAMESTART = true;
				}
			}
		} catch (Exception ex) {
			// Any exception, including an interrupted sleep, ends the loop and its thread.
			ex.printStackTrace();
		}
	}

	/**
	 * The loop and the paint and key code act on the new value from their next call.
	 */
	public static void changeState(int s) {
		state = s;
	}

	// 记录死亡状态
	public static byte deadState[];

	/**
	 * 记录任务的完成情况
	 */
	public static byte allMission[];

	/**
	 * Used only in PROCEVENT, to decide whether the world also paints, takes keys and runs. Both
	 * start methods set paint and run to true and keys to false.
	 */
	public static boolean allowPaint = false;
	public static boolean allowKey = false;
	public static boolean allowRun = false;

	/**
	 * 记录事件流
	 */
	public static Vector procEventList = null;
	public static int currentProcEventIndex = 0;
	/**
	 * Also used as a factory: createMGEvent is called on the current instance to build the next
	 * event.
	 */
	private static MGEvent currentEvent = null;

	private static MGWorld world;

	/**
	 * 判断一个任务是否已经打开
	 */
	public static boolean checkMissioinIsOpen(MGEventInfo mgei) {
		/**
		 * 首先判断是否已经触发过了，触发过的不再参与判断
		 */
		if (allMission[mgei.getMissionId()] == 1)
			return false;

		/**
		 * 如果有道具加以判断
		 */
		if (mgei.getNeedItem() > 0) {
			// Counts bag entries whose id equals the needed item. If 2 of item 7 are needed, two
			// id-7 entries give sum 2 and pass.
			int sum = 0;
			for (int k = 0; k < world.bags.getAllItems().size(); k++) {
				MGItems item = (MGItems) world.bags.getAllItems().elementAt(k);
				if (mgei.getNeedItem() == item.getId()) {
					sum++;
				}
			}
			if (sum < mgei.getNeedItemCount())
				return false;

			// With an item requirement met, the answer depends only on the needed mission being
			// done. Without one, control falls to the same check below.
			if (mgei.getNeedMission() > 0) {
				if (allMission[mgei.getNeedMission()] == 1) {
					return true;
				} else {
					return false;
				}
			}
		}

		/**
		 * 判断是否需要依赖其他任务
		 */
		if (mgei.getNeedMission() > 0) {
			if (allMission[mgei.getNeedMission()] == 1) {
				return true;
			} else {
				return false;
			}
		}

		// Reached with no mission requirement, either after the item check passes or when no item
		// is needed. Mission ids index allMission, so they must be below MAXMISSION.
		return true;
	}

	public static void startEvent(MGEventInfo mgei) {
		if (world.gameIsOver) {
			state = NOR;
			return;
		}

		state = READYEVENT;
		MGCanvas.allowPaint = true;
		MGCanvas.allowKey = false;
		MGCanvas.allowRun = true;
		world.ps.moveScreen = false;

		// The list must hold at least one entry, since entry 0 is read at once.
		procEventList = mgei.getEventDataList();
		currentProcEventIndex = 0;

		/**
		 * 第一次进入事件
		 */
		MGEventData eventdata = (MGEventData) procEventList.elementAt(currentProcEventIndex);
		currentEvent = currentEvent.createMGEvent(eventdata.getType(), eventdata.getOrder(), world);
		state = PROCEVENT;
	}

	public static short startEventId;

	public static void startEventById(short eventid) {
		if (world.gameIsOver) {
			state = NOR;
			return;
		}

		state = READYEVENT;
		MGCanvas.allowPaint = true;
		MGCanvas.allowKey = false;
		MGCanvas.allowRun = true;
		world.ps.moveScreen = false;
		// Resource path example: packageName "/" and id 12 give "/event/event_12.dat".
		DataInputStream stream = new DataInputStream(
				MGMidlet.instance.getClass()
						.getResourceAsStream(MGConfig.packageName + "event/event_" + eventid + ".dat"));
		MGEventInfo mgei = MGEventInfo.getEventInfo(eventid, stream);
		try {
			// The stream is closed after parsing; a close failure is only printed and the event
			// still starts.
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		procEventList = mgei.getEventDataList();
		currentProcEventIndex = 0;

		/**
		 * 第一次进入事件
		 */
		MGEventData eventdata = (MGEventData) procEventList.elementAt(currentProcEventIndex);
		currentEvent = currentEvent.createMGEvent(eventdata.getType(), eventdata.getOrder(), world);
		changeState(PROCEVENT);
	}
}
