/*
 * Shows a speech bubble above the speaking sprite and prints its text inside. The constructor
 * parses the line, places and sizes the bubble from the text width, and clamps it to the screen.
 * Run then steps a state machine: the frame opens, the text prints while keys are forwarded to it,
 * then the frame closes. Once it has closed, getIsBack reports true. Paint draws the frame while
 * opening, printing and closing, and draws the clipped text and tail image only while printing.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class ShowDailog2
{
  private int bgImage;
  private MGDrawDailog dailog;
  /**
   * Maximum line width in pixels, used to count lines of text.
   */
  private int maxCW = 96;
  private int dx;
  private int dy;
  private int dh = 0;
  private int dw = 0;

  /**
   * X of the speaker's centre, where the tail image is drawn.
   */
  private int pox = 0;
  private MGDrawString2 text;
  /**
   * 0 opening, 1 printing, 2 closing, 3 finished.
   */
  private int state = 0;

  public ShowDailog2(String dStr) {
    boolean isCom = false;
    // Field 1 names the speaker and field 2 holds the text.
    String[] dialog = MGWorld.split(dStr, "#");
    String who = dialog[1];
    for (int i = 0; i < MGWorld.getAllSprite().size(); i++) {
      MGSprite temp = (MGSprite)MGWorld.getAllSprite().elementAt(i);
      if ((temp != null) && (temp.name != null) && 
        (temp.name.equals(who))) {
        isCom = true;
        this.dx = temp.getLogicX();
        // The bubble starts 48 pixels above the sprite's top; the line-count cases below move it
        // down for shorter text.
        this.dy = (temp.getLogicY() - temp.height - 48);

        this.pox = (temp.getLogicX() + temp.width / 2);
        break;
      }

    }

    // When no sprite has that name, the bubble goes over the other of the two named characters; if
    // neither is found, dx, dy and pox stay 0.
    if (!isCom) {
      String who2 = "";
      if (who.equals("蓝泪儿"))
        who2 = "花轻扬";
      else {
        who2 = "蓝泪儿";
      }

      for (int i = 0; i < MGWorld.getAllSprite().size(); i++) {
        MGSprite temp = (MGSprite)MGWorld.getAllSprite().elementAt(i);
        if ((temp != null) && (temp.name != null) && 
          (temp.name.equals(who2))) {
          this.dx = temp.getLogicX();
          this.dy = (temp.getLogicY() - temp.height - 48);

          this.pox = (temp.getLogicX() + temp.width / 2);
          break;
        }
      }
    }

    this.text = new MGDrawString2(dialog[2], dsWorld.roleType);

    int textWidth = 0;
    String anls = this.text.getRealText();

    int curCount = 0;
    if (MGConfig.useMatrixFont)
      textWidth = anls.length() * 12;
    else {
      textWidth = MGPaintEngin.defaultFont.stringWidth(anls);
    }
    // Line count is the width divided by maxCW, rounded up: 10 matrix-font characters give 120
    // pixels, which is 1 remainder 24, so 2 lines.
    curCount = textWidth / this.maxCW;
    if (textWidth % this.maxCW != 0) curCount++;
    int allCount = curCount;
    // allCount keeps the full count while curCount becomes the number of visible lines. Three or
    // more lines, and empty text with count 0, take the default case.
    switch (curCount) {
    case 1:
      this.dy += 32;
      curCount = 1;
      if (MGConfig.useMatrixFont) {
        this.dh = 16;
      }
      else
      {
        this.dh = 16;

        if (MGPaintEngin.defaultFont.getHeight() > this.dh) {
          this.dh = 24;
        }
      }
      // One-line bubbles fit the text plus 16 pixels of padding, capped at 112.
      this.dw = (textWidth + 16);
      if (this.dw > 112) {
        this.dw = 112;
      }

      break;
    case 2:
      this.dy += 16;
      curCount = 2;
      if (MGConfig.useMatrixFont) {
        this.dh = 32;
      }
      else
      {
        this.dh = 32;
        if (MGPaintEngin.defaultFont.getHeight() > 16) {
          this.dh = 48;
        }
      }
      this.dw = 112;
      break;
    default:
      if (MGConfig.useMatrixFont) {
        curCount = 3;
        this.dh = 48;
        this.dw = 112;
      }
      else {
        this.dy += 16;
        curCount = 2;

        this.dh = 48;
        this.dw = 112;
      }break;
    }

    // Shifts the bubble left so its right edge stays within SW2, then clamps both coordinates at
    // 0.
    if (this.dx + this.dw > MGConfig.SW2)
      this.dx -= this.dx + this.dw - MGConfig.SW2;
    if (this.dx < 0)
      this.dx = 0;
    if (this.dy < 0) {
      this.dy = 0;
    }
    this.dailog = new MGDrawDailog("roleDailog", this.dx, this.dy, this.dw, this.dh, 8, false);

    // State 0 starts the frame, which Run advances until it reports 2.
    this.dailog.setState(0);
    this.bgImage = MGPaintEngin.addImageToSource("roleDailog2");
    if (MGConfig.useMatrixFont)
      this.text.initStringImage(this.maxCW, curCount, allCount, this.dx + 8, this.dy + 2);
    else {
      this.text.initStringImage(this.maxCW, curCount, allCount, this.dx + 4, this.dy + 2);
    }
    System.out.println("state = " + this.state + " mgd.state = " + this.dailog.getState());
  }

  /**
   * Keys only reach the text while it is printing.
   */
  public void KeyPressed(int key)
  {
    if (this.state == 1)
      this.text.KeyPressed(key);
  }

  public void Dispose()
  {
    this.dailog.dispose();
    this.text.Dispose();
    MGPaintEngin.disposeImageDataSource(this.bgImage);
  }

  public boolean getIsBack() {
    if (this.state == 3) return true;
    return false;
  }

  /**
   * Waits for the frame to report 2 before printing, and for it to report 4 after setState(3)
   * before finishing.
   */
  public void Run()
  {
    switch (this.state) {
    case 0:
      this.dailog.Run();
      if (this.dailog.getState() == 2) {
        this.text.startPrint();
        this.state = 1;
      }

      break;
    case 1:
      this.dailog.Run();
      this.text.Run();
      if (this.text.getIsBack()) {
        this.dailog.setState(3);
        this.state = 2;
      }
      break;
    case 2:
      this.dailog.Run();
      if (this.dailog.getState() == 4)
        this.state = 3;
      break;
    }
  }

  public void Paint(Graphics g)
  {
    switch (this.state) {
    case 0:
    case 2:
      this.dailog.Paint(g);
      break;
    case 1:
      this.dailog.Paint(g);
      MGPaintEngin.saveClip(g);
      // The clip keeps printed text inside the box; the tail image is drawn at the speaker's
      // centre just below the box.
      g.setClip(this.dx, this.dy, this.dw, this.dh);
      this.text.Paint(g);
      MGPaintEngin.restoreClip(g);
      MGPaintEngin.drawMGImage(this.bgImage, this.pox, this.dy + this.dh, g);
    }
  }
}
