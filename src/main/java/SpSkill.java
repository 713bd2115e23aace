/*
 * Holds the skill tables for the player. Cooldown, cold flag, cooldown progress, magic cost and
 * scale have four entries, one per active skill. Damage, price, level, name and description have
 * eight entries. When dsWorld.roleType is 0, the constructor swaps in a different set of tables.
 * levupSkill changes levels, cooldowns, the player's regeneration and money, while computerScale
 * advances one skill's cooldown per call.
 */
import MG.Engin.J2ME.MGCanvas;

// 技能
public class SpSkill
{
	/** 技能冷却时间(秒)*/
	public int[] spTime = { 7, 10,6,20 };

	/** 是否处于冷却状态*/
	public boolean[] spCold = { false, false ,false,false};

	/** 冷却计时*/
	public float[] coldTime = { 0, 0 ,0,0};

	/** 技能对应的伤害值*/
	public int[] spDanger =  { 300, 500,200,1000,500,1,350,2 };

	/** 技能对应的魔法值*/
	public int[] spMagic = { 40, 30,35, 60};

	/** 技能伤害比例*/
	public int[] skillScale = { 3, 1,5,0};

	/** 技能所需的金钱*/
	public int[] skillMoney =
	{ 2400, 600,2000,4000,1200,3000 ,2600,2000};

	/** 技能的等级*/
	public int[] skillLv =
	{ 1, 1,1,1,1,1,1,1};

	/** 技能名称*/
	public String[] skillName =
	{ "道念破劫", "御法化无" ,"魂衍心轮","仙术唤月","我命由我","怒不可遏","技压群雄","凌波微步"};

	/** 技能描述*/
	public String[] skillDes =
	{
			"持续射出光波,攻击一条直线内的敌人造成35%的法术伤害.冷却时间7秒,消耗40点怒气.每升一级提高300点伤害.",
			"将内力释放形成防御罩,吸收伤害.冷却时间10秒,消耗30点怒气.每升一级增加500点伤害吸收量.",
			"可自由移动并旋转射出光球,对敌人造成20%的法术伤害.冷却时间6秒,消耗35点怒气.每升一级提高200点伤害.",
			"蓝泪儿终极仙术,对屏幕内所有敌人造成300%的法术伤害.冷却时间20秒,消耗60点怒气.每升一级提高1000点伤害.",
			"每升一级提高500点生命上限.",
			"每升一级加快1点每秒的怒气回复速度.",
			"每升一级提高350点法伤.","每升一级提高2点闪避."};

	public SpSkill()
	{
		// Every table except skillLv is replaced with a new array; levels start at 1 either way.
		if (dsWorld.roleType == 0)
		{
			spTime = new int[]
			{ 6, 10, 8, 12 };

			spCold = new boolean[]
			{ false, false, false, false };

			coldTime = new float[]
			{ 0, 0, 0, 0 };

			spDanger = new int[]
			{ 100, 150, 50, 400, 500, 1, 350, 180 };

			spMagic = new int[]
			{ 20, 35, 25, 50 };

			skillScale = new int[]
			{ 1, 10, 2, 1 };

			skillMoney = new int[]
			{ 500, 2000, 1500, 4000, 1200, 3000, 2400, 1800 };

			skillName = new String[]
			{ "身融天地", "陨星弓法", "落日剑诀", "界律本源", "我命由我", "怒不可遏", "力转乾坤", "稳如泰山" };

			skillDes = new String[] {
			"向面对方向瞬移,期间可免受任何伤害.冷却时间6秒,消耗20点怒气.每升一级减少1秒冷却时间.",
			"将内力融入弓内呈扇形射出,对敌人造成10%的法术伤害.冷却时间10秒.消耗35点怒气,每升一级增加150点伤害.",
			"在周围环绕剑气,对敌人的普通攻击伤害提高50%,持续8秒,消耗25点怒气.每升一级增加持续时间2秒,冷却时间随持续时间变化.",
			"对周围敌人造成100%的法术伤害,剑气中心的敌人将受到更多伤害.消耗50点怒气,冷却时间12秒.每升一级增加400点伤害.",
			"每升一级提高500点生命上限.",
			"每升一级加快1点每秒的怒气回复速度.",
			"每升一级提高350点物攻.",
			"每升一级提高180点防御." };
		}
	}

	/** 技能升级*/
	public void levupSkill(int skill)
	{
		// The level is raised, then clamped to 5, and the rest still runs at the cap. The charge
		// is skillMoney times (new level - 1): with default tables, skill 1 going from level 1 to
		// 2 costs 600, and from 2 to 3 costs 1200. Whichever skill was raised, the regeneration
		// passed to setPowerR is always the level of skill 5.
		skillLv[skill]++;

		if (skillLv[skill] > 5)
		{
			skillLv[skill] = 5;
		}

		// For role 0 each call changes the cooldown: skill 0 loses 1 second (6 goes to 2 after
		// four calls), and skill 2 gains 5 seconds.
		if (skill == 0 && dsWorld.roleType == 0)
		{
			spTime[skill] -= 1;
		} else if (skill == 2 && dsWorld.roleType == 0)
		{
			spTime[skill] += 5;
		}

		((dsSprite) (dsWorld.ps)).getProperty().setPowerR(
				skillLv[5]);

		((dsSprite) (dsWorld.ps)).getProperty().deleteMoney(
				skillMoney[skill] * (skillLv[skill] - 1));
	}

	public void computerScale(int index)
	{
		// Progress runs from 0 to 23 over spTime times fps2 calls. If fps2 were 10, a 7-second
		// skill would add 23/70 per call and finish after about 70 calls.
		float frames = spTime[index] * MGCanvas.fps2;
		coldTime[index] += 23.0F / frames;
		if (coldTime[index] >= 23.0F)
		{// 冷却结束
			spCold[index] = false;
			coldTime[index] = 0;
		}

	}
}
