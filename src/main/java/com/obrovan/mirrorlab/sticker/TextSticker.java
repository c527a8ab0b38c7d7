package com.obrovan.mirrorlab.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/** Text in a fixed 300x100 dp box; resizeText() picks the largest size (40 down to 8 sp) that fits. */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float maxSize, minSize;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        super(Math.round(300 * context.getResources().getDisplayMetrics().density),
                Math.round(100 * context.getResources().getDisplayMetrics().density));
        DisplayMetrics m = context.getResources().getDisplayMetrics();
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
        while (size > minSize && layout.getHeight() > getHeight()) {
            size = Math.max(minSize, size - 1);
            layout = build(size);
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    private StaticLayout build(float size) {
        paint.setTextSize(size);
        return new StaticLayout(text, paint, getWidth(), align, 1f, 0f, false);
    }

    @Override
    void drawContent(Canvas canvas) {
        if (layout == null) {
            layout = build(paint.getTextSize());
        }
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
