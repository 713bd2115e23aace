/*
 * Drives the title menu. The constructor loads the cover, six menu images and two arrow images,
 * and builds the settings, help, about and save/load sub-screens. An integer state decides which
 * of them Run, KeyPressed and Paint forward to. State 0 is the carousel menu. States 1, 2, 3 and 5
 * are sub-screens, each of which returns to 0 by raising its isBack flag, which Run then clears.
 * States 4 and 6 are yes/no prompts drawn here, and 7 makes a platform request and quits. When
 * save/load reports a start, Run copies its save and sets isBack.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGMidlet;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class GameStart {
    private int coverImage;
    private int[] menuImages;
    private int selectedIndex;
    /**
     * Screen selector: 0 menu, 1 settings, 2 help, 3 about, 4 exit prompt, 5 save/load, 6 leave
     * prompt, 7 platform request and quit. It starts at 0 by default.
     */
    private int state;
    private int arrowLeftImage;
    private int arrowRightImage;
    /**
     * 0 when no arrow key is held, 1 while left is held, 2 while right is held. Paint overlays the
     * highlighted arrow on that side.
     */
    private int arrowDirection = 0;
    private GameSet setScreen;
    private GameHelp helpScreen;
    private GameAbout aboutScreen;
    private SaveAndLoad saveLoadScreen;
    /**
     * Raised only by Run when save/load starts a game. While it is set, Run does nothing, and save
     * holds the chosen record.
     */
    public boolean isBack;
    public SaveObj save;
    /**
     * Shared by every caller of drawPoint. It counts calls so the colours step only on every third
     * one.
     */
    private static int frameCounter;
    /**
     * Per-dot index into colors, all advanced together each step so the gradient appears to slide.
     * Starting at 4..0 puts the last colour on the first dot.
     */
    private static int[] colorIndexes = {4, 3, 2, 1, 0};

    /* 渐变色值 */
    private static int[] colors = {15719146, 16768620, 16634417, 14590735, 11955209};

    private dsWorld world;

    public GameStart(dsWorld world) {
        try {
            this.world = world;

            /* 加载封面图片等 */
            coverImage = MGPaintEngin.addImageToSource("covert");

            // Six menu entries. KeyPressed wraps selectedIndex over this length, and the fire
            // switch maps all six indexes.
            menuImages = new int[6];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = MGPaintEngin.addImageToSource("smenu" + i);
            }

            arrowLeftImage = MGPaintEngin.addImageToSource("arrow1");
            arrowRightImage = MGPaintEngin.addImageToSource("arrow2");
            MGCanvas.ps.startBgMusic("Mainbgm.mid", true); //开始主界面音乐

            /* 初始化子界面 */
            setScreen = new GameSet();
            helpScreen = new GameHelp();
            aboutScreen = new GameAbout();
            saveLoadScreen = new SaveAndLoad(this.world);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Releases each sub-screen first and then every image id taken in the constructor, so none of
     * those ids may be drawn after this call.
     */
    public void dispose() {
        setScreen.dispose();
        helpScreen.dispose();
        aboutScreen.dispose();
        saveLoadScreen.dispose();

        MGPaintEngin.disposeImageDataSource(coverImage);
        MGPaintEngin.disposeImageDataSource(arrowLeftImage);
        MGPaintEngin.disposeImageDataSource(arrowRightImage);
        for (int i = 0; i < menuImages.length; i++) {
            MGPaintEngin.disposeImageDataSource(menuImages[i]);
        }
    }

    public void chanageState(int tostate) {

    }

    /*
     * 画左右两组渐变点来显示等待数据
     */
    public static void drawPoint(Graphics g) {
        // Example: the first two calls only count. The third resets the counter and turns the
        // indexes {4,3,2,1,0} into {0,4,3,2,1}, since 4 wraps to 0.
        frameCounter++;
        if (frameCounter >= 3) {
            frameCounter = 0;
            /* 变更颜色 */
            for (int i = 0; i < colorIndexes.length; i++) {
                colorIndexes[i]++;
                if (colorIndexes[i] >= colors.length) {
                    colorIndexes[i] = 0;
                }
            }
        }

        // 左渐变点绘制
        for (int i = 0; i < 5; i++) {
            g.setColor(colors[colorIndexes[i]]);
            // Left row: five 2x2 dots at x 60, 66, ..., 84 on y 26.
            g.fillRect(60 + i * 6, 26, 2, 2);
        }
        // 右渐变点绘制
        for (int i = 0; i < 5; i++) {
            // The right row reads the indexes in reverse, so it mirrors the left row. Its dots sit
            // at x 158 to 182.
            g.setColor(colors[colorIndexes[4 - i]]);
            g.fillRect(158 + i * 6, 26, 2, 2);
        }
    }

    public void Run() {
        // Once a game start has been handed over, the menu stops running so no state change
        // follows it.
        if (isBack) {
            return;
        }

        // Only states with per-frame logic are handled. States 0, 4 and 6 need none and fall
        // through the switch.
        switch (state) {
            case 1:
                setScreen.Run();
                // Clearing the child's flag before going back to 0 lets the same sub-screen be
                // entered again without bouncing straight back.
                if (setScreen.isBack) {
                    setScreen.isBack = false;
                    state = 0;
                }
                return;
            case 2:
                helpScreen.Run();
                if (helpScreen.isBack) {
                    helpScreen.isBack = false;
                    state = 0;
                }
                return;
            case 3:
                aboutScreen.Run();
                if (aboutScreen.isBack) {
                    aboutScreen.isBack = false;
                    state = 0;
                }
                return;
            case 5:
                saveLoadScreen.Run();
                if (saveLoadScreen.isBack) {
                    saveLoadScreen.isBack = false;
                    state = 0;
                } else if (saveLoadScreen.isStart) {
                    saveLoadScreen.isStart = false;
                    save = saveLoadScreen.save;
                    isBack = true;
                }
                return;
            case 7:
                try {
                    // Reached only from the state-6 prompt. Any failure of the request is printed,
                    // and the app quits anyway.
                    MIDlet1.instance.platformRequest(MessageShop.QQGameCenter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MGMidlet.quitApp();
                return;
        }
    }

    public void KeyPressed(int key) {
        switch (state) {
            case 0:
                // Example: with selectedIndex 0, left wraps it to 5; with 5, right wraps it to 0.
                if (key == MGConfig.G_LEFT) {
                    arrowDirection = 1;
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuImages.length - 1;
                    }
                }
                if (key == MGConfig.G_RIGHT) {
                    arrowDirection = 2;
                    selectedIndex++;
                    if (selectedIndex >= menuImages.length) {
                        selectedIndex = 0;
                    }
                }
                if (key == MGConfig.G_FIRE) {
                    // Menu order differs from state numbers. Entry 0 opens save/load (5), entries
                    // 1 to 3 map to themselves, entry 4 opens the leave prompt (6) and entry 5
                    // opens the exit prompt (4).
                    switch (selectedIndex) {
                        case 0:
                            state = 5;
                            return;
                        case 1:
                            state = 1;
                            return;
                        case 2:
                            state = 2;
                            return;
                        case 3:
                            state = 3;
                            return;
                        case 4:
                            state = 6;
                            return;
                        case 5:
                            state = 4;
                            return;
                    }
                    return;
                }
                break;
            case 1:
                setScreen.KeyPressed(key);
                return;
            case 2:
                helpScreen.KeyPressed(key);
                return;
            case 3:
                aboutScreen.KeyPressed(key);
                return;
            case 4:
                // The left soft key confirms quitting, matching the label Paint draws at the
                // bottom-left. The right soft key returns to the menu.
                if (key == MGConfig.G_LEFT_SOFT) {
                    MGMidlet.quitApp();
                    return;
                }
                if (key == MGConfig.G_RIGHT_SOFT) {
                    state = 0;
                }
                return;
            case 5:
                saveLoadScreen.KeyPressed(key);
                return;
            case 6:
                // The right soft key cancels back to the menu. The left soft key moves to 7, where
                // the next Run makes the request and quits.
                if (key == MGConfig.G_RIGHT_SOFT) {
                    state = 0;
                    return;
                }
                if (key == MGConfig.G_LEFT_SOFT) {
                    state = 7;
                }
                return;
        }

    }

    public void KeyReleased(int key) {
        switch (state) {
            case 0:
                // Releasing either arrow clears the highlight set in KeyPressed.
                if (key == MGConfig.G_LEFT) {
                    arrowDirection = 0;
                }
                if (key == MGConfig.G_RIGHT) {
                    arrowDirection = 0;
                }
        }

    }

    public void Paint(Graphics g) {
        switch (state) {
            case 0:
                MGPaintEngin.drawMGImage(coverImage, 0, 0, g);
                // Centres the current menu image across SW2, then shifts it 5 pixels right; it
                // is drawn 35 pixels above SH2.
                MGPaintEngin.drawMGImage(menuImages[selectedIndex], (MGConfig.SW2
                        - MGPaintEngin.getImageFromSource(menuImages[selectedIndex])
                                .getWidth()) / 2 + 5,
                        MGConfig.SH2 - 35, g);

                // Both resting arrows are drawn from arrowLeftImage, at x 169 and x 55, 2 pixels
                // below where the highlight goes.
                MGPaintEngin.drawRegion(g, arrowLeftImage, 0, 0,
                        MGPaintEngin.getImageFromSource(arrowLeftImage).getWidth(),
                        MGPaintEngin.getImageFromSource(arrowLeftImage).getHeight(),
                        2, 169, MGConfig.SH2 - 36, 0);

                MGPaintEngin.drawRegion(g, arrowLeftImage, 0, 0,
                        MGPaintEngin.getImageFromSource(arrowLeftImage).getWidth(),
                        MGPaintEngin.getImageFromSource(arrowLeftImage).getHeight(),
                        0, 55, MGConfig.SH2 - 36, 0);
                // The highlight is drawn 2 pixels above the resting arrow on the side that was
                // pressed: left at x 55, right at x 169.
                if (arrowDirection == 1) {
                    MGPaintEngin.drawRegion(g, arrowRightImage, 0, 0,
                            MGPaintEngin.getImageFromSource(arrowLeftImage).getWidth(),
                            MGPaintEngin.getImageFromSource(arrowLeftImage).getHeight(),
                            2, 55, MGConfig.SH2 - 38, 0);
                    return;
                } else if (arrowDirection == 2) {
                    MGPaintEngin.drawRegion(g, arrowRightImage, 0, 0,
                            MGPaintEngin.getImageFromSource(arrowLeftImage).getWidth(),
                            MGPaintEngin.getImageFromSource(arrowLeftImage).getHeight(),
                            1, 169, MGConfig.SH2 - 38, 0);
                    return;
                }
                return;
            case 1:
                setScreen.Paint(g);
                return;
            case 2:
                helpScreen.Paint(g);
                return;
            case 3:
                aboutScreen.Paint(g);
                return;
            case 4:
                MGPaintEngin.rushScreen(0, g);
                g.setColor(0xffffff);
                MGPaintEngin.drawMGString("是否退出游戏", 50, 50, g, 0);
                // Yes and no sit at the bottom-left and bottom-right corners, matching the soft
                // keys handled in KeyPressed.
                MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g, 1);
                MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g,
                        1);

                return;
            case 5:
                saveLoadScreen.Paint(g);
                return;
            case 6:
                MGPaintEngin.rushScreen(0, g);
                g.setColor(0xffffff);
                MGPaintEngin.drawMGString("进入QQ游戏中心会关闭游戏", 50, 50, g, 0);
                // Drawn with the plain Graphics call and centred across SW2 using defaultFont's
                // width of the text.
                g.drawString("是否继续", (MGConfig.SW2 - MGPaintEngin.defaultFont.stringWidth("是否继续")) / 2,
                        180, 0);
                MGPaintEngin.drawMGString("是", 0, MGConfig.SH, g,
                        1);
                MGPaintEngin.drawMGString("否", MGConfig.SW, MGConfig.SH, g,
                        1);
                return;
        }

    }
}
