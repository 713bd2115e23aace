/*
 * Runs a skill upgrade screen for eight skills, shown four rows at a time, with a confirm popup
 * that spends money to raise the selected skill one level. KeyPressed and Run share the state
 * field: 0 means the list is not focused, 2 means browsing with the cursor, 3 means the popup is
 * opening, 1 means it waits for an answer, and 4 means it is closing. Paint reads the same state,
 * cursor and scroll to choose what to draw. The constructor builds the dialogs and texts and calls
 * addImage, whose image ids Paint and dispose both use.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class SkillUI {

    /**
     * Two background panels: the upper one frames the skill list, the lower one holds the
     * description text drawn at y 240.
     */
    private MGDrawDailog[] dialogPanels;
    /**
     * Eight slot frames in two columns of four rows, 25 pixels apart; they are drawn at fixed
     * places whatever the scroll.
     */
    private MGDrawDailog[] skillSlots;
    /**
     * Confirm dialog, created anew each time FIRE opens it in state 2 and disposed in Run once its
     * close reaches OVER.
     */
    private MGDrawDailog popup;
    private int skillLvImage;
    private int numImage;
    private int smallNumImage;
    private int levelUpImage;
    private int levelUpImage2;
    private int barImage;
    private int skillPointImage;
    private int skillPointImage2;
    private int skillPointImage3;
    private int skillPointImage4;
    /**
     * Popup texts placed against the popup's x of (SW2 - 112) / 2 and width 112: a question line,
     * two answers at the left and right edges, and a price label.
     */
    private MGDrawString2[] prompts;
    private dsSprite player;
    /**
     * Index of the first of the four visible rows, kept in 0..4 by KeyPressed so scroll + 3 stays
     * inside the eight-entry arrays.
     */
    private int scroll;
    /**
     * Selected skill index, 0..7, used to index skillLv, skillMoney, skillNames and skillDescs.
     */
    private int cursor;
    private int state;
    private dsWorld world;
    private MGDrawString2[] skillNames;
    private MGDrawString2[] skillDescs;
    private int backImage;
    /**
     * Per-paint row counters; each is reset to 0 just before its loop in Paint.
     */
    private int rowIndex;
    private int drawRow;

    public SkillUI(dsSprite player, dsWorld world) {
        this.player = player;
        this.world = world;
        this.dialogPanels = new MGDrawDailog[2];
        this.dialogPanels[0] = new MGDrawDailog("dailog3", 10, 100, 224, 124, 8, true);
        this.dialogPanels[1] = new MGDrawDailog("dailog3", 5, 235, 235, 80, 8, true);
        this.skillSlots = new MGDrawDailog[8];
        this.skillSlots[0] = new MGDrawDailog("ui4", 15, 120, 72, 16, 8, true);
        this.skillSlots[1] = new MGDrawDailog("ui4", 96, 120, 88, 16, 8, true);
        this.skillSlots[2] = new MGDrawDailog("ui4", 15, 145, 72, 16, 8, true);
        this.skillSlots[3] = new MGDrawDailog("ui4", 96, 145, 88, 16, 8, true);
        this.skillSlots[4] = new MGDrawDailog("ui4", 15, 170, 72, 16, 8, true);
        this.skillSlots[5] = new MGDrawDailog("ui4", 96, 170, 88, 16, 8, true);
        this.skillSlots[6] = new MGDrawDailog("ui4", 15, 195, 72, 16, 8, true);
        this.skillSlots[7] = new MGDrawDailog("ui4", 96, 195, 88, 16, 8, true);
        this.prompts = new MGDrawString2[4];
        // The prompts use absolute screen positions inside the popup area; they are printed once
        // here and drawn only in state 1.
        this.prompts[0] = new MGDrawString2("\u662F\u5426\u5347\u7EA7\u6280\u80FD", true, -999, 0xFFFFFF, 72, 1, 1, 1, (MGConfig.SW2 - 72) / 2, 160, true);
        this.prompts[0].startPrint();
        this.prompts[1] = new MGDrawString2("\u662F", true, -999, 0xFFFFFF, 12, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 5, 220, true);
        this.prompts[1].startPrint();
        this.prompts[2] = new MGDrawString2("\u5426", true, -999, 0xFFFFFF, 12, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 112 - 12 - 5, 220, true);
        this.prompts[2].startPrint();
        this.prompts[3] = new MGDrawString2("\u4EF7\u683C:", true, -999, 0xFFFFFF, 36, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 15, 200, true);
        this.prompts[3].startPrint();
        this.skillNames = new MGDrawString2[8];
        this.skillDescs = new MGDrawString2[8];
        for (int i = 0; i < this.skillNames.length; ++i) {
            // The y given here for names is not what Paint uses, since Paint passes its own
            // position for each visible row.
            this.skillNames[i] = new MGDrawString2(((dsSprite)dsWorld.ps).sp.skillName[i], true, -999, 0xFFDE6C, 48, 1, 1, 1, 26, 122 + i * 25, true);
            this.skillNames[i].startPrint();
            // Every description shares the same spot in the lower panel; Paint draws only the one
            // at the cursor.
            this.skillDescs[i] = new MGDrawString2(((dsSprite)dsWorld.ps).sp.skillDes[i], true, -999, 0xFFFFFF, 192, 1, 1, 1, 25, 240, true);
            this.skillDescs[i].startPrint();
        }
        this.addImage();
    }

    public void dispose() {
        for (int i = 0; i < this.dialogPanels.length; ++i) {
            this.dialogPanels[i].dispose();
        }
        for (int i = 0; i < this.skillSlots.length; ++i) {
            this.skillSlots[i].dispose();
        }
        MGPaintEngin.disposeImageDataSource(this.backImage);
        MGPaintEngin.disposeImageDataSource(this.skillLvImage);
        MGPaintEngin.disposeImageDataSource(this.numImage);
        MGPaintEngin.disposeImageDataSource(this.smallNumImage);
        MGPaintEngin.disposeImageDataSource(this.levelUpImage);
        MGPaintEngin.disposeImageDataSource(this.levelUpImage2);
        MGPaintEngin.disposeImageDataSource(this.barImage);
        MGPaintEngin.disposeImageDataSource(this.skillPointImage);
        MGPaintEngin.disposeImageDataSource(this.skillPointImage2);
        MGPaintEngin.disposeImageDataSource(this.skillPointImage3);
        MGPaintEngin.disposeImageDataSource(this.skillPointImage4);
    }

    /**
     * Registers each image that Paint draws and keeps the returned id in a field for Paint and
     * dispose.
     */
    public void addImage() {
        this.backImage = MGPaintEngin.addImageToSource("back");
        this.skillLvImage = MGPaintEngin.addImageToSource("skilllv");
        this.numImage = MGPaintEngin.addImageToSource("num2");
        this.smallNumImage = MGPaintEngin.addImageToSource("smallNum");
        this.skillPointImage = MGPaintEngin.addImageToSource("skillPoint");
        this.skillPointImage2 = MGPaintEngin.addImageToSource("skillPoint2");
        this.skillPointImage3 = MGPaintEngin.addImageToSource("skillPoint3");
        this.skillPointImage4 = MGPaintEngin.addImageToSource("skillPoint4");
        this.levelUpImage = MGPaintEngin.addImageToSource("levupSkill");
        this.levelUpImage2 = MGPaintEngin.addImageToSource("levupSkill2");
        this.barImage = MGPaintEngin.addImageToSource("bar");
        for (int i = 0; i < 8; ++i) {
            if (i != 4 && i != 5) {
                int roleType = dsWorld.roleType;
            }
        }
    }

    /**
     * Advances the popup's animation in the two states where it is changing: state 3 waits for
     * FINAL and then takes answers in state 1, and state 4 waits for OVER and then returns to
     * browsing.
     */
    public void Run() {
        switch (this.state) {
            case 3: {
                this.popup.Run();
                if (this.popup.getState() == MGDrawDailog.FINAL) {
                    this.state = 1;
                    return;
                }
                break;
            }
            case 4: {
                this.popup.Run();
                if (this.popup.getState() == MGDrawDailog.OVER) {
                    this.state = 2;
                    // The popup is disposed only here, after its close reached OVER, so Paint in
                    // state 4 still has it to draw.
                    this.popup.dispose();
                    break;
                }
                break;
            }
        }
    }

    /**
     * Starts the popup's closing animation; Run finishes it and returns to state 2.
     */
    private void beginClose() {
        this.state = 4;
        this.popup.setState(MGDrawDailog.DISPOSE);
    }

    /**
     * Handles one key according to state; states 3 and 4 ignore keys while the popup animates.
     */
    public void KeyPressed(int key) {
        switch (this.state) {
            case 2: {
                // Right soft leaves the list: cursor and scroll reset and PropertyMenu gets its
                // keys back.
                if (key == MGConfig.G_RIGHT_SOFT) {
                    this.cursor = 0;
                    this.scroll = 0;
                    this.state = 0;
                    PropertyMenu.keyLock = false;
                    return;
                }
                // Moving up past the first skill also leaves the list. Otherwise scroll drops by
                // one while the cursor is still 3 or more, so from cursor 7 with scroll 4, UP
                // gives cursor 6 and scroll 3, and by cursor 3 scroll is back to 0.
                if (key == MGConfig.G_UP) {
                    --this.cursor;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                        this.state = 0;
                        PropertyMenu.keyLock = false;
                        return;
                    }
                    if (this.cursor <= 2) break;
                    --this.scroll;
                    break;
                }
                // Moving down clamps at 7 without scrolling; from cursor 4 onward each step down
                // scrolls, so cursor 4 shows rows 1..4 and cursor 7 shows rows 4..7.
                if (key == MGConfig.G_DOWN) {
                    ++this.cursor;
                    if (this.cursor > 7) {
                        this.cursor = 7;
                        return;
                    }
                    if (this.cursor <= 3) break;
                    ++this.scroll;
                    break;
                }
                // FIRE refuses a skill already at level 5 with a tip; otherwise it opens the
                // popup, centred horizontally under the list.
                if (key != MGConfig.G_FIRE) break;
                if (this.player.sp.skillLv[this.cursor] >= 5) {
                    this.world.setShowTip("tipDailog", "\u5DF2\u5230\u6700\u9AD8\u7B49\u7EA7", 0xFFFFE1, false, true);
                    return;
                }
                this.popup = new MGDrawDailog("dailog1", (MGConfig.SW2 - 112) / 2, 155, 112, 80, 8, false);
                this.state = 3;
                break;
            }
            case 0: {
                // FIRE or DOWN focuses the list, locks PropertyMenu's own key handling and selects
                // the first skill.
                if (key != MGConfig.G_FIRE && key != MGConfig.G_DOWN) break;
                PropertyMenu.keyLock = true;
                this.cursor = 0;
                this.state = 2;
                break;
            }
            case 1: {
                // FIRE or left soft confirms. beginClose runs first, so the popup closes whether
                // or not the upgrade goes through.
                if (key == MGConfig.G_FIRE || key == MGConfig.G_LEFT_SOFT) {
                    this.beginClose();
                    if (this.player.sp.skillLv[this.cursor] >= 5) {
                        this.world.setShowTip("tipDailog", "\u5DF2\u5230\u6700\u9AD8\u7B49\u7EA7", 0xFFFFE1, false, true);
                        return;
                    }
                    // The price is skillMoney times the current level, the same value Paint shows;
                    // for example 200 per level at level 2 asks for 400.
                    if (this.player.getProperty().getMoney() >= this.player.sp.skillMoney[this.cursor] * this.player.sp.skillLv[this.cursor]) {
                        this.player.sp.levupSkill(this.cursor);
                        return;
                    }
                    this.world.setShowTip("tipDailog", "\u7075\u77F3\u4E0D\u591F", 0xFFFFE1, false, true);
                    return;
                }
                // Any other key cancels.
                this.beginClose();
            }
        }
    }

    /**
     * Draws the list on every call, then adds the description and popup layers by state; the back
     * image at the bottom-right corner is drawn last, over everything else.
     */
    public void Paint(Graphics g) {
        for (int i = 0; i < this.dialogPanels.length; ++i) {
            this.dialogPanels[i].Paint(g);
        }
        for (int i = 0; i < this.skillSlots.length; ++i) {
            this.skillSlots[i].Paint(g);
        }
        this.drawRow = 0;
        // Only rows scroll..scroll+3 are drawn, each 25 pixels below the previous one, starting at
        // y 122.
        for (int i = this.scroll; i < this.scroll + 4; ++i) {
            this.skillNames[i].Paint(g, 26, 122 + this.drawRow * 25);
            ++this.drawRow;
        }
        MGPaintEngin.drawMGImage(this.skillLvImage, 20.0f, 105.0f, g);
        MGPaintEngin.drawMGImage(this.numImage, 102.0f, 105.0f, g);
        // The bar image is drawn twice at x 215, the second copy directly beneath the first with
        // transform value 3; the marker drawn next moves down 11 pixels per cursor step, from y
        // 125 at cursor 0 to 202 at cursor 7.
        MGPaintEngin.drawRegion(g, this.barImage, 0, 0, MGPaintEngin.getImageFromSource(this.barImage).getWidth(), MGPaintEngin.getImageFromSource(this.barImage).getHeight(), 0, 215, 122, 0);
        MGPaintEngin.drawRegion(g, this.barImage, 0, 0, MGPaintEngin.getImageFromSource(this.barImage).getWidth(), MGPaintEngin.getImageFromSource(this.barImage).getHeight(), 3, 215, 122 + MGPaintEngin.getImageFromSource(this.barImage).getHeight(), 0);
        MGPaintEngin.drawMGImage(this.skillPointImage, 216.0f, 125 + this.cursor * 11, g);
        this.rowIndex = 0;
        for (int i = this.scroll; i < this.scroll + 4; ++i) {
            // Only while browsing does the selected row use the alternate pip and button images,
            // with its pips shifted 3 left and 5 up.
            if (this.cursor == i && this.state == 2) {
                // Five empty pips come first, then one filled pip per level over them, 18 pixels
                // apart from x 100: level 3 fills the pips at 100, 118 and 136.
                for (int j = 0; j < 5; ++j) {
                    MGPaintEngin.drawMGImage(this.skillPointImage4, 100 + j * 18 - 3, 124 + this.rowIndex * 25 - 5, g);
                }
                for (int j = 0; j < this.player.sp.skillLv[i]; ++j) {
                    MGPaintEngin.drawMGImage(this.skillPointImage3, 100 + j * 18 - 3, 124 + this.rowIndex * 25 - 5, g);
                }
                MGPaintEngin.drawMGImage(this.levelUpImage2, 185.0f, 118 + this.rowIndex * 25, g);
            } else {
                for (int j = 0; j < 5; ++j) {
                    MGPaintEngin.drawMGImage(this.skillPointImage2, 100 + j * 18, 124 + this.rowIndex * 25, g);
                }
                for (int j = 0; j < this.player.sp.skillLv[i]; ++j) {
                    MGPaintEngin.drawMGImage(this.skillPointImage, 100 + j * 18, 124 + this.rowIndex * 25, g);
                }
                MGPaintEngin.drawMGImage(this.levelUpImage, 185.0f, 118 + this.rowIndex * 25, g);
            }
            ++this.rowIndex;
        }
        // Any state other than 0 shows the selected skill's description.
        if (this.state != 0) {
            this.skillDescs[this.cursor].Paint(g);
        }
        switch (this.state) {
            case 3:
            case 4: {
                this.popup.Paint(g);
                break;
            }
            case 1: {
                this.popup.Paint(g);
                for (int i = 0; i < this.prompts.length; ++i) {
                    this.prompts[i].Paint(g);
                }
                this.skillNames[this.cursor].Paint(g, 95, 180);
                // Draws the price with the small digit image, computed the same way as the money
                // check, beside the price label at y 200.
                MGPaintEngin.drawHcenterNum(g, this.smallNumImage, 7, 9, 0, this.player.sp.skillMoney[this.cursor] * this.player.sp.skillLv[this.cursor], 135, 201);
                break;
            }
        }
        MGPaintEngin.drawMGImage(this.backImage, MGConfig.SW2 - MGPaintEngin.getImageFromSource(this.backImage).getWidth(), MGConfig.SH2 - MGPaintEngin.getImageFromSource(this.backImage).getHeight(), g);
    }
}
