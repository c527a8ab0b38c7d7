package com.obrovan.mirrorlab;

/**
 * Emoji: a tap adds that emoji as a sticker.
 */
public class EmogiesRecyclerView extends AssetAdapter {

    public EmogiesRecyclerView(ImageShapeActivity activity, String[] emojies) {
        super(activity, "stickers_emojies", emojies, R.layout.item_image, activity::addEmojiSticker);
    }
}
