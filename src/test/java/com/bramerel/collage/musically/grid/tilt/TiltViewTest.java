/*
 * Renders TiltView over a solid red sharp bitmap and a solid blue blurred bitmap, then samples
 * three pixels to see which areas each TiltMode keeps sharp: a null mode and NONE keep everything
 * sharp, RADIAL only the centre, and LINEAR the middle row.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiltViewTest {

    private static Bitmap solid(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Sharp red source, blue for the blurred copy: the colours at the centre, left middle and corner. */
    private static int[] draw(TiltMode mode) {
        // measure(0, 0) passes unspecified specs, so the view picks its own size; the test expects
        // a width of 60, which the sample points assume.
        TiltView view = new TiltView(RuntimeEnvironment.getApplication(), solid(Color.RED), solid(Color.BLUE), 90, 60, mode);
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertEquals(60, view.getWidth());
        Bitmap shown = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return new int[] {shown.getPixel(30, 30), shown.getPixel(1, 30), shown.getPixel(1, 1)};
    }

    @Test
    public void eachStyleKeepsItsOwnPartSharp() {
        int red = Color.RED, blue = Color.BLUE;
        assertArrayEquals(new int[] {red, red, red}, draw(null));
        assertArrayEquals(new int[] {red, red, red}, draw(new TiltMode(TiltMode.TiltStyle.NONE)));
        // RADIAL keeps only the centre sharp; LINEAR keeps both points on the middle row sharp and
        // blurs the corner.
        assertArrayEquals(new int[] {red, blue, blue}, draw(new TiltMode(TiltMode.TiltStyle.RADIAL)));
        assertArrayEquals(new int[] {red, red, blue}, draw(new TiltMode(TiltMode.TiltStyle.LINEAR)));
    }
}
