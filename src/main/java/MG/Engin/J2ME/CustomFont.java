/*
 * Loads a dot-matrix font from a binary resource and draws text onto a Graphics one pixel at a
 * time. The resource holds an index table of triples, an offset table and fixed 24-byte glyph
 * records. To draw a character, getByteCode turns it into a two-byte GB2312 code (zimu maps ASCII
 * into the full-width rows) and then into a row/column pair, and read or readIndex maps that pair
 * to a glyph slot. The constructor runs run3 only when MGConfig.useMatrixFont is set, and loadOver
 * reports that loading has finished. The drawing methods apply colour ranges keyed by character
 * position plus ext.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 点阵字符库
 * 
 */
public class CustomFont {

	/************************* 静态数据 ******************************/
	public static final int[] mask = { 0x80, 0x40, 0x20, 0x10, 0x8, 0x4, 0x2,
			0x1 };

	private String fontPath = "/HZK12";// 点阵字库

	/**
	 * run3 reads this resource as a 4-byte length followed by that many UTF-8 bytes, holding
	 * "name#font" entries separated by "*".
	 */
	private String indexPath = "/systemfont.ft";// 索引文件，编码为UTF-8

	/************************* 配置数据 ******************************/
	public static final String ENCODE = "GB2312";

	/**
	 * 每个字的大小
	 */
	public int fontSize;

	/************************* 状态表格变量 ******************************/
	/**
	 * 存储点阵数据的byte数组
	 */
	private byte[][] glyphs;

	// 点阵索引
	private short[] indexTable;

	/**
	 * 用于存储记录偏移量信息的byte数组
	 */
	private byte[] offsetTable;

	/**
	 * 每行或列放置多少个字的点阵
	 */
	private int gridSize = 30;

	/**
	 * Set true after loading even when reading failed, because load errors are caught and only
	 * printed; it is also set when the matrix font is disabled.
	 */
	public boolean loadOver;

	/************************* 全局变量 ******************************/
	public static String[] name;
	/**
	 * name and font are static, so each instance that runs run3 overwrites the pairs loaded by any
	 * earlier instance.
	 */
	public static String[] font;

	/************************* 状态结果数据 ******************************/
	private Image stringImage;
	private Graphics stringGraphics;
	/**
	 * Only getStringIndex writes this field; drawString uses its own local of the same name.
	 */
	private int[] byteCode;

	public CustomFont(int size, String fontPath) {
		fontSize = size;
		this.fontPath = fontPath;
		if (MGConfig.useMatrixFont) {
			run3();
		} else {
			loadOver = true;
		}
	}

