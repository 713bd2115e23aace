/*
 * Message box that opens a dialog frame, prints text in it and, in the first constructor's option
 * form, lets the player pick an entry that starts a game event. Run advances a state value: 0
 * while the frame opens, 1 while text shows and keys are taken, 2 while the frame closes, 3 when
 * done. Paint draws by the same state, KeyPressed acts only in state 1, and the owner polls
 * getIsBack before calling Dispose.
 */
package MG.Engin.J2ME;

import javax.microedition.lcdui.Graphics;

public class MGShowTip {
    /**
     * With auto set, Run presses fire on the text every 15 calls in state 1.
     */
    public boolean auto;
    private int autoTimer;
    private boolean hasOptions;
    private int height;
    private int imageId;
    private boolean matrixFont;
    /**
     * Index into optionStrings and optionEventIds; starts at 0 and wraps in KeyPressed.
     */
    private int selected;
    private MGDrawString2[] optionStrings;
    private int[] optionEventIds;
    private MGDrawDailog dialog;
    private MGDrawString2 stringDrawer;
    private int x;
    private int y;
    private int width;
    private int state;

    /**
     * mess splits on '#' into title, text, cursor image name and option list; options split on
     * '*', each as label·eventId·value, where value goes to the option's drawer in the slot the
     * other constructor uses for color.
     */
    public MGShowTip(String mess) {
        this.matrixFont = MGConfig.useMatrixFont;
        String[] parts = MGWorld.split(mess, "#");
        this.stringDrawer = new MGDrawString2(parts[1], 0);
        String[] options = null;
        // The option list at parts[3] is read only when an image name is present.
        if (parts.length > 2 && !parts[2].equals("")) {
            this.imageId = MGPaintEngin.addImageToSource(parts[2]);
            this.hasOptions = true;
            options = MGWorld.split(parts[3], "*");
            this.optionStrings = new MGDrawString2[options.length];
            this.optionEventIds = new int[options.length];
        }
        this.state = 0;
        if (this.hasOptions) {
            this.width = MGConfig.SW2 / 2;
        } else {
            this.width = MGConfig.SW2;
        }
        int stringsize;
        if (this.matrixFont) {
            this.height = 16;
            stringsize = this.stringDrawer.getRealText().length() * 12;
        } else {
            this.height = MGPaintEngin.FONTHEIGHT + 4;
            stringsize = this.stringDrawer.getRealText().length() * MGPaintEngin.FONTWIDTH;
        }
        // Text area width, taken before the dialog may shrink to fit the text
        int maxWidth = this.width - 16;
        int rows = 2;
        if (stringsize > maxWidth) {
            // Rows allowed are stringsize/maxWidth+1, plus one more if there is a remainder;
            // 250/100 gives 4 rows.
            rows = (stringsize / maxWidth) + 1;
            if (stringsize % maxWidth != 0) {
                rows++;
            }
        } else if (!this.hasOptions) {
            this.width = stringsize + 16;
        }
        int textRows = rows;
        // Each option adds one row; textRows keeps the text rows alone for placing the options
        // below them.
        if (this.hasOptions) {
            rows += this.optionStrings.length;
        }
        this.height = this.height * rows;
        this.x = (MGConfig.SW2 - this.width) / 2;
        this.y = (MGConfig.SH2 - this.height) / 2;
        this.dialog = new MGDrawDailog(parts[0], this.x, this.y, this.width, this.height, 8, false);
        if (this.hasOptions) {
            // Long text starts 8 pixels inside the box; short text is centered on the screen by
            // its estimated width.
            if (stringsize > maxWidth) {
                this.stringDrawer.initStringImage(maxWidth, rows, rows, this.x + 8, this.y + 10);
                for (int i = 0; i < this.optionStrings.length; i++) {
                    // Each option is centered at 12 pixels per character of its label up to the
                    // first em dash and placed 16 pixels per row below the box top, after the text
                    // rows and 4 pixels up; option 1 under two text rows sits at y+44.
                    this.optionStrings[i] = new MGDrawString2(MGWorld.split(options[i], "·")[0], false, 0, Integer.parseInt(MGWorld.split(options[i], "·")[2]), 1, 1, 1, (MGConfig.SW2 - (MGWorld.split(MGWorld.split(options[i], "·")[0], "—")[0].length() * 12)) / 2, (this.y + (textRows << 4)) + (i << 4) + -4, 0);
                    this.optionEventIds[i] = Integer.parseInt(MGWorld.split(options[i], "·")[1]);
                    this.optionStrings[i].startPrint();
                }
                return;
            }
            this.stringDrawer.initStringImage(maxWidth, rows, rows, (MGConfig.SW2 - stringsize) / 2, this.y + 10);
            for (int i = 0; i < this.optionStrings.length; i++) {
                this.optionStrings[i] = new MGDrawString2(MGWorld.split(options[i], "·")[0], false, 0, Integer.parseInt(MGWorld.split(options[i], "·")[2]), 1, 1, 1, (MGConfig.SW2 - (MGWorld.split(MGWorld.split(options[i], "·")[0], "—")[0].length() * 12)) / 2, (this.y + (textRows << 4)) + (i << 4) + -4, 0);
                this.optionEventIds[i] = Integer.parseInt(MGWorld.split(options[i], "·")[1]);
                this.optionStrings[i].startPrint();
            }
            return;
        }
        this.stringDrawer.initStringImage(maxWidth, rows, rows, this.x + 8, this.y + 10);
    }

