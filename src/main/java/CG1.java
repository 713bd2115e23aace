/*
 * Plays an intro caption sequence: over a full-screen background, each of five lines of text fades
 * in and then out in turn, after which a new event is started. Run steps a small state machine in
 * which 0 waits, 2 fades in, 4 fades out and 5 finishes. Paint draws the current line only while
 * it is fading. Each line is rendered once into an off-screen image, and applyAlpha rewrites that
 * image's alpha step by step. The right soft key jumps straight to the finishing state.
 */
import MG.Engin.J2ME.MGCanvas;
import MG.Engin.J2ME.MGConfig;
import MG.Engin.J2ME.MGDrawString2;
import MG.Engin.J2ME.MGPaintEngin;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CG1
{

    private MGDrawString2 lineLabel;
    private MGDrawString2 skipLabel;
    /**
     * Shown in order, with index counting how many lines have started. Run finishes after the
     * fifth line.
     */
    private String msg[] = {
        "\u9B54\u5B97\u8986\u706D\u5343\u5E74\u540E", "\u7A7A\u95F4\u4E0D\u7A33\u754C\u9762\u91CD\u5408", "\u9B54\u754C\u9B54\u65CF\u5373\u5C06\u7834\u754C\u5165\u4FB5\u4EBA\u754C", "\u4ED9\u5C0A\u82B1\u8F7B\u626C\u63D0\u524D\u7834\u5F00\u754C\u9762", "\u8FDB\u5165\u9B54\u754C\u963B\u6B62\u9B54\u52AB"
    };
    private int bgImageId;
    public boolean isOver;
    private int state;
    private int tick;
    private int index;
    private Image lineImage;
    private int alpha;

    public CG1()
    {
        bgImageId = MGPaintEngin.addImageToSource("cg1");
        skipLabel = new MGDrawString2("\u8DF3\u8FC7", true, -999, 0xff0000, 24, 1, 1, 1, MGConfig.SW - 30, MGConfig.SH - 20, true);
        skipLabel.startPrint();
    }

    public void dispose()
    {
        MGPaintEngin.disposeImageDataSource(bgImageId);
        if(lineLabel != null)
        {
            lineLabel.Dispose();
            lineImage = null;
        }
        skipLabel.Dispose();
    }

    /**
     * Black text is drawn onto a mutable image, which MIDP fills with white. applyAlpha then turns
     * that white background transparent, so only the glyphs fade. The first call starts at alpha
     * 0, which makes the line invisible.
     */
    public void initFont(int i)
    {
        if(lineLabel != null)
            lineLabel.Dispose();
        lineLabel = new MGDrawString2(msg[i], true, -999, 0, msg[i].length() * 12, 1, 1, 1, 0, 0, true);
        lineLabel.startPrint();
        lineImage = Image.createImage(msg[i].length() * 12, 20);
        Graphics g = lineImage.getGraphics();
        lineLabel.Paint(g);
        alpha = 0;
        lineImage = applyAlpha(alpha, lineImage);
    }

    public void KeyPressed(int key)
    {
        if(key == MGConfig.G_RIGHT_SOFT)
            state = 5;
    }

    // white pixels become fully transparent, all others get the given alpha
    private static Image applyAlpha(int a, Image img)
    {
        // Keeps every pixel's RGB and replaces only its alpha. Because of that, Run can feed each
        // result back in repeatedly without losing the text colour.
        int w = img.getWidth();
        int h = img.getHeight();
        int rgbData[] = new int[w * h];
        img.getRGB(rgbData, 0, w, 0, 0, w, h);
        for(int i = 0; i < rgbData.length; i++)
        {
            if((rgbData[i] & 0xffffff) == 0xffffff)
            {
                rgbData[i] &= 0xffffff;
                continue;
            }
            // A pixel such as 0x000000 at alpha 120 becomes 0x78000000.
            rgbData[i] = a << 24 | (rgbData[i] & 0xffffff);
        }

        return Image.createRGBImage(rgbData, w, h, true);
    }

    public void Run()
    {
        switch(state)
        {
        case 0:
            tick++;
            // Waits 15 ticks between lines before preparing the next one.
            if(tick >= 15)
            {
                tick = 0;
                initFont(index);
                index++;
                state = 2;
            }
            break;

        case 2:
            tick++;
            if(tick >= 2)
            {
                tick = 0;
                // Alpha rises by 10 every 2 ticks. After 25 steps it is 250, and the 26th step
                // reaches 260 and is clamped to 255, so a fade takes 52 ticks. Fading out mirrors
                // this down to 0.
                alpha += 10;
                if(alpha >= 255)
                {
                    alpha = 255;
                    state = 4;
                }
                lineImage = applyAlpha(alpha, lineImage);
            }
            break;

        case 4:
            tick++;
            if(tick >= 2)
            {
                tick = 0;
                alpha -= 10;
                if(alpha <= 0)
                {
                    alpha = 0;
                    state = 0;
                    // After the fifth line, index is 5, so the sequence finishes instead of
                    // waiting for another line.
                    if(index > 4)
                        state = 5;
                }
                lineImage = applyAlpha(alpha, lineImage);
            }
            break;

        case 5:
            // Frees the images and labels, then hands control to event 2.
            dispose();
            MGCanvas.startEventById((short)2);
            break;
        }
    }

    public void Paint(Graphics g)
    {
        MGPaintEngin.drawMGImage(bgImageId, 0.0F, 0.0F, g);
        switch(state)
        {
        case 2:
        case 4:
            // Centred horizontally at y 150. In states 0 and 5 only the background and the skip
            // label are drawn.
            g.drawImage(lineImage, (MGConfig.SW2 - lineImage.getWidth()) / 2, 150, 0);
            break;
        }
        skipLabel.Paint(g);
    }
}
