/*
 * Shows a two-slot save and load screen backed by record stores named XMZJ2 followed by the slot
 * index. One constructor opens it to write a given SaveObj. The other opens it to pick a slot to
 * load, or to press 0 for a new game. Both read both slots first, then build the screen through
 * addImage and resetSaveObj. KeyPressed moves the selection and sets the public flags, Run
 * performs a pending save after a delay, Paint draws the current state, and dispose releases the
 * images and text objects.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class SaveAndLoad
{
  /**
   * Handles returned by MGPaintEngin.addImageToSource in addImage and released in dispose.
   */
  private int uiBgImage;
  private int backFontImage;
  private int sureFontImage;
  /**
   * Four static frames are drawn every frame; selectDailogs holds one highlight per slot, indexed
   * by curSel, at the same positions as slotDailogs[2] and [3].
   */
  private MGDrawDailog[] slotDailogs;
  private MGDrawDailog[] selectDailogs;
  private MGDrawString2 titleText;
  private MGDrawString2 tipText;
  /**
   * KeyPressed only ever sets these to true and nothing in this class clears them; isSave is fixed
   * by whichever constructor was used.
   */
  public boolean isBack;
  public boolean isStart;
  public boolean isSave;
  /**
   * Selected slot, always 0 or 1; it indexes saveObj and selectDailogs and is the store name
   * suffix.
   */
  private int curSel;
  /**
   * Cached contents of both slots; an entry is null when its store could not be read.
   */
  private SaveObj[] saveObj;
  public SaveObj save;
  /**
   * Labels for slot 0 and slot 1: one entry for an empty slot, three (map, role, level) for a
   * filled one.
   */
  private MGDrawString2[] textR1;
  private MGDrawString2[] textR2;
  private dsWorld dw;
  /**
   * 0 while idle and accepting keys, 1 while a save is pending; saveTime counts Run calls in state
   * 1.
   */
  private int saveState;
  private int saveTime;

  /**
   * Exceptions are swallowed so a partly built screen can still be torn down; tipText exists only
   * in load mode, hence its null check.
   */
  public void dispose()
  {
    try {
      MGPaintEngin.disposeImageDataSource(this.uiBgImage);
      MGPaintEngin.disposeImageDataSource(this.backFontImage);
      MGPaintEngin.disposeImageDataSource(this.sureFontImage);
      for (int i = 0; i < this.slotDailogs.length; i++)
        this.slotDailogs[i].dispose();
      for (int i = 0; i < this.selectDailogs.length; i++)
        this.selectDailogs[i].dispose();
      for (int i = 0; i < this.textR1.length; i++)
        if (this.textR1[i] != null) this.textR1[i].Dispose();
      for (int i = 0; i < this.textR2.length; i++)
        if (this.textR2[i] != null) this.textR2[i].Dispose();
      this.titleText.Dispose();
      if (this.tipText != null)
        this.tipText.Dispose();
    } catch (Exception e) {
    }
  }

  /**
   * Save mode: the given object is what gets written to the chosen slot.
   */
  public SaveAndLoad(SaveObj so, dsWorld dw) {
    this.dw = dw;
    this.save = so;
    this.isSave = true;
    this.saveObj = new SaveObj[2];
    for (int i = 0; i < this.saveObj.length; i++) {
      this.saveObj[i] = readRms("XMZJ2" + i);
    }
    addImage();
  }

  /**
   * Load mode also adds the hint line telling the player that 0 starts a new game.
   */
  public SaveAndLoad(dsWorld dw) {
    this.dw = dw;
    this.isSave = false;
    this.saveObj = new SaveObj[2];
    for (int i = 0; i < this.saveObj.length; i++) {
      this.saveObj[i] = readRms("XMZJ2" + i);
    }
    addImage();

    this.tipText = new MGDrawString2("按0开始新的游戏", true, -999, 16777185, 108, 1, 1, 1, (MGConfig.SW2 - 108) / 2, 250, true);

    this.tipText.startPrint();
  }

  /**
   * Opens the store without creating it and reads record 1 in the layout SaveObj.getBytes writes:
   * a UTF string, 250 mission bytes, 150 dead-state bytes, then a UTF date. Any failure, including
   * a missing store or a short record, returns null, which resetSaveObj shows as an empty slot.
   * When opening failed, rs is null and the close in finally throws, which is swallowed.
   */
  public SaveObj readRms(String storeName)
  {
    RecordStore rs = null;
    SaveObj so = null;
    try {
      rs = RecordStore.openRecordStore(storeName, false);
      byte[] b = rs.getRecord(1);
      ByteArrayInputStream bais = new ByteArrayInputStream(b);
      DataInputStream dis = new DataInputStream(bais);
      String allPro = dis.readUTF();
      byte[] allMission = new byte[250];
      for (int i = 0; i < allMission.length; i++) {
        allMission[i] = dis.readByte();
      }
      byte[] deadState = new byte[150];
      for (int i = 0; i < deadState.length; i++) {
        deadState[i] = dis.readByte();
      }
      String date = dis.readUTF();
      // currentDate is set here because the three-argument constructor does not read it.
      so = new SaveObj(allPro, allMission, deadState); so.currentDate = date;
      bais.close();
      dis.close();
    } catch (Exception e) {
    }
    finally {
      try {
        rs.closeRecordStore();
      } catch (Exception e) {
      }
    }
    return so;
  }

  /**
   * Tries to overwrite record 1 first; setRecord fails on a new store that has no record yet, so
   * the fallback reopens it and adds the record, which in an empty store receives ID 1, the one
   * readRms reads. Returns false only when that fallback also fails.
   */
  public static boolean saveRms(SaveObj so, String storeName)
  {
    RecordStore rs = null;
    boolean mustAdd = false;
    try {
      rs = RecordStore.openRecordStore(storeName, true);
      byte[] b = so.getBytes();
      rs.setRecord(1, b, 0, b.length);
      rs.closeRecordStore();
    } catch (Exception e) {
      mustAdd = true;
      try {
        // rs may be null if opening failed; that exception is ignored.
        rs.closeRecordStore();
      } catch (Exception e2) {
      }
    }
    try {
      if (mustAdd) {
        rs = RecordStore.openRecordStore(storeName, true);
        byte[] b = so.getBytes();
        rs.addRecord(b, 0, b.length);
        rs.closeRecordStore();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Builds the title, frames and images, then the slot labels; each constructor calls it once.
   */
  public void addImage() {
    this.titleText = new MGDrawString2("存取进度", true, -999, 16777185, 48, 1, 1, 1, (MGConfig.SW2 - 48) / 2, 22, true);

    this.titleText.startPrint();
    // The first two frames surround the title and the soft-key labels at y 271; the last two frame
    // the slots at y 100 and 170, matching selectDailogs.
    this.slotDailogs = new MGDrawDailog[4];
    this.slotDailogs[0] = new MGDrawDailog("dailog2", 18, 20, 210, 16, 8, true);
    this.slotDailogs[1] = new MGDrawDailog("dailog2", 18, 270, 210, 37, 8, true);
    this.slotDailogs[2] = new MGDrawDailog("dailog2", 40, 100, 160, 60, 8, true);
    this.slotDailogs[3] = new MGDrawDailog("dailog2", 40, 170, 160, 60, 8, true);

    this.selectDailogs = new MGDrawDailog[2];
    this.selectDailogs[0] = new MGDrawDailog("dailog4", 40, 100, 160, 60, 8, true);
    this.selectDailogs[1] = new MGDrawDailog("dailog4", 40, 170, 160, 60, 8, true);
    this.uiBgImage = MGPaintEngin.addImageToSource("uiBg");
    this.backFontImage = MGPaintEngin.addImageToSource("backFont");
    this.sureFontImage = MGPaintEngin.addImageToSource("sureFont");
    resetSaveObj();
  }

  /**
   * Rebuilds the labels from saveObj; Run calls it again after a successful save so the slot shows
   * its new contents.
   */
  public void resetSaveObj()
  {
    if (this.saveObj[0] == null) {
      this.textR1 = new MGDrawString2[1];
      this.textR1[0] = new MGDrawString2("新游戏", true, -999, 16777185, 36, 1, 1, 1, 100, 120, true);
      this.textR1[0].startPrint();
    }
    else {
      if (this.textR1 != null) for (int i = 0; i < this.textR1.length; i++) this.textR1[i].Dispose();
      // Three labels per filled slot, with widths assuming 12 pixels per character.
      this.textR1 = new MGDrawString2[3];
      this.textR1[0] = new MGDrawString2(this.saveObj[0].getMapName(), true, -999, 255, this.saveObj[0].getMapName().length() * 12, 1, 1, 1, 55, 110, true);

      this.textR1[0].startPrint();
      this.textR1[1] = new MGDrawString2(this.saveObj[0].getRoleName(), true, -999, 16776960, 36, 1, 1, 1, 150, 110, true);

      this.textR1[1].startPrint();
      // The level label is centred: for level 15 the text has 3 characters, so width 36 and x =
      // (SW2 - 36) / 2.
      this.textR1[2] = new MGDrawString2((new StringBuffer(String.valueOf(this.saveObj[0].getLv()))).append("级").toString(), true, -999, 16777185, (new StringBuffer(String.valueOf(this.saveObj[0].getLv()))).append("级").toString().length() * 12, 1, 1, 1, (MGConfig.SW2 - (new StringBuffer(String.valueOf(this.saveObj[0].getLv()))).append("级").toString().length() * 12) / 2, 135, true);

      this.textR1[2].startPrint();
    }
    // Slot 1 repeats the slot 0 layout 70 pixels lower.
    if (this.saveObj[1] == null) {
      this.textR2 = new MGDrawString2[1];
      this.textR2[0] = new MGDrawString2("新游戏", true, -999, 16777185, 36, 1, 1, 1, (MGConfig.SW2 - 36) / 2, 190, true);

      this.textR2[0].startPrint();
    }
    else {
      if (this.textR2 != null) for (int i = 0; i < this.textR2.length; i++) this.textR2[i].Dispose();
      this.textR2 = new MGDrawString2[3];
      this.textR2[0] = new MGDrawString2(this.saveObj[1].getMapName(), true, -999, 255, this.saveObj[1].getMapName().length() * 12, 1, 1, 1, 55, 180, true);

      this.textR2[0].startPrint();
      this.textR2[1] = new MGDrawString2(this.saveObj[1].getRoleName(), true, -999, 16776960, 36, 1, 1, 1, 150, 180, true);

      this.textR2[1].startPrint();
      this.textR2[2] = new MGDrawString2((new StringBuffer(String.valueOf(this.saveObj[1].getLv()))).append("级").toString(), true, -999, 16777185, (new StringBuffer(String.valueOf(this.saveObj[1].getLv()))).append("级").toString().length() * 12, 1, 1, 1, (MGConfig.SW2 - (new StringBuffer(String.valueOf(this.saveObj[1].getLv()))).append("级").toString().length() * 12) / 2, 205, true);

      this.textR2[2].startPrint();
    }
  }
  /**
   * Keys are ignored while a save is pending. Up and Down both toggle between the two slots.
   */
  public void KeyPressed(int key) {
    if (this.saveState == 0) {
      if (key == MGConfig.G_RIGHT_SOFT) {
        this.isBack = true;
      }
      if ((key == MGConfig.G_DOWN) || (key == MGConfig.G_UP)) {
        if (this.curSel == 1)
          this.curSel = 0;
        else {
          this.curSel = 1;
        }
      }
      // Only in load mode: 0 sets isStart with save cleared to null instead of a slot's object.
      if ((key == MGConfig.G_KEY_NUM0) && (!this.isSave)) {
        this.save = null;
        this.isStart = true;
      }
      // Saving is deferred to Run; loading hands over the slot's cached object, which is null for
      // an empty slot.
      if ((key == MGConfig.G_FIRE) || (key == MGConfig.G_LEFT_SOFT))
        if (this.isSave) {
          this.saveState = 1;
          this.saveTime = 0;
          this.dw.setShowTip("tipDailog", "保存中...", 16777185, true, true);
        } else {
          this.save = this.saveObj[this.curSel];
          this.isStart = true;
        }
    }
  }

  /**
   * The save happens once, on the 30th Run call after confirming, then saveState returns to 0
   * whatever the outcome.
   */
  public void Run()
  {
    try {
      if (this.saveState == 1) {
        this.saveTime += 1;
        // The 保存中 tip takes about 25 frames to open, show and close; setShowTip drops a tip
        // while another is up, so the result waits until it has gone.
        if (this.saveTime == 30) {
          // Writes to the store named after the selected slot, e.g. XMZJ21 for slot 1.
          if (saveRms(this.save, new StringBuffer("XMZJ2").append(this.curSel).toString())) {
            this.saveObj[this.curSel] = this.save;
            resetSaveObj();
            this.dw.setShowTip("tipDailog", "保存完毕", 16777185, true, true);
          } else {
            this.dw.setShowTip("tipDailog", "保存失败", 16777185, true, true);
          }
          this.saveState = 0;
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Draw order sets the layering: background, frames, soft-key labels, then the curSel highlight
   * and text on top. Any exception silently ends that frame's drawing.
   */
  public void Paint(Graphics g) {
    try {
      MGPaintEngin.drawMGImage(this.uiBgImage, 0.0F, 0.0F, g);
      for (int i = 0; i < this.slotDailogs.length; i++) {
        this.slotDailogs[i].Paint(g);
      }
      GameStart.drawPoint(g);
      MGPaintEngin.drawMGImage(this.sureFontImage, 30.0F, 271.0F, g);
      MGPaintEngin.drawMGImage(this.backFontImage, 170.0F, 271.0F, g);
      this.selectDailogs[this.curSel].Paint(g);
      this.titleText.Paint(g);
      if (this.tipText != null)
        this.tipText.Paint(g);
      if (this.textR1 != null) {
        for (int i = 0; i < this.textR1.length; i++) {
          this.textR1[i].Paint(g);
        }
      }
      if (this.textR2 != null)
        for (int i = 0; i < this.textR2.length; i++)
          this.textR2[i].Paint(g);
    }
    catch (Exception e)
    {
    }
  }
}
