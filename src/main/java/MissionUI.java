/*
 * Shows the world's missions as a column of dialog rows and lets the player pick one to read its
 * description. state drives everything: 0 shows the list only, 2 highlights a row, 3 animates the
 * detail dialog open, 1 shows it with text, and 4 animates it closed. Run advances the detail
 * dialog between these states, KeyPressed moves between them, and Paint draws by state.
 * PropertyMenu.keyLock is set on entering selection and cleared on leaving it.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGMission;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

public class MissionUI {
	private dsWorld world;
	private MGMission missions[];
	// 任务的标签
	private MGDrawDailog missionDialogs[];
	private MGDrawString2 missionTexts[];
	// 选择选额框
	private MGDrawDailog chooseDialog;
	private MGDrawDailog detailDialog;
	private MGDrawString2 detailText;
	private int chooseIndex;
	private int state;
	private int backImage;

	public MissionUI(dsWorld world) {
		this.world = world;
		backImage = MGPaintEngin.addImageToSource("back");
		// The arrays exist only when the list is non-empty; KeyPressed checks missions for null
		// before entering selection.
		if (this.world.getMission().size() > 0) {
			missions = new MGMission[this.world.getMission().size()];
			missionDialogs = new MGDrawDailog[missions.length];
			missionTexts = new MGDrawString2[missions.length];
		}
		for (int i = 0; i < this.world.getMission().size(); i++) {
			missions[i] = (MGMission) this.world.getMission().elementAt(i);
			missionDialogs[i] = new MGDrawDailog("dailog2",
					30, 110 + i * 30, 160 + 30, 16,
					8, true);
			// Centres the name by assuming 12 px per character of the text before "—": with SW2 of
			// 240 and 5 characters, x = (240 - 60) / 2 = 90.
			missionTexts[i] = new MGDrawString2(missions[i].getMissionName(),
					true, -999, 0xefdaea, 1, 1, 1,
					(MGConfig.SW2 - this.world.split(missions[i]
							.getMissionName(), "—")[0].length() * 12) / 2,
					110 + i * 30 + 2, 0);
			missionTexts[i].startPrint();
		}
	}

	/**
	 * The highlight is rebuilt on each move; starting 4 px above the 110 + i * 30 row and 24 px
	 * tall, it frames the 16 px row.
	 */
	public void updateChooseDailog() {
		chooseDialog = new MGDrawDailog("dailog4",
				30, 106 + chooseIndex * 30, 160 + 30,
				24, 8, true);
	}

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(backImage);
	}

	/**
	 * Only the opening (3) and closing (4) states animate: a finished opening shows the text
	 * (state 1), and a finished closing returns to selection (state 2) and frees the dialog.
	 */
	public void Run() {
		if (state == 3 || state == 4) {
			detailDialog.Run();
			if (detailDialog.getState() == MGDrawDailog.FINAL) {
				state = 1;
			}
			if (detailDialog.getState() == MGDrawDailog.OVER) {
				state = 2;
				detailDialog.dispose();
			}
		}
	}

	public void KeyPressed(int key) {
		switch (state) {
		case 0:
			if (key == MGConfig.G_FIRE || key == MGConfig.G_DOWN) {
				if (missions == null) {
					break;
				}
				PropertyMenu.keyLock = true;
				chooseIndex = 0;
				updateChooseDailog();
				state = 2;
			}
			break;
		case 1:
			if (key == MGConfig.G_FIRE) {
				state = 4;
				detailDialog.setState(MGDrawDailog.DISPOSE);
			}
			break;
		case 2:
			if (key == MGConfig.G_RIGHT_SOFT) {
				PropertyMenu.keyLock = false;
				chooseIndex = 0;
				state = 0;
			} else if (key == MGConfig.G_UP) {
				// Moving up past the first row leaves selection for state 0 and releases the key
				// lock, while moving down past the last row wraps to the first.
				chooseIndex--;
				if (chooseIndex < 0) {
					chooseIndex = 0;
					PropertyMenu.keyLock = false;
					chooseIndex = 0;
					state = 0;
				} else {
					updateChooseDailog();
				}
			} else if (key == MGConfig.G_DOWN) {
				chooseIndex++;
				if (chooseIndex >= missionTexts.length) {
					chooseIndex = 0;
				}
				updateChooseDailog();
			} else if (key == MGConfig.G_FIRE) {
				String desParts[] = world.split(
						missions[chooseIndex].getMissionDes(), "—");
				// Rounds up to 9 characters per line: 20 characters gives 2 with remainder 2, so 3
				// lines and a height of 48 px.
				int lines = desParts[0].length() / 9;
				if (desParts[0].length() % 9 != 0) {
					lines++;
				}
				int height = 16 * lines;
				System.out.println("height = " + height);
				detailDialog = new MGDrawDailog("dailog2",
						60, 60 + 60, 120, height,
						8, false);
				detailText = new MGDrawString2(missions[chooseIndex]
						.getMissionDes(), true, -999,
						0xdea30f, 1, 1, 1, 60 + 6, 60 + 62, 18 * 6);
				detailText.startPrint();
				state = 3;
			}
			break;
		}
	}

	public void Paint(Graphics g) {
		if (missionDialogs != null) {
			for (int i = 0; i < missionDialogs.length; i++) {
				missionDialogs[i].Paint(g);
				missionTexts[i].Paint(g);
			}
		}
		switch (state) {
		case 1:
			detailDialog.Paint(g);
			detailText.Paint(g);
			break;
		case 2:
			chooseDialog.Paint(g);
			break;
		case 3:
		case 4:
			detailDialog.Paint(g);
			break;
		}
		// Draws the back image flush with the bottom-right corner of the SW2 by SH2 area.
		MGPaintEngin.drawMGImage(backImage, MGConfig.SW2
				- MGPaintEngin.getImageFromSource(backImage).getWidth(),
				MGConfig.SH2
						- MGPaintEngin.getImageFromSource(backImage).getHeight(),
				g);
	}
}
