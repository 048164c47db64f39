/*
 * Plain mutable holder for one payment row: an integer id, an icon resource id, a display name and
 * a font name. All are set through setters and stay 0 or null until then.
 */
package com.pririzo.paylib;

/**
 * One row of the channel chooser.
 */
public class PayItemInfo {
    private int id;
    private int iconID;
    private String name;
    private String fontName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIconID() {
        return iconID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
