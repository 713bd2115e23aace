/*
 * Draws a framed dialog from three tiles set side by side in one image row, each borderSize
 * square: corner, edge and fill. Corners and edges are rotated or mirrored into place. Run moves a
 * state machine one step per frame: INIT to SHOW, where a clip band grows by height/4 each step,
 * then FINAL, fully drawn, and after setState(DISPOSE) the band shrinks until OVER. Paint draws
 * according to that state. The image is registered with MGPaintEngin when built and released by
 * dispose.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * <p>Title: 对话框类，用于显示对话及其他提示信息</p>
 */
public class MGDrawDailog {
    /**
     * Handle from MGPaintEngin, used for every tile draw and released in dispose.
     */
    private int imageId;
    private int x, y, width, height, borderSize;
    private int state;
    public static final int INIT = 0, SHOW = 1, FINAL = 2, DISPOSE = 3,OVER=4;
    /**
     * 状态切换动画的进度
     */
    private int animProgress;

    /**
     *
     * @param imageName 图片名称
     * @param x 对话框的x坐标
     * @param y 对话框的y坐标
     * @param w 对话框的宽
     * @param h 对话框的高
     * @param b 图片边界尺寸
     * @param act 为true时直接展现，不执行初始化动画
     */
    public MGDrawDailog(String imageName, int x, int y, int w, int h, int b, boolean act) {
        this.imageId = MGPaintEngin.addImageToSource(imageName);

        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        borderSize = b;
        // Starting in FINAL skips the opening animation.
        state = act ? FINAL : INIT;

        /**
         * 动画控制的原理：
         * 在对话框初始化后，进入动画控制，其中动画控制参数是动画进度
         * 通过动画进度判断当前动画的进行状况，进而控制画面
         */
        animProgress = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * With height 100 the step is 25: SHOW reaches 100 after four calls and becomes FINAL. DISPOSE
     * goes 75, 50, 25, 0, and only the fifth call goes below zero, clamps and becomes OVER.
     */
    public void Run() {
        switch (this.state) {
            // INIT draws nothing, so the first painted frame is SHOW with progress 0.
            case INIT:
                //动画初始化
                state = SHOW;
                break;
            case SHOW:
                this.animProgress += this.height / 4;
                if (this.animProgress > this.height) {
                    this.animProgress = this.height;
                }
                if (this.animProgress == this.height) {
                    //完成动画则进入展现状态
                    this.state = FINAL;
                }
                break;
            case FINAL://展现
                break;
            case DISPOSE:
                this.animProgress -= this.height / 4;
                if (this.animProgress < 0) {
                    this.animProgress = 0;
                    this.state = OVER;
                }
            // DISPOSE falls through into this empty case, which has no effect.
            case OVER:

            break;
        }
    }

    public void dispose() {
        MGPaintEngin.disposeImageDataSource(imageId);
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * The animation clips to a band of height animProgress centred on the dialog: y 200, height
     * 100, progress 50 give rows 225 to 275. The clip is saved and restored so later drawing is
     * not limited.
     */
    public void Paint(Graphics g) {
        if (this.state == FINAL) {
            drawDialog2(g, this.x, this.y, this.width, this.height, this.imageId, this.borderSize);
        } else if (this.state == SHOW || this.state == DISPOSE) {
            MGPaintEngin.saveClip(g);
            //仿地图滚动画面
            g.setClip(this.x, this.y + this.height / 2 - this.animProgress / 2, this.width, this.animProgress);
            drawDialog2(g, this.x, this.y, this.width, this.height, this.imageId, this.borderSize);
            MGPaintEngin.restoreClip(g);
        }
    }

    /**
     * Same as Paint(g) at the given position; the stored x and y are not changed.
     */
    public void Paint(Graphics g, int _x, int _y) {
        if (this.state == FINAL) {
            drawDialog2(g, _x, _y, this.width, this.height, this.imageId, this.borderSize);
        } else if (this.state == SHOW || this.state == DISPOSE) {
            MGPaintEngin.saveClip(g);
            //仿地图滚动画面
            g.setClip(_x, _y + this.height / 2 - this.animProgress / 2, this.width, this.animProgress);
            drawDialog2(g, _x, _y, this.width, this.height, this.imageId, this.borderSize);
            MGPaintEngin.restoreClip(g);
        }
    }



    /**
     * Places tiles on a borderSize grid. Corners come from source x 0, edges from x borderSize and
     * fill from x 2*borderSize. The top edge is drawn as is, the bottom mirrored and rotated 180,
     * and the sides rotated 90 and 270.
     */
    public void drawDialog2(Graphics g, int x, int y, int w, int h, int dlogImgIndex, int borderSize) {
        int wCount = 0, hCount = 0;

        if (w < (borderSize << 1)) {
            System.out.println("www对话框图片和参数不符");
        } else {
            // Index of the last tile column: w 100 and border 16 give 6-1 = 5, so the right
            // corners sit at x+80 and the frame spans 96 pixels.
            wCount = (w / borderSize) - 1;
        }


        // As with width, a height below two tiles leaves hCount 0, so the bottom corners land on
        // the top row.
        if (h < (borderSize << 1)) {
            System.out.println("hhhh对话框图片和参数不符 h="+h);
        } else {
            hCount = (h / borderSize) - 1;
        }

        //画边框.画左上角
        MGPaintEngin.drawRegion(g, dlogImgIndex, 0, 0, borderSize, borderSize, Sprite.TRANS_NONE, x , y , 0);
        //画左下角
        MGPaintEngin.drawRegion(g, dlogImgIndex, 0, 0, borderSize, borderSize, Sprite.TRANS_MIRROR_ROT180, x , y + (hCount) * borderSize, 0);
        //画右下角
        MGPaintEngin.drawRegion(g, dlogImgIndex, 0, 0, borderSize, borderSize, Sprite.TRANS_ROT180, x + (wCount) * borderSize, y + (hCount) * borderSize, 0);
        //画右上角
        MGPaintEngin.drawRegion(g, dlogImgIndex, 0, 0, borderSize, borderSize, Sprite.TRANS_MIRROR, x + (wCount) * borderSize, y , 0);

        // Edge tiles fill columns 1 to wCount-1 between the corners; with wCount 5 that is columns
        // 1 to 4.
        for (int i = 1; i < wCount; i++) {
            //画上
            MGPaintEngin.drawRegion(g, dlogImgIndex, borderSize, 0, borderSize, borderSize, Sprite.TRANS_NONE, x + i * borderSize, y , 0);
            //画下
            MGPaintEngin.drawRegion(g, dlogImgIndex, borderSize, 0, borderSize, borderSize, Sprite.TRANS_MIRROR_ROT180, x + i * borderSize, y + (hCount) * borderSize, 0);
        }
        for (int i = 1; i < hCount; i++) {
            //右
            MGPaintEngin.drawRegion(g, dlogImgIndex, borderSize, 0, borderSize, borderSize, Sprite.TRANS_ROT90, x + (wCount) * borderSize, y + i * borderSize, 0);
            //左
            MGPaintEngin.drawRegion(g, dlogImgIndex, borderSize, 0, borderSize, borderSize, Sprite.TRANS_ROT270, x , y + i * borderSize, 0);
        }

        // Fill is drawn only when there is at least one inner column and one inner row.
        if (wCount > 1 && hCount > 1) {
            for (int i = 1; i < hCount; i++) {
                for (int j = 1; j < wCount; j++) {
                    MGPaintEngin.drawRegion(g, dlogImgIndex, borderSize * 2, 0, borderSize, borderSize, Sprite.TRANS_NONE, x + j * borderSize, y + i * borderSize, 0);
                }
            }
        }

    }
}
