package com.obrovan.mirrorlab.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker showing a drawable at its intrinsic size (200 px when it has none). */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        super(side(drawable == null ? 0 : drawable.getIntrinsicWidth()),
                side(drawable == null ? 0 : drawable.getIntrinsicHeight()));
        this.drawable = drawable;
    }

    private static int side(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 200;
    }

    @Override
    void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
    }
}
