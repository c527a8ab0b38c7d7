package com.obrovan.mirrorlab.sticker;

import android.view.MotionEvent;

/** Mirrors the current sticker left to right when the icon is released. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
