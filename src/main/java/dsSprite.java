/*
 * Models the player-controlled fighter. Combat stats are the stored Property plus equipment
 * bonuses summed from the shared bag and skill bonuses from sp. Key presses become a three-step
 * directional attack combo or one of four skill casts, each gated by power and a cooldown flag.
 * Incoming hits go through dodge, defense reduction, death or revival and automatic use of a
 * healing item. Each frame, runState advances invincibility, effects, floating numbers, power
 * regeneration and cooldowns before calling the subclass's runLogic. Both constructors leave world
 * and allNum unset, so they must be assigned before runState, drawSprite or addNum run.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.PlayerSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * State values as used here: changeStop maps way 4-7 to standing states 0-3, states 4-7 pair with
 * moveForce[0..3] on key release, 20-31 form the attack combo, and states of 32 or more block
 * skill casts in canAct.
 */
public abstract class dsSprite extends PlayerSprite
{
    /**
     * Each direction owns three consecutive combo states: left 20-22, right 23-25, up 26-28 and
     * down 29-31. way 6, 7, 4 and 5 select them in changeAction.
     */
    public static final int ACTION1_U = 26;
    public static final int ACTION1_D = 29;
    public static final int ACTION1_L = 20;
    public static final int ACTION1_R = 23;

    public static final int ACTION2_U = 27;
    public static final int ACTION2_D = 30;
    public static final int ACTION2_L = 21;
    public static final int ACTION2_R = 24;

    public static final int ACTION3_U = 28;
    public static final int ACTION3_D = 31;
    public static final int ACTION3_L = 22;
    public static final int ACTION3_R = 25;

    protected int showdownImage;
    protected RoleArmSprite arm;
    protected OtherSprite dangerSprite; //受击效果精灵
    protected dsWorld world;
    /**
     * Compared with action1 and action2 in changeAction to decide whether the next combo hit may
     * start.
     */
    protected int currentIndex;
    /**
     * Set when a combo starts, and cleared when a non-direction key is released or by releasKey.
     */
    protected boolean pressFire;
    /**
     * Holds NumSprite objects. runState runs them and drops finished ones, and drawSprite paints
     * them.
     */
    protected Vector allNum; //头上的数字精灵(掉血 经验 )
    /**
     * These eight growth values are passed in this order to Property.addLev for every level
     * gained.
     */
    public int ACTC = 50; 		//每升一级 攻击力增加值
    public int ACTD = 450; 	//（攻击力的）最大值
    public int MAGICC = 50;    //每升一级 法力增加值
    public int MAGICD = 450;   //（法力）最大值
    public int HPC = 90;       //每升一级 血量增加值
    public int HPD = 710;      //（血量）最大值
    public int DEFC = 30;      //每升一级 防御力增加值
    public int DEFD = 565;	   //（防御）最大值

    public int action1 = 7;//攻击的第一下的动画的播放帧数阈值,用来切换第二帧动画
    /**
     * Frame threshold for moving from the second combo hit to the third, used the same way as
     * action1.
     */
    public int action2 = 8;

    public SpSkill sp;
    public boolean isLevup;
    public UISprite levup;
    /**
     * While true, killHP ignores hits entirely and drawSprite blinks the sprite. runState clears
     * it once noDangerTime reaches 50.
     */
    public boolean noDanger; //在无敌时间内
    public int noDangerTime;
    public String otherPro;

    /**
     * Revives the player: it restarts a fresh 50-frame invincibility, clears the world's game-over
     * flag, sets power to 100 and HP to getMaxHp (bonuses included), then returns to the standing
     * state for the current direction. killHP calls it when dsWorld.noSave is set.
     */
    public void relife()
    {
        noDangerTime = 0;
        noDanger = true;
        world.gameIsOver = false;
        getProperty().setPower(100f);
        getProperty().setHp(getMaxHp());
        changeStop();
    }

    /**
     * Refills HP and power only, with no invincibility, game-over reset or state change.
     */
    public void relife2()
    {
        getProperty().setHp(getMaxHp());
        getProperty().setPower(100f);
    }

    /**
     * Property.addExp returns how many levels the experience crossed. Each one applies a level-up
     * with the growth constants and refills HP, so HP tracks the raised maximum. With no level
     * gained, the loop is skipped and 0 is returned.
     */
    public int addExp(int exp)
    {
        int lv = getProperty().addExp(exp);

        for (int i = 0; i < lv; i++)
        {
            ((dsSprite)dsWorld.ps).getProperty().addLev(ACTC ,ACTD ,MAGICC ,MAGICD ,HPC ,HPD ,DEFC ,DEFD);

            getProperty().setHp(getMaxHp());
        }

        return lv;
    }

