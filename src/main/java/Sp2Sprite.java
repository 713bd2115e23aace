/*
 * Plays an effect animation with one image and no second image; runState decides what happens when
 * state 1 or state 2 receives frame -1.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class Sp2Sprite extends MGSprite {

    public Sp2Sprite(dsWorld world) {
        this.imgId = MGPaintEngin.addImageToSource("actImage_43");
        this.data = new MGActData("act_8");
        // -1 marks the missing second image, so dispose frees only imgId.
        this.imgId2 = -1;
        this.isCrossScreen = true;
        this.alwayShow = true;
        this.visible = true;
        this.changeState(0, true);
    }

    public void dispose() {
        if (this.imgId > 0) {
            MGPaintEngin.disposeImageDataSource(this.imgId);
        }
        if (this.imgId2 > 0) {
            MGPaintEngin.disposeImageDataSource(this.imgId2);
        }
    }

    public void changeState(int state, boolean restart) {
        this.changeFrameList(state, restart);
    }

    public void drawSprite(Graphics g, boolean highlight) {
        this.paint(g, this.imgId, this.imgId2);
    }

    public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
    }

    public void procDeadEvent() {
    }

    public void setProperty(String[] s) {
    }

    /**
     * In state 2 frame -1 restarts the sprite at state 0, while in state 1 it hides the sprite
     * instead; other states do nothing here.
     */
    public void runState(int frame) {
        if (this.state == 2) {
            if (frame == -1) {
                this.changeState(0, true);
            }
        } else if (this.state == 1 && frame == -1) {
            this.visible = false;
        }
    }
}
