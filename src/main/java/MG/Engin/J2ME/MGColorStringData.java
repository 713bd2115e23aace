/*
 * Holds a string with its x, y, colour, position value and count; the colour arrives as a decimal
 * string parsed with Integer.parseInt.
 */
package MG.Engin.J2ME;

public class MGColorStringData {

	public int x,y;
	public String s;
	public int color;
	public int position;
	public int count;

	public MGColorStringData(int x, int y, String text, String color,
			int position, int count) {

		this.x = x;
		this.y = y;
		this.s = text;
		this.position = position;

		// 把颜色字符串转换为整数
		this.color = Integer.parseInt(color);
		this.count = count;

	}

}