	/**
	 * If the read fails, the error is printed and the still zero-filled buffer is converted
	 * anyway.
	 */
	public short readShort(DataInputStream is) {
		byte[] byteShort = new byte[2];
		try {
			is.readFully(byteShort, 0, byteShort.length);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return MGWorld.byteToShort(byteShort);
	}

	/************************* 核心算法 ******************************/

	/**
	 * 第三代解析方式,通过MGWorld.byteToShort读取短整型,并读取名称与字体的索引文件
	 */
	public void run3() {
		gridSize = 30;
		DataInputStream is = new DataInputStream(getClass()
				.getResourceAsStream(fontPath));
		try {

			// 解析点阵索引,根据索引可以通过点阵文数据获取某一个整体瓦片的行号
			this.indexTable = new short[getShort(readShort(is))];

			// 点阵索引数据读取,每三个数据一组,一共有n/3组
			for (int i = 0; i < indexTable.length; i += 3) {
				// Each triple holds a start position in offsetTable, a base glyph slot, and the
				// first column code stored for that row; readIndex and read use the triples in
				// that order.
				indexTable[i] = (short) getShort(readShort(is));
				indexTable[i + 1] = (short) getShort(readShort(is));
				indexTable[i + 2] = (short) getByte(is.readByte());
			}
			// 解析偏移量数据，可以通过read()方法来获取某个字在位图数据中的坐标
			this.offsetTable = new byte[getShort(readShort(is))];

			// 偏移量数据读取
			for (int i = 0; i < offsetTable.length; i++) {
				offsetTable[i] = is.readByte();
			}
			// 位图数据解析,位图数据保存了所有的内容

			// 字的数量,按无符号短整型处理
			int byteCount = readShort(is);
			// The glyph count is stored as an unsigned short, so a stored -1 becomes 65535. The
			// fontSize*2 inner arrays are replaced by the 24-byte records read below.
			glyphs = new byte[(byteCount < 0) ? byteCount + 65536 : byteCount][fontSize * 2];

			// 点阵数据读取,二维矩阵数据
			for (int i = 0;; i++) {
				// 二维数据读取一行,一行数据是24个字节的数据量
				byte glyph[] = new byte[24];

				// The end of the data ends the loop; a block is read whole, so a final partial
				// block ends the read with an EOFException.
				if (is.read(glyph, 0, 1) == -1) {
					break;
				}
				is.readFully(glyph, 1, glyph.length - 1);
				glyphs[i] = glyph;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			is = new DataInputStream(getClass().getResourceAsStream(indexPath));
			byte num[] = new byte[4];
			is.readFully(num);
			// MGWorld.byteToInt2 decodes the 4-byte length prefix, and exactly that many bytes are
			// then read for the text.
			int length = MGWorld.byteToInt2(num);
			byte bres[] = new byte[length];
			is.readFully(bres);

			String res = new String(bres, "UTF-8");
			// Only kv.length-1 entries are used, so any text after the last "*" is ignored.
			String[] kv = MGWorld.split(res, "*");
			name = new String[kv.length - 1];
			font = new String[kv.length - 1];
			for (int i = 0; i < name.length; i++) {
				String[] sp = MGWorld.split(kv[i], "#");
				name[i] = sp[0];
				font[i] = sp[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e2) {
			}
		}
		loadOver = true;
	}

	/**
	 * 第二代解析方式,通过DataInputStream读取短整型,并将所有点阵绘制到一张图片上
	 */
	public void run2() {
		// Reads the same layout as run3, but uses DataInputStream.readShort for the shorts and
		// loads no name/font pairs.
		gridSize = 30;
		DataInputStream is = new DataInputStream(getClass()
				.getResourceAsStream(fontPath));
		try {

			// 解析点阵索引,根据索引可以通过点阵文数据获取某一个整体瓦片的行号
			this.indexTable = new short[getShort(is.readShort())];

			// 点阵索引数据读取,每三个数据一组,一共有n/3组
			for (int i = 0; i < indexTable.length; i += 3) {
				indexTable[i] = (short) (getShort(is.readShort()));
				indexTable[i + 1] = (short) (getShort(is.readShort()));
				indexTable[i + 2] = (short) (getByte(is.readByte()));
			}
			// 解析偏移量数据，可以通过read()方法来获取某个字在位图数据中的坐标
			this.offsetTable = new byte[getShort(is.readShort())];

			// 偏移量数据读取
			for (int i = 0; i < offsetTable.length; i++) {
				offsetTable[i] = is.readByte();
			}
			// 位图数据解析,位图数据保存了所有的内容

			// 字的数量,按无符号短整型处理
			int byteCount = is.readShort();
			glyphs = new byte[(byteCount < 0) ? byteCount + 65536 : byteCount][fontSize * 2];

			// 点阵数据读取,二维矩阵数据
			for (int i = 0;; i++) {
				// 二维数据读取一行,一行数据是24个字节的数据量
				byte glyph[] = new byte[24];

				if (is.read(glyph, 0, 1) == -1) {
					break;
				}
				is.readFully(glyph, 1, glyph.length - 1);
				glyphs[i] = glyph;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The atlas is gridSize by gridSize cells of fontSize pixels. Glyph i goes to column
		// i%gridSize and row i/gridSize, so with fontSize 12, glyph 31 lands at (12,12).
		Image map = Image.createImage(fontSize * gridSize, fontSize * gridSize);

		Graphics g = map.getGraphics();
		// The white fill forms the background, and the glyphs are then drawn in 0xFFFFE1.
		g.setColor(0x00FFFFFF & 0x00FFFFFF);
		g.fillRect(0, 0, map.getWidth(), map.getHeight());
		int tmpx = 0, tmpy = 0;
		g.setColor(0x00FFFFE1 & 0x00FFFFFF);
		for (int i = 0; i < glyphs.length; i++) {
			drawString2(g, tmpx + (i % (gridSize)) * fontSize, tmpy
					+ (i / (gridSize)) * fontSize, glyphs[i]);
		}
		map = MGImage.getRGBImage(map);
		loadOver = true;
	}

	/**
	 * Reinterprets a short as unsigned: -1 becomes 65535 and 100 stays 100.
	 */
	public int getShort(short number) {
		return (number < 0) ? number + 65536 : number;
	}

	/**
	 * Reinterprets a byte as unsigned: -56 becomes 200.
	 */
	public int getByte(byte number) {
		return number < 0 ? number + 256 : number;
	}

	/**
	 * 生成支持多行文本显示的字符串图片
	 * 
	 * @param string 要绘制的文本
	 * @param width 图片宽度
	 * @param line 行数
	 * @param lineSpacing 行间距
	 * @param colors 颜色区段
	 * @param textColor 文字颜色
	 * @return 绘制好的图片
	 */
	public Image getStringImage2(String string, int width, int line,
			int lineSpacing, Vector colors, int textColor) {

		// For example, width 100 with fontSize 12 fits 8 characters per line; any remainder pixels
		// are left empty.
		int lineCharCount = width / fontSize;

		// Each line takes fontSize plus lineSpacing pixels of height, including the last line.
		stringImage = Image.createImage(width, line * fontSize + line
				* lineSpacing);

		stringGraphics = stringImage.getGraphics();
		stringGraphics.setColor(textColor);

		if (line == 1) {
			drawString(stringGraphics, string, 0, 0, colors, 0);
		} else {
			StringBuffer[] buf = new StringBuffer[line];
			int subIndex;
			for (int i = 0; i < line; i++) {
				buf[i] = new StringBuffer();
				int l = 0;
				// Splits the string into fixed-width slices. With 20 characters, 8 per line and
				// i=2, subIndex is 24, so l = 8-4 = 4 and the slice is characters 16 to 20. Each
				// line's start index must lie within the string.
				if ((subIndex = (i + 1) * lineCharCount) < string.length()) {
					l = lineCharCount;
				} else {
					l = lineCharCount - (subIndex - string.length());
				}
				buf[i].append(string.substring(i * lineCharCount, i
						* lineCharCount + l));
			}

			for (int i = 0; i < buf.length; i++) {
				// Passing i*lineCharCount as ext keeps colour positions counted over the whole
				// string rather than per line.
				drawString(stringGraphics, buf[i].toString(), 0, i * fontSize
						+ i * lineSpacing, colors, i * lineCharCount);
			}
		}

		return MGImage.getRGBImage(stringImage);
	}

	/**
	 * 按点阵下标序列绘制字符
	 * @param g
	 * @param indices 点阵下标序列
	 * @param x
	 * @param y
	 * @param color 颜色区段
	 * @param ext 起始位置的偏移
	 */
	public void drawString3(Graphics g, Vector indices, int x, int y, Vector color,
			int ext) {
		// Draws glyph slots directly, such as values returned by getStringIndex, skipping the
		// character-to-code lookup.
		byte[] glyph = null;
		int lineIndex = 0;
		int index = 0;
		try {
			int drawX = 0;

			int tmpColor = 0;
			boolean isLoop = false;
			int defaultColor = g.getColor();
			MGColorStringData cs = null;
			for (int i = 0; i < indices.size(); i++) {
				// Each element is converted through toString and parseInt, so Integer or numeric
				// String entries both work.
				index = Integer.parseInt(indices.elementAt(i).toString());
				// A range starting at position p with count 3 colours characters p, p+1 and p+2.
				// At p+3, tmpColor equals count, so the default colour returns. While a range is
				// active, no other range start is checked.
				if (isLoop) {
					g.setColor(cs.color);

					if (tmpColor < cs.count) {
						tmpColor++;
					} else {
						// 恢复颜色,字体和索引指针
						g.setColor(defaultColor);
						isLoop = false;
					}

				} else {
					if (color != null) {
						for (int k = 0; k < color.size(); k++) {
							cs = (MGColorStringData) color.elementAt(k);
							if (cs.position == (i + ext)) {
								isLoop = true;
								g.setColor(cs.color);
								tmpColor = 1;
								break;
							}
						}
					}
				}

				// A slot outside glyphs throws; the catch prints a message and the rest of the
				// sequence is not drawn.
				glyph = glyphs[index];
				lineIndex = 0;
				// Each glyph row is two bytes, so 16 pixels wide, with the most significant bit
				// leftmost. fontSize rows consume 2*fontSize bytes of a 24-byte record, so a
				// fontSize above 12 runs past the end and ends in the catch.
				for (int dy = 0; dy < this.fontSize; dy++) {
					drawX = 0;
					// 双字节取值
					for (int l = 0; l < 2; l++) {
						for (int k = 0; k < mask.length; k++) {
							if ((glyph[lineIndex] & mask[k]) == mask[k]) {
								// Each set bit is drawn as a one-pixel line. Characters advance a
								// fixed 12 pixels whatever fontSize is.
								g.drawLine(x + drawX + i * 12, y + dy, x
										+ drawX + i * 12, y + dy);
							}
							drawX++;
						}
						lineIndex++;
					}
				}
				g.setColor(defaultColor);
			}

		} catch (Exception e) {
			System.out.println("输入的内容不在 点阵字库。。");
		}
	}

	/**
	 * Only the first character of s is looked up.
	 */
	public int getStringIndex(String s) {
		byteCode = this.getByteCode(s);
		return this.readIndex(byteCode[0], byteCode[1]);
	}

	/**
	 * 调用字库显示某个字，ext用于计算整个字符串的长度，如果传入的值不是一个完整有效的计数，可能会导致颜色乱掉或者不符合标准
	 * 
	 * @param g
	 * @param string
	 * @param x
	 * @param y
	 * @param color 颜色区段
	 * @param ext
	 */
	public void drawString(Graphics g, String string, int x, int y,
			Vector color, int ext) {
		// 用于保存点字阵的每一个点的信息
		byte[] data = null;
		int[] byteCode = null;
		int lineIndex = 0;
		try {
			byteCode = null;
			int drawX = 0;
			MGColorStringData cs = null;
			int tmpColor = 0;

			boolean isLoop = false;
			int defaultColor = g.getColor();
			for (int i = 0; i < string.length(); i++) {

				if (isLoop) {
					g.setColor(cs.color);
					if (tmpColor < cs.count) {
						tmpColor++;
					} else {
						// 恢复颜色,字体和索引指针
						g.setColor(defaultColor);
						isLoop = false;
					}

				} else {
					if (color != null) {
						for (int k = 0; k < color.size(); k++) {
							cs = (MGColorStringData) color.elementAt(k);
							if (cs.position == (i + ext)) {
								isLoop = true;
								g.setColor(cs.color);
								tmpColor = 1;
								break;
							}
						}
					}
				}

				// Each character is looked up separately; a character with no usable code ends
				// drawing through the catch.
				byteCode = getByteCode(string.substring(i, i + 1));
				byte[] glyph = read(byteCode[0], byteCode[1]);
				lineIndex = 0;
				for (int dy = 0; dy < this.fontSize; dy++) {
					drawX = 0;
					// 双字节取值
					for (int l = 0; l < 2; l++) {
						for (int k = 0; k < mask.length; k++) {
							if ((glyph[lineIndex] & mask[k]) == mask[k]) {
								g.drawLine(x + drawX + i * 12, y + dy, x
										+ drawX + i * 12, y + dy);
							}
							drawX++;
						}
						lineIndex++;
					}
				}
				g.setColor(defaultColor);
			}

		} catch (Exception e) {
			System.out.println("输入的内容不在 点阵字库。。");

		}

	}

	/**
	 * Draws one glyph record with its top-left at (x,y) and no per-character advance; run2 uses it
	 * to fill the atlas.
	 */
	public void drawString2(Graphics g, int x, int y, byte[] glyph) {

		int drawX = 0;
		int lineIndex = 0;
		try {
			lineIndex = 0;
			for (int dy = 0; dy < this.fontSize; dy++) {
				drawX = 0;
				// 双字节取值
				for (int l = 0; l < 2; l++) {
					for (int k = 0; k < mask.length; k++) {
						if ((glyph[lineIndex] & mask[k]) == mask[k]) {
							g.drawLine(x + drawX, y + dy, x + drawX, y + dy);
						}
						drawX++;
					}
					lineIndex++;
				}
			}
		} catch (Exception e) {
			glyph = null;
			e.printStackTrace();
		}
	}

	/**
	 * 通过索引找到字符在glyphs数组中的真实下标
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	protected int readIndex(int row, int col) {
		// Example: if row r's triple is (10, 100, 1) and col is 5, then relative is 4, offsetIndex
		// is 14, and if offsetTable[14] is 2 the result is 100+4-2 = 102. Offset entries are
		// signed bytes.
		int relative = col - indexTable[3 * row + 2];

		int offsetIndex = indexTable[3 * row] + relative;

		int skipped = offsetTable[offsetIndex];

		return indexTable[3 * row + 1] + relative - skipped;// 得到真实的在glyphs中的索引i
	}

	/**
	 * 通过区位码获取字符的点阵数据
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	protected byte[] read(int row, int col) {

		// Uses the same arithmetic as readIndex but returns the 24-byte record instead of its
		// slot.
		int relative = col - this.indexTable[(3 * row) + 2];// 相对值

		int offsetIndex = this.indexTable[(3 * row)] + relative;// 因为可以通过绝对值算出对应的下标
		int skipped = this.offsetTable[offsetIndex];

		int rowNumber = this.indexTable[(3 * row) + 1] + relative - skipped;

		return this.glyphs[rowNumber];
	}

	/**
	 * 用来求字符的编码等最终结果
	 * 
	 * @param string
	 */
	protected int[] getByteCode(String string) {
		// The row is the lead byte minus 0xA1 and the column the trail byte minus 0xA0, both read
		// as unsigned. 'A' becomes 0xA3 0xC1 through zimu, giving row 2, column 33.
		byte[] bytes = new byte[2];
		int[] code = new int[2];
		try {
			if (string.charAt(0) < 128) {
				bytes = zimu(string);
			} else {
				bytes = string.getBytes(ENCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		code[0] = (bytes[0] < 0 ? 256 + bytes[0] : bytes[0]) - 0xA1;
		code[1] = (bytes[1] < 0 ? 256 + bytes[1] : bytes[1]) - 0xA0;

		return code;
	}

	/**
	 * 处理字符的方法
	 * 
	 * @param string
	 * @return
	 */
	public byte[] zimu(String string) {

		byte[] byteZimu = new byte[2];// 电脑中字符是一个字节，改为2个字节
		// Characters from '!' to '}' map to lead byte 0xA3 with trail byte char-32+160, so '!'
		// (33) becomes 0xA1.
		if (string.charAt(0) >= 33 && string.charAt(0) <= 125) {
			byteZimu[0] = (byte) 0xA3;// 这个字节是固定的
			int l = (int) string.charAt(0);// 强制转型将char换成int
			byteZimu[1] = (byte) (((l - 32) & 0xff) + (0x00FF & 160));
		} else if (string.charAt(0) == 126) {// '~'
			byteZimu[0] = (byte) 0xa1;
			byteZimu[1] = (byte) 0xab;
		} else if (string.charAt(0) == (char) 32) {// 空格
			byteZimu[0] = (byte) 0xa1;// 所有汉字（包括符号）均由两个字节组成
			// Space and tab both map to 0xA1 0xA0, which getByteCode turns into row 0, column 0.
			byteZimu[1] = (byte) 0xa0;
		} else if (string.charAt(0) == '\t') {// 按空格处理
			byteZimu[0] = (byte) 0xa1;// 所有汉字（包括符号）均由两个字节组成
			byteZimu[1] = (byte) 0xa0;
		} else {
			// Returns null for other control and non-ASCII characters below 128, so getByteCode
			// throws on bytes[0].
			return null;
		}

		return byteZimu;
	}

}
