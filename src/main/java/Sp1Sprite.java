/*
 * Runs a skill effect animation that, depending on its constructor, either damages enemies on
 * screen with the player's magic or damages the player once. The one-argument constructor builds
 * the enemy mode and the damage constructor the player mode. runState does the hit checks for
 * both, and dispose frees the two images that both constructors load.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class Sp1Sprite extends MGSprite {

    private dsWorld world;
    public int currentFrame;
    /**
     * True only for the damage constructor; picks which side runState hits.
     */
    private boolean targeted;
    /**
     * Fixed damage dealt to the player in targeted mode.
     */
    private int damage;
    private boolean hit;

    public Sp1Sprite(dsWorld world) {
        this.world = world;
        this.imgId = MGPaintEngin.addImageToSource("actImage_40");
        this.data = new MGActData("act_10");
        this.imgId2 = MGPaintEngin.addImageToSource("actImage_43");
        this.isCrossScreen = true;
        this.alwayShow = true;
        this.visible = true;
        this.changeState(0, true);
    }

    public Sp1Sprite(dsWorld world, int damage) {
        this.targeted = true;
        this.world = world;
        this.damage = damage;
        this.imgId = MGPaintEngin.addImageToSource("actImage_40");
        this.data = new MGActData("act_10");
        this.imgId2 = MGPaintEngin.addImageToSource("actImage_43");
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
     * Records the frame; frames 3 through 15 also call the map's varib with fixed arguments, in
     * both modes.
     */
    public void runState(int frame) {
        this.currentFrame = frame;
        if (frame >= 3 && frame < 16) {
            this.world.getMap().varib(0, 2, 1, 1);
        }
        if (!this.targeted) {
            // In the enemy mode the damage pass runs once while alreadyAciont stays set; it skips
            // the player, any sprite whose collision count is 1 or less and any that does not
            // collide with this effect, and hits the rest with the player's getMagicDanger(0) in
            // the player's facing.
            if (this.getCollCount() > 0 && !this.alreadyAciont) {
                this.alreadyAciont = true;
                for (int i = 0; i < MGWorld.getSpritesInScreen().size(); ++i) {
                    MGSprite ms;
                    if ((ms = (MGSprite) MGWorld.getSpritesInScreen().elementAt(i)).equals(MGWorld.ps) || ms.getCollCount() <= 1 || !this.collisionWith(ms, 0, 1, 0, false, this.imgId, this.imgId2)) continue;
                    ms.killHP((int) ((dsSprite) dsWorld.ps).getMagicDanger(0), MGWorld.ps.way, 1, 0, 0, 0, false);
                }
            }
        } else if (this.collisionWith(dsWorld.ps, 0, 1, 0, false, this.imgId, this.imgId2) && !this.hit) {
            // hit keeps the player from taking this effect's damage more than once.
            dsWorld.ps.killHP(this.damage, this.way, 0, 0, 0, 0, false);
            this.hit = true;
        }
    }
}
