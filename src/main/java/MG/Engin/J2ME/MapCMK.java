/*
 * Keeps a cache image of the map with a one-tile border on every side and scrolls it by sub-tile
 * offsets. Moves are split into steps of at most one tile. Each step keeps X or Y within
 * 0..mapEndX/mapEndY and adds the distance to offsetX or offsetY. When an offset passes a whole
 * tile, moveCache shifts the cache by one tile through tempCache and paints only the newly exposed
 * row or column, picking map cells from tempX/tempY. drawMap blits the cache after an optional far
 * background.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapCMK extends MGMap {
	// 缓冲图片对应的地图位置
	public float tempX, tempY;
	// 一行的图片数
	private int tilesPerRow;
	/**
	 * Second image of the same size: the cache is copied here shifted by one tile, then copied
	 * back, so the cache is never drawn onto itself.
	 */
	private int tempCacheImageIndex;
	private Graphics tempCacheGraphics;

	private int cacheImageIndex;
	private Graphics cacheGraphics;

	// 实际图片位置左、上的偏移量
	private float offsetX, offsetY;

	// 缓存区域的宽、高
	private int cacheWidth, cacheHeight;

	// 当前的滚动方向
	private int scrollDirection;

	public final static byte UP = 4;
	public final static byte DOWN = 5;
	public final static byte LEFT = 6;
	public final static byte RIGHT = 7;

	// 边缘块的行和列在数组中的重合范围
	private int startRow, endRow, startColumn, endColumn;

	/**
	 * 建立新地图
	 * 
	 * @param mapId
	 *            地图id
	 * @param imageId
	 *            图块图片id
	 * @param imageId2
	 *            远景图片id
	 * @param startX
	 *            x坐标
	 * @param startY
	 *            y坐标
	 * @param tilesPerRow
	 *            一行图块数量
	 * @param autoMoveSpeed
	 */
	public MapCMK(int mapId, int imageId, byte imageId2, short startX,
			short startY, int tilesPerRow, int autoMoveSpeed) {
		this.imageId = imageId;
		this.imageId2 = imageId2;
		this.autoMoveSpeed = autoMoveSpeed;

		if (this.imageId != 0) {
			sourceImageIndex = MGPaintEngin.addImageToSource("map_" + this.imageId);
			readMapArray(mapId);
		}
		this.tilesPerRow = tilesPerRow;

		// 初始化远景图片
		if (this.imageId2 != 0) {
			thirdImageIndex = MGPaintEngin.addImageToSource("farbg_" + this.imageId2);
		} else {
			thirdImageIndex = -1;
		}

		// 缓存区域的尺寸
		cacheWidth = MGConfig.SW2 + MGConfig.SW2 % tildeSize;
		cacheHeight = MGConfig.SH2 + MGConfig.SH2 % tildeSize;

		if (mapArray != null) {
			// 设置地图最大位置
			mapEndX = (short) (mapArray[0].length * tildeSize - MGConfig.SW);
			mapEndY = (short) (mapArray.length * tildeSize - MGConfig.SH2);

			X = 0;
			Y = 0;
		}

		// 创建缓存图片
		cacheImageIndex = MGPaintEngin.addImageToSource("cache",
				Image.createImage(cacheWidth + (tildeSize << 1), cacheHeight
						+ (tildeSize << 1)));
		// Cleared to black because drawTiles skips cells outside the map, so those cells stay
		// black.
		cacheGraphics = MGPaintEngin.getImageFromSource(cacheImageIndex).getGraphics();
		cacheGraphics.setColor(0);
		cacheGraphics.fillRect(0, 0, cacheWidth + (tildeSize << 1), cacheHeight
				+ (tildeSize << 1));

		// 创建缓存图片
		tempCacheImageIndex = MGPaintEngin.addImageToSource("tcache",
				Image.createImage(cacheWidth + (tildeSize << 1), cacheHeight
						+ (tildeSize << 1)));
		tempCacheGraphics = MGPaintEngin.getImageFromSource(tempCacheImageIndex).getGraphics();
		tempCacheGraphics.setColor(0);
		tempCacheGraphics.fillRect(0, 0, cacheWidth + (tildeSize << 1),
				cacheHeight + (tildeSize << 1));

		// 初始化图形
		if (mapArray != null) {
			tempX = X;
			tempY = Y;

			// 地图中的起点所在的行和列
			updateRowRange();
			updateColumnRange();

			// The interior goes in from cache cell (1,1), then the edge calls fill the border
			// ring. Each edge call recomputes its own ranges, so the ranges set above only serve
			// this first drawTiles.
			drawTiles(cacheGraphics, 1, 1);
			drawRightEdge(cacheGraphics);
			drawLeftEdge(cacheGraphics);
			drawBottomEdge(cacheGraphics);
			drawTopEdge(cacheGraphics);

			offsetX = offsetY = 0;
		}

		centerOn(startX, startY);
	}

	public void dispose() {
		MGPaintEngin.disposeImageDataSource(sourceImageIndex);
		sourceImageIndex = -1;
		MGPaintEngin.disposeImageDataSource(cacheImageIndex);
		cacheImageIndex = -1;
		MGPaintEngin.disposeImageDataSource(tempCacheImageIndex);
		tempCacheImageIndex = -1;
	}

	/**
	 * Moves right, then down, one tile per iteration until the target is within half the cache
	 * size of X/Y. The mapEnd checks end a loop once no further move is possible. Example: X = 0,
	 * cacheWidth 240, tile 16, x = 300 stops at X = 192, since 300 - 192 <= 120.
	 */
	private void centerOn(int x, int y) {
		while (x - X > cacheWidth / 2) {
			if (X >= mapEndX) {
				X = mapEndX;
				break;
			}
			moveRight(tildeSize);
		}

		while (y - Y > cacheHeight / 2) {
			if (Y >= mapEndY) {
				Y = mapEndY;
				break;
			}
			moveDown(tildeSize);
		}
	}

	/**
	 * The cache is drawn one tile up and left of the offset, so the border ring sits off-screen; a
	 * positive offsetX shifts the picture right.
	 */
	public void drawMap(Graphics g) {
		if (thirdImageIndex != -1) {
			MGPaintEngin.drawMGImage(thirdImageIndex, 0, 0, g);
		}
		
		// Shake mode: the cache is drawn only on frames where plCount reaches pl, alternately
		// displaced by -varb and +varb. tcount counts completed pairs up to varibCount; with
		// varibCount 0 it is set to 100 and isvarb stays set.
		if (isvarb) {
			plCount++;
			if (plCount == pl) {
				plCount = 0;
				if (tcount2 == 0) {
					tcount2 = 1;
					MGPaintEngin.drawMGImage(cacheImageIndex, offsetX - tildeSize
							- varbX, offsetY - tildeSize - varbY, g);
				} else {
					tcount2 = 0;
					MGPaintEngin.drawMGImage(cacheImageIndex, offsetX - tildeSize
							+ varbX, offsetY - tildeSize + varbY, g);
					tcount++;
				}
				if (varibCount == 0) {
					tcount = 100;
				} else if (tcount >= varibCount) {
					isvarb = false;
				}
			}
		} else {
			// 把当前的缓存画面画上去
			MGPaintEngin.drawMGImage(cacheImageIndex, offsetX - tildeSize, offsetY
					- tildeSize, g);
		}
	}

	/**
	 * 将缓存图片移动一个图块大小
	 */
	public void moveCache(int scrollDirection) {
		// 根据指定方向移动
		switch (scrollDirection) {
		// tempY is pushed past Y so updateRowRange's floor lands below the new top edge. Example:
		// Y = 33, tile 16 gives tempY 48 and startRow 3, so drawTopEdge paints map row 2 into
		// cache row 0 after the old picture moves down a tile.
		case UP:
			// 直接画在另一张图片上
			tempY = Y + tildeSize - 1;

			MGPaintEngin.drawMGImage(cacheImageIndex, 0, tildeSize, tempCacheGraphics);
			drawTopEdge(tempCacheGraphics);
			MGPaintEngin.drawMGImage(tempCacheImageIndex, 0, 0, cacheGraphics);

			break;

		// tempY = Y floors directly. Example: Y = 50 gives startRow 3, and drawBottomEdge paints
		// row 3 + cacheHeight / 16 into the last cache row.
		case DOWN:
			// 直接画在另一张图片上
			tempY = Y;

			MGPaintEngin.drawMGImage(cacheImageIndex, 0, -tildeSize,
					tempCacheGraphics);
			drawBottomEdge(tempCacheGraphics);
			MGPaintEngin.drawMGImage(tempCacheImageIndex, 0, 0, cacheGraphics);

			break;

		case LEFT:
			// 直接画在另一张图片上
			tempX = X + tildeSize - 1;

			MGPaintEngin.drawMGImage(cacheImageIndex, tildeSize, 0, tempCacheGraphics);
			drawLeftEdge(tempCacheGraphics);
			MGPaintEngin.drawMGImage(tempCacheImageIndex, 0, 0, cacheGraphics);

			break;

		case RIGHT:
			// 直接画在另一张图片上
			tempX = X;
			MGPaintEngin.drawMGImage(cacheImageIndex, -tildeSize, 0, tempCacheGraphics);
			drawRightEdge(tempCacheGraphics);
			MGPaintEngin.drawMGImage(tempCacheImageIndex, 0, 0, cacheGraphics);
			break;
		}
	}

	/**
	 * Narrows rows to the one above startRow and widens columns by one on each side, so the strip
	 * also fills both border corners.
	 */
	private void drawTopEdge(Graphics g) {
		updateRowRange();
		updateColumnRange();

		// 只是向上扩展一行而已
		startColumn--;
		endColumn++;
		endRow = startRow;
		startRow--;

		// 画在缓存的第一行
		drawTiles(g, 0, 0);
	}

	/**
	 * The cache image's height is used even when g belongs to tempCache; both images have the same
	 * size.
	 */
	private void drawBottomEdge(Graphics g) {
		updateRowRange();
		updateColumnRange();

		// 只是向下扩展一个格子而已
		startColumn--;
		endColumn++;
		startRow = endRow;
		endRow++;

		// 画在缓存的最后一行
		drawTiles(g, MGPaintEngin.getImageFromSource(cacheImageIndex).getHeight()
				/ tildeSize - 1, 0);
	}

	private void drawRightEdge(Graphics g) {
		updateRowRange();
		updateColumnRange();

		// 只扩展一列即可
		startRow--;
		endRow++;

		startColumn = endColumn;
		endColumn++;

		// 画在缓存的最后一列
		drawTiles(g, 0, MGPaintEngin.getImageFromSource(cacheImageIndex).getWidth()
				/ tildeSize - 1);
	}

	private void drawLeftEdge(Graphics g) {
		updateRowRange();
		updateColumnRange();

		// 只扩展一列即可
		startRow--;
		endRow++;

		endColumn = startColumn;
		startColumn--;

		// 画在缓存的第一列
		drawTiles(g, 0, 0);
	}

	/**
	 * Columns run from floor(tempX / tildeSize) up to, but not including, that plus cacheWidth /
	 * tildeSize. Example: tempX 40, tile 16, cacheWidth 176 give columns 2..12.
	 */
	private void updateColumnRange() {
		startColumn = (int) (tempX / tildeSize);
		endColumn = cacheWidth / tildeSize;
		endColumn += startColumn;
	}

	private void updateRowRange() {
		startRow = (int) (tempY / tildeSize);
		endRow = cacheHeight / tildeSize;
		endRow += startRow;
	}

	/**
	 * 画地图图块
	 * 
	 * @param toRow
	 *            图块从第几行开始画
	 * @param toColumn
	 *            图块从第几列开始画
	 */
	private void drawTiles(Graphics g, int toRow, int toColumn) {
		// toRow and col advance even for skipped cells, so every map cell keeps its fixed cache
		// position; cells outside the map keep the target's old pixels.
		for (int row = startRow; row < endRow; row++, toRow++) {
			
			// 是否超出地图范围
			if (row >= mapArray.length || row < 0) {
				// 换到下一行
				continue;
			}

			int col = toColumn;
			
			for (int column = startColumn; column < endColumn; col++, column++) {
				// 如果超出左右边缘
				if (column >= mapArray[0].length || column < 0) {
					continue;
				}
				// Zero means no tile, and the upper layer is drawn only over a non-zero base tile.
				if (mapArray[row][column] != 0) {
					int imgIndex = mapArray[row][column];
					// A negative entry is raised by 256, e.g. -1 becomes 255. The sheet cell is
					// index % tilesPerRow across and index / tilesPerRow down; tilesPerRow 8 and
					// index 19 give column 3, row 2.
					if (imgIndex < 0) {
						imgIndex = imgIndex + 256;
					}
					// tiledAngle 1..9 is the base tile's transform; 11..19 instead transforms the
					// upper layer by value % 10.
					if (tiledAngle[row][column] > 0
							&& tiledAngle[row][column] < 10) {
						MGPaintEngin.drawRegion(g, sourceImageIndex, imgIndex
								% tilesPerRow * tildeSize, (imgIndex / tilesPerRow)
								* tildeSize, tildeSize, tildeSize,
								tiledAngle[row][column], col * tildeSize, toRow
										* tildeSize, 0);
					} else {
						MGPaintEngin.drawRegion(g, sourceImageIndex, imgIndex
								% tilesPerRow * tildeSize, (imgIndex / tilesPerRow)
								* tildeSize, tildeSize, tildeSize, 0,
								col * tildeSize, toRow * tildeSize, 0);
					}
					if (upArray[row][column] != 0) {
						int uimgIndex = upArray[row][column];
						if (uimgIndex < 0) {
							uimgIndex = uimgIndex + 256;
						}
						if (tiledAngle[row][column] > 10
								&& tiledAngle[row][column] < 20) {
							MGPaintEngin.drawRegion(g, sourceImageIndex,
									uimgIndex % tilesPerRow * tildeSize,
									(uimgIndex / tilesPerRow) * tildeSize, tildeSize,
									tildeSize, tiledAngle[row][column] % 10,
									col * tildeSize, toRow * tildeSize, 0);
						} else {
							MGPaintEngin.drawRegion(g, sourceImageIndex,
									uimgIndex % tilesPerRow * tildeSize,
									(uimgIndex / tilesPerRow) * tildeSize, tildeSize,
									tildeSize, 0, col * tildeSize,
									toRow * tildeSize, 0);
						}
					}
				}
			}
		}
	}

	public void moveLU(float speed) {
		moveUp(speed);
		moveLeft(speed);
	}

	public void moveLD(float speed) {
		moveDown(speed);
		moveLeft(speed);
	}

	public void moveRD(float speed) {
		moveDown(speed);
		moveRight(speed);
	}

	public void moveRU(float speed) {
		moveUp(speed);
		moveRight(speed);
	}

	/**
	 * Splitting into whole tiles plus a remainder keeps every scrollUp within one tile boundary,
	 * which is all moveCache can shift. Speed 37 with tile 16 gives two 16-pixel steps and one
	 * 5-pixel step. The cast applies to speed before the division.
	 */
	public void moveUp(float speed) {
		if ((Y > 0)) {
			int steps = (int) speed / tildeSize;
			float rest = speed % tildeSize;
			for (int j = 0; j < steps; j++)
				stepUp(tildeSize);
			stepUp(rest);
		}
	}

	/**
	 * Past 0, only the distance actually covered is scrolled: Y = 3 with speed 5 ends at Y = 0 and
	 * scrolls 3.
	 */
	private void stepUp(float speed) {
		if (Y > 0) {
			Y = (Y - speed);
			if (Y < 0) {
				speed += Y;
				Y = 0;

				scrollUp(speed);
			} else {
				scrollUp(speed);
			}
		}
	}

	/**
	 * Moving up raises offsetY; at a full tile it wraps by %= and the cache shifts one tile.
	 */
	private void scrollUp(float speed) {
		scrollDirection = UP;
		// 移动原地图
		offsetY = offsetY + speed;

		// 是否移动另一张
		if (offsetY >= tildeSize) {
			offsetY %= tildeSize;

			moveCache(scrollDirection);
		}
	}

	public void moveDown(float speed) {
		if (Y < mapEndY) {
			int steps = (int) speed / tildeSize;
			float rest = speed % tildeSize;
			for (int j = 0; j < steps; j++)
				stepDown(tildeSize);
			stepDown(rest);
		}
	}

	private void stepDown(float speed) {
		if (Y < mapEndY) {
			Y = Y + speed;
			if (Y > mapEndY) {
				speed -= (Y - mapEndY);
				Y = mapEndY;
				scrollDown(speed);
			} else {
				scrollDown(speed);
			}
		}
	}

	private void scrollDown(float speed) {
		scrollDirection = DOWN;
		// 移动原地图
		offsetY = offsetY - speed;

		// 是否移动另一张
		if (offsetY <= -tildeSize) {
			// Java's % keeps the sign: -17 % 16 is -1, so offsetY stays between -tildeSize and 0.
			offsetY %= tildeSize;

			moveCache(scrollDirection);
		}
	}

	public void moveRight(float speed) {
		if (X < mapEndX) {
			int steps = (int) speed / tildeSize;
			float rest = speed % tildeSize;
			for (int j = 0; j < steps; j++)
				stepRight(tildeSize);
			stepRight(rest);
		}
	}

	/**
	 * Same clamping as stepDown, on X against mapEndX.
	 */
	private void stepRight(float speed) {
		if (X < mapEndX) {
			X = X + speed;
			if (X > mapEndX) {
				speed -= (X - mapEndX);
				X = mapEndX;
				scrollRight(speed);
			} else {
				scrollRight(speed);
			}
		}
	}

	private void scrollRight(float speed) {
		scrollDirection = RIGHT;
		// 移动原地图
		offsetX = offsetX - speed;

		// 是否移动另一张
		if (offsetX <= -tildeSize) {
			offsetX %= tildeSize;

			moveCache(scrollDirection);
		}
	}

	public void moveLeft(float speed) {
		if ((X > 0)) {
			int steps = (int) speed / tildeSize;
			float rest = speed % tildeSize;
			for (int j = 0; j < steps; j++)
				stepLeft(tildeSize);
			stepLeft(rest);
		}
	}

	private void stepLeft(float speed) {
		if (X > 0) {
			X = (X - speed);
			if (X < 0) {
				speed += X;
				X = 0;

				scrollLeft(speed);
			} else {
				scrollLeft(speed);
			}
		}
	}

	private void scrollLeft(float speed) {
		scrollDirection = LEFT;
		// 移动原地图
		offsetX = offsetX + speed;

		// 是否移动另一张
		if (offsetX >= tildeSize) {
			offsetX %= tildeSize;

			moveCache(scrollDirection);
		}
	}
}