    /**
     * Sums one stat over every equipped item in the shared bag. type 0-8 picks the stat, and an
     * unknown type or an empty equipment list gives 0.
     */
    private static int getEquitBonus(int type)
    {
        int total = 0;
        Vector v = ((GameBags)dsWorld.bags).getEquitItems();

        for (int i = 0; i < v.size(); i++)
        {
            GameItems item = (GameItems)v.elementAt(i);

            switch (type) //装备所增加的属性
            {
                case 0:
                    // Attack and magic grow with item level by a tenth of the base value per level
                    // above 1, using integer division. For example, a base of 25 at level 3 gives
                    // 25 + (25/10)*2 = 29.
                    total +=
                            item.getAddMaxAct() + (item.getAddMaxAct() / 10) * (item.getLv() - 1); //物理攻击主动加
                    break;
                case 1:
                    total +=
                            item.getMagic() + (item.getMagic() / 10) * (item.getLv() - 1); //法术攻击主动加
                    break;

                case 2:
                    total += item.getAddDef(); //防御主动加
                    break;
                case 3:
                    total += item.getAddDuck(); //躲避主动加
                    break;
                case 4:
                    total += item.getAddCrit(); //暴击主动
                    break;
                case 5:
                    total += item.getBlood(); //吸血
                    break;
                case 6:
                    total += item.getKillDef(); //忽视防御
                    break;
                case 7:
                    total += item.getGiddy(); //昏晕
                    break;
                case 8:
                    total += item.getAddHp(); //增加MAXHP
                    break;
            }
        }

        return total;
    }

    /**
     * Skill damage is magic divided by the skill's skillScale, or magic*3 when that scale is 0
     * (which also avoids dividing by zero), plus spDanger for each skill level above 1. For
     * example, magic 200, scale 4, level 3 and spDanger 15 give 50 + 2*15 = 80.
     */
    public float getMagicDanger(int type)
    {

        int tmp = 0;

        if (sp.skillScale[type] == 0)
        {
            tmp = getMagic() * 3;
        }
        else
        {
            tmp = getMagic() / sp.skillScale[type];
        }

        return tmp + (sp.skillLv[type] - 1) * sp.spDanger[type];
    }

    /**
     * Fills HP, overwrites otherPro with a fixed serialized value and sets money to zero.
     */
    public void reHp()
    {
        getProperty().setHp(getMaxHp());
        otherPro =
                "5*100*19-1-0-true@41-1-0-true@44-1-0-true@47-1-0-true@50-1-0-true@53-1-0-true@*83@83@83@83@83@*0";
        getProperty().setMoney(0);
    }

    /**
     * The loop starts at 1, so lev-1 level-ups are applied: lev 5 gives four, while lev 1 or less
     * gives none. HP is refilled afterwards in every case.
     */
    public void addLev(int lev)
    {
        for (int i = 1; i < lev; i++)
        {
            getProperty().addLev(ACTC ,ACTD ,MAGICC ,MAGICD ,HPC ,HPD ,DEFC ,DEFD);
        }

        getProperty().setHp(getMaxHp());
    }

    /**
     * Heals but never above getMaxHp. For example, HP 600 plus 150 against a max of 700 stores
     * 700. A negative amount lowers HP with no lower clamp.
     */
    public void addHp(int hp)
    {
        int tmp = 0;
        if ((tmp = (getProperty().getHp() + hp)) > getMaxHp())
        {
            getProperty().setHp(getMaxHp());
        }
        else
        {
            getProperty().setHp(tmp);
        }
    }

    /**
     * Skill slot 6 adds (skillLv[6]-1)*spDanger[6] to attack for role types other than 1. getMagic
     * gives that same bonus to magic only for role type 1.
     */
    public int getAct()
    {
        if (dsWorld.roleType == 1)
        {
            return (getEquitBonus(0) + getProperty().getAct());
        }
        else
        {
            return (getEquitBonus(0) + getProperty().getAct() +
                (sp.skillLv[6] - 1) * sp.spDanger[6]);
        }
    }

