/*
 * Spins a force-driven sprite: the no-argument constructor loads its image and act data, the angle
 * constructor adds one started force at that angle, and runState turns the angle and every force
 * by 10 degrees on each frame.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class Sp4Sprite extends MGSprite {

    public Sp4Sprite() {
        this.imgId = MGPaintEngin.addImageToSource("actImage_24");
        this.data = new MGActData("act_24");
        this.imgId2 = -1;
        this.isCheckNpc = false;
        this.isCheckMap = false;
        this.visible = true;
        this.isCrossScreen = true;
        this.alwayShow = true;
        this.setMass(400.0f);
        this.changeState(0, true);
    }

    public Sp4Sprite(int angle) {
        this.setMass(400.0f);
        this.angle = angle;
        MGForce f = new MGForce(450.0f, 100.0f, angle, G, true);
        f.startF();
        this.addForce(f);
    }

    public void dispose() {
    }

    public void changeState(int state, boolean restart) {
        this.changeFrameList(state, restart);
    }

    /**
     * Moves the sprite to (x, y) by adding the difference to each coordinate.
     */
    public void resetPosition(float x, float y) {
        this.X += x - this.X;
        this.Y += y - this.Y;
    }

    public void drawSprite(Graphics g, boolean highlight) {
        // highlight selects paint2 rather than paint.
        if (highlight) {
            this.paint2(g, this.imgId, this.imgId2);
        } else {
            this.paint(g, this.imgId, this.imgId2);
        }
    }

    public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
    }

    public void procDeadEvent() {
    }

    public void setProperty(String[] s) {
    }

    public void runState(int frame) {
        // Turns the stored angle and the force direction 10 degrees per frame, resetting to 0 at
        // 360.
        int a = (int) this.angle;
        if ((a += 10) >= 360) {
            a = 0;
        }
        this.angle = a;
        // Every force in forceList gets the same new angle as the sprite.
        for (int i = 0; i < this.forceList.size(); ++i) {
            ((MGForce) this.forceList.elementAt(i)).setAngle(a);
        }
    }
}
