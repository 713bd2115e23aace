/*
 * Enemy that fires rings of 16 Sp3Sprite projectiles on a timer that shortens as it loses health.
 * runState advances actionTimer and moves the projectiles. When autoAction finds the timer at
 * actionInterval, changeAction enters state 8, and a later runState call with -1 in states 8 to 11
 * spawns the ring. killHP applies defence-reduced damage, never lets HP reach zero and lowers
 * actionInterval by phase.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy11Sprite extends EmySprite {
    /**
     * Prototype copied by clone into every projectile this enemy spawns.
     */
    private Sp3Sprite spawnTemplate;
    private Vector sprites;
    /**
     * Frames between attacks: 150 at start, then 80 and then 35 as phase rises.
     */
    private int actionInterval;
    private int actionTimer;
    /**
     * Health phase, 0 to 2; only killHP raises it, at most one step per hit.
     */
    private int phase;

    /**
     * Enters state 8 whatever way the sprite faces; the projectile ring is fired later from
     * runState.
     */
    public void changeAction() {
        this.isMove = false;
        this.changeState(8, true);
    }

    public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
        if (this.getProperty().getHp() > 0) {
            this.addDanger();
            this.isMove = false;
            int residualHp;
            if (dmgType == 0) {
                // Damage is divided by 1 plus acts times defence and truncated; for example 100
                // damage with a product of 1 gives 50. Results at or below 0 become 0.
                residualHp = (int)((float)dmg / (1.0F + this.acts * this.getProperty().getDef()));
                if (residualHp <= 0) {
                    residualHp = 0;
                }
            } else {
                residualHp = (int)((float)dmg / (1.0F + this.magics * this.getProperty().getDef()));
                if (residualHp <= 0) {
                    residualHp = 0;
                }
            }

            // Defence is stripped only when breakDef is exactly 100; any lower value never
            // strips it.
            if (breakDef == 100) {
                int damageValue = this.getProperty().deleteDefces();
                if (damageValue > 0) {
                    this.addNum2(damageValue, 2);
                }
            }

            // The player heals drain percent of the damage dealt, plus 1. For example, 50 damage at
            // 10% heals 5 + 1 = 6. Any positive percent heals at least 1, even when the damage is
            // 0.
            if (drain > 0) {
                ((dsSprite)world.ps).addHp((int)((float)residualHp / 100.0F * (float)drain) + 1);
                ((dsSprite)world.ps).addNum((int)((float)residualHp / 100.0F * (float)drain) + 1, 3);
            }

            if (crit) {
                this.addNum2(residualHp, 1);
            } else {
                this.addNum2(residualHp, 0);
            }

            this.isActionArea = true;
            ((Property)this.property).deleteHp(residualHp);
            // A hit that would bring HP to zero or below leaves it at 1, stops the player and
            // starts event 137, so this method never lets HP reach zero.
            if (this.getProperty().getHp() <= 0) {
                this.getProperty().setHp(1);
                ((dsSprite)world.ps).changeStop();
                MGCanvas.startEventById((short)137);
            }

            // At most one phase step per hit: with max HP 1000, a hit from 1000 to 200 only
            // reaches phase 1, and phase 2 needs a later hit that leaves HP at or below 300.
            switch (this.phase) {
                case 0:
                    if (this.getProperty().getHp() <= (double)this.getProperty().getMaxHp() * 0.7) {
                        this.phase = 1;
                        this.actionInterval = 80;
                    }
                    break;
                case 1:
                    if (this.getProperty().getHp() <= (double)this.getProperty().getMaxHp() * 0.3) {
                        this.phase = 2;
                        this.actionInterval = 35;
                    }
            }
        }

    }

    public Emy11Sprite(MGWorld world) {
        this.sprites = new Vector();
        this.actionInterval = 150;
        this.spawnTemplate = new Sp3Sprite();
        this.world = (dsWorld)world;
        this.isCrossScreen = true;
        this.allNum = new Vector();
        this.lifeImage = MGPaintEngin.addImageToSource("emyLife");
        this.lifeBorderImage = MGPaintEngin.addImageToSource("emyLifeBorder");
        this.deadSprite = new OtherSprite();
        this.world.deadSprite.clone(this.deadSprite);
        this.showdownImage = MGPaintEngin.addImageToSource("showdown1");
    }

    /**
     * State 16 paints nothing of the sprite itself and state 17 paints only the death sprite;
     * gidSprite is drawn in every state.
     */
    public void drawSprite(Graphics graphics, boolean highlight) {
        if (this.state != 16) {
            if (this.state == 17) {
                this.deadSprite.drawSprite(graphics, highlight);
            } else {
                // Projectiles are painted first so the body and life bar cover them.
                for(int n = 0; n < this.sprites.size(); ++n) {
                    Sp3Sprite bulletSprite = (Sp3Sprite)this.sprites.elementAt(n);
                    bulletSprite.drawSprite(graphics, false);
                }

                if (this.dangerSprite != null) {
                    // When way is 4 the danger effect goes behind the body; for any other way it
                    // is painted over it.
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

                // Centres the border over collision box 0 and shifts it by the map scroll; for
                // example a box 40 wide and a border 30 wide give an offset of (40 - 30) / 2 = 5.
                float coll = this.getCollX(0) + (float)((this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2);
                MGPaintEngin.drawMGImage(this.lifeBorderImage, coll - world.getMap().X, (float)(this.getLogicY() - this.height - 5), graphics);
                int x = (int)this.getCollX(0) + (this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2 + 2;
                // The fill sits 2 pixels right of and 2 below the border's corner, with its width
                // from getHpScale.
                MGPaintEngin.drawFrame(this.lifeImage, 0, x - (int)world.getMap().X, this.getLogicY() - this.height - 3, (int)this.getHpScale(), 2, 0, graphics);

                for(int index = 0; index < this.allNum.size(); ++index) {
                    NumSprite numSprite = (NumSprite)this.allNum.elementAt(index);
                    numSprite.Paint(graphics);
                }
            }
        }

        if (this.gidSprite != null) {
            this.gidSprite.drawSprite(graphics, highlight);
        }

    }

    public boolean autoAction() {
        // actionTimer is advanced only by runState and reset only here, so attacks start no sooner
        // than actionInterval runState calls apart.
        if (this.actionTimer >= this.actionInterval) {
            this.actionTimer = 0;
            this.changeAction();
            return true;
        } else {
            return false;
        }
    }

    public void runState(int frame) {
        ++this.actionTimer;

        for(int index = 0; index < this.sprites.size(); ++index) {
            Sp3Sprite sprite = (Sp3Sprite)this.sprites.elementAt(index);
            sprite.Run();
            // Drops projectiles more than 100 pixels outside the SW2 by SH2 area; the index steps
            // back so the element shifted into this slot is not skipped.
            if (sprite.getLogicX() < -100 || sprite.getLogicX() > MGConfig.SW2 + 100 || sprite.getLogicY() > MGConfig.SH2 + 100 || sprite.getLogicY() < -100) {
                this.sprites.removeElementAt(index);
                --index;
            }
        }

        if (frame == -1) {
            switch (this.state) {
                case 8:
                case 9:
                case 10:
                case 11:
                    // Each ring spawns 16 projectiles at this.X + 10, this.Y - 20, with the first
                    // constructor argument running 0, 22, 44 up to 330; super.runState is not
                    // called in this case.
                    for(int n = 0; n < 16; ++n) {
                        Sp3Sprite newSprite = new Sp3Sprite(n * 22, this.getProperty().getAct(), true);
                        this.spawnTemplate.clone(newSprite);
                        newSprite.X = this.X + 10.0F;
                        newSprite.Y = this.Y - 20.0F;
                        this.sprites.addElement(newSprite);
                    }

                    this.faceTarget();
                    break;
                default:
                    super.runState(frame);
            }
        } else {
            super.runState(frame);
        }

    }
}
