/*
 * Bag that keeps every held item in one Vector and answers queries over it. Items can be filtered
 * by type, equipment slot or id, or gathered as the worn set. addItem enforces slot and count
 * limits before storing.
 */
import MG.Engin.J2ME.MGBags;
import MG.Engin.J2ME.MGItems;

import java.util.Vector;

// 背包类
public class GameBags extends MGBags {
	private Vector items;

	public GameBags() {
		if (items != null)
			items.removeAllElements();
		items = new Vector();
	}

	public Vector getEquitItems() {
		// Collects worn items, then keeps the first one found for each of slots 0 to 5, so the
		// result is in slot order and holds at most six items.
		Vector equit = new Vector();
		for (int i = 0; i < items.size(); i++) {
			GameItems item = (GameItems) items.elementAt(i);
			if (item.getIsEquit()) {
				equit.addElement(item);
			}
		}
		Vector equitItems = new Vector();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < equit.size(); j++) {
				GameItems item = (GameItems) equit.elementAt(j);
				if (item.getEquitPosition() == i) {
					equitItems.addElement(item);
					break;
				}
			}
		}
		equit.removeAllElements();
		return equitItems;
	}

	public Vector getItemByPosition(Vector items, int position) {
		Vector matches = new Vector();
		for (int i = 0; i < items.size(); i++) {
			MGItems item = (MGItems) items.elementAt(i);
			if (item.getEquitPosition() == position) {
				matches.addElement(item);
			}
		}
		return matches;
	}

	public int getItemsSizeById(int id) {
		int size = 0;
		for (int i = 0; i < items.size(); i++) {
			GameItems item = (GameItems) items.elementAt(i);
			if (item.getId() == id) {
				size++;
			}
		}
		return size;
	}

	public Vector getItemByType(int type) {
		Vector matches = new Vector();
		for (int i = 0; i < items.size(); i++) {
			MGItems item = (MGItems) items.elementAt(i);
			if (item.getType() == type) {
				matches.addElement(item);
			}
		}
		return matches;
	}

	public boolean addItem(MGItems item) {
		boolean isAddAble = true;
		// Type 0 equipment is refused once the bag held by dsWorld already has six pieces for that
		// slot. Any other item is refused once this bag holds 18 items of type 1.
		if (item.getType() == 0) {
			Vector vec = ((GameBags) dsWorld.bags).getItemByPosition(
					dsWorld.bags.getItemByType(0), item.getEquitPosition());
			if (vec.size() == 6) {
				isAddAble = false;
			}
		} else {
			Vector vec = getItemByType(1);
			if (vec.size() == 18) {
				isAddAble = false;
			}
		}
		if (isAddAble)
			items.addElement(item);
		return isAddAble;
	}

	public void deleteItem(MGItems item) {
		this.items.removeElement(item);
	}

	public void deleteItemById(int id) {
		// Removes only the first item with that id.
		for (int i = 0; i < items.size(); i++) {
			GameItems item = (GameItems) items.elementAt(i);
			if (item.getId() == id) {
				items.removeElementAt(i);
				break;
			}
		}
	}

	public Vector getAllItems() {
		// Returns the live list, so changes made by the caller change the bag.
		return items;
	}

	public MGItems getItemById(int id) {
		GameItems item = null;
		for (int i = 0; i < items.size(); i++) {
			item = (GameItems) items.elementAt(i);
			if (item.getId() == id) {
				break;
			}
		}
		return item;
	}
}