    /**
     * A plain message box; with auto it sits 80 pixels above the bottom and advances by itself.
     */
    public MGShowTip(String title, String mess, int color, boolean auto, boolean matrixFont) {
        this.matrixFont = matrixFont;
        this.state = 0;
        this.auto = auto;
        this.width = MGConfig.SW2;
        int stringsize;
        if (this.matrixFont) {
            this.height = 16;
            String[] strs;
            // With '*' in the text, the width counts the first piece's characters plus the number
            // of '@' pieces in the second, each at 12 pixels.
            if ((strs = MGWorld.split(mess, "*")).length == 1) {
                stringsize = mess.length() * 12;
                System.out.println("stringsize111 = " + stringsize);
            } else {
                stringsize = (strs[0].length() + MGWorld.split(strs[1], "@").length) * 12;
            }
        } else {
            this.height = 16;
            if (MGPaintEngin.defaultFont.getHeight() > this.height) {
                this.height = 24;
            }
            stringsize = MGPaintEngin.defaultFont.stringWidth(mess);
            // Adds the remainder mod 8 to the width; 101 becomes 106.
            if (stringsize % 8 != 0) {
                stringsize += stringsize % 8;
            }
        }
        // Text area width, taken before the dialog may shrink to fit the text
        int maxWidth = this.width - 16;
        int rows = 1;
        if (stringsize > maxWidth) {
            // Rows are the ceiling of stringsize/maxWidth; with maxWidth 100, 250 gives 3, one
            // fewer than the other constructor allows.
            rows = stringsize / maxWidth;
            if (stringsize % maxWidth != 0) {
                rows++;
            }
        } else {
            this.width = stringsize + 16;
        }
        this.height *= rows;
        this.x = (MGConfig.SW2 - this.width) / 2;
        this.y = (MGConfig.SH2 - this.height) / 2;
        if (auto) {
            this.y = MGConfig.SH2 - 80;
        }
        this.dialog = new MGDrawDailog(title, this.x, this.y, this.width, this.height, 8, false);
        this.stringDrawer = new MGDrawString2(mess, false, 0, color, maxWidth, rows, rows, rows, this.x + 8, this.y + 2, this.matrixFont);
    }

    public void Run() {
        switch (this.state) {
            case 0:
                this.dialog.Run();
                // Text printing starts only once the frame has finished opening.
                if (this.dialog.getState() == MGDrawDailog.FINAL) {
                    this.stringDrawer.startPrint();
                    this.state = 1;
                    return;
                }
                return;
            case 1:
                this.dialog.Run();
                this.stringDrawer.Run();
                if (this.auto) {
                    this.autoTimer++;
                    if (this.autoTimer >= 15) {
                        this.autoTimer = 0;
                        this.stringDrawer.KeyPressed(MGConfig.G_FIRE);
                    }
                }
                // When the text drawer reports it is done, the frame is told to close.
                if (this.stringDrawer.getIsBack()) {
                    this.dialog.setState(MGDrawDailog.DISPOSE);
                    this.state = 2;
                    return;
                }
                return;
            case 2:
                this.dialog.Run();
                if (this.dialog.getState() == MGDrawDailog.OVER) {
                    // The selected option's event starts once closing finishes; state stays 2, so
                    // getIsBack never turns true for an options box.
                    if (this.hasOptions) {
                        MGCanvas.startEventById((short) this.optionEventIds[this.selected]);
                        return;
                    } else {
                        this.state = 3;
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public void KeyPressed(int key) {
        // Keys arriving in any other state are ignored.
        if (this.state == 1) {
            if (!this.hasOptions) {
                this.stringDrawer.KeyPressed(key);
            } else if (key == MGConfig.G_UP) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = this.optionStrings.length - 1;
                }
            } else if (key == MGConfig.G_DOWN) {
                this.selected++;
                if (this.selected >= this.optionStrings.length) {
                    this.selected = 0;
                }
            } else {
                this.stringDrawer.KeyPressed(key);
            }
        }
    }

    public void Dispose() {
        if (this.dialog != null) {
            this.dialog.dispose();
        }
        this.stringDrawer.Dispose();
    }

    public boolean getIsBack() {
        if (this.state == 3) {
            return true;
        }
        return false;
    }

    public void Paint(Graphics g) {
        switch (this.state) {
            case 0:
            // While opening or closing only the frame is drawn; state 3 draws nothing.
            case 2:
                this.dialog.Paint(g);
                return;
            case 1:
                this.dialog.Paint(g);
                this.stringDrawer.Paint(g);
                if (this.hasOptions) {
                    for (int i = 0; i < this.optionStrings.length; i++) {
                        this.optionStrings[i].Paint(g);
                    }
                    // The cursor image sits left of the selected option with a 2-pixel gap, at the
                    // option's y.
                    MGPaintEngin.drawMGImage(this.imageId, (this.optionStrings[this.selected].x - MGPaintEngin.getImageFromSource(this.imageId).getWidth()) - 2, this.optionStrings[this.selected].y, g);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
