/*
 * Enemy driven by a chain of states rather than a timer. In states 0 to 3, a runState call with -1
 * calls autoAction, which calls changeAction; if way is 4 to 7 this enters state 20 to 23. Each
 * later runState call with -1 steps the chain to 8 to 11, then 24 to 27, then back to 0 to 3.
 * Every other state and frame value is passed to EmySprite, and drawSprite shows the showdown2
 * image and life bar only outside states 0 to 7.
 */
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy15Sprite extends EmySprite {
    /**
     * Extra chain states: 20 to 23 lead into 8 to 11, and 24 to 27 lead back to 0 to 3, each set
     * ordered by direction in the same way.
     */
    public static final int BUP = 20;
    public static final int BDOWN = 21;
    public static final int BLEFT = 22;
    public static final int BRIGHT = 23;
    public static final int BUP2 = 24;
    public static final int BDOWN2 = 25;
    public static final int BLEFT2 = 26;
    public static final int BRIGHT2 = 27;

    public Emy15Sprite(MGWorld world) {
        this.world = (dsWorld)world;
        this.isCrossScreen = true;
        this.allNum = new Vector();
        this.lifeImage = MGPaintEngin.addImageToSource("emyLife");
        this.lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
        this.deadSprite = new OtherSprite();
        this.world.deadSprite.clone(this.deadSprite);
        this.showdownImage = MGPaintEngin.addImageToSource("showdown2");
    }

    /**
     * Only a call with -1 moves the chain; any other frame goes straight to EmySprite.
     */
    public void runState(int frame) {
        if (frame == -1) {
            switch (this.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.autoAction();
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                default:
                    super.runState(frame);
                    break;
                // Worked chain for way 5: changeAction sets 21, then runState with -1 moves 21 to
                // 9, 9 to 25 and 25 to 1, where autoAction can start it again.
                case 8:
                    this.changeState(24, true);
                    break;
                case 9:
                    this.changeState(25, true);
                    break;
                case 10:
                    this.changeState(26, true);
                    break;
                case 11:
                    this.changeState(27, true);
                    break;
                case 20:
                    this.changeState(8, true);
                    break;
                case 21:
                    this.changeState(9, true);
                    break;
                case 22:
                    this.changeState(10, true);
                    break;
                case 23:
                    this.changeState(11, true);
                    break;
                case 24:
                    this.changeState(0, true);
                    break;
                case 25:
                    this.changeState(1, true);
                    break;
                case 26:
                    this.changeState(2, true);
                    break;
                case 27:
                    this.changeState(3, true);
            }
        } else {
            super.runState(frame);
        }

    }

    /**
     * Ways 0 to 3 and any value outside 0 to 7 leave the state as it is, though isMove is still
     * cleared.
     */
    public void changeAction() {
        this.isMove = false;
        switch (this.way) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                break;
            case 4:
                this.changeState(20, true);
                break;
            case 5:
                this.changeState(21, true);
                break;
            case 6:
                this.changeState(22, true);
                break;
            case 7:
                this.changeState(23, true);
        }

    }

    /**
     * Always returns false; its effect is the changeAction call.
     */
    public boolean autoAction() {
        Math.abs((int)(this.getCenterCollX(0) - MGWorld.ps.getCenterCollX(0)));
        Math.abs((int)(this.getCenterCollY(0) - MGWorld.ps.getCenterCollY(0)));
        this.changeAction();
        return false;
    }

    public void drawSprite(Graphics graphics, boolean highlight) {
        if (this.state != 16) {
            if (this.state == 17) {
                this.deadSprite.drawSprite(graphics, highlight);
            } else {
                // States 0 to 7 skip the showdown image and life bar; every other state that
                // reaches here draws both.
                if (this.state != 4 && this.state != 5 && this.state != 6 && this.state != 7 && this.state != 0 && this.state != 1 && this.state != 2 && this.state != 3) {
                    // The showdown image is centred on the sprite width, moved 2 pixels right and
                    // placed 6 pixels above the logic Y.
                    MGPaintEngin.drawMGImage(this.showdownImage, (float)(this.getLogicX() + (this.width - MGPaintEngin.getImageFromSource(this.showdownImage).getWidth()) / 2 + 2), (float)(this.getLogicY() - 6), graphics);
                    float coll = this.getCollX(0) + (float)((this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2);
                    MGPaintEngin.drawMGImage(this.lifeBorderImage, coll - world.getMap().X, (float)(this.getLogicY() - this.height - 5), graphics);
                    int x = (int)this.getCollX(0) + (this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2 + 2;
                    MGPaintEngin.drawFrame(this.lifeImage, 0, x - (int)world.getMap().X, this.getLogicY() - this.height - 3, (int)this.getHpScale(), 2, 0, graphics);
                }

                if (this.dangerSprite != null) {
                    // With way 4 the danger effect is drawn behind the body; otherwise it is drawn
                    // over it.
                    if (this.way != 4) {
                        this.paint(graphics, this.imgId, this.imgId2);
                        this.dangerSprite.drawSprite(graphics, highlight);
                    } else {
                        this.dangerSprite.drawSprite(graphics, highlight);
                        this.paint(graphics, this.imgId, this.imgId2);
                    }
                } else {
                    this.paint(graphics, this.imgId, this.imgId2);
                }

                // Damage numbers are painted last, above the body.
                for(int index = 0; index < this.allNum.size(); ++index) {
                    NumSprite numSprite = (NumSprite)this.allNum.elementAt(index);
                    numSprite.Paint(graphics);
                }
            }

            // gidSprite is drawn here only when state is not 16, which includes state 17.
            if (this.gidSprite != null) {
                this.gidSprite.drawSprite(graphics, highlight);
            }
        }

    }
}
