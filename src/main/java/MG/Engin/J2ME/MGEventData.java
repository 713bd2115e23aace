package MG.Engin.J2ME;

/**
 * One step of an event script: its type and the order string that type reads.
 */
public class MGEventData {
	private int type;
	private String order;

	/**
	 * Order is kept as read; the handler for type parses it.
	 */
	public MGEventData(int type, String order) {
		this.type = type;
		this.order = order;
	}

	public int getType() {
		return type;
	}

	public String getOrder() {
		return order;
	}
}
