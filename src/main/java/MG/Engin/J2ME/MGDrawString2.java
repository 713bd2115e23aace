/*
 * Lays out and draws a block of text, either as system-font characters or as bitmap glyph strings,
 * and lets the player step through it. Each constructor sets realText, the color and the advance
 * key, and in bitmap mode the glyph data; the last two constructors also run initStringImage,
 * which cuts the text into rows or glyph pages by pixel width. startPrint shows the text, a press
 * of the chosen key then either ends it or starts a scroll, and Run moves the scroll until one row
 * has passed. Paint draws only while showing or scrolling, and colors the characters given by
 * colorData runs.
 */
package MG.Engin.J2ME;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MGDrawString2{
	private String markupText;
	private String realText; // 去掉自定义字颜色的文字
	/**
	 * Colored runs recorded by stripMarkup; each holds the realText offset where it starts and how
	 * many characters it covers, and drawStringG matches characters against those offsets.
	 */
	private Vector colorData = new Vector();// 颜色数据
	/**
	 * System-font rows of realText cut by initStringImage; in bitmap mode the same field is reused
	 * as the page being filled.
	 */
	private Vector lines;// 一行一行的数据
	/**
	 * Bitmap mode only: each element is a Vector of glyph strings that is drawn as one row.
	 */
	private Vector pages;// 位图字体按行分组的数据
	public int state;// 0 结束 1 显示 2 卷动 3 未开始
	/**
	 * Value from 0 to 18 choosing the key in KeyPressed that advances the text; any other value
	 * leaves the expected key at 0.
	 */
	private int keyIndex;
	/**
	 * firstLine goes up by one after each finished scroll and the text ends once it reaches
	 * lastLine; pageIndex goes up with it and is the first bitmap page drawn.
	 */
	private int firstLine, lastLine, pageIndex;
	/** 自定义字体 **/
	private boolean useBitmapFont = MGConfig.useMatrixFont;
	// 位图字体数据
	private String[] fontData;

	/** 卷动相关数据 **/
	private int scrollY = 0, scrollStep, scrollLimit;

	public int x, y; // 渲染开始坐标
	private int color;

	/**
	 * Reads a backquote-separated message: field 0 must be numeric, field 1 is keyIndex, field 3
	 * the color, field 4 the marked-up text and, in bitmap mode, field 5 the '@'-separated glyph
	 * data. Any parse or index error is printed and leaves the later fields unset. This
	 * constructor does not call initStringImage, so lines and pages stay null until that is
	 * called.
	 */
	public MGDrawString2(String msg, int mode) {
		try {
			this.state = 3;

			String[] strs = MGWorld.split(msg, "`");

			// 首段只做数字校验
			Integer.parseInt(strs[0]);
			keyIndex = Integer.parseInt(strs[1]);
			color = Integer.parseInt(strs[3]);
			markupText = strs[4];

			realText = stripMarkup();

			/** 获取位图数据 **/
			if (useBitmapFont) {
				fontData = MGWorld.split(strs[5], "@");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setPosition(int x,int y){
		this.x=x;
		this.y=y;
	}
	
	/**
	 * Takes 'text' or 'text*extra'. The text before '*' becomes realText, and the layout is built
	 * at once from lineWidth, firstLine, lastLine and the start position.
	 */
	public MGDrawString2(String msg, boolean pic, int _keyIndex, int _color, int lineWidth, int realLineWidth, int firstLine, int lastLine, int _x, int _y,boolean bitmapFont)
	{
		useBitmapFont = bitmapFont;

		String strings[] = MGWorld.split(msg, "*");

		// A CustomFont name equal to the whole text takes precedence; only when no name matches
		// are glyphs looked up one character at a time.
		if (useBitmapFont) {
			// 1.编号相同 则取出点阵数据即可
			boolean matched = false;
			for (int i = 0; i < CustomFont.name.length; i++) {
				if (strings[0].equals(CustomFont.name[i])) {
					if (strings.length == 1) {
						// With no '*' part, the matched font's glyph list is used as it is.
						fontData = MGWorld.split(CustomFont.font[i], "@");
						
					}
					else {
						// 拼装数据
						String[] nameFontData = MGWorld.split(CustomFont.font[i], "@");
						// 1.记录老数据
						Vector allFontData = new Vector();
						for (int k = 0; k < nameFontData.length; k++)
							allFontData.addElement(nameFontData[k]);

						// 2.增加*后的数据
						String[] extraFontData = MGWorld.split(strings[1], "@");
						for (int k = 0; k < extraFontData.length; k++)
						{
							allFontData.addElement(extraFontData[k]);
						}
						// 3.赋值fontData
						fontData = new String[allFontData.size()];
						for (int k = 0; k < fontData.length; k++)
						{
							fontData[k] = allFontData.elementAt(k).toString();
						}
					}
					matched = true;
					break;
				}
			}
			// 2.没有整体匹配时，逐字从 CustomFont 里取数据
			if (!matched) {
				try {
					// Fallback: one slot per character of the text. A character with no CustomFont
					// entry leaves its slot null and is left out, so the rest of the text is drawn.
					String[] newFontData = new String[strings[0].toCharArray().length];
					for (int i = 0; i < strings[0].toCharArray().length; i++) {
						for (int c = 0; c < CustomFont.name.length; c++) {
							if (String.valueOf(strings[0].toCharArray()[i]).equals(CustomFont.name[c])) {
								newFontData[i] = CustomFont.font[c];
								break;
							}
						}
					}
					// 逐字取得的数据
					Vector allAddedFontData = new Vector();
					for (int i = 0; i < (newFontData).length; i++) {
						if (newFontData[i] != null)
							allAddedFontData.addElement(newFontData[i]);
					}

					// The '@' entries after '*' are appended after the per-character glyphs, so
					// they are drawn after them.
					if (strings.length > 1) {
						// 加上*****后得的数据
						String[] finalFontData = MGWorld.split(strings[1], "@");
						for (int i = 0; i < finalFontData.length; i++) {
							allAddedFontData.addElement(finalFontData[i]);
						}
					}
					// 被子赋值
					fontData = new String[allAddedFontData.size()];
					for (int i = 0; i < fontData.length; i++) {
						fontData[i] = allAddedFontData.elementAt(i).toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		this.state = 3;
		realText = strings[0];
		color = _color;
		keyIndex = _keyIndex;
		initStringImage(lineWidth, firstLine, lastLine, _x, _y);
	}

	/**************************************************************************************************************************************************************************************************
	 * 
	 * @param msg
	 *            数据
	 * @param pic
	 *            头像
	 * @param _keyIndex
	 *            键
	 * @param _color
	 *            颜色
	 * @param width2
	 *            总共多少字
	 * @param first
	 *            q从第几行开始显示
	 * @param last
	 *            到第几行结束
	 * @param _x
	 *            渲染开始x
	 * @param _y
	 *            渲染开始y
	 * @param width
	 *            多少字以后换行，为0时按文字长度计算
	 * 
	 **************************************************************************************************************************************************************************************************/

	public MGDrawString2(String msg, boolean pic, int _keyIndex, int _color, int width2, int first,int last, int _x, int _y, int width) {
		// Takes 'text—glyphs' and uses bitmap glyphs whatever MGConfig says.
		useBitmapFont = true;
		String strings[] = MGWorld.split(msg, "—");
		fontData = MGWorld.split(strings[1], "@");

		// A width of 0 becomes one font size per character, so a 4-character text whose glyph list
		// has 4 entries fits on one page.
		if (width == 0) {
			width = strings[0].length() * MGConfig.bitMapFont.fontSize;
		}

		this.state = 3;
		realText = strings[0];
		color = _color;
		keyIndex = _keyIndex;

		initStringImage(width, first, last, _x, _y);

	}

	/**
	 * Rebuilds pages and lines from scratch. In bitmap mode, glyphs are grouped into pages, and a
	 * page closes once the glyph count times the font size reaches lineWidth; otherwise realText
	 * is cut the same way using FONTWIDTH. Example: with lineWidth 50 and a 12-pixel character
	 * width, four characters give 48 and five give 60, so each row holds five. A short final group
	 * is added at the last index, and a full final group is added only by the first branch, so no
	 * empty group appears. Empty input yields no groups.
	 */
	public void initStringImage(int lineWidth, int first, int last, int _x, int _y) {
		try {
			x = _x;
			y = _y;
			firstLine = first;
			lastLine = last;
			pages = new Vector();
			lines = new Vector();
			if (useBitmapFont) {
				for (int i = 0; i < fontData.length; i++) {
					lines.addElement(fontData[i]);
					if ((lines.size() * MGConfig.bitMapFont.fontSize) >= lineWidth) {
						pages.addElement(lines);
						lines = new Vector();
					} else if (i == fontData.length - 1) {
						pages.addElement(lines);
					}
				}
			}
			else {
				StringBuffer tmp = new StringBuffer();
				for (int i = 0; i < realText.length(); i++) {
					tmp.append(realText.charAt(i));

					if (tmp.length() * MGPaintEngin.FONTWIDTH >= lineWidth) {
						lines.addElement(tmp.toString());
						tmp = new StringBuffer();
					}
					else if (i == realText.length() - 1) {
						lines.addElement(tmp.toString());
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean getIsBack() {
		if (state == 0)
			return true;
		return false;
	}

	public void startPrint() {
		state = 1;
	}

	/**
	 * Acts only while the text is shown: the key chosen by keyIndex ends the text when firstLine
	 * has reached lastLine, and otherwise starts a one-row scroll that Run carries out.
	 */
	public void KeyPressed(int key) {
		if (state == 1) {
			int k = 0;
			switch (keyIndex) {
			case 0:
				k = MGConfig.G_FIRE;
				break;
			case 1:
				k = MGConfig.G_LEFT_SOFT;
				break;
			case 2:
				k = MGConfig.G_RIGHT_SOFT;
				break;
			case 3:
				k = MGConfig.G_UP;
				break;
			case 4:
				k = MGConfig.G_DOWN;
				break;
			case 5:
				k = MGConfig.G_LEFT;
				break;
			case 6:
				k = MGConfig.G_RIGHT;
				break;
			case 7:
				k = MGConfig.G_KEY_NUM1;
				break;
			case 8:
				k = MGConfig.G_KEY_NUM2;
				break;
			case 9:
				k = MGConfig.G_KEY_NUM3;
				break;
			case 10:
				k = MGConfig.G_KEY_NUM4;
				break;
			case 11:
				k = MGConfig.G_KEY_NUM5;
				break;
			case 12:
				k = MGConfig.G_KEY_NUM6;
				break;
			case 13:
				k = MGConfig.G_KEY_NUM7;
				break;
			case 14:
				k = MGConfig.G_KEY_NUM8;
				break;
			case 15:
				k = MGConfig.G_KEY_NUM9;
				break;
			case 16:
				k = MGConfig.G_KEY_NUM0;
				break;
			case 17:
				k = MGConfig.G_KEY_STAR;
				break;
			case 18:
				k = MGConfig.G_KEY_POUND;
				break;
			}
			if (key == k) {
				if (firstLine >= lastLine) {
					state = 0;
				} else {
					state = 2;
				}
			}
		}
	}

	public void Dispose() {
	}

	/**
	 * While scrolling, moves the text up 2 pixels per call. After one row (16 pixels for bitmap
	 * glyphs, so 8 calls, or FONTHEIGHT+2 otherwise), it advances firstLine and pageIndex and
	 * waits for the key again, or it ends if firstLine already equals lastLine. scrollY is only
	 * ever increased, so the offset keeps growing with each row.
	 */
	public void Run() {
		switch (state) {
		case 2:
			scrollY += 2;
			scrollStep += 2;
			if (useBitmapFont) {
				scrollLimit = 16;
			} else {
				scrollLimit = MGPaintEngin.FONTHEIGHT + 2;
			}

			if (scrollStep >= scrollLimit) {
				scrollStep = 0;
				if (firstLine == lastLine) {
					state = 0;
					return;
				}

				firstLine++;
				pageIndex++;

				state = 1;
			}
			break;
		}
	}

	/** 获取真实的文字 **/
	public String getRealText() {
		return realText;
	}

	/**
	 * Builds the plain text from markupText by removing runs of the form '·colorText—N…·'.
	 * colorText runs up to '—', N is a single digit giving the colored length, and everything
	 * after it up to the closing '·' is skipped rather than copied. Each run is stored with the
	 * current plain length as its position; for example, 'ab·c—3xyz·d' yields 'abd' with a run at
	 * 2 counting 3. A missing '—' or closing '·' throws an out-of-bounds exception.
	 */
	private String stripMarkup() {
		StringBuffer plain = new StringBuffer();
		String ch = null;
		String colorText = "";
		for (int i = 0; i < markupText.length(); i++) {
			ch = markupText.substring(i, i + 1);
			if (ch.equals("·")) {// 为了区分自定义的字符·
				colorText = "";
				ch = markupText.substring(++i, i + 1);
				while (!ch.equals("—")) {
					colorText += ch;
					ch = markupText.substring(++i, i + 1);
				}

				ch = markupText.substring(++i, i + 1);
					
				int count = Integer.parseInt(ch);
				ch = markupText.substring(++i, i + 1);
				while (!ch.equals("·")) {
					ch = markupText.substring(++i, i + 1);
				}

				colorData.addElement(new MGColorStringData(0, 0, "ff", colorText, plain.length(),
						count));
			} else {
				plain.append(ch);
			}
		}
		return plain.toString();
	}

	/**
	 * Returns n-1, floored at 0. Paint multiplies a row index i by the size of the entry at
	 * getPreSize(i-1) to get that row's starting character offset; with equal 5-character rows
	 * this gives 0, 5, 10, 15, and it matches the true start only when the earlier rows share one
	 * length.
	 */
	public int getPreSize(int n) {
		if (n <= 0)
			return 0;
		return n - 1;
	}

	/**
	 * Draws s one character per FONTWIDTH step. When i plus offsetID equals a run's position, that
	 * character and the following ones are drawn in the run's color until count characters are
	 * colored; for example, count 3 at i=4 colors 4, 5 and 6, and 7 goes back to the old color
	 * without checking for a new run. No new run is looked for while one is active. Any exception
	 * prints a message and stops drawing the rest of s.
	 */
	public void drawStringG(Graphics g, String s, int x, int y, Vector style, int offsetID) {
		try {
			int count = 0;
			boolean changeColor = false;
			int oldColor = g.getColor();
			MGColorStringData data = null;

			for (int i = 0; i < s.length(); i++) {
				if (changeColor) {
					g.setColor(data.color);
					if (count < data.count) {
						count++;
					} else {
						g.setColor(oldColor);
						changeColor = false;
					}
				} else {
					if (style != null) {
						for (int k = 0; k < style.size(); k++) {
							data = (MGColorStringData) style.elementAt(k);
							if (data.position == (i + offsetID)) {
								changeColor = true;
								g.setColor(data.color);
								count = 1;
								break;
							}
						}
					}
				}
				g.drawString(String.valueOf(s.charAt(i)), x + i * MGPaintEngin.FONTWIDTH, y, 0);
				// Restores the old color after every character, so a run keeps its color only
				// because the active-run branch sets it again each time.
				g.setColor(oldColor);
			}
		}
		catch (Exception e) {
			System.out.println("输入的内容不在 点阵字库。。");
		}
	}

	/**
	 * Draws at the given origin instead of x and y. System-font rows start at firstLine rather
	 * than 0, each one font height lower plus 2 pixels and shifted up by scrollY; bitmap pages are
	 * drawn the same way as in the one-argument Paint.
	 */
	public void Paint(Graphics g, int _x, int _y) {
		g.setColor(color);

		if (state == 1 || state == 2) {
			if (useBitmapFont) {// 位图字体
				// At most four pages are drawn, starting at pageIndex, with each page 16 pixels (i
				// << 4) below the one before, the same height as one bitmap scroll step.
				for (int i = pageIndex, c = 0; i < pages.size(); i++, c++) {
					if (c >= 4)
						break;
					MGConfig.bitMapFont.drawString3(g, (Vector) pages.elementAt(i), _x, _y - scrollY + (i << 4),
							colorData, i * ((Vector) pages.elementAt(getPreSize(i - 1))).size());
				}
			} else {
				for (int i = firstLine; i < lines.size(); i++) {
					drawStringG(g, lines.elementAt(i) + "" + "", _x, _y - scrollY + i
							* MGPaintEngin.defaultFont.getHeight() + 2, colorData, i
							* ((String) lines.elementAt(getPreSize(i - 1))).length());
				}
			}
		}
	}

	/**
	 * Same as the three-argument Paint but at the stored x and y, and system-font rows start from
	 * row 0.
	 */
	public void Paint(Graphics g) {
		g.setColor(color);

		if (state == 1 || state == 2) {
			if (useBitmapFont) {// 位图字体
				for (int i = pageIndex, c = 0; i < pages.size(); i++, c++) {
					if (c >= 4)
						break;
					MGConfig.bitMapFont.drawString3(g, (Vector) pages.elementAt(i), x, y - scrollY + (i << 4),
							colorData, i * ((Vector) pages.elementAt(getPreSize(i - 1))).size());
				}
			} else {
				for (int i = 0; i < lines.size(); i++) {
					drawStringG(g, lines.elementAt(i) + "" + "", x, y - scrollY + i
							* MGPaintEngin.defaultFont.getHeight() + 2, colorData, i
							* ((String) lines.elementAt(getPreSize(i - 1))).length());
				}
			}
		}
	}
}
