/*
 * Keeps a unit's stats as decimal strings in the inherited property array, indexed by the byte
 * constants below. Each getter parses its slot and each setter formats one, and a few setters
 * clamp (power at most 100, money at most 999999999, dodge at most 50, HP and defence not below
 * 0). The no-argument constructor fills 24 slots with "0", while the other one copies a given
 * array. addExp and addLev do levelling against a fixed 2000 experience per level.
 */
import MG.Engin.J2ME.MGProperty;

public class Property extends MGProperty {
	// 怪物当前图片大小
	public static final byte ACTIONSIZE = 0;
	// 怪物p1物体id
	public static final byte SHOWEMY1 = 1;
	// 怪物p1等级
	public static final byte SHOWEMY1LV = 2;
	// 怪物p1物体item
	public static final byte SHOWEMY1ITEM = 3;
	// 怪物p1物体item的数目上限
	public static final byte SHOWEMY1ITEMC = 4;
	// 怪物身上的金钱
	public static final byte MONEY = 5;
	// 此怪物掉落钱数上限
	public static final byte MONEYC = 6;
	// 怪物等级是否自动增长, 0不增长
	public static final byte AUTOLV = 7;
	// 怪物攻击频率
	public static final byte ACTIONFRE = 8;
	// 此种怪物在窗体中能出现多少个此类的怪物
	public static final byte SHOWCOUNT = 9;
	// 脸的编号
	public static final byte FACE = 10;
	// 暴击
	public static final byte CRIT = 11;
	// 暴怒
	public static final byte GIDDY = 12;
	// 攻击
	public static final byte ACT = 13;
	// 魔力
	public static final byte MAGIC = 14;
	// 防御
	public static final byte DEF = 15;
	// 闪避
	public static final byte DUCK = 16;
	// 杀人数
	public static final byte KILLD = 17;
	// 吸血
	public static final byte BLOOD = 18;
	// 怒气
	public static final byte POWER = 19;
	// 当前血量
	public static final byte CURRENTHP = 20;
	// 最大血量
	public static final byte MAXHP = 21;
	// 经验值
	public static final byte EXP = 22;
	// 怒气恢复
	public static final byte REPOWER = 23;

	public int getExp() {
		return Integer.parseInt(property[EXP]);
	}

	public void setExp(int v) {
		property[EXP] = String.valueOf(v);
	}

	/**
	 * Returns how many levels the experience covers and keeps the remainder, but leaves the level
	 * to the caller. Example: 1500 + 2700 = 4200, 4200 / 2000 = 2, 4200 % 4000 = 200, so it stores
	 * 200 and returns 2.
	 */
	public int addExp(int v) {
		int curExp = getExp();
		curExp += v;
		int lvUp = curExp / (int) getLevupExp();
		if (lvUp > 0) {
			curExp %= (int) (getLevupExp() * lvUp);
		}
		property[EXP] = String.valueOf(curExp);
		return lvUp;
	}

	/**
	 * 取得当前可生成的实体数目
	 */
	public int getShowCount() {
		return Integer.parseInt(property[SHOWCOUNT]);
	}

	/**
	 * 设置当前可生成的实体数目
	 */
	public void setShowCount(int v) {
		property[SHOWCOUNT] = String.valueOf(v);
	}

	/**
	 * 获取出手频率
	 */
	public int getActionFre() {
		return Integer.parseInt(property[ACTIONFRE]);
	}

	/**
	 * 设置出手频率
	 */
	public void setActionFre(int f) {
		property[ACTIONFRE] = String.valueOf(f);
	}

	/**
	 * 设置脸的编号
	 */
	public void setFace(int v) {
		property[FACE] = String.valueOf(v);
	}

	/**
	 * 是否可自动升级
	 */
	public boolean getIsAutoLv() {
		if (Integer.parseInt(property[AUTOLV]) == 0) {
			return false;
		} else {
			return true;
		}
	}

	public int getFace() {
		// Arrays of 10 or fewer entries have no FACE slot, so 0 is returned.
		if (property.length > 10) {
			return Integer.parseInt(property[FACE]);
		} else {
			return 0;
		}
	}

	public Property() {
		property = new String[24];
		for (int i = 0; i < property.length; i++) {
			property[i] = "0";
		}
	}

	/**
	 * 取得当前图片大小
	 */
	public byte getActionSize() {
		return Byte.parseByte(property[ACTIONSIZE]);
	}

	/**
	 * 取得物体id
	 */
	public short getShowEmy1Id() {
		return Short.parseShort(property[SHOWEMY1]);
	}

	/**
	 * 取得当前等级
	 */
	public int getLv() {
		return Integer.parseInt(property[SHOWEMY1LV]);
	}

	public void setLv(int v) {
		property[SHOWEMY1LV] = String.valueOf(v);
	}

	/**
	 * 获取升级所需经验
	 */
	public float getLevupExp() {
		return (float) (2 * 1000);
	}

	/**
	 * 升级, 各项属性 = 基础值 + 等级 * 每级增量
	 */
	public void addLev(int addActPerLv, int actBase, int addMagicPerLv,
			int magicBase, int addHpPerLv, int hpBase, int addDefPerLv,
			int defBase) {
		// Attack, magic, max HP and defence are each recomputed as base + level * increment rather
		// than added to, and HP is refilled to the new maximum. Example: actBase 10, 3 per level,
		// going from level 4 to 5 sets attack to 25. Past level 999 nothing changes.
		int curLv = getLv();
		curLv++;
		if (curLv > 999) {
			return;
		}
		int stat = actBase + curLv * addActPerLv;
		setAct(stat);
		stat = magicBase + curLv * addMagicPerLv;
		setMagic(stat);
		stat = hpBase + curLv * addHpPerLv;
		setMaxHp(stat);
		setHp(stat);
		stat = defBase + curLv * addDefPerLv;
		setDefence(stat);
		property[SHOWEMY1LV] = String.valueOf(curLv);
	}

