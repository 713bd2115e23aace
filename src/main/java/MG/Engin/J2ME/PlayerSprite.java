/*
 * Base player sprite that queues key presses and releases and records in wayKey whether up, down,
 * left, right and fire are held. KeyPressed and KeyReleased record keys. procKey and procKeyR
 * later pass only the first queued key to the subclass, drop the rest, and hold the queue while
 * isRunTemRule is set. checkKeyEvent picks which open event of collitionNpc to start.
 */
package MG.Engin.J2ME;

import java.util.Vector;

public abstract class PlayerSprite extends MGSprite {

	/**
	 * Keys are stored as decimal strings and parsed back by procKey and procKeyR.
	 */
	protected Vector actionKey = new Vector();

	protected Vector releaseKey = new Vector();

	// 按键集合
	protected int[] wayKey = new int[5];

	/**
	 * 释放所有热键
	 * 
	 */
	public abstract void releasKey();

	/**
	 * 得到物品提示
	 * 
	 * @param memo
	 * @param imageId
	 */
	public abstract void getItemTip(int memo, int imageId);

	/**
	 * 检测按键事件
	 * @return boolean
	 */
	public boolean checkKeyEvent()
	{
		if(collitionNpc==null)
			return false;
		else
		{
			// releasKey runs before any event is chosen, even when none starts.
			releasKey();

			MGEventInfo[] info=collitionNpc.getEventInfo();

			if (info == null)
			{
				return false;
			}
			//判断条件是否满足
			Vector openEvents = new Vector();
			for (int i = 0; i < info.length; i++)
			{
				if (MGCanvas.checkMissioinIsOpen(info[i]))
				{
					openEvents.addElement(info[i]);
				}
			}
			if(openEvents.size()==0)
				return false;
			if (openEvents.size()==1)
			{
				MGCanvas.startEvent((MGEventInfo)openEvents.elementAt(0));
				return true;
			}
			else
			{
				//没有上面情况，则看条件
				for (int i = 0; i < openEvents.size(); i++)
				{
					MGEventInfo event = (MGEventInfo)openEvents.elementAt(i);
					if (event.getNeedItemCount() > 0)
					{
						for (int j = 0; j < event.getNeedItemCount(); j++)
						{
							//如果满足条件，则消耗物品
							MGWorld.bags.deleteItemById(event.getNeedItem());
						}
						MGCanvas.startEvent(event);
						return true;
					}
				}

				//条件不行，则看任务
				for (int i = 0; i < openEvents.size(); i++)
				{
					MGEventInfo event = (MGEventInfo)openEvents.elementAt(i);

					if (event.getNeedMission() > 0)
					{
						MGCanvas.startEvent(event);
						return true;
					}
				}
			}
			return false;

		}
	}

	/**
	 * 获取使用itemId可以触发的事件
	 * 
	 * @param itemId
	 * @return
	 */
	public MGEventInfo getUseItemEvent(int itemId) {
		// Returns the first event needing itemId, whether or not its mission is open.
		if (collitionNpc == null) {
			return null;
		}
		MGEventInfo[] events = collitionNpc.getEventInfo();
		if (events != null) {
			for (int i = 0; i < events.length; i++) {
				if (events[i].getNeedItem() == itemId) {
					return events[i];
				}
			}
		}

		return null;
	}

	public void KeyReleased(int key) {
		// Releases are queued even when checkIsAllowKey would refuse a press.
		releaseKey.addElement(String.valueOf(key));
		// 上
		if (key == MGConfig.G_UP) {
			wayKey[0] = 0;
		}
		// 下
		else if (key == MGConfig.G_DOWN) {
			wayKey[1] = 0;
		}
		// 左
		else if (key == MGConfig.G_LEFT) {
			wayKey[2] = 0;
		}
		// 右
		else if (key == MGConfig.G_RIGHT) {
			wayKey[3] = 0;
		}
		// 中间
		else if (key == MGConfig.G_FIRE) {
			wayKey[4] = 0;
		}
	}

	/**
	 * 是否允许输入
	 * @return boolean
	 */
	public abstract boolean checkIsAllowKey();

	public void KeyPressed(int key) {
		if (checkIsAllowKey()) {
			actionKey.addElement(String.valueOf(key));
			// 上
			if (key == MGConfig.G_UP) {
				wayKey[0] = 1;
			}
			// 下
			else if (key == MGConfig.G_DOWN) {
				wayKey[1] = 1;
			}
			// 左
			else if (key == MGConfig.G_LEFT) {
				wayKey[2] = 1;
			}
			// 右
			else if (key == MGConfig.G_RIGHT) {
				wayKey[3] = 1;
			}
			// 中间
			else if (key == MGConfig.G_FIRE) {
				wayKey[4] = 1;
			}
		}

	}

	public abstract void procKeyPressed(int key);
	public abstract void procKeyReleased(int key);

	public void procKey() {
		// While isRunTemRule is set the queue is kept for a later call.
		if(!isRunTemRule&&actionKey.size()>0)
		{
			int key = Integer.parseInt(String.valueOf(actionKey.elementAt(0)));
			actionKey.removeAllElements();
			procKeyPressed(key);
		}

	}

	public void procKeyR() {
		if(!isRunTemRule&&releaseKey.size()>0)
		{
			int key = Integer.parseInt(String.valueOf(releaseKey.elementAt(0)));
			releaseKey.removeAllElements();
			procKeyReleased(key);
		}
	}

}
