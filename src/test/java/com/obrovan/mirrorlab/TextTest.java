/*
 * Tests the text screen of the editor, which turns typed text into a text sticker. The @Before
 * opens the screen with the addText button and checks that it starts with empty text, the SERIF
 * typeface and its layout visible. pickColour drives the colour picker dialog by touching its
 * wheel and pressing a button. The tests then press complete or back and check the stickers added
 * to the editor's StickerView, their text, typeface, colour, size and position.
 */
package com.obrovan.mirrorlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.flask.colorpicker.ColorPickerView;
import com.obrovan.mirrorlab.sticker.StickerView;
import com.obrovan.mirrorlab.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Text typed on the text screen, with a font and a colour, becomes a text sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest extends Editor {
    private EditText field;
    private StickerView stickers;

    @Before
    public void openTextScreen() {
        editor.findViewById(R.id.addText).performClick();
        field = editor.findViewById(R.id.edittext);
        stickers = editor.findViewById(R.id.sticker_view);
        // Each opening of the text screen starts from empty text in SERIF, so tests can tell any
        // change apart.
        assertEquals("", field.getText().toString());
        assertEquals(Typeface.SERIF, field.getTypeface());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editTextLayout).getVisibility());
    }

    /** Opens the colour picker, touches its wheel right of the centre and presses the button. */
    private void pickColour(int button) {
        editor.findViewById(R.id.color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The looper is idled so the dialog is shown and laid out before the wheel's width and
        // height are read.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView wheel = find(dialog.getWindow().getDecorView());
        // Uses the same radius as the picker: 0.45 of the wheel's shorter side.
        float r = Math.min(wheel.getWidth(), wheel.getHeight()) * 0.45f;
        // The touch is 0.9 of the radius right of centre, at angle 0. With density 12 the ring is
        // round(0.9 * 11) = 10, saturation 10/11 and hue 0, which gives red.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f + r * 0.9f, wheel.getHeight() / 2f, 0);
        // The button is pressed after the touch, so a positive button applies the touched colour.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first picker found in the view tree.
     */
    private static ColorPickerView find(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // Putting the instanceof test in the loop condition means a view that is not a group has
        // no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Returns null when the tree has no picker; pickColour would then fail on the wheel's
        // size.
        return null;
    }

    @Test
    public void completeAddsACentredStickerWithTheTextFontAndColour() {
        tap(editor.findViewById(R.id.fontRecycler), 0);
        Typeface chosen = field.getTypeface();
        assertNotEquals(Typeface.SERIF, chosen);
        // Cancelling leaves the text colour at its default of black, even though a colour was
        // touched.
        pickColour(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.BLACK, field.getCurrentTextColor());
        pickColour(DialogInterface.BUTTON_POSITIVE);
        // This is the colour worked out in pickColour: hue 0, saturation 10/11, full value.
        int red = Color.HSVToColor(new float[]{0, 10 / 11f, 1});
        assertEquals(red, field.getCurrentTextColor());
        field.setText("Mirror");
        editor.findViewById(R.id.complete).performClick();

        TextSticker text = (TextSticker) stickers.getStickers().get(0);
        assertEquals("Mirror", text.getText());
        assertEquals(chosen, text.getTypeface());
        assertEquals(red, text.getTextColor());
        PointF centre = text.getMappedCenter();
        assertEquals(stickers.getWidth() / 2f, centre.x, 0.5);
        assertEquals(stickers.getHeight() / 2f, centre.y, 0.5);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainImageLayout).getVisibility());
    }

    @Test
    public void resizeShrinksOnlyTextThatOverflowsTheBox() {
        field.setText("Mirror");
        editor.findViewById(R.id.complete).performClick();
        editor.findViewById(R.id.addText).performClick();
        // Repeated three times, this text wraps many lines in the text box.
        field.setText("A long line of words that wraps many times over in the box ".repeat(3));
        editor.findViewById(R.id.complete).performClick();
        float shortSize = ((TextSticker) stickers.getStickers().get(0)).getTextSize();
        float longSize = ((TextSticker) stickers.getStickers().get(1)).getTextSize();
        // Text that fits keeps the 40 size, while the long text must shrink below it. Stickers are
        // indexed in the order they were added.
        assertEquals(40, shortSize, 0.01);
        assertTrue(longSize < shortSize);
    }

    @Test
    public void emptyTextToastsAndBackLeavesWithoutText() {
        editor.findViewById(R.id.complete).performClick();
        assertEquals("Please add some text here", ShadowToast.getTextOfLatestToast());
        assertTrue(stickers.getStickers().isEmpty());
        editor.findViewById(R.id.addText).performClick();
        field.setText("Mirror");
        // Back on the text screen discards the typed text, adds no sticker and returns to the main
        // image layout.
        editor.onBackPressed();
        assertTrue(stickers.getStickers().isEmpty());
        assertEquals(View.GONE, editor.findViewById(R.id.editTextLayout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainImageLayout).getVisibility());
    }
}
