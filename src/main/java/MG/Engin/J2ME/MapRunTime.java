/*
 * Draws a scrolling tile map by rendering the whole visible area into one cache image and blitting
 * it shifted by offsetX/offsetY. The move methods change X or Y, clamped to 0..mapEndX/mapEndY,
 * and add the distance moved to the matching offset. Once either offset reaches a tile, drawMap
 * repaints the cache from the current X and Y and resets both offsets, so the offsets only hold
 * drift since the last repaint.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapRunTime extends MGMap {

	private Graphics cacheGraphics;

	private int cacheImageIndex;

	/**
	 * 滚动地图的位置
	 */
	private float offsetX, offsetY = 0;

	public MapRunTime(int mapId, int imageId, byte imageId2, short startX, short startY,
			int rowImageCount, int autoMoveSpeed) {
		this.imageId = imageId;
		this.imageId2 = imageId2;
		this.autoMoveSpeed = autoMoveSpeed;
		// 地图的一格的大小
		offsetX = tildeSize;
		offsetY = tildeSize;

		if (this.imageId != 0) {
			sourceImageIndex = MGPaintEngin.addImageToSource("map_" + this.imageId);
			readMapArray(mapId);
		}
		this.rowImageCount = rowImageCount;

		// 初始化远景图片
		if (this.imageId2 != 0) {
			thirdImageIndex = MGPaintEngin.addImageToSource("farbg_" + this.imageId2);
		} else {
			thirdImageIndex = -1;
		}

		short startColumn = (short) (startX / tildeSize);
		short startRow = (short) (startY / tildeSize);

		if (mapArray != null) {
			// 设置地图最大位置
			mapEndX = (short) (mapArray[0].length * tildeSize - MGConfig.SW);
			mapEndY = (short) (mapArray.length * tildeSize - MGConfig.SH2);

			// The start tile is placed half a screen from the left and top, then clamped to the
			// map. Example: startX 200, tile 16, SW 240 give column 12 and X = 192 - 120 = 72.
			X = startColumn * tildeSize;
			if (X <= MGConfig.SW / 2) {
				X = 0;
			} else {
				X -= (float) (MGConfig.SW / 2);
			}
			Y = startRow * tildeSize;
			if (Y <= MGConfig.SH2 / 2) {
				Y = 0;
			} else {
				Y -= (float) (MGConfig.SH2 / 2);
			}

			if (X > mapEndX) {
				X = mapEndX;
			}
			if (Y > mapEndY) {
				Y = mapEndY;
			}
		} else {
			X = 0;
			Y = 0;
		}
		cacheImageIndex = MGPaintEngin.addImageToSource("mapcache", Image.createImage(MGConfig.SW2
				+ (tildeSize << 1), MGConfig.SH2 + (tildeSize << 1)));
		cacheGraphics = MGPaintEngin.getImageFromSource(cacheImageIndex).getGraphics();
		// 初始化图形
		drawVisibleTiles(cacheGraphics);
	}

	/**
	 * 这个方法将Y坐标起点到SH多行的图块画在目标缓存图形中。
	 * 
	 * @param g
	 */
	private void drawVisibleTiles(Graphics g) {
		if (thirdImageIndex != -1) {
			MGPaintEngin.drawMGImage(thirdImageIndex, 0, 0, g);
		} else {
			// Without a far background the cache is cleared, so empty tiles keep no old pixels.
			g.setColor(0);
			g.fillRect(0, 0, MGConfig.SW2 + (tildeSize << 1), MGConfig.SH2 + (tildeSize << 1));
		}

		if (mapArray == null)
			return;

		// 最上层的行
		int destY = (int) Y / tildeSize;

		// destY starts one above row, so each row is drawn one tile lower than its position
		// relative to Y; drawMap's blit one tile up cancels that. Subtracting the whole-pixel X
		// and Y keeps the sub-tile part of the position in the picture.
		for (int row = (int) Y / tildeSize - 1; row < Y
				/ tildeSize + MGConfig.SH / tildeSize + 2; row++, destY++) {
			// 是否超出地图范围
			if (row >= mapArray.length || row < 0) {
				// 换到下一行
				continue;
			}

			int destX = (int) X / tildeSize;
			// Columns run from one left of X's column to SW2 / tildeSize + 2 past it, covering the
			// cache's extra tile on each side.
			for (int column = (int) X / tildeSize - 1; column < X
					/ tildeSize + MGConfig.SW2 / tildeSize + 3; column++, destX++) {
				// 左右边缘
				if (column >= mapArray[0].length || column < 0) {
					continue;
				}
				// Tile decoding: negative entries get +256, the sheet cell comes from
				// rowImageCount, tiledAngle 1..9 transforms the base tile, and 11..19, taken % 10,
				// transforms the upper layer.
				if (mapArray[row][column] != 0) {
					int imgIndex = mapArray[row][column];
					if (imgIndex < 0) {
						imgIndex = imgIndex + 256;
					}

					if (tiledAngle[row][column] > 0
							&& tiledAngle[row][column] < 10) {
						MGPaintEngin
								.drawRegion(g, sourceImageIndex, imgIndex
										% rowImageCount * tildeSize,
										(imgIndex / rowImageCount) * tildeSize,
										tildeSize,
										tildeSize,
										tiledAngle[row][column],
										destX * tildeSize - (int) X,
										destY * tildeSize - (int) Y,
										0);
					} else {
						MGPaintEngin
								.drawRegion(g, sourceImageIndex, imgIndex
										% rowImageCount * tildeSize,
										(imgIndex / rowImageCount) * tildeSize,
										tildeSize,
										tildeSize,
										0,
										destX * tildeSize - (int) X,
										destY * tildeSize - (int) Y,
										0);
					}

					if (upArray[row][column] != 0) {
						int uimgIndex = upArray[row][column];
						if (uimgIndex < 0) {
							uimgIndex = uimgIndex + 256;
						}
						if (tiledAngle[row][column] > 10
								&& tiledAngle[row][column] < 20) {
							MGPaintEngin.drawRegion(g, sourceImageIndex,
									uimgIndex % rowImageCount * tildeSize,
									(uimgIndex / rowImageCount) * tildeSize,
									tildeSize,
									tildeSize,
									tiledAngle[row][column] % 10,
									destX * tildeSize - (int) X,
									destY * tildeSize - (int) Y,
									0);
						} else {
							MGPaintEngin.drawRegion(g, sourceImageIndex,
									uimgIndex % rowImageCount * tildeSize,
									(uimgIndex / rowImageCount) * tildeSize,
									tildeSize,
									tildeSize,
									0,
									destX * tildeSize - (int) X,
									destY * tildeSize - (int) Y,
									0);
						}
					}
				}

			}
		}
	}

	public void dispose() {
	}

	/**
	 * Example: after moving right 5 pixels offsetX is 5, so the cache lands at x = -5 - tildeSize
	 * and the scene shows 5 pixels further along.
	 */
	public void drawMap(Graphics g) {
		// 地图的偏移大于了每一块的大小
		if (Math.abs(offsetX) >= tildeSize) {
			// 就将偏移值重新设为0
			offsetX = 0;
			offsetY = 0;

			// 而地图则重新画个新的
			drawVisibleTiles(cacheGraphics);
		}

		if (Math.abs(offsetY) >= tildeSize) {
			// 就将偏移值重新设为0
			offsetX = 0;
			offsetY = 0;

			// 而地图则重新画个新的
			drawVisibleTiles(cacheGraphics);
		}
		// 将偏移后的地图画到屏幕
		MGPaintEngin.drawMGImage(cacheImageIndex, -offsetX - tildeSize, -offsetY - tildeSize, g);
	}

	/**
	 * 让地图中的场景元素向右移动，场景区域也就是向左移动
	 */
	public void moveLeft(float speed) {
		// When clamped at the edge only the distance actually moved goes into the offset, so the
		// picture stops at the map border together with X.
		X -= speed;
		if (X < 0) {
			offsetX -= speed + X;
			X = 0;
		} else {
			offsetX -= speed;
		}
	}

	/**
	 * 让地图中的场景元素向左移动，场景区域也就是向右移动
	 */
	public void moveRight(float speed) {
		// At the edge only the distance moved counts: X three short of mapEndX with speed 5 adds 3
		// to offsetX.
		X += speed;
		if (X > mapEndX) {
			offsetX += speed - (X - mapEndX);
			X = mapEndX;
		} else {
			offsetX += speed;
		}
	}

	/**
	 * Diagonal moves apply the full speed on each axis.
	 */
	public void moveLU(float speed) {
		moveUp(speed);
		moveLeft(speed);
	}

	public void moveLD(float speed)
	{
		moveDown(speed);
		moveLeft(speed);
	}

	public void moveRD(float speed)
	{
		moveDown(speed);
		moveRight(speed);
	}

	public void moveRU(float speed)
	{
		moveUp(speed);
		moveRight(speed);
	}
	
	/**
	 * 向上
	 * @param speed float
	 */
	public void moveUp(float speed)
	{
		// Vertical counterpart of moveLeft, clamped at 0.
		Y -= speed;
		if (Y < 0)
		{
			offsetY -= speed + Y;
			Y = 0;
		}else
		{
			offsetY -= speed;
		}
	}
	
	/***
	 * 向下
	 * @param speed float
	 */
	public void moveDown(float speed)
	{
		// Clamped at mapEndY like moveRight at mapEndX.
		Y += speed;
		if (Y > mapEndY)
		{
			offsetY += speed - (Y - mapEndY);
			Y = mapEndY;
		}else
		{
			offsetY += speed;
		}
	}
}
