/*
 * Tests touch handling of the editor's StickerView on one emoji sticker. The @Before adds the
 * sticker by tapping the first tile of the sticker list, then installs a listener that writes one
 * word per callback into `heard`. Each test can then assert both where the sticker ends up and the
 * exact order of callbacks. Touches go through inherited helpers: `touch` for single events and
 * `pinch` for two-finger events.
 */
package com.obrovan.mirrorlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.obrovan.mirrorlab.sticker.BitmapStickerIcon;
import com.obrovan.mirrorlab.sticker.Sticker;
import com.obrovan.mirrorlab.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An emoji added through the editor, handled by touch on the editor's own StickerView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest extends Editor {
    /**
     * Callbacks are recorded in the order they fire, and tests compare the whole list, so one
     * extra or missing callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    private StickerView view;
    private Sticker sticker;

    @Before
    public void addEmoji() {
        editor.findViewById(R.id.sticker).performClick();
        tap(editor.findViewById(R.id.stickerRecycler), 0);
        view = editor.findViewById(R.id.sticker_view);
        sticker = view.getStickers().get(0);
        // Installed after the sticker is added, so "added" never appears in `heard`.
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(@NonNull Sticker s) { heard.add("added"); }
            public void onStickerClicked(@NonNull Sticker s) { heard.add("clicked"); }
            public void onStickerDeleted(@NonNull Sticker s) { heard.add("deleted"); }
            public void onStickerDragFinished(@NonNull Sticker s) { heard.add("dragged"); }
            public void onStickerTouchedDown(@NonNull Sticker s) { heard.add("down"); }
            public void onStickerZoomFinished(@NonNull Sticker s) { heard.add("zoomed"); }
            public void onStickerFlipped(@NonNull Sticker s) { heard.add("flipped"); }
            public void onStickerDoubleTapped(@NonNull Sticker s) { heard.add("double"); }
        });
    }

    /**
     * A drag whose start equals its end has no movement and counts as a tap; the first test relies
     * on this to get "clicked".
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, 10);
        touch(view, MotionEvent.ACTION_UP, toX, toY, 20);
    }

    /**
     * get() throws NoSuchElementException if no icon has this gravity. In the tests gravity 0
     * deletes, 1 flips and 3 zooms and rotates.
     */
    private BitmapStickerIcon icon(int gravity) {
        return view.getIcons().stream().filter(i -> i.getGravity() == gravity).findFirst().get();
    }

    @Test
    public void dragMovesTheStickerInsideTheViewAndTapsAreHeard() {
        PointF c = sticker.getMappedCenter();
        // The added sticker starts centred horizontally in the view.
        assertEquals(view.getWidth() / 2f, c.x, 0.5);
        drag(c.x, c.y, c.x + 40, c.y + 30);
        assertEquals(c.x + 40, sticker.getMappedCenter().x, 0.5);
        assertEquals(c.y + 30, sticker.getMappedCenter().y, 0.5);
        c = sticker.getMappedCenter();
        // A drag of 5000 to the right goes far past the edge.
        drag(c.x, c.y, c.x + 5000, c.y);
        // The sticker's centre must stop exactly on the right edge of the view.
        assertEquals(view.getWidth(), sticker.getMappedCenter().x, 0.5);
        c = sticker.getMappedCenter();
        // Tapping 20 left of the centre keeps the touch inside the view, since the centre now lies
        // on its right edge. Two quick taps give a click and then a double tap.
        drag(c.x - 20, c.y, c.x - 20, c.y);
        drag(c.x - 20, c.y, c.x - 20, c.y);
        // Two drags give "down, dragged" each. The first tap gives "down, clicked"; the second
        // gives "down, clicked, double".
        assertEquals(Arrays.asList("down", "dragged", "down", "dragged", "down", "clicked", "down", "clicked", "double"), heard);
    }

    @Test
    public void pinchAndIconsZoomRotateFlipAndDelete() {
        PointF c = sticker.getMappedCenter();
        touch(view, MotionEvent.ACTION_DOWN, c.x - 20, c.y, 0);
        // The first finger is 20 left of the centre, and the pinch spread grows from 20 to 30. So
        // the scale becomes 30 / 20 = 1.5.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, c.x, c.y, 20));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, c.x, c.y, 30));
        touch(view, MotionEvent.ACTION_UP, c.x - 30, c.y, 10);
        // Lifting the fingers ends the zoom, giving the first "zoomed" in the expected list.
        assertEquals(1.5, sticker.getCurrentScale(), 0.01);

        BitmapStickerIcon zoom = icon(3);
        float dx = zoom.getX() - c.x, dy = zoom.getY() - c.y;
        // The zoom icon is moved to its offset turned 90 degrees about the centre. For example, an
        // offset of (50, 50) goes to (-50, 50). The distance stays the same, so the scale stays at
        // 1.5 and only the angle changes.
        drag(zoom.getX(), zoom.getY(), c.x - dy, c.y + dx);
        assertEquals(1.5, sticker.getCurrentScale(), 0.01);
        // The angle after the icon drag must be 90 degrees.
        assertEquals(90, sticker.getCurrentAngle(), 0.5);

        drag(icon(1).getX(), icon(1).getY(), icon(1).getX(), icon(1).getY());
        assertTrue(sticker.isFlippedHorizontally());
        drag(icon(0).getX(), icon(0).getY(), icon(0).getX(), icon(0).getY());
        assertTrue(view.getStickers().isEmpty());
        // Touches on the icons produce no "down": only one "down" from the pinch, then "zoomed"
        // from the pinch and from the icon drag, then "flipped" and "deleted".
        assertEquals(Arrays.asList("down", "zoomed", "zoomed", "flipped", "deleted"), heard);
    }

    @Test
    public void lockedViewIgnoresTouches() {
        view.setLocked(true);
        PointF c = sticker.getMappedCenter();
        // A locked view must not take the touch, so dispatch returns false. The drag below must
        // move nothing and fire no callback.
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
        drag(c.x, c.y, c.x + 40, c.y);
        assertEquals(c.x, sticker.getMappedCenter().x, 0.01);
        assertTrue(heard.isEmpty());
    }
}
