import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGItems;

public class GameItems extends MGItems {

	// 需要的等级：用来判断是否能够购买
	public final static int NEEDLV=0;
	//价格，用来判断包裹能用的灵石是否够
	public final static int PRICE=1;
	//眩晕概率
	public final static int GIDDY=10;
	//增加怒气上限
	public final static int ADDMAXACT=3;
	//增加防御
	public final static int ADDDEFENCE=6;
	//暴击率
	public final static int ADDCRIT=9;
	//增加闪避
	public final static int ADDDUCK=5;
	//减少所有怪的防御
	public final static int KILLDEF=7;
	//一次恢复的hp
	public final static int ADDMAXHP=2;
	//血宝石
	public final static int BLOOD=8;
	//魔法值
	public final static int MAGIC=4;
	
	private int level;//装备用的等级，用来升级
	private int exp;
	private boolean equipped;//是否装备
	public final static int LVUP=120;
	public final static int MAXLV=5;
	/**
	 * Items in equip position 4 or higher start at MAXLV and can never gain experience. All others
	 * start at level 1.
	 */
	public GameItems(int id){
		init(id);
		//如果是靠后的装备就升到满级
		if(this.getEquitPosition()>=4)level=MAXLV;else level=1;
		exp=0;
	}
	//装备用的经验值
	public void setExp(int exp){
		this.exp=exp;
	}
	public void setLv(int lv){
		this.level=lv;
	}
	/**
	 * Does nothing at MAXLV. Leaving a level needs more than LVUP*level points, so level 1 rolls
	 * over on the 121st call and level 4 on the 481st.
	 */
	public void addExp(){
		if(this.level<MAXLV){
			exp+=1;
			// Fires once per game, at the first gain from 10 exp on while no event runs: starting it
			// would drop the rest of that event. allMission[3] is set before the event starts, so
			// later items that reach 10 exp do not trigger it again.
			if(exp>=10&&MGCanvas.allMission[3]==0&&MGCanvas.state==MGCanvas.NOR){
				MGCanvas.allMission[3]=1;
				((dsSprite)dsWorld.ps).changeStop();//恢复主角的动作
				MGCanvas.startEventById((short)3);//显示提示信息
			}
			if(exp>LVUP*this.level){
				// Leftover exp is dropped rather than carried into the next level.
				exp=0;
				level++;
			}
		}
	}
	
	/**
	 * Returns 0 (black) for any colour code outside 0 to 3.
	 */
	public int getItemColor(){
		int c=0;
		switch(getColor()){
		case 0:c=0x0000ff00;break;
		case 1:c=0x000000ff;break;
		case 2:c=0x00680ffc;break;
		case 3:c=0x00fc6e19;break;
		}
		return c;
	}
	public int getLv(){
		return this.level;
	}
	public int getExp(){
		return this.exp;
	}
	/**
	 * Each property getter throws NumberFormatException if its field is not a plain integer.
	 */
	public int getKillDef(){
		return Integer.parseInt(property[KILLDEF]);
	}
	public int getAddHp(){
		return Integer.parseInt(property[ADDMAXHP]);
	}
	public int getMagic(){
		return Integer.parseInt(property[MAGIC]);
	}
	public int getBlood(){
		return Integer.parseInt(property[BLOOD]);
	}
	
	public int getNeedLv(){
		return Integer.parseInt(property[NEEDLV]);
	}
	public int getPrice(){
		return Integer.parseInt(property[PRICE]);
	}
	
	public boolean getIsEquit(){
		
		return equipped;
		
	}
	public void setEquit(boolean equipped){
		this.equipped=equipped;
	}
	public int getGiddy(){
		return Integer.parseInt(property[GIDDY]);
	}
	public int getAddDuck(){
		return Integer.parseInt(property[ADDDUCK]);
	}
	public int getAddCrit(){
		return Integer.parseInt(property[ADDCRIT]);
	}
	public int getAddDef(){
		return Integer.parseInt(property[ADDDEFENCE]);
	}
	public int getAddMaxAct(){
		return Integer.parseInt(property[ADDMAXACT]);
	}
	
}
