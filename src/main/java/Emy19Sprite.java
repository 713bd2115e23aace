/*
 * Enemy that fires rings of 16 Sp3Sprite projectiles, but only while way is 4 to 7 and only on
 * every third attack pass. runState advances actionTimer and moves the projectiles. autoAction
 * calls changeAction when the timer reaches actionInterval, and a later runState call with -1
 * while in states 8 to 11 counts waveCounter and fires on the third pass. killHP reduces damage by
 * defence, holds HP at 1 instead of zero and shortens actionInterval in two phase steps.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGPaintEngin;
import MG.Engin.J2ME.MGWorld;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Emy19Sprite extends EmySprite {
    private Sp3Sprite spawnTemplate;
    private Vector sprites;
    /**
     * Frames between attacks: 150, then 100 once HP is at or below 70% of max, and 50 at or below
     * 30%.
     */
    private int actionInterval;
    private int actionTimer;
    private int phase;
    /**
     * Counts passes through states 8 to 11; it is reset to 0 each time a ring fires.
     */
    private int waveCounter;

    public void killHP(int dmg, int way, int dmgType, int gid, int breakDef, int drain, boolean crit) {
        if (this.getProperty().getHp() > 0) {
            this.addDanger();
            this.isMove = false;
            int residualHp;
            if (dmgType == 0) {
                // Damage is divided by 1 plus acts times defence and truncated; for example 90
                // damage with a product of 2 gives 30. Results at or below 0 become 0.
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

            if (breakDef == 100) {
                int damageValue = this.getProperty().deleteDefces();
                if (damageValue > 0) {
                    this.addNum2(damageValue, 2);
                }
            }

            // The player's heal and the number shown use the same expression, so they always
            // match; 30 damage at 20% gives 6 + 1 = 7.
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
            // HP never reaches zero here: it is set back to 1, the player is stopped and event 110
            // starts.
            if (this.getProperty().getHp() <= 0) {
                this.getProperty().setHp(1);
                ((dsSprite)world.ps).changeStop();
                MGCanvas.startEventById((short)110);
            }

            // At most one phase step per hit, so a single hit from full HP to 10% only reaches
            // phase 1.
            switch (this.phase) {
                case 0:
                    if (this.getProperty().getHp() <= (double)this.getProperty().getMaxHp() * 0.7) {
                        this.phase = 1;
                        this.actionInterval = 100;
                    }
                    break;
                case 1:
                    if (this.getProperty().getHp() <= (double)this.getProperty().getMaxHp() * 0.3) {
                        this.phase = 2;
                        this.actionInterval = 50;
                    }
            }
        }

        // addGid2 runs on every call, even when HP was already 0 and the rest of the method was
        // skipped.
        this.addGid2(way, gid);
    }

    public Emy19Sprite(MGWorld world) {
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
     * State 16 draws nothing of the body and state 17 draws only the death sprite; gidSprite is
     * drawn in every state.
     */
    public void drawSprite(Graphics graphics, boolean highlight) {
        if (this.state != 16) {
            if (this.state == 17) {
                this.deadSprite.drawSprite(graphics, highlight);
            } else {
                for(int n = 0; n < this.sprites.size(); ++n) {
                    Sp3Sprite bulletSprite = (Sp3Sprite)this.sprites.elementAt(n);
                    bulletSprite.drawSprite(graphics, false);
                }

                if (this.dangerSprite != null) {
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

                // The life border is centred over collision box 0 using integer halving and
                // shifted by the map scroll; the fill is inset 2 pixels right and 2 down.
                float coll = this.getCollX(0) + (float)((this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2);
                MGPaintEngin.drawMGImage(this.lifeBorderImage, coll - world.getMap().X, (float)(this.getLogicY() - this.height - 5), graphics);
                int x = (int)this.getCollX(0) + (this.getCollW(0) - MGPaintEngin.getImageFromSource(this.lifeBorderImage).getWidth()) / 2 + 2;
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
        // Only ways 4 to 7 can attack; for other ways actionTimer keeps rising with no reset, so
        // turning to 4 to 7 after a long wait attacks on the next call.
        switch (this.way) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                if (this.actionTimer >= this.actionInterval) {
                    this.actionTimer = 0;
                    this.changeAction();
                    return true;
                }
        }

        return false;
    }

    public void runState(int frame) {
        ++this.actionTimer;

        for(int index = 0; index < this.sprites.size(); ++index) {
            Sp3Sprite sprite = (Sp3Sprite)this.sprites.elementAt(index);
            sprite.Run();
            // Projectiles more than 100 pixels past the SW2 by SH2 bounds are dropped; the index
            // steps back so the next element is not skipped.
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
                    // fire a burst only every third attack cycle
                    ++this.waveCounter;
                    // waveCounter goes 1, 2, 3; the third pass resets it and fires, so rings come
                    // on the 3rd, 6th and 9th pass. Passes that do not fire still skip
                    // super.runState.
                    if (this.waveCounter >= 3) {
                        this.waveCounter = 0;

                        // Each projectile spawns at this.X + 10, this.Y - 20, with the first
                        // constructor argument running 0, 22, 44 up to 330.
                        for(int n = 0; n < 16; ++n) {
                            Sp3Sprite newSprite = new Sp3Sprite(n * 22, this.getProperty().getAct(), true);
                            this.spawnTemplate.clone(newSprite);
                            newSprite.X = this.X + 10.0F;
                            newSprite.Y = this.Y - 20.0F;
                            this.sprites.addElement(newSprite);
                        }

                        this.faceTarget();
                    }
                    break;
                default:
                    super.runState(frame);
            }
        } else {
            super.runState(frame);
        }

    }
}
