// Stand-in for com.flask.colorpicker.builder.ColorPickerDialogBuilder of a library that no
// registry here serves: an AlertDialog showing a 300 x 300 dp ColorPickerView.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.*;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.flask.colorpicker.*;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder b;
    private final ColorPickerView v;

    private ColorPickerDialogBuilder(Context c) {
        b = new AlertDialog.Builder(c);
        v = new ColorPickerView(c);
        int px = Math.round(300 * c.getResources().getDisplayMetrics().density);
        FrameLayout box = new FrameLayout(c);
        box.addView(v, new FrameLayout.LayoutParams(px, px, Gravity.CENTER));
        b.setView(box);
    }

    public static ColorPickerDialogBuilder with(Context c) {
        return new ColorPickerDialogBuilder(c);
    }

    public ColorPickerDialogBuilder setTitle(String t) {
        b.setTitle(t);
        return this;
    }

    /**
     * The wheel type is ignored here; the library uses it to pick how the wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE t) {
        return this;
    }

    public ColorPickerDialogBuilder density(int d) {
        v.setDensity(d);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener l) {
        v.setOnColorSelectedListener(l);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence t, ColorPickerClickListener l) {
        b.setPositiveButton(t, (d, w) ->
                l.onClick(d, v.getSelectedColor(), new Integer[] {v.getSelectedColor()}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence t,
            DialogInterface.OnClickListener l) {
        b.setNegativeButton(t, l);
        return this;
    }

    public AlertDialog build() {
        return b.create();
    }
}
