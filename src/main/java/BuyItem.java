/*
 * Runs a shop screen that sells or, in exchange mode, trades the items in a given vector through
 * an 18-slot grid of six columns and three rows. A single int state drives both KeyPressed and
 * Run: 0 browses the grid, 3 and 4 open and close a small action popup beside the slot, 1 chooses
 * between its two entries, 5 and 6 open and close a centred confirmation popup, and 7 waits for
 * confirm or cancel. Run advances the popup animation and moves the state on when the dialog
 * reports FINAL or OVER. Paint draws the grid, the selected item's details and whichever popup the
 * state calls for, and updateItemsDes rebuilds the detail labels each time the selection changes.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGItems;
import MG.Engin.J2ME.MGPaintEngin;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BuyItem
{

    private MGDrawDailog popupDialog;
    /**
     * Index 0 is the upper frame, index 1 the lower detail frame, and indices 2 to 19 the 18 item
     * slots, so the array must stay exactly 20 long.
     */
    private MGDrawDailog panels[];
    private MGDrawDailog mainDialog;
    private MGDrawString2 titleLabels[];
    private MGDrawString2 descLabels[];
    private MGDrawString2 confirmLabels[];
    private MGDrawString2 actionLabels[];
    private MGDrawString2 nameLabel;
    /**
     * Popup state shared by KeyPressed, Run and Paint. 0 browses, 3 and 4 animate the action popup
     * in and out, 1 is its menu, 5 and 6 animate the confirmation popup in and out, and 7 waits
     * for the answer.
     */
    private int state;
    private int itemImageId;
    private int bgImageId;
    private int arrowImageId;
    public UISprite uisprite;
    private Vector items;
    /**
     * Grid slot under the cursor, from 0 to 17. It can point past the end of items, and every use
     * of items guards against that.
     */
    private int selectIndex;
    /**
     * Row of the action popup, where 0 is the buy or exchange entry and 1 is cancel.
     */
    private int menuCursor;
    private int numImageId;
    private int topBarImageId;
    private int bottomBarImageId;
    private dsWorld world;
    /**
     * When true, the price is paid with items of id 88 at one per price point. Otherwise it is
     * paid with money at twice getPrice.
     */
    private boolean isExchange;
    /**
     * Last item whose details were built. It is left unchanged when the cursor moves onto an empty
     * slot, and state 7 reads it for the purchase.
     */
    private GameItems selectItem;
    /**
     * Set by the right soft key while browsing and never cleared by this class.
     */
    public boolean isOver;

    /**
     * Every element of items must be a GameItems that can also be cast to MGItems, because Paint
     * casts it that way. dsWorld.ps must already be set, since its name is read here.
     */
    public BuyItem(dsWorld world, Vector items, boolean exchange)
    {
        uisprite = new UISprite(27, 27);
        this.world = world;
        isExchange = exchange;
        this.items = items;
        titleLabels = new MGDrawString2[3];
        if(exchange)
        {
            titleLabels[0] = new MGDrawString2("\u9053\u5177\u5151\u6362", true, -999, 0xffff00, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 22, true);
            titleLabels[0].startPrint();
            titleLabels[1] = new MGDrawString2("\u5929\u75D5\u795E\u77F3", true, -999, 0xfdd231, 48, 1, 1, 1, 130, 75, true);
            titleLabels[1].startPrint();
        } else
        {
            titleLabels[0] = new MGDrawString2("\u9053\u5177\u5546\u57CE", true, -999, 0xffff00, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 22, true);
            titleLabels[0].startPrint();
            titleLabels[1] = new MGDrawString2("\u7075\u77F3", true, -999, 0xfdd231, 24, 1, 1, 1, 130, 75, true);
            titleLabels[1].startPrint();
        }
        // Shows the player's name at the left of the header row, beside the currency label in
        // titleLabels[1].
        titleLabels[2] = new MGDrawString2(dsWorld.ps.name, true, -999, 65280, 48, 1, 1, 1, 30, 75, true);
        titleLabels[2].startPrint();
        mainDialog = new MGDrawDailog("dailog2", 18, 20, 210, 16, 8, true);
        panels = new MGDrawDailog[20];
        // Two frames come first: one behind the item grid and one behind the detail area, which
        // Paint later fills with a dark strip and the description.
        panels[0] = new MGDrawDailog("dailog3", 5, 100, 235, 124, 8, true);
        panels[1] = new MGDrawDailog("dailog3", 5, 235, 235, 80, 8, true);
        // 3 x 6 grid of item slots
        for(int i = 0; i < 3; i++)
        {
            // Slot at row i and column j goes to panels[2 + i * 6 + j] at a 38-pixel pitch. For
            // example, row 1 and column 2 give panels[10] at x 86 and y 143.
            for(int j = 0; j < 6; j++)
                panels[2 + i * 6 + j] = new MGDrawDailog("dailog1", 10 + j * 38, 105 + i * 38, 32, 32, 8, true);

        }

        descLabels = new MGDrawString2[2];
        confirmLabels = new MGDrawString2[4];
        if(exchange)
            confirmLabels[0] = new MGDrawString2("\u662F\u5426\u5151\u6362", true, -999, 0xffffff, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 159, true);
        else
            confirmLabels[0] = new MGDrawString2("\u662F\u5426\u8D2D\u4E70", true, -999, 0xffffff, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 159, true);
        // These labels are laid out inside a 112-pixel-wide popup whose left edge is (SW2 - 112) /
        // 2, which is the same box changeAsk2 opens. The right label sits 12 pixels wide and 5
        // pixels in from the right edge, and the left label sits 5 pixels in from the left edge.
        confirmLabels[1] = new MGDrawString2("\u4EF7\u683C:", true, -999, 0xffffff, 36, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 15, 200, true);
        confirmLabels[2] = new MGDrawString2("\u5426", true, -999, 0xffffff, 12, 1, 1, 1, ((MGConfig.SW2 - 112) / 2 + 112 - 12) - 5, 220, true);
        confirmLabels[3] = new MGDrawString2("\u662F", true, -999, 0xffffff, 12, 1, 1, 1, (MGConfig.SW2 - 112) / 2 + 5, 220, true);
        for(int i = 0; i < confirmLabels.length; i++)
            confirmLabels[i].startPrint();

        // Images are loaded before any Paint. The first updateItemsDes runs with selectIndex 0, so
        // the first item's details are ready if the vector is not empty.
        addImage();
        updateItemsDes();
    }

    public void changeAsk2()
    {
        // Replaces the small action popup with the centred confirmation box. State 5 lets Run play
        // its opening until the dialog reports FINAL, which moves to state 7.
        popupDialog = new MGDrawDailog("dailog1", (MGConfig.SW2 - 112) / 2, 155, 112, 80, 8, false);
        state = 5;
    }

    public void addImage()
    {
        arrowImageId = MGPaintEngin.addImageToSource("selectArrow");
        itemImageId = MGPaintEngin.addImageToSource("item");
        bgImageId = MGPaintEngin.addImageToSource("uiBg");
        numImageId = MGPaintEngin.addImageToSource("smallNum");
        topBarImageId = MGPaintEngin.addImageToSource("ui1");
        bottomBarImageId = MGPaintEngin.addImageToSource("ui2");
    }

    /**
     * Frees the grid panels and the six images that addImage loaded. Call it once, after the last
     * Paint.
     */
    public void dispose()
    {
        for(int i = 0; i < panels.length; i++)
            panels[i].dispose();

        MGPaintEngin.disposeImageDataSource(itemImageId);
        MGPaintEngin.disposeImageDataSource(arrowImageId);
        MGPaintEngin.disposeImageDataSource(bgImageId);
        MGPaintEngin.disposeImageDataSource(numImageId);
        MGPaintEngin.disposeImageDataSource(topBarImageId);
        MGPaintEngin.disposeImageDataSource(bottomBarImageId);
    }

    public void updateItemsDes()
    {
        // On an empty slot nothing is rebuilt, and Paint skips the details because it makes the
        // same check.
        if(selectIndex < items.size())
        {
            selectItem = (GameItems)items.elementAt(selectIndex);
            // Centres the name assuming 12 pixels per character, so a 4-character name starts at
            // (SW2 - 48) / 2.
            nameLabel = new MGDrawString2(selectItem.getName(), true, -999, selectItem.getItemColor(), 1, 1, 1, (MGConfig.SW2 - selectItem.getName().length() * 12) / 2, 180, 0);
            nameLabel.startPrint();
            // Type 0 gets a price caption, its name and eight stat captions laid out in three
            // rows. Paint draws the matching numbers beside them. Any other type gets only its
            // name, its description and the price caption.
            if(selectItem.getType() == 0)
            {
                descLabels = new MGDrawString2[10];
                descLabels[9] = new MGDrawString2("\u4EF7\u683C:", true, -999, 0xffffff, 36, 1, 1, 1, MGConfig.SW2 / 2 + 15, 240, true);
                descLabels[9].startPrint();
                descLabels[8] = new MGDrawString2(selectItem.getName(), true, -999, selectItem.getItemColor(), 1, 1, 1, 10, 240, 0);
                descLabels[8].startPrint();
                descLabels[7] = new MGDrawString2("\u7729\u6655", true, -999, 0xffffe1, 24, 1, 1, 1, 165, 300, true);
                descLabels[7].startPrint();
                descLabels[6] = new MGDrawString2("\u7834\u9632", true, -999, 0xffffe1, 24, 1, 1, 1, 95, 300, true);
                descLabels[6].startPrint();
                descLabels[5] = new MGDrawString2("\u5438\u8840", true, -999, 0xffffe1, 24, 1, 1, 1, 20, 300, true);
                descLabels[5].startPrint();
                descLabels[4] = new MGDrawString2("\u66B4\u51FB", true, -999, 0xffffe1, 24, 1, 1, 1, 145, 280, true);
                descLabels[4].startPrint();
                descLabels[3] = new MGDrawString2("\u95EA\u907F", true, -999, 0xffffe1, 24, 1, 1, 1, 45, 280, true);
                descLabels[3].startPrint();
                descLabels[2] = new MGDrawString2("\u9632\u5FA1", true, -999, 0xffffe1, 24, 1, 1, 1, 165, 259, true);
                descLabels[2].startPrint();
                descLabels[0] = new MGDrawString2("\u7269\u653B", true, -999, 0xffffe1, 24, 1, 1, 1, 20, 259, true);
                descLabels[0].startPrint();
                descLabels[1] = new MGDrawString2("\u6CD5\u4F24", true, -999, 0xffffe1, 24, 1, 1, 1, 95, 259, true);
            } else
            {
                descLabels = new MGDrawString2[3];
                descLabels[2] = new MGDrawString2("\u4EF7\u683C:", true, -999, 0xffffff, 36, 1, 1, 1, MGConfig.SW2 / 2 + 15, 240, true);
                descLabels[2].startPrint();
                descLabels[0] = new MGDrawString2(selectItem.getName(), true, -999, selectItem.getItemColor(), 1, 1, 1, 10, 240, 0);
                descLabels[0].startPrint();
                selectItem.getDescription().length();
                if(selectItem.getAddHp() > 0)
                    descLabels[1] = new MGDrawString2(selectItem.getDescription(), true, -999, 0xffffe1, 1, 1, 1, 20, 270, 0);
                else
                    descLabels[1] = new MGDrawString2(selectItem.getDescription(), true, -999, 0xffffe1, 1, 1, 1, 20, 270, 0);
            }
            // Starts the label at index 1 for both branches. In the type 0 branch that label is
            // the second stat caption, which is left unstarted inside the branch.
            descLabels[1].startPrint();
        }
    }

    public void Run()
    {
        // Only popup states need ticking. FINAL means the opening animation has finished, and OVER
        // means the closing animation has finished, after which the dialog is freed and browsing
        // resumes.
        switch(state)
        {
        case 3:
        case 4:
            popupDialog.Run();
            if(popupDialog.getState() == MGDrawDailog.FINAL)
                state = 1;
            if(popupDialog.getState() == MGDrawDailog.OVER)
            {
                state = 0;
                popupDialog.dispose();
            }
            break;

        case 5:
        case 6:
            popupDialog.Run();
            if(popupDialog.getState() == MGDrawDailog.FINAL)
                state = 7;
            if(popupDialog.getState() == MGDrawDailog.OVER)
            {
                state = 0;
                popupDialog.dispose();
            }
            break;
        }
        // The cursor sprite animates in every state, including while a popup is open.
        uisprite.Run();
    }

    /**
     * Starts the closing animation of the confirmation popup. Run then returns to state 0 when the
     * dialog reports OVER.
     */
    private void closePopup()
    {
        state = 6;
        popupDialog.setState(MGDrawDailog.DISPOSE);
    }

    public void KeyPressed(int keyCode)
    {
        switch(state)
        {
        case 0:
            if(keyCode == MGConfig.G_RIGHT_SOFT)
            {
                isOver = true;
                return;
            }
            // Left and right step through all 18 slots in reading order and wrap at the ends, so
            // right from 17 gives 0 and left from 0 gives 17.
            if(keyCode == MGConfig.G_RIGHT)
            {
                selectIndex++;
                if(selectIndex > 17)
                    selectIndex = 0;
                updateItemsDes();
                return;
            }
            if(keyCode == MGConfig.G_LEFT)
            {
                selectIndex--;
                if(selectIndex < 0)
                    selectIndex = 17;
                updateItemsDes();
                return;
            }
            if(keyCode == MGConfig.G_UP)
            {
                // Up and down keep the column and wrap between rows. For example, slot 2 up gives
                // -4, which becomes 14, and slot 14 down gives 20, which becomes 2.
                selectIndex -= 6;
                if(selectIndex < 0)
                    selectIndex = 18 + selectIndex;
                updateItemsDes();
                return;
            }
            if(keyCode == MGConfig.G_DOWN)
            {
                selectIndex += 6;
                if(selectIndex > 17)
                    selectIndex -= 18;
                updateItemsDes();
                return;
            }
            if(keyCode == MGConfig.G_FIRE || keyCode == MGConfig.G_LEFT_SOFT)
            {
                // Fire on an empty slot does nothing. Otherwise a 48-pixel popup opens near the
                // slot at a 36-pixel pitch, so slot 8 at column 2 and row 1 opens it at x 82 and y
                // 131.
                if(selectIndex < items.size())
                {
                    popupDialog = new MGDrawDailog("dailog1", 10 + selectIndex % 6 * 36, 95 + (selectIndex / 6) * 36, 48, 48, 8, false);
                    menuCursor = 0;
                    actionLabels = new MGDrawString2[2];
                    if(isExchange)
                    {
                        actionLabels[0] = new MGDrawString2("\u5151\u6362", true, -999, 0xffffff, 24, 1, 1, 1, 30 + selectIndex % 6 * 36, (75 + (selectIndex / 6) * 36) + 28, true);
                        actionLabels[0].startPrint();
                    } else
                    {
                        actionLabels[0] = new MGDrawString2("\u8D2D\u4E70", true, -999, 0xffffff, 24, 1, 1, 1, 30 + selectIndex % 6 * 36, (75 + (selectIndex / 6) * 36) + 28, true);
                        actionLabels[0].startPrint();
                    }
                    actionLabels[1] = new MGDrawString2("\u53D6\u6D88", true, -999, 0xffffff, 24, 1, 1, 1, 30 + selectIndex % 6 * 36, (75 + (selectIndex / 6) * 36) + 48, true);
                    actionLabels[1].startPrint();
                    state = 3;
                }
                return;
            }
            break;

        case 1:
            // The two menu rows wrap, so up from 0 goes to 1 and down from 1 goes to 0.
            if(keyCode == MGConfig.G_UP)
            {
                menuCursor--;
                if(menuCursor < 0)
                    menuCursor = 1;
                return;
            }
            if(keyCode == MGConfig.G_DOWN)
            {
                menuCursor++;
                if(menuCursor > 1)
                    menuCursor = 0;
                return;
            }
            if(keyCode == MGConfig.G_FIRE)
            {
                // The first entry asks for confirmation. Cancel starts the closing animation, and
                // Run returns to browsing when that closing finishes.
                if(menuCursor == 0)
                {
                    changeAsk2();
                } else
                {
                    state = 4;
                    popupDialog.setState(MGDrawDailog.DISPOSE);
                }
                return;
            }
            break;

        case 7:
            if(keyCode == MGConfig.G_RIGHT_SOFT)
            {
                closePopup();
                return;
            }
            if(keyCode == MGConfig.G_LEFT_SOFT || keyCode == MGConfig.G_FIRE)
            {
                // Each payment is checked before anything changes. The item is added to the bag
                // first, and the price is removed only when addItem succeeds, so a full bag shows
                // a tip and costs nothing. The buy path needs money of at least twice the price;
                // for example, price 15 costs 30.
                if(isExchange)
                {
                    // exchange is paid with items of id 88, one per price point
                    if(((GameBags)dsWorld.bags).getItemsSizeById(88) < selectItem.getPrice())
                        world.setShowTip("tipDailog", "\u5929\u75D5\u795E\u77F3\u4E0D\u591F", 0xffffe1, false, true);
                    else
                    if(dsWorld.bags.addItem(new GameItems(selectItem.getId())))
                    {
                        // One deleteItemById call removes one item of id 88 per price point, so a
                        // price of 3 removes three.
                        for(int i = 0; i < selectItem.getPrice(); i++)
                            dsWorld.bags.deleteItemById(88);

                    } else
                    {
                        world.setShowTip("tipDailog", "\u9053\u5177\u680F\u5DF2\u6EE1", 0xffffe1, false, true);
                    }
                } else
                if(((dsSprite)dsWorld.ps).getProperty().getMoney() < selectItem.getPrice() * 2)
                {
                    world.setShowTip("tipDailog", "\u7075\u77F3\u4E0D\u591F", 65280, false, true);
                } else
                if(dsWorld.bags.addItem(new GameItems(selectItem.getId())))
                {
                    ((dsSprite)dsWorld.ps).getProperty().deleteMoney(selectItem.getPrice() * 2);
                } else
                {
                    world.setShowTip("tipDailog", "\u9053\u5177\u680F\u5DF2\u6EE1", 65280, false, true);
                }
                // The popup closes after every confirm, whether or not the purchase went through.
                closePopup();
                return;
            }
            break;
        }
    }

    public void Paint(Graphics graphics)
    {
        // Draw order sets the layering: background, frames, header dialog and labels, then the
        // bars, the icons, the cursor and finally any popup on top.
        MGPaintEngin.drawMGImage(bgImageId, 0.0F, 0.0F, graphics);
        for(int i = 0; i < panels.length; i++)
            panels[i].Paint(graphics);

        mainDialog.Paint(graphics);
        for(int i = 0; i < titleLabels.length; i++)
            titleLabels[i].Paint(graphics);

        GameStart.drawPoint(graphics);
        MGPaintEngin.drawRegion(graphics, topBarImageId, 0, 0, MGPaintEngin.getImageFromSource(topBarImageId).getWidth(), MGPaintEngin.getImageFromSource(topBarImageId).getHeight(), 0, 12, 70, 0);
        MGPaintEngin.drawRegion(graphics, topBarImageId, 0, 0, MGPaintEngin.getImageFromSource(topBarImageId).getWidth(), MGPaintEngin.getImageFromSource(topBarImageId).getHeight(), 2, 121, 70, 0);
        MGPaintEngin.drawRegion(graphics, bottomBarImageId, 0, 0, MGPaintEngin.getImageFromSource(bottomBarImageId).getWidth(), MGPaintEngin.getImageFromSource(bottomBarImageId).getHeight(), 0, 6, 82, 0);
        MGPaintEngin.drawRegion(graphics, bottomBarImageId, 0, 0, MGPaintEngin.getImageFromSource(bottomBarImageId).getWidth(), MGPaintEngin.getImageFromSource(bottomBarImageId).getHeight(), 2, 121, 82, 0);
        // The header number is the balance the current mode pays with: the count of items with id
        // 88 when exchanging, otherwise the player's money.
        if(isExchange)
            MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, ((GameBags)dsWorld.bags).getItemsSizeById(88), 190, 76);
        else
            MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, ((dsSprite)dsWorld.ps).getProperty().getMoney(), 190, 76);
        for(int j = 0; j < items.size(); j++)
        {
            MGItems mgitems = (MGItems)items.elementAt(j);
            // The one-based image id is split by ten into the two frame arguments, so id 15 gives
            // 4 and 1. Icons sit at a 38-pixel pitch, 2 pixels inside their slot panels.
            MGPaintEngin.drawFrame(itemImageId, (mgitems.getImageId() - 1) % 10, 12 + j % 6 * 38, 107 + (j / 6) * 38, 28, 28, (mgitems.getImageId() - 1) / 10, graphics);
        }

        graphics.setColor(0x0c1020);
        graphics.fillRoundRect(6, 236, 230, 19, 4, 4);
        // The cursor follows the slot grid pitch of 38 pixels. Row r puts it at y 141 + 38 * r.
        uisprite.X = 5 + selectIndex % 6 * 38;
        uisprite.Y = 106 + 35 + (selectIndex / 6) * 38;
        uisprite.drawSprite(graphics, true);
        if(selectIndex < items.size())
        {
            for(int i = 0; i < descLabels.length; i++)
                descLabels[i].Paint(graphics);

            GameItems item = (GameItems)items.elementAt(selectIndex);
            // Shows the same price the confirm step charges: the raw price when exchanging, or
            // double the price when buying.
            if(isExchange)
                MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, item.getPrice(), MGConfig.SW2 / 2 + 80, 242);
            else
                MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, item.getPrice() * 2, MGConfig.SW2 / 2 + 80, 242);
            // Fills in the numbers for the eight stat captions that updateItemsDes built for type
            // 0. The last five use drawHcenterNum2.
            if(item.getType() == 0)
            {
                MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, item.getAddMaxAct(), 60, 260);
                MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, item.getMagic(), 135, 260);
                MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, item.getAddDef(), 205, 260);
                MGPaintEngin.drawHcenterNum2(graphics, numImageId, 7, 9, 0, item.getAddDuck(), 85, 281);
                MGPaintEngin.drawHcenterNum2(graphics, numImageId, 7, 9, 0, item.getAddCrit(), 185, 281);
                MGPaintEngin.drawHcenterNum2(graphics, numImageId, 7, 9, 0, item.getBlood(), 60, 301);
                MGPaintEngin.drawHcenterNum2(graphics, numImageId, 7, 9, 0, item.getKillDef(), 135, 301);
                MGPaintEngin.drawHcenterNum2(graphics, numImageId, 7, 9, 0, item.getGiddy(), 205, 301);
            }
        }
        switch(state)
        {
        case 1:
        case 3:
        case 4:
            popupDialog.Paint(graphics);
            // The menu entries and the arrow appear only once the popup has fully opened (state
            // 1), not during its open or close animation.
            if(state == 1)
            {
                for(int j = 0; j < actionLabels.length; j++)
                    actionLabels[j].Paint(graphics);

                // The arrow marks the menu row at 20-pixel steps, offsets 5 and 25 for cursor 0
                // and 1, at the same 36-pixel pitch as the popup.
                if(menuCursor == 0)
                    MGPaintEngin.drawRegion(graphics, arrowImageId, 0, 0, MGPaintEngin.getImageFromSource(arrowImageId).getWidth(), MGPaintEngin.getImageFromSource(arrowImageId).getHeight(), 6, 15 + selectIndex % 6 * 36, (95 + (selectIndex / 6) * 36) + 5, 0);
                else
                if(menuCursor == 1)
                    MGPaintEngin.drawRegion(graphics, arrowImageId, 0, 0, MGPaintEngin.getImageFromSource(arrowImageId).getWidth(), MGPaintEngin.getImageFromSource(arrowImageId).getHeight(), 6, 15 + selectIndex % 6 * 36, (95 + (selectIndex / 6) * 36) + 25, 0);
                else
                    MGPaintEngin.drawRegion(graphics, arrowImageId, 0, 0, MGPaintEngin.getImageFromSource(arrowImageId).getWidth(), MGPaintEngin.getImageFromSource(arrowImageId).getHeight(), 6, 15 + selectIndex % 6 * 36, (95 + (selectIndex / 6) * 36) + 45, 0);
            }
            break;

        case 5:
        case 6:
        case 7:
            popupDialog.Paint(graphics);
            if(state == 7)
            {
                for(int i = 0; i < confirmLabels.length; i++)
                    confirmLabels[i].Paint(graphics);

                // Re-centres the name at draw time from its text length, using the same
                // 12-pixels-per-character rule as updateItemsDes.
                nameLabel.Paint(graphics, (MGConfig.SW2 - nameLabel.getRealText().length() * 12) / 2, 180);
                if(isExchange)
                    MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, selectItem.getPrice(), 135, 201);
                else
                    MGPaintEngin.drawHcenterNum(graphics, numImageId, 7, 9, 0, selectItem.getPrice() * 2, 135, 201);
            }
            break;
        }
    }
}
