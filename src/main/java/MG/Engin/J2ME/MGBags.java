package MG.Engin.J2ME;

import java.util.Vector;

/**
 * Inventory store for items; implementations choose how items are found and kept.
 */
public abstract class MGBags {

	/**
	 * 通过ID获取物品
	 * @param id
	 * @return
	 */
	public abstract MGItems getItemById(int id);

	/**
	 * 添加物品
	 * @param item
	 * @return
	 */
	public abstract boolean addItem(MGItems item);

	/**
	 * 删除物品
	 * @param item
	 */
	public abstract void deleteItem(MGItems item);

	/**
	 * 根据ID删除物品
	 * @param id
	 */
	public abstract void deleteItemById(int id);
	
	/**
	 * 获取当前所有物品
	 * @return
	 */
	public abstract Vector getAllItems();
	
	/**
	 * 获取某种类型的物品
	 * @param type
	 * @return
	 */
	public abstract Vector getItemByType(int type);
	
}
