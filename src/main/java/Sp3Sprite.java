/*
 * Builds a projectile effect in three ways: the no-argument constructor loads its image and act
 * data, while the other two set a mass of 400 and launch started forces, either one at a given
 * angle or a fan of three. runState deals damage after the first collision while alreadyAciont is
 * clear, either to the player once or to on-screen enemies on every third such pass.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class Sp3Sprite extends MGSprite {

    /**
     * When true the sprite hurts the player with damage; when false it hurts other sprites with
     * the player's magic.
     */
    private boolean targetsPlayer;
    private int damage;
    private boolean hit;
    /**
     * Counts enemy damage passes; it is reset to 0 when it reaches 3.
     */
    private int tick;

    public Sp3Sprite() {
        this.imgId = MGPaintEngin.addImageToSource("actImage_9");
        this.data = new MGActData("act_9");
        this.imgId2 = -1;
        this.isCheckNpc = false;
        this.isCheckMap = false;
        this.visible = true;
        this.alwayShow = true;
        this.isCrossScreen = true;
        this.setMass(400.0f);
        this.changeState(0, true);
    }

    /**
     * Adds one started force toward angle; damage and targetsPlayer choose who is hit.
     */
    public Sp3Sprite(int angle, int damage, boolean targetsPlayer) {
        this.setMass(400.0f);
        this.targetsPlayer = targetsPlayer;
        this.damage = damage;
        MGForce f = new MGForce(800.0f, 400.0f, angle, G, true);
        f.startF();
        this.addForce(f);
        this.tick = 0;
    }

    public Sp3Sprite(int frame) {
        this.tick = 0;
        this.setMass(400.0f);
        // Fires three forces 15 degrees apart starting from frame*3*15 degrees; frame 2, for
        // example, gives 90, 105 and 120.
        for (int s = frame * 3, i = s; i < s + 3; ++i) {
            MGForce f = new MGForce(800.0f, 400.0f, i * 15, G, true);
            f.startF();
            this.addForce(f);
        }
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

    public void runState(int frame) {
        // alreadyAciont is set before either branch, so each clearing of it allows exactly one
        // check.
        if (this.getCollCount() > 0 && !this.alreadyAciont) {
            this.alreadyAciont = true;
            if (this.targetsPlayer) {
                if (this.collisionWith(dsWorld.ps, 0, 1, 0, false, this.imgId, this.imgId2) && !this.hit) {
                    dsWorld.ps.killHP(this.damage, this.way, 0, 0, 0, 0, false);
                    this.hit = true;
                }
            } else if (++this.tick >= 3) {
                this.tick = 0;
                if (this.tick == 0) {
                    for (int i = 0; i < MGWorld.getSpritesInScreen().size(); ++i) {
                        MGSprite ms;
                        if ((ms = (MGSprite) MGWorld.getSpritesInScreen().elementAt(i)).equals(MGWorld.ps) || ms.getCollCount() <= 1 || !this.collisionWith(ms, 0, 1, 0, false, this.imgId, this.imgId2) || this.hit) {
                            continue;
                        }
                        // Damage uses the player's getMagicDanger(2) and the player's facing.
                        ms.killHP((int) ((dsSprite) dsWorld.ps).getMagicDanger(2), MGWorld.ps.way, 1, 0, 0, 0, false);
                    }
                }
            }
        }
    }
}
