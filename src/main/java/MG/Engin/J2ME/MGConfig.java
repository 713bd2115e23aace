/*
 * Holds shared static settings: key codes, game area size, resource path, map limits, the dialog
 * font and the device type. initMGConfig records the type and picks a profile. Type 0 and unknown
 * types restore 240 by 320 defaults, types 1 to 3 keep that size with soft keys -21 and -22, and
 * type 4 switches to 320 by 240 with other number-key codes. Type 5 falls to the default profile
 * but keeps type 5, which MGCanvas checks for its bordered touch layout.
 */
package MG.Engin.J2ME;

public class MGConfig {

	/**
	 * Game keys use negative codes; number keys default to their character codes.
	 */
	public static int G_UP = -1;
	public static int G_DOWN = -2;
	public static int G_LEFT = -3;
	public static int G_RIGHT = -4;
	public static int G_FIRE = -5;
	public static int G_LEFT_SOFT = -6;
	public static int G_RIGHT_SOFT = -7;

	public static int G_KEY_NUM0 = '0';
	public static int G_KEY_NUM1 = '1';
	public static int G_KEY_NUM2 = '2';
	public static int G_KEY_NUM3 = '3';
	public static int G_KEY_NUM4 = '4';
	public static int G_KEY_NUM5 = '5';
	public static int G_KEY_NUM6 = '6';
	public static int G_KEY_NUM7 = '7';
	public static int G_KEY_NUM8 = '8';
	public static int G_KEY_NUM9 = '9';
	public static int G_KEY_STAR = '*';
	public static int G_KEY_POUND = '#';

	// 屏幕协调处理
	public static int SW = 240;
	/**
	 * Game area size; MGCanvas sizes its type 5 buffer and centres its pause prompt with it.
	 */
	public static int SH = 320;
	public static int SW2 = 240;
	public static int SH2 = 320;

	// 资源路径
	public static String packageName = "/";

	/**
	 * With packageName "/", this gives "/sfx/".
	 */
	public static String getSoundPath() {
		return packageName + "sfx/";
	}

	/**
	 * Zero until initMGConfig runs.
	 */
	static public int mapUpLimit = 0;
	static public int mapDownLimit = 0;
	static public int mapLeftLimit = 0;
	static public int mapRightLimit = 0;

	/**
	 * 是否使用2次缓存
	 */
	public static boolean doubleBuffer = false;

	/**
	 * 最大任务数
	 */
	public static final int MAXMISSION = 250;
	public static final int MAPSHOWSPRITE = 50;
	/**
	 * 记录与显示Npc死亡状态的
	 */
	public static final int DEADSTATE = 150;

	public static boolean useMatrixFont = true;

	/**
	 * 对话框字体
	 */
	public static CustomFont bitMapFont = null;

	/**
	 * 读取bitMap字体
	 *
	 * @param fntName
	 */
	public static void initBitmapFont2(String fntName, int fontSize) {
		bitMapFont = new CustomFont(12, fntName);
	}

	/**
	 * Restores sizes, arrow, fire and soft keys, and map limits; number-key codes are not touched
	 * here.
	 */
	private static void resetDefaults() {
		SW = 240;
		SH = 320;
		SW2 = 240;
		SH2 = 320;

		G_UP = -1;
		G_DOWN = -2;
		G_LEFT = -3;
		G_RIGHT = -4;
		G_FIRE = -5;
		G_LEFT_SOFT = -6;
		G_RIGHT_SOFT = -7;

		mapUpLimit = 220;
		mapDownLimit = 100;
		mapLeftLimit = 150;
		mapRightLimit = 60;

	}

	/**
	 * Stored before the switch, so any value, listed or not, is kept.
	 */
	public static int type;

	public static void initMGConfig(short gameType) {
		type = gameType;
		switch (gameType) {
		case 0:
			resetDefaults();
			break;
		case 1:
		case 2:
		case 3:
			SW = 240;
			SH = 320;
			SW2 = 240;
			SH2 = 320;

			G_UP = -1;
			G_DOWN = -2;
			G_LEFT = -3;
			G_RIGHT = -4;
			G_FIRE = -5;
			G_LEFT_SOFT = -21;
			G_RIGHT_SOFT = -22;

			mapUpLimit = 220;
			mapDownLimit = 100;
			mapLeftLimit = 150;
			mapRightLimit = 60;
			break;
		case 4:// 320*240
			SW = 320;
			SH = 240;
			SW2 = 320;
			SH2 = 240;

			G_UP = -1;
			G_DOWN = -2;
			G_LEFT = -3;
			G_RIGHT = -4;
			G_FIRE = -5;
			G_LEFT_SOFT = -6;
			G_RIGHT_SOFT = -7;

			mapUpLimit = 220;
			mapDownLimit = 100;
			mapLeftLimit = 150;
			mapRightLimit = 60;

			G_KEY_NUM0 = 109;
			G_KEY_NUM1 = 114;
			G_KEY_NUM2 = 116;
			G_KEY_NUM3 = 121;
			G_KEY_NUM4 = 102;
			G_KEY_NUM5 = 103;
			G_KEY_NUM6 = 104;
			G_KEY_NUM7 = 118;
			G_KEY_NUM8 = 98;
			G_KEY_NUM9 = 110;
			G_KEY_STAR = 117;
			G_KEY_POUND = 106;

			break;
		default:
			resetDefaults();
			break;
		}
	}

}
