/*
 * Checks BitmapUtils.getBounds, which gives the size an image file takes once fitted within a
 * maximum side, or null when the file cannot be read as an image.
 */
package com.bramerel.collage.musically.grid.util;

import android.graphics.Color;
import android.graphics.Point;

import com.bramerel.collage.musically.grid.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void boundsFitAnImageWithinMaxAndAreNullForANonImage() throws Exception {
        File image = TestMedia.file("DCIM", "image.png");
        TestMedia.writeImage(image, Color.RED);
        // writeImage gives 40 by 30, so with a maximum of 20 the longer side is halved to give 20
        // by 15, while 1500 leaves it at 40 by 30 and never enlarges it.
        assertEquals(new Point(20, 15), BitmapUtils.getBounds(image, 20));
        assertEquals(new Point(40, 30), BitmapUtils.getBounds(image, 1500));

        File text = TestMedia.file("DCIM", "notes.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not an image");
        }
        // A text file and a missing file both give null rather than throwing.
        assertNull(BitmapUtils.getBounds(text, 1500));
        assertNull(BitmapUtils.getBounds(TestMedia.file("DCIM", "missing.png"), 1500));
    }
}
