/*
 * Fires fans of bullets for a BoySprite: init places the sprite and picks its animation from a
 * facing, runState spawns three, four or five bullets on frames 3, 6 and 9 aimed around the boy's
 * facing, and addBullet builds each bullet from a template and hands it to the boy. Only facings 4
 * to 7 are handled; any other facing fires nothing. The bullet template is created with the sprite
 * and freed in dispose.
 */
import MG.Engin.J2ME.MGActData;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGSprite;

import javax.microedition.lcdui.Graphics;

public class Sp5Sprite extends MGSprite {

    /**
     * Owner whose facing picks the angles and spawn offset, and which receives each bullet.
     */
    private BoySprite boy;
    /**
     * Template passed to clone for every new bullet; disposed along with this sprite.
     */
    private BulletSprite bulletTemplate;

    public Sp5Sprite(BoySprite boy) {
        this.imgId = MGPaintEngin.addImageToSource("actImage_25");
        this.data = new MGActData("act_25");
        this.imgId2 = -1;
        this.isCheckNpc = false;
        this.isCheckMap = false;
        this.visible = true;
        this.alwayShow = true;
        this.isCrossScreen = true;
        this.setMass(400.0f);
        this.changeState(0, true);
        this.boy = boy;
        this.bulletTemplate = new BulletSprite();
    }

    /**
     * way is expected to be 4 to 7, giving animation states 0 to 3; facing 6, for example, selects
     * state 2.
     */
    public void init(float x, float y, int way) {
        this.X = x;
        this.Y = y;
        this.changeState(way - 4, true);
    }

    public void dispose() {
        if (this.imgId > 0) {
            MGPaintEngin.disposeImageDataSource(this.imgId);
        }
        if (this.imgId2 > 0) {
            MGPaintEngin.disposeImageDataSource(this.imgId2);
        }
        if (this.bulletTemplate != null) {
            this.bulletTemplate.dispose();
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
     * A pass runs only while alreadyAciont is clear and sets it at once, so bullets appear only if
     * that frame is 3, 6 or 9. Later frames widen the fan: facing 4 fires 0 and ±15 at frame 3,
     * ±10 and ±30 at frame 6, and 0, ±15 and ±35 at frame 9 (345 and 325 stand for -15 and -35).
     */
    public void runState(int frame) {
        if (!this.alreadyAciont) {
            this.alreadyAciont = true;
            switch (this.boy.way) {
                // Facing 4 aims around 0 degrees.
                case 4: {
                    switch (frame) {
                        case 3: {
                            this.addBullet(0);
                            this.addBullet(15);
                            this.addBullet(345);
                            break;
                        }
                        case 6: {
                            this.addBullet(10);
                            this.addBullet(30);
                            this.addBullet(330);
                            this.addBullet(350);
                            break;
                        }
                        case 9: {
                            this.addBullet(0);
                            this.addBullet(15);
                            this.addBullet(35);
                            this.addBullet(345);
                            this.addBullet(325);
                            break;
                        }
                    }
                    break;
                }
                // Facing 5 aims around 180 degrees; frame 6 covers 150 to 210 in 20-degree steps.
                case 5: {
                    switch (frame) {
                        case 3: {
                            this.addBullet(180);
                            this.addBullet(195);
                            this.addBullet(165);
                            break;
                        }
                        case 6: {
                            this.addBullet(190);
                            this.addBullet(210);
                            this.addBullet(170);
                            this.addBullet(150);
                            break;
                        }
                        case 9: {
                            this.addBullet(180);
                            this.addBullet(195);
                            this.addBullet(145);
                            this.addBullet(215);
                            this.addBullet(165);
                            break;
                        }
                    }
                    break;
                }
                // Facing 6 aims around 270 degrees.
                case 6: {
                    switch (frame) {
                        case 3: {
                            this.addBullet(270);
                            this.addBullet(255);
                            this.addBullet(285);
                            break;
                        }
                        case 6: {
                            this.addBullet(280);
                            this.addBullet(260);
                            this.addBullet(300);
                            this.addBullet(240);
                            break;
                        }
                        case 9: {
                            this.addBullet(270);
                            this.addBullet(285);
                            this.addBullet(255);
                            this.addBullet(235);
                            this.addBullet(305);
                            break;
                        }
                    }
                    break;
                }
                // Facing 7 aims around 90 degrees; frame 9 adds 55 and 125 outside the 75..105
                // core.
                case 7: {
                    switch (frame) {
                        case 3: {
                            this.addBullet(90);
                            this.addBullet(75);
                            this.addBullet(105);
                            break;
                        }
                        case 6: {
                            this.addBullet(80);
                            this.addBullet(100);
                            this.addBullet(120);
                            this.addBullet(60);
                            break;
                        }
                        case 9: {
                            this.addBullet(90);
                            this.addBullet(75);
                            this.addBullet(105);
                            this.addBullet(125);
                            this.addBullet(55);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Creates a bullet, passes it to the template's clone, starts it from an offset that depends
     * on the boy's facing, and hands it to the boy's addBullet.
     */
    public void addBullet(int angle) {
        BulletSprite bullet = new BulletSprite(0);
        this.bulletTemplate.clone(bullet);
        // Offsets are taken from this sprite's position for each facing: facing 4 starts 30 right
        // and 35 up, while facing 6 starts 20 up at the same x. Any other facing skips init.
        switch (this.boy.way) {
            case 4: {
                bullet.init(this.X + 30.0f, this.Y - 35.0f, angle);
                break;
            }
            case 5: {
                bullet.init(this.X + 13.0f, this.Y - 10.0f, angle);
                break;
            }
            case 6: {
                bullet.init(this.X, this.Y - 20.0f, angle);
                break;
            }
            case 7: {
                bullet.init(this.X + 40.0f, this.Y - 25.0f, angle);
                break;
            }
        }
        this.boy.addBullet(bullet);
    }
}
