/*
 * Draws the character stats page shown under the ROLE tab. The constructor builds eight framed
 * boxes and ten captions, then loads nine images, one of them a portrait chosen by
 * dsWorld.roleType. Paint reads level, experience, life, power and the combat stats from the
 * sprite on every frame, so the page always shows current values. Run and KeyPressed do nothing.
 * dispose releases the boxes, images and captions.
 */
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawDailog;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;

/*
 * 角色属性界面
 */
public class RolePropertyUI {

	private int levImage;
	private int expFontImage;
	private int lifeBorderImage;
	private int lifeImage;
	private int powerImage;
	private int ui3Image;
	private int roleHeadImage;
	private int smallNumImage;
	private dsSprite sprite;// 精灵

	/**
	 * There is one box per stat row, each 18 px below the last, starting at y 160.
	 */
	private MGDrawDailog[] dailogs = new MGDrawDailog[8];
	private MGDrawString2[] labels;
	private int backImage;

	public RolePropertyUI(dsSprite sprite) {
		dailogs[0] = new MGDrawDailog("ui4", 20, 160, 108, 16, 8, true);
		dailogs[1] = new MGDrawDailog("ui4", 20, 178, 108, 16, 8, true);
		dailogs[2] = new MGDrawDailog("ui4", 20, 196, 108, 16, 8, true);
		dailogs[3] = new MGDrawDailog("ui4", 35, 214, 80, 16, 8, true);
		dailogs[4] = new MGDrawDailog("ui4", 30, 232, 80, 16, 8, true);
		dailogs[5] = new MGDrawDailog("ui4", 20, 250, 80, 16, 8, true);
		dailogs[6] = new MGDrawDailog("ui4", 30, 268, 80, 16, 8, true);
		dailogs[7] = new MGDrawDailog("ui4", 35, 286, 80, 16, 8, true);
		// Entries 0 and 1 caption the life and power bars. Entries 2..9 caption the stat rows,
		// each 2 px below its box (162 against 160, up to 288 against 286). They are filled in out
		// of index order, but every slot is set.
		this.labels = new MGDrawString2[10];
		
		labels[9] = new MGDrawString2("眩晕", true, -999,
				0xffffe1, 24, 1, 1, 1,43, 288, true);
		labels[9].startPrint();
		
		labels[8] = new MGDrawString2("破防", true, -999,
				0xffffe1, 24, 1, 1, 1,38, 270, true);
		labels[8].startPrint();
		
		labels[7] = new MGDrawString2("吸血", true, -999,
				0xffffe1, 24, 1, 1, 1,28, 252, true);
		labels[7].startPrint();
		
		labels[6] = new MGDrawString2("暴击", true, -999,
				0xffffe1, 24, 1, 1, 1,38, 234, true);
		labels[6].startPrint();
		
		labels[5] = new MGDrawString2("闪避", true, -999,
				0xffffe1, 24, 1, 1, 1,43,216, true);
		labels[5].startPrint();
		
		labels[4] = new MGDrawString2("防御", true, -999,
				0xffffe1, 24, 1, 1, 1,28, 198, true);
		labels[4].startPrint();
		
		labels[3] = new MGDrawString2("法伤", true, -999,
				0xffffe1, 24, 1, 1, 1,28, 180, true);
		labels[3].startPrint();
		
		labels[0] = new MGDrawString2("生命", true, -999,
				0xffffe1, 24, 1, 1, 1,20, 110, true);
		labels[0].startPrint();
		
		labels[1] = new MGDrawString2("怒气", true, -999,
				0xffffe1, 24, 1, 1, 1,20, 125, true);
		labels[1].startPrint();
		
		labels[2] = new MGDrawString2("物攻", true, -999,
				0xffffe1, 24, 1, 1, 1,28, 162, true);
		labels[2].startPrint();
		
		this.sprite = sprite;
		// The sprite is stored before the images are loaded.
		addImage();
	}

	public void addImage() {
		this.backImage = MGPaintEngin
				.addImageToSource("back");
		this.levImage = MGPaintEngin
				.addImageToSource("lev");
		this.expFontImage = MGPaintEngin
				.addImageToSource("expFont");
		this.lifeBorderImage = MGPaintEngin
				.addImageToSource("lifeBorder2");
		this.smallNumImage = MGPaintEngin
				.addImageToSource("smallNum");
		this.lifeImage = MGPaintEngin
				.addImageToSource("life");

		this.powerImage = MGPaintEngin
				.addImageToSource("power");

		this.ui3Image = MGPaintEngin
				.addImageToSource("ui3");
		// The portrait depends on the role type; roleType 0 loads "roleHead0".
		this.roleHeadImage = MGPaintEngin
				.addImageToSource("roleHead" + dsWorld.roleType);

	}

	public void KeyPressed(int key) {

	}

