/*
 * Runs one scripted game event: the integer type picks an action, and the string order carries its
 * argument. initEvent builds a dialog for type 1. runEvent either performs an instant action and
 * asks the canvas for the next event, or keeps running a screen until that screen reports back.
 * When an item does not fit in the bag, runEvent rewrites type into negative states: -2 shows a
 * tip, then -1 (bag) or -3 (equipment slots), and both return to 60 to retry. drawEvent and
 * KeyPressed route painting and keys to whichever screen the current type owns.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGEvent;
import MG.Engin.J2ME.MGForce;
import MG.Engin.J2ME.MGShowTip;
import MG.Engin.J2ME.MGWorld;

import javax.microedition.lcdui.Graphics;

public class dsEvent extends MGEvent {
	/**
	 * Exists only while type is 1; it is created in initEvent and released in dispos.
	 */
	private ShowDailog2 dialog;
	/**
	 * Set only when a non-equipment item does not fit; whether it is null decides which screen
	 * follows the tip.
	 */
	private BagUI bagUI;
	/**
	 * Opened for equipment (item type 0) at the item's equip position.
	 */
	private ItemsUI itemsUI;
	/**
	 * Full-bag notice shown while type is -2.
	 */
	private MGShowTip tip2;

	@Override
	public void dispos() {
		// Only the dialog is released here; the bag, item and tip screens are disposed in runEvent
		// when they report back.
		switch (type) {
		case 1:
			dialog.Dispose();
			dialog = null;
		default:
			break;
		}

	}

	@Override
	public void drawEvent(Graphics g) {
		switch (type) {
		case 1:
			dialog.Paint(g);
			break;
		case -1:
			bagUI.Paint(g);
			break;
		case -2:
			tip2.Paint(g);
			break;
		case -3:
			itemsUI.Paint(g);
			break;
		default:
			break;
		}

	}

	@Override
	public void initEvent() {
		switch (type) {
		case 1: // 开始显示对话
			// The dialog's content comes from this event's order string.
			dialog = new ShowDailog2(order);
			break;
		default:
			break;
		}

	}

	@Override
	public void runEvent() {
		switch (type) {
		case 1:
			dialog.Run();
			// Control stays in this event until the dialog reports back.
			if (dialog.getIsBack()) {
				MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			}
			break;
		case 55: // 下一步
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		// order must be a decimal amount, e.g. "200" adds 200; non-numeric text throws
		// NumberFormatException.
		case 53: // 加钱
			((Property) ((dsSprite) MGWorld.ps).property).addMoney(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 64: // 扣钱
			((Property) ((dsSprite) MGWorld.ps).property).deleteMoney(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 60: // 获得物品
			// order is "id#mode", e.g. "12#-1" adds item 12; any other mode adds nothing and just
			// advances.
			String[] itemArgs = MGWorld.split(order, "#");
			switch (Integer.parseInt(itemArgs[1])) {
			case -1: // 加道具
				GameItems item = new GameItems(Integer.parseInt(itemArgs[0]));
				// A false result means no room; returning without advancing keeps runEvent in the
				// new negative state.
				if (!MGWorld.bags.addItem(item)) {
					if (item.getType() == 0) {
						itemsUI = new ItemsUI((dsWorld)world, true, item.getEquitPosition());// 获得装备栏
					} else {
						bagUI = new BagUI((dsWorld)world, true);
					}
					this.tip2 = new MGShowTip("tipDailog", "提示:道具栏已满,你必须出售或使用一件物品.", 0x00FF00, false, true);
					type = -2;// 跳到提示获得栏
					return;
				}
				break;

			default:
				break;
			}
			System.out.println("next....................");
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 67: // 按角色类型跳转事件
			// Role 0 starts event order and other roles start order+1, e.g. "40" gives 40 or 41,
			// so the two variants need consecutive ids.
			if (dsWorld.roleType == 0)
				MGCanvas.startEventById((short) Integer.parseInt(this.order));
			else{				
				MGCanvas.startEventById((short) (Integer.parseInt(this.order) + 1));
			}
			break;
		case 57:// 加身体负重
			// Replaces mass and the four movement forces, one for each angle 0, 180, 270 and 90;
			// case 58 does the same with heavier values.
			MGWorld.ps.setMass(50f);
			MGWorld.ps.moveForce = new MGForce[4];
			MGWorld.ps.moveForce[0] = new MGForce(80, 80, 0, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[1] = new MGForce(80, 80, 180, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[2] = new MGForce(80, 80, 270, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[3] = new MGForce(80, 80, 90, MGWorld.ps.G, true);

			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 58:// 加身体负重
			MGWorld.ps.setMass(500);
			MGWorld.ps.moveForce = new MGForce[4];
			MGWorld.ps.moveForce[0] = new MGForce(210, 2000, 0, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[1] = new MGForce(210, 2000, 180, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[2] = new MGForce(210, 2000, 270, MGWorld.ps.G, true);
			MGWorld.ps.moveForce[3] = new MGForce(210, 2000, 90, MGWorld.ps.G, true);

			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 56: // 加任务
			MGWorld.addMission(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 61: // 加技能
			// Same "id#mode" format as items; only mode 0 changes the skills.
			String[] addSkillArgs = MGWorld.split(order, "#");
			int mode = Integer.parseInt(addSkillArgs[1]);
			System.out.println("t2 === " + mode);
			switch (mode) {
			case 0:
				MGWorld.ps.addSkill(Integer.parseInt(addSkillArgs[0]));
				break;
			default:
				break;
			}
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 62: // 删除技能
			String[] delSkillArgs = MGWorld.split(order, "#");
			switch (Integer.parseInt(delSkillArgs[1])) {
			case 0:
				MGWorld.ps.deleteSkill(Integer.parseInt(delSkillArgs[0]));
				break;
			default:
				break;
			}
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 63: // 删除任务
			MGWorld.removeMission(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 51: // 判断钱够不够，不够则跳到事件151，够则扣钱
			int money = ((Property) ((dsSprite) MGWorld.ps).property).getMoney();
			// E.g. money 80 with order "100" jumps to event 151 and deducts nothing; money 150
			// drops to 50 and advances.
			if (money < Integer.parseInt(order)) {
				MGCanvas.startEventById((short) 151);
				return;
			}
			((Property) ((dsSprite) MGWorld.ps).property).deleteMoney(Integer.parseInt(order));
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 54: // 判断等级够不够，不够则跳到事件29
			int lv = ((Property) ((dsSprite) MGWorld.ps).property).getLv();
			// A level below order jumps to event 29; otherwise nothing changes and the chain
			// advances.
			if (lv < Integer.parseInt(order)) {
				MGCanvas.startEventById((short) 29);
				return;
			}
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case 65: // 模拟按键
			// If order is outside 0–18, key stays 0 and 0 is still passed to procKey.
			int key = 0;
			switch (Integer.parseInt(order)) {
			case 0:
				key = MGConfig.G_FIRE;
				break;
			case 1:
				key = MGConfig.G_LEFT_SOFT;
				break;
			case 2:
				key = MGConfig.G_RIGHT_SOFT;
				break;
			case 3:
				key = MGConfig.G_UP;
				break;
			case 4:
				key = MGConfig.G_DOWN;
				break;
			case 5:
				key = MGConfig.G_LEFT;
				break;
			case 6:
				key = MGConfig.G_RIGHT;
				break;
			case 7:
				key = MGConfig.G_KEY_NUM1;
				break;
			case 8:
				key = MGConfig.G_KEY_NUM2;
				break;
			case 9:
				key = MGConfig.G_KEY_NUM3;
				break;
			case 10:
				key = MGConfig.G_KEY_NUM4;
				break;
			case 11:
				key = MGConfig.G_KEY_NUM5;
				break;
			case 12:
				key = MGConfig.G_KEY_NUM6;
				break;
			case 13:
				key = MGConfig.G_KEY_NUM7;
				break;
			case 14:
				key = MGConfig.G_KEY_NUM8;
				break;
			case 15:
				key = MGConfig.G_KEY_NUM9;
				break;
			case 16:
				key = MGConfig.G_KEY_NUM0;
				break;
			case 17:
				key = MGConfig.G_KEY_STAR;
				break;
			case 18:
				key = MGConfig.G_KEY_POUND;
				break;
			}
			world.procKey(key);
			MGCanvas.changeState(MGCanvas.PROCNEXTEVENT);
			break;
		case -1: // 
			bagUI.Run();
			if(bagUI.isBack){
				bagUI.dispose();
				bagUI = null;
				// Back to 60, so the next runEvent retries the same order; if the bag is still
				// full, the tip is shown again.
				type = 60;// 重新尝试获得物品
			}
			break;
		case -2:
			tip2.Run();
			if (tip2.getIsBack()) {
				tip2.Dispose();
				// A non-null bagUI marks the non-equipment path; otherwise the item was equipment
				// and itemsUI was built.
				if (bagUI != null) {
					type = -1;// 跳到获得栏
				} else {
					type = -3;
				}
			}
			break;
		case -3:
			itemsUI.Run();
			if (itemsUI.isBack) {
				itemsUI.dispose();
				itemsUI = null;
				type = 60;// 重新尝试获得物品
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Pointer input is ignored; only key presses reach the screens.
	 */
	@Override
	public void pointerPressed(float x, float y) {

	}

	@Override
	public void KeyPressed(int key) {
		switch (type) {
		case 1:
			dialog.KeyPressed(key);
			break;
		case -1:
			bagUI.KeyPressed(key);
			break;
		case -2:
			tip2.KeyPressed(key);
			break;
		case -3:
			itemsUI.KeyPressed(key);
			break;
		default:
			break;
		}
	}

	@Override
	public void KeyReleased(int key) {
	}

	@Override
	public void PointerReleased(float x, float y) {
	}

	@Override
	public void PointerMove(float x, float y) {
	}
}
