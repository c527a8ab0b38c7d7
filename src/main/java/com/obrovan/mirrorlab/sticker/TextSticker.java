package com.obrovan.mirrorlab.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Text in a fixed 300x100 dp box; resizeText() picks the largest size (40 down to 8 sp) that fits. */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int width, height;
    private final float maxSize, minSize;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        width = Math.round(300 * m.density);
        height = Math.round(100 * m.density);
        maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, m);
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, m);
        paint.setTextSize(maxSize);
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
        return this;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public int getTextColor() {
        return paint.getColor();
    }

    public TextSticker setTextAlign(Layout.Alignment align) {
        this.align = align;
        layout = null;
        return this;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /** Shrinks the text size 1 px at a time from the maximum until the text fits the box height. */
    public TextSticker resizeText() {
        float size = maxSize;
        layout = build(size);
        while (size > minSize && layout.getHeight() > height) {
            size = Math.max(minSize, size - 1);
            layout = build(size);
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout build(float size) {
        paint.setTextSize(size);
        return new StaticLayout(text, paint, width, align, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            layout = build(paint.getTextSize());
        }
        canvas.save();
        canvas.concat(getMatrix());
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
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
        return null;
    }
}