	/**
	 * This releases everything the constructor and addImage created, including smallNum, which
	 * PropertyMenu also loads under its own handle.
	 */
	public void dispose() {
		for (int i = 0; i < dailogs.length; i++) {
			dailogs[i].dispose();
		}

		MGPaintEngin.disposeImageDataSource(this.backImage);

		MGPaintEngin.disposeImageDataSource(this.levImage);
		MGPaintEngin.disposeImageDataSource(this.expFontImage);
		MGPaintEngin.disposeImageDataSource(this.lifeBorderImage);
		MGPaintEngin.disposeImageDataSource(this.lifeImage);
		MGPaintEngin.disposeImageDataSource(this.powerImage);
		MGPaintEngin.disposeImageDataSource(this.ui3Image);
		MGPaintEngin.disposeImageDataSource(this.roleHeadImage);
		MGPaintEngin.disposeImageDataSource(this.smallNumImage);
		for (int i = 0; i < labels.length; i++) {
			labels[i].Dispose();
		}
	}

	public void Run() {

	}

	public void Paint(Graphics g) {
		// x is SW2 minus the portrait width and y is SH2 minus its height plus 10.
		MGPaintEngin.drawMGImage(roleHeadImage, MGConfig.SW2
				- MGPaintEngin.getImageFromSource(roleHeadImage).getWidth(),
				MGConfig.SH2
						- MGPaintEngin.getImageFromSource(roleHeadImage)
								.getHeight() + 10, g);
		MGPaintEngin.drawMGImage(levImage, 20f, 95f, g);
		MGPaintEngin.drawHcenterNum(g, smallNumImage, 7, 9, 0,
				sprite.getProperty().getLv(), 45, 95);
		MGPaintEngin.drawMGImage(expFontImage, 100f, 95f, g);
		// Experience is drawn against the level-up threshold, which is cast to int.
		MGPaintEngin.drawMaxOrMinNum(g, sprite.getProperty().getExp(),
				130, 95, 7, 9, smallNumImage, (int) sprite
						.getProperty().getLevupExp());

		MGPaintEngin.drawMGImage(lifeBorderImage, 47f, 113f, g);
		// The life bar's drawn width is getLifeScale cast to int, and it is 5 px tall.
		MGPaintEngin.drawFrame(lifeImage, 0, 48, 114, (int) sprite
				.getLifeScale(), 5, 0, g);
		MGPaintEngin.drawMaxOrMinNum(g, sprite.getProperty().getHp(), 140,
				112, 7, 9, smallNumImage, sprite.getMaxHp());

		MGPaintEngin.drawMGImage(lifeBorderImage, 47f, 128f, g);
		MGPaintEngin.drawFrame(powerImage, 0, 48, 129, (int) sprite
				.getPowerScale(), 5, 0, g);
		// Power is shown out of a fixed maximum of 100.
		MGPaintEngin.drawMaxOrMinNum(g, (int) sprite.getProperty().getPower(), 140,
				127, 7, 9, smallNumImage, 100);

		MGPaintEngin.drawRegion(g, ui3Image, 0, 0, MGPaintEngin
				.getImageFromSource(ui3Image).getWidth(), MGPaintEngin
				.getImageFromSource(ui3Image).getHeight(), 0,
				10,
				140, 0);
		MGPaintEngin.drawRegion(g, ui3Image, 0, 0, MGPaintEngin
				.getImageFromSource(ui3Image).getWidth(), MGPaintEngin
				.getImageFromSource(ui3Image).getHeight(),
				2, 119, 140, 0);

		for (int i = 0; i < dailogs.length; i++) {
			dailogs[i].Paint(g);
		}
		for (int i = 0; i < labels.length; i++) {
			labels[i].Paint(g);
		}
		// Attack, magic and defense use drawHcenterNum. The five rates below use drawHcenterNum2
		// with x shifted per row.
		MGPaintEngin.drawHcenterNum(g, smallNumImage, 7, 9, 0, sprite.getAct(),85, 164);
		MGPaintEngin.drawHcenterNum(g, smallNumImage, 7, 9, 0, sprite.getMagic(),85, 182);
		MGPaintEngin.drawHcenterNum(g, smallNumImage, 7, 9, 0, sprite.getDef(),85, 200);
		// 闪避
		MGPaintEngin.drawHcenterNum2(g, smallNumImage, 7, 9, 0, sprite.getDuck(),85, 218);
		// 暴击
		MGPaintEngin.drawHcenterNum2(g, smallNumImage, 7, 9, 0, sprite.getCrit(),80, 236);
		// 吸血
		MGPaintEngin.drawHcenterNum2(g, smallNumImage, 7, 9, 0, sprite.getBlood(),75, 254);
		//破防
		MGPaintEngin.drawHcenterNum2(g, smallNumImage, 7, 9, 0, sprite.getKillDef(),80, 272);
		// 眩晕
		MGPaintEngin.drawHcenterNum2(g, smallNumImage, 7, 9, 0, sprite.getGiddy(),85, 290);
		
		// The back image is drawn last, over everything else, offset from SW2 and SH2 by its full
		// size.
		MGPaintEngin.drawMGImage(backImage, MGConfig.SW2
				- MGPaintEngin.getImageFromSource(backImage).getWidth(),
				MGConfig.SH2
						- MGPaintEngin.getImageFromSource(backImage)
								.getHeight(), g);

	}

}
