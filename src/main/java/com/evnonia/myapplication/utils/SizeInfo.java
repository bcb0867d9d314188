package com.evnonia.myapplication.utils;

/**
 * One photo or paper size: width and height in millimetres (MM) or pixels (PIXEL), the flag shown
 * beside it (0 for none), the face percentage, and the texts shown in the lists.
 */
public class SizeInfo {
    /**
     * Values for type. They say how width and height are to be read.
     */
    public static final int MM = 0;
    public static final int PIXEL = 1;

    private int width;
    private int height;
    private int type;
    private int drawableId;
    private int percentage;
    private String displayText;
    private String headText;
    private String descText;

    public SizeInfo(int width, int height, int type, int drawableId, String headText, String descText) {
        // No face percentage (0) and an empty display text.
        this(width, height, type, drawableId, 0, "", headText, descText);
    }

    public SizeInfo(int width, int height, int type, int drawableId, int percentage, String displayText, String headText, String descText) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.drawableId = drawableId;
        this.percentage = percentage;
        this.displayText = displayText;
        this.headText = headText;
        this.descText = descText;
    }

    /**
     * No setters, so every value is fixed once constructed.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getHeadText() {
        return headText;
    }

    public String getDescText() {
        return descText;
    }
}
