package com.obrovan.mirrorlab.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A control icon drawn centred at one corner of the current sticker. Gravity: 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom. Touch radius is half its size, at least 24 px.
 */
public class BitmapStickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private final float radius;
    private float x, y;
    private StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        int w = Math.max(drawable.getIntrinsicWidth(), 0), h = Math.max(drawable.getIntrinsicHeight(), 0);
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        radius = Math.max(24f, Math.max(w, h) / 2f);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }

    public boolean contains(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getGravity() {
        return gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