	/**
	 * 获取物品id
	 */
	public short getShowEmy1Item() {
		return Short.parseShort(property[SHOWEMY1ITEM]);
	}

	/**
	 * 能否获取物品的概率
	 */
	public byte getShowEmy1ItemC() {
		return Byte.parseByte(property[SHOWEMY1ITEMC]);
	}

	/**
	 * 获取当前怒气值
	 */
	public float getPower() {
		return Float.parseFloat(property[POWER]);
	}

	/**
	 * 设置怒气值
	 */
	public void setPower(float v) {
		property[POWER] = String.valueOf(v);
	}

	public void addPower(float v) {
		float curPower = getPower();
		curPower += v;
		if (curPower > 100) {
			curPower = 100;
		}
		setPower(curPower);
	}

	public void deletePower(int v) {
		float curPower = getPower();
		curPower -= v;
		if (curPower < 0) {
			curPower = 0;
		}
		setPower(curPower);
	}

	public int getMoneyC() {
		return Integer.parseInt(property[MONEYC]);
	}

	/**
	 * 获取当前金钱数
	 */
	public int getMoney() {
		return Integer.parseInt(property[MONEY]);
	}

	/**
	 * 设置当前金钱数
	 */
	public void setMoney(int v) {
		property[MONEY] = String.valueOf(v);
	}

	/**
	 * 增加金钱数
	 */
	public void addMoney(int v) {
		int cur = getMoney();
		cur += v;
		// Caps money at 999999999.
		if (cur > 999999999) {
			cur = 999999999;
		}
		setMoney(cur);
	}

	/**
	 * 减少金钱数
	 */
	public void deleteMoney(int v) {
		int cur = getMoney();
		cur -= v;
		if (cur < 0) {
			cur = 0;
		}
		setMoney(cur);
	}

	// 闪避概率
	public float getDuck() {
		return Float.parseFloat(property[DUCK]);
	}

	public void setDuck(float v) {
		// Caps only at 50; there is no lower bound.
		if (v > 50) {
			v = 50;
		}
		property[DUCK] = String.valueOf(v);
	}

	public void addDuck(float v) {
		setDuck(getDuck() + v);
	}

	// 暴击概率
	public float getCrit() {
		return Float.parseFloat(property[CRIT]);
	}

	public void setCrit(float v) {
		property[CRIT] = String.valueOf(v);
	}

	// 暴怒概率
	public float getGiddy() {
		return Float.parseFloat(property[GIDDY]);
	}

	public void setGiddy(float v) {
		property[GIDDY] = String.valueOf(v);
	}

	public void addCrit(float v) {
		setCrit(getCrit() + v);
	}

	// 魔力
	public int getMagic() {
		return Integer.parseInt(property[MAGIC]);
	}

	public void setMagic(int v) {
		property[MAGIC] = String.valueOf(v);
	}

	// 吸血
	public int getBlood() {
		return Integer.parseInt(property[BLOOD]);
	}

	public void setBlood(int v) {
		property[BLOOD] = String.valueOf(v);
	}

	// 忽略防御比
	public int getKillD() {
		return Integer.parseInt(property[KILLD]);
	}

	public void setKillD(int v) {
		property[KILLD] = String.valueOf(v);
	}

	// 人物攻击
	public int getAct() {
		return Integer.parseInt(property[ACT]);
	}

	public void setAct(int v) {
		property[ACT] = String.valueOf(v);
	}

	// 怒气恢复量
	public int getPowerR() {
		return Integer.parseInt(property[REPOWER]);
	}

	public void setPowerR(int v) {
		property[REPOWER] = String.valueOf(v);
	}

	public int getMaxHp() {
		return Integer.parseInt(property[MAXHP]);
	}

	public void setMaxHp(int v) {
		property[MAXHP] = String.valueOf(v);
	}

	public void addMaxHp(int v) {
		int cur = getMaxHp();
		cur += v;
		setMaxHp(cur);
	}

	public int getHp() {
		return Integer.parseInt(property[CURRENTHP]);
	}

	public void setHp(int v) {
		// Clamps only at 0; nothing stops HP from going above the maximum.
		if (v < 0) {
			v = 0;
		}
		property[CURRENTHP] = String.valueOf(v);
	}

	public void deleteHp(int v) {
		int curHp = getHp();
		curHp -= v;
		if (curHp < 0) {
			curHp = 0;
		}
		setHp(curHp);
	}

	public int getDef() {
		return Integer.parseInt(property[DEF]);
	}

	public void setDefence(int defence) {
		property[DEF] = String.valueOf(defence);
	}

	public int deleteDefces() {
		int curDef = getDef();
		// Removes 10% of defence, truncated, and returns the amount taken: 57 loses 5 and becomes
		// 52, while any value below 10 loses nothing.
		int point = (int) (curDef * 0.1f);
		curDef -= point;
		if (curDef < 0) {
			curDef = 0;
		}
		setDefence(curDef);
		return point;
	}

	public Property(String[] p) {
		// Builds a new array, so later setters do not write into the caller's array p.
		property = new String[p.length];
		for (int i = 0; i < p.length; i++) {
			property[i] = p[i];
		}
	}
}
