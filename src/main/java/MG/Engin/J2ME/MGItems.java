/*
 * Loads one item's record from a packaged binary resource and exposes its fields through getters.
 * init reads, in stream order, a byte-length-prefixed UTF-8 name, seven 4-byte integers, a
 * length-prefixed property string and a length-prefixed description, decoding each integer and
 * length with MGWorld.byteToInt2. Every field keeps its default until init is called.
 */
package MG.Engin.J2ME;

import java.io.DataInputStream;

public abstract class MGItems {
    private int allowUse;
    private int color;
    private String description;
    private int equitPosition;
    private int imageId;
    private short itemId;
    private String name;
    private String nameFont;
    public String[] property;
    private int throwState;
    private int type;
    private int useObj;

    /**
     * Fields are assigned as they are read, so if reading fails part way the ones before the
     * failure keep their new values and the rest keep their old ones; the exception is only
     * printed.
     */
    public void init(int id) {
        this.itemId = (short) id;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(MGConfig.packageName + "item/item_" + id + ".dat"));
            // The length is a signed byte, so a name longer than 127 bytes gives a negative array
            // size and ends the load here.
            byte[] nameBytes = new byte[dis.readByte()];
            dis.readFully(nameBytes, 0, nameBytes.length);
            this.name = new String(nameBytes, "UTF-8");
            // nameFont takes the second piece of the name split on the em dash.
            this.nameFont = MGWorld.split(this.name, "\u2014")[1];
            byte[] data = new byte[4];
            dis.readFully(data);
            this.imageId = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.equitPosition = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.type = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.useObj = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.color = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.allowUse = MGWorld.byteToInt2(data);
            dis.readFully(data);
            this.throwState = MGWorld.byteToInt2(data);
            dis.readFully(data);
            byte[] propertyBytes = new byte[MGWorld.byteToInt2(data)];
            dis.readFully(propertyBytes, 0, propertyBytes.length);
            String[] pieces = MGWorld.split(new String(propertyBytes, "UTF-8"), "\u00b7");
            // The last piece of the split is dropped; a property string that splits into three
            // pieces leaves two entries.
            this.property = new String[(pieces.length - 1)];
            for (int i = 0; i < this.property.length; i++) {
                this.property[i] = pieces[i];
            }
            dis.readFully(data);
            byte[] descBytes = new byte[MGWorld.byteToInt2(data)];
            dis.readFully(descBytes, 0, descBytes.length);
            this.description = new String(descBytes, "UTF-8");
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closing is tried again so the stream is released after a failure; any error from
            // that close is ignored.
            try {
                dis.close();
            } catch (Exception e2) {
            }
        }
    }

    public int getAllowUse() {
        return this.allowUse;
    }

    public int getColor() {
        return this.color;
    }

    public int getUseObj() {
        return this.useObj;
    }

    public int getType() {
        return this.type;
    }

    public int getEquitPosition() {
        return this.equitPosition;
    }

    public int getImageId() {
        return this.imageId;
    }

    public String getName() {
        return this.name;
    }

    public short getId() {
        return this.itemId;
    }

    public boolean getAllowThrow() {
        // Zero means the item may be thrown; any other value forbids it.
        if (this.throwState == 0) {
            return true;
        }
        return false;
    }

    public String getDescription() {
        return this.description;
    }

    public String getNameFont() {
        return this.nameFont;
    }
}