    public int getMagic()
    {
        if (dsWorld.roleType == 1)
        {
            return (getEquitBonus(1) + getProperty().getMagic() +
                (sp.skillLv[6] - 1) * sp.spDanger[6]);
        }
        else
        {
            return (getEquitBonus(1) + getProperty().getMagic());
        }
    }

    /**
     * Skill slot 7's bonus goes to defense for role types other than 1. For role type 1, getDuck
     * receives it instead.
     */
    public int getDef()
    {
        if (dsWorld.roleType == 1)
        {
            return (getEquitBonus(2) + getProperty().getDef());
        }
        else
        {
            return (getEquitBonus(2) + getProperty().getDef() +
                (sp.skillLv[7] - 1) * sp.spDanger[7]);
        }
    }

    /**
     * Dodge is the equipment total, plus the slot 7 skill bonus for role type 1 only.
     */
    public int getDuck()
    {
        if (dsWorld.roleType == 1)
        {
            return (getEquitBonus(3) + (sp.skillLv[7] - 1) * sp.spDanger[7]);
        }
        else
        {
            return (getEquitBonus(3));
        }
    }

    /**
     * Crit, drain, ignore-defense and stun values come only from equipment and are not stored on
     * Property.
     */
    public int getCrit()
    {
        return getEquitBonus(4);
    }

    public int getBlood()
    {
        return getEquitBonus(5);
    }

    public int getKillDef()
    {
        return getEquitBonus(6);
    }

    public int getGiddy()
    {
        return getEquitBonus(7);
    }

    /**
     * Max HP is equipment plus base plus the skill slot 4 bonus. Revives, refills and healing
     * clamps all use this total.
     */
    public int getMaxHp()
    {
        return (getEquitBonus(8) + getProperty().getMaxHp() +
            (sp.skillLv[4] - 1) * sp.spDanger[4]);
    }

    /**
     * Returns a bar length that reaches MGConfig.SW2 when exp equals getLevupExp.
     */
    public float getExpScale()
    {
        float slice = MGConfig.SW2 / getProperty().getLevupExp();

        return slice * getProperty().getExp();
    }

    public float getLifeScale()
    {
        // Life bar length out of 82, computed in float. For example, max HP 700 and HP 350 give
        // 82/700*350 = 41.
        float slice = 82 / (float) getMaxHp();

        return slice * getProperty().getHp();
    }

    public float getPowerScale()
    {
        // Power 100, the value revives restore, gives 82, the same full length as the life bar.
        return 0.82f * getProperty().getPower();
    }

    /**
     * Neither constructor assigns fields, and w is not stored.
     */
    public dsSprite(dsWorld w)
    {
    }

    public dsSprite()
    {
    }

    public Property getProperty()
    {
        return (Property)property;
    }

    /**
     * Creates the hit effect only when none is active, so repeated hits do not restart it.
     * runState moves it along and disposes it.
     */
    public void addDanger()
    {
        if (this.dangerSprite == null)
        {
            this.dangerSprite = new OtherSprite(4, 4);
            this.dangerSprite.reset();
        }
    }

    /**
     * Adds a floating number above the sprite; type picks its image.
     */
    public void addNum(int num, int type)
    {
        // Needs allNum to be non-null. Type values used in this class are 0 for damage
        // (addDangerNum), 4 with num 1 on a dodge, and 3 when a healing item is used.
        this.allNum.addElement(new NumSprite(getLogicX(), getLogicY() - height, num,
                type));
    }

    public int computerDanger(int danger)
    {
        // Defense divides the damage: 100 against def 20 gives 100/(1+3) = 25, and def 0 leaves
        // the damage unchanged. The truncated result is raised to at least 1.
        float tmp = ((float)danger / (1.0f + 0.15f * getDef()));

        if ((int)tmp <= 0)
        {
            tmp = 1;
        }

        return (int)tmp;
    }

    public void addMoney(int money)
    {
        getProperty().addMoney(money);
    }

    /**
     * Subtracts HP directly, bypassing dodge, defense and invincibility, and shows the amount as a
     * damage number.
     */
    public void addDangerNum(int num)
    {
        this.addNum(num, 0);
        ((Property)property).deleteHp(num);
    }

    public void procDeadEvent()
    {
    }

