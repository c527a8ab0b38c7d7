// Stand-in for com.flask.colorpicker.OnColorSelectedListener of a library that no registry
// here serves.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
