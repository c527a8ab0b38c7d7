package com.obrovan.mirrorlab.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (200 px when it has none). */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;
    private final int width, height;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int h = drawable == null ? 0 : drawable.getIntrinsicHeight();
        width = w > 0 ? w : 200;
        height = h > 0 ? h : 200;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            canvas.save();
            canvas.concat(getMatrix());
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