    /**
     * The subclass's keyP sees the key first, and a true result ends handling. Fire drives the
     * combo. Number keys 1, 3, 7 and 9 cast skills 0-3. Any other key returns to standing.
     */
    public void procKeyPressed(int key)
    {
        if (keyP(key)) //已由子类处理
        {

        }
        else if (key == MGConfig.G_FIRE)
        {
            changeAction();
        }
        else if (key == MGConfig.G_KEY_NUM1)
        {
            if (canAct())
            {
                // Checks run in this order: first that the sprite can act, then that power covers
                // spMagic for the skill, then that the cooldown flag is clear. A shortfall of
                // power is reported even when the skill is also cooling down.
                if (this.getProperty().getPower() < this.sp.spMagic[0]) //能量
                {
                    world.setShowTip("tipDailog", "怒气不足", 0xFFFFE1, true, true);
                }
                else
                {
                    if (sp.spCold[0] == false)
                    {
                        // The cooldown flag is set before the animation starts. runState calls
                        // sp.computerScale for this slot on every frame while the flag stays set.
                        sp.spCold[0] = true;
                        this.getProperty().deletePower(sp.spMagic[0]);
                        changeSp1(); //放技能动画的地方
                    }
                    else
                    {
                        world.setShowTip("tipDailog", "技能未冷却", 0xFFFFE1, true, true);
                    }
                }
            }
        }
        else if (key == MGConfig.G_KEY_NUM3)
        {
            if (canAct())
            {
                if (this.getProperty().getPower() < this.sp.spMagic[1])
                {
                    world.setShowTip("tipDailog", "怒气不足", 0xFFFFE1, true, true);
                }
                else
                {
                    if (sp.spCold[1] == false)
                    {
                        this.getProperty().deletePower(sp.spMagic[1]);
                        sp.spCold[1] = true;
                        changeSp2();
                    }
                    else
                    {
                        world.setShowTip("tipDailog", "技能未冷却", 0xFFFFE1, true, true);
                    }
                }
            }
        }
        else if (key == MGConfig.G_KEY_NUM7)
        {
            if (canAct())
            {
                if (this.getProperty().getPower() < this.sp.spMagic[2])
                {
                    world.setShowTip("tipDailog", "怒气不足", 0xFFFFE1, true, true);
                }
                else
                {
                    if (sp.spCold[2] == false)
                    {
                        sp.spCold[2] = true;
                        this.getProperty().deletePower(sp.spMagic[2]);
                        changeSp3();
                    }
                    else
                    {
                        world.setShowTip("tipDailog", "技能未冷却", 0xFFFFE1, true, true);
                    }
                }
            }
        }
        else if (key == MGConfig.G_KEY_NUM9)
        {
            if (canAct())
            {
                if (this.getProperty().getPower() < this.sp.spMagic[3])
                {
                    world.setShowTip("tipDailog", "怒气不足", 0xFFFFE1, true, true);
                }
                else
                {
                    if (sp.spCold[3] == false)
                    {
                        sp.spCold[3] = true;
                        this.getProperty().deletePower(sp.spMagic[3]);
                        changeSp4();
                    }
                    else
                    {
                        world.setShowTip("tipDailog", "技能未冷却", 0xFFFFE1, true, true);
                    }
                }
            }
        }
        else
        {
            // Direction keys that keyP did not consume also land here and stop the sprite.
            changeStop();
        }
    }


    public abstract void changeSp4();

    public abstract void changeSp3();

    public abstract void changeSp2();

    public abstract void changeSp1();

    public abstract boolean keyP(int key);

    public abstract void keyR(int key);

    public abstract void runLogic(int frame);

    public abstract void kill(int num);

    public abstract void draw(Graphics g);

    /**
     * Layers are drawn in this order: body, floating numbers, hit effect, level-up effect. While
     * invincible, they are drawn only when noDangerTime is divisible by 3 (0, 3, 6, ...), which
     * makes the sprite blink.
     */
    public void drawSprite(Graphics g, boolean highlight)
    {
        if (this.noDanger) //无敌时闪烁显示
        {
            if ((this.noDangerTime % 3) == 0)
            {
                draw(g);

                for (int i = 0; i < this.allNum.size(); i++)
                {
                    NumSprite ns = (NumSprite)this.allNum.elementAt(i);

                    ns.Paint(g);
                }

                if (dangerSprite != null)
                {
                    this.dangerSprite.drawSprite(g, false);
                }

                if (this.isLevup)
                {
                    this.levup.drawSprite(g, highlight);
                }
            }
        }
        else
        {
            draw(g);

            for (int i = 0; i < this.allNum.size(); i++)
            {
                NumSprite ns = (NumSprite)this.allNum.elementAt(i);

                ns.Paint(g);
            }

            if (dangerSprite != null)
            {
                this.dangerSprite.drawSprite(g, false);
            }

            if (this.isLevup)
            {
                this.levup.drawSprite(g, highlight);
            }
        }
    }

