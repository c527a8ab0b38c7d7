package com.obrovan.mirrorlab;

/**
 * Fonts, each shown in its own typeface: a tap sets it for the text being typed.
 */
public class FontRecyclerViewAdapter extends AssetAdapter {

    public FontRecyclerViewAdapter(ImageShapeActivity activity, String[] fontStyles) {
        super(activity, "fonts_style", fontStyles, R.layout.item_font, name -> activity.setTextTypeface("fonts_style/" + name));
    }
}