    /**
     * Creates a new level-up effect on each call. runState runs it until isOver, then disposes it
     * and clears isLevup.
     */
    public void showLevup(float x, float y)
    {
        this.levup = new UISprite(43, 8);
        this.levup.changeState(3, true);
        this.levup.X = x;
        this.levup.Y = y;
        this.levup.isOver = false;
        this.levup.changeState(3, true);
        this.isLevup = true;
    }

    /**
     * Unequips the first equipped item found in the same slot, and disposes the current arm sprite
     * when that slot is 0. If no item occupies the slot, the new item is simply equipped.
     */
    public void equitItem(GameItems item)
    {
        Vector v = ((GameBags)dsWorld.bags).getEquitItems();

        for (int i = 0; i < v.size(); i++)
        {
            GameItems it = (GameItems)v.elementAt(i);

            if (it.getEquitPosition() == item.getEquitPosition())
            {
                it.setEquit(false);

                if (it.getEquitPosition() == 0)
                {
                    this.arm.dispose();
                }

                break;
            }
        }

        item.setEquit(true);

        //换装备
        changeArm(item);
    }

    /**
     * Only slot 0 items change the arm sprite. Colors 0-3 pick constructor arguments that differ
     * between role type 0 and other role types, and any other color leaves arm as it was.
     */
    public void changeArm(GameItems i)
    {
        if (i.getEquitPosition() == 0)
        {
            switch (i.getColor())
            {
                case 0:
                    if (dsWorld.roleType == 0)
                    {
                        this.arm = new RoleArmSprite(6, 14, 42);
                    }
                    else
                    {
                        this.arm = new RoleArmSprite(6, 12, 42);
                    }

                    break;
                case 1:
                    if (dsWorld.roleType == 0)
                    {
                        this.arm = new RoleArmSprite(6, 29, 41);
                    }
                    else
                    {
                        this.arm = new RoleArmSprite(6, 15, 41);
                    }

                    break;

                case 2:
                    if (dsWorld.roleType == 0)
                    {
                        this.arm = new RoleArmSprite(6, 30, 40);
                    }
                    else
                    {
                        this.arm = new RoleArmSprite(6, 16, 40);
                    }

                    break;
                case 3:
                    if (dsWorld.roleType == 0)
                    {
                        this.arm = new RoleArmSprite(6, 31, 8);
                    }
                    else
                    {
                        this.arm = new RoleArmSprite(6, 38, 8);
                    }

                    break;                
            }
        }
    }

    public void killHP(int dmg, int way, int dmgType,
                       int gid, int breakDef, int drain, boolean crit)
    {
        // An invincible sprite takes no dodge roll, damage or healing here.
        if (!this.noDanger)
        {
            // getDuck works as the threshold for a random roll from dsWorld.getRandomNumber(1,
            // 101), so a higher dodge stat passes more rolls.
            if (dsWorld.getRandomNumber(1, 101) <= getDuck()) //躲闪
            {
                addNum(1, 4);
            }
            else
            {
                int n = computerDanger(dmg);

                if (n < 0)
                {
                    n = 1;
                }

                addDanger(); //增加 dangerSprite
                // The subclass's kill applies the reduced damage. HP is read again afterwards to
                // choose between death handling and auto-healing.
                kill(n);

                if (getProperty().getHp() <= 0)
                {
                    // With noSave set the player revives at once and event 55 starts. Otherwise
                    // only the world's game-over flag is raised.
                    if (dsWorld.noSave)
                    {
                        relife();
                        MGCanvas.startEventById((short) 55);
                    }
                    else
                    {
                        world.gameIsOver=true;
                        System.out.println("gameisover.....................");
                    }
                }
                else if (getProperty().getHp() <= (getProperty().getMaxHp() / 4))
                {
                    Vector itemv = world.bags.getItemByType(1);

                    // Uses only the first type-1 item with a positive heal amount, removes it from
                    // the bag and stops searching.
                    for (int i = 0; i < itemv.size(); i++)
                    {
                        GameItems it = (GameItems)itemv.elementAt(i);

                        if (it.getAddHp() > 0)
                        {
                            addHp(it.getAddHp());
                            addNum(it.getAddHp(), 3);
                            world.bags.deleteItem(it);

                            // Event 101 runs only while allMission[101] is 0, and the player is
                            // stopped before it starts.
                            if (MGCanvas.allMission[101] == 0)
                            {
                                ((dsSprite)dsWorld.ps).changeStop();
                                MGCanvas.startEventById((short) 101);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

  

    private boolean canAct()
    {
        // Skill casts are refused in any state of 32 or higher.
        if (state >= 32)
        {
            return false;
        }

        return true;
    }

    public void drawOrg(Graphics g)
    {
        this.paint2(g, imgId, imgId2);
    }

    /**
     * The order of work per frame is: NPC collision, invincibility timer, level-up effect, hit
     * effect, floating numbers, power regeneration and skill cooldowns. The subclass's runLogic
     * runs last so it sees all of these updates.
     */
    public void runState(int frame)
    {
        if (this.collitionNpc != null)
        {
            // A collision with an NPC of type 18 runs checkKeyEvent once, and clearing the
            // reference keeps it from firing again on the next frame.
            if (this.collitionNpc.type == 18)
            {
                this.checkKeyEvent();
                this.collitionNpc = null;
            }
        }

        if (this.noDanger)
        {
            this.noDangerTime++;

            if (this.noDangerTime >= 50)
            {
                this.noDangerTime = 0;
                this.noDanger = false;
            }
        }

        if (this.isLevup)
        {
            this.levup.Run();

            if (this.levup.isOver)
            {
                this.isLevup = false;
                this.levup.dispose();
            }
        }

        if (this.dangerSprite != null)
        {
            // The hit effect follows the sprite, 15 units right and 15 up.
            this.dangerSprite.X = this.X + 15.0f;
            this.dangerSprite.Y = this.Y - 15.0f;
            this.dangerSprite.Run(); //OtherSprite

            if (this.dangerSprite.isOver)
            {
                this.dangerSprite.dispose();
                this.dangerSprite = null;
            }
        }

        for (int i = 0; i < this.allNum.size(); i++)
        {
            NumSprite ns = (NumSprite)this.allNum.elementAt(i);
            ns.Run();

            if (ns.isOver)
            {
                this.allNum.removeElementAt(i);
            }
        }

        // Power regeneration per frame is getPowerR/fps2 scaled by skill slot 5's level. For
        // example, 10/20*2 = 1.0 per frame, and a level of 0 gives no regeneration.
        this.getProperty().addPower(((float)this.getProperty().getPowerR() / MGCanvas.fps2) *
            sp.skillLv[5]);

        for (int i = 0; i < this.sp.spCold.length; i++)
        {
            if (this.sp.spCold[i])
            {
                this.sp.computerScale(i);
            }
        }

        runLogic(frame);
    }

    /**
     * From states 0-7, fire starts the first hit in the facing direction, stops movement and sets
     * pressFire. Inside a combo, a press advances to the next hit only once currentIndex reaches
     * action1 or action2. Earlier presses, and presses during the third hit, do nothing. For
     * example, way 6, state 20 and currentIndex 7 switch to state 21.
     */
    public void changeAction() //事件
    {
        if ((state == 0) || (state == 1) || (state == 2) || (state == 3) ||
                (state == 4) || (state == 5) || (state == 6) || (state == 7))
        {
            System.out.println("state = " + state);
            pressFire = true;
            isMove = false;

            switch (way)
            {
                case 4:
                    changeState(ACTION1_U, true);

                    break;
                case 5:
                    changeState(ACTION1_D, true);

                    break;
                case 6:
                    changeState(ACTION1_L, true);

                    break;
                case 7:
                    changeState(ACTION1_R, true);

                    break;
            }
        }
        else
        {
            switch (way)
            {
                case 4:

                    if (state == ACTION1_U) //26
                    {
                        if (currentIndex >= action1)
                        {
                            changeState(ACTION2_U, true);
                        }
                    }
                    else if (state == ACTION2_U) //27
                    {
                        if (currentIndex >= action2)
                        {
                            changeState(ACTION3_U, true);
                        }
                    }

                    break;

                case 5:

                    if (state == ACTION1_D)
                    {
                        if (currentIndex >= action1)
                        {
                            changeState(ACTION2_D, true);
                        }
                    }
                    else if (state == ACTION2_D)
                    {
                        if (currentIndex >= action2)
                        {
                            changeState(ACTION3_D, true);
                        }
                    }

                    break;

                case 6:

                    if (state == ACTION1_L)
                    {
                        if (currentIndex >= action1)
                        {
                            changeState(ACTION2_L, true);
                        }
                    }
                    else if (state == ACTION2_L)
                    {
                        if (currentIndex >= action2)
                        {
                            changeState(ACTION3_L, true);
                        }
                    }

                    break;

                case 7:

                    if (state == ACTION1_R)
                    {
                        if (currentIndex >= action1)
                        {
                            changeState(ACTION2_R, true);
                        }
                    }
                    else if (state == ACTION2_R)
                    {
                        if (currentIndex >= action2)
                        {
                            changeState(ACTION3_R, true);
                        }
                    }

                    break;
            }
        }
    }

    private boolean noWayKeyHeld()
    {
        // Returns true when no wayKey entry equals 1.
        for (int i = 0; i < wayKey.length; i++)
        {
            if (wayKey[i] == 1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Releasing the direction that matches the current move state (up with 4, down 5, left 6,
     * right 7) stops the sprite and cancels only that direction's force. Otherwise it stops and
     * clears all forces only when no direction key is still held. keyR always runs last.
     */
    public void procKeyReleased(int key)
    {
        if (key == MGConfig.G_UP)
        {
            if (state == 4)
            {
                changeStop();
                moveForce[0].cancel();
            }
            else
            {
                if (noWayKeyHeld() &&
                        ((state == 4) || (state == 5) || (state == 6) || (state == 7)))
                {
                    changeStop();
                    clearForce();
                }
            }
        }
        else if (key == MGConfig.G_DOWN)
        {
            if (state == 5)
            {
                changeStop();
                moveForce[1].cancel();
            }
            else
            {
                if (noWayKeyHeld() &&
                        ((state == 4) || (state == 5) || (state == 6) || (state == 7)))
                {
                    changeStop();
                    clearForce();
                }
            }
        }
        else if (key == MGConfig.G_LEFT)
        {
            if (state == 6)
            {
                changeStop();
                moveForce[2].cancel();
            }
            else
            {
                if (noWayKeyHeld() &&
                        ((state == 4) || (state == 5) || (state == 6) || (state == 7)))
                {
                    changeStop();
                    clearForce();
                }
            }
        }
        else if (key == MGConfig.G_RIGHT)
        {
            if (state == 7)
            {
                changeStop();
                moveForce[3].cancel();
            }
            else
            {
                if (noWayKeyHeld() &&
                        ((state == 4) || (state == 5) || (state == 6) || (state == 7)))
                {
                    changeStop();
                    clearForce();
                }
            }
        }
        else
        {
            if (noWayKeyHeld() &&
                    ((state == 4) || (state == 5) || (state == 6) || (state == 7)))
            {
                changeStop();
                clearForce();
            }

            // Only releasing a non-direction key clears pressFire.
            pressFire = false;
        }

        keyR(key);
    }

    public void changeStop()
    {
        // Any way value outside 4-7 leaves the state unchanged.
        switch (way)
        {
            case 4:
                changeState(0, true);

                break;
            case 5:
                changeState(1, true);

                break;
            case 6:
                changeState(2, true);

                break;
            case 7:
                changeState(3, true);

                break;
        }
    }

    public void getItemTip(int memo, int imageId)
    {
    }

    public boolean checkIsAllowKey()
    {
        return true;
    }

    /**
     * Resets all input: queued action and release keys, held direction flags, forces and
     * pressFire, then returns to standing.
     */
    public void releasKey()
    {
        this.actionKey.removeAllElements();
        this.releaseKey.removeAllElements();

        for (int i = 0; i < wayKey.length; i++)
        {
            wayKey[i] = 0;
        }

        clearForce();
        pressFire = false;
        changeStop();
    }

    /**
     * The first call creates the Property. Later calls build a new one only to read the face
     * value, so the stored stats stay untouched. A positive face sets face 19+face (face 2 gives
     * 21), and zero or less cancels it.
     */
    public void setProperty(String[] strs)
    {
        if (this.property == null)
        {
            this.property = new Property(strs);
        }
        else
        {
            Property p = new Property(strs);

            if (p.getFace() > 0)
            {
                this.setFace(19 + p.getFace());
            }
            else
            {
                this.cancelFace();
            }
        }
    }
}
