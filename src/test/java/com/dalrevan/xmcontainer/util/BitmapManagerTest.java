/*
 * Tests the image loader with a data-URI PNG and a file that does not exist. It covers binding
 * into an ImageView, background loading that reports a bitmap and a success flag to a listener,
 * and ratio-keeping down-scaling. Loads finish on the loader's threads and reach callers through
 * the main looper, so the async tests poll with awaitMain. Other test classes reuse awaitMain and
 * PNG.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BitmapManagerTest {
    /** A 4x2 red PNG. */
    public static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR42mP4z8AARwzIHABvqgf5aN2vpwAAAABJRU5ErkJggg==";

    /** Runs the main looper until done holds; images load on the loader's own threads. */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with a 20 ms sleep, about four seconds in all. Idling the main
        // looper each round runs whatever the loader posted there.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserts instead of returning, so a timeout fails the calling test while the condition is
        // still false.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bindsADataImageToAnImageView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapManager.bindView(view, PNG);
        awaitMain(() -> view.getDrawable() instanceof BitmapDrawable);
        // A width of 4 matches the encoded image, which shows the bitmap was decoded from the data
        // URI.
        assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void loadsInTheBackgroundAndReportsAFailure() throws Exception {
        List<Bitmap> loaded = new ArrayList<>();
        List<Boolean> results = new ArrayList<>();
        BitmapManager.BitmapLoadingListener listener = new BitmapManager.BitmapLoadingListener() {
            @Override
            public void onBitmapLoadFinish(Bitmap bitmap, boolean isSuccess) {
                loaded.add(bitmap);
                results.add(isSuccess);
            }

            @Override
            public void onBitmapLoading(int percent) {
            }
        };
        BitmapManager.getBitmapInBg(RuntimeEnvironment.getApplication(), PNG, listener);
        awaitMain(() -> results.size() == 1);
        assertTrue(results.get(0));
        assertEquals(2, loaded.get(0).getHeight());

        // This overload takes no Context. The file is missing, but the listener must still be
        // called, with isSuccess false and a null bitmap, so results reaches size 2.
        BitmapManager.getBitmapInBg("file:///no/such/image.png", listener);
        awaitMain(() -> results.size() == 2);
        assertFalse(results.get(1));
        assertNull(loaded.get(1));
    }

    @Test
    public void scalesABigBitmapDownKeepingItsRatio() {
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // 2000x1000 bounded by 800x800: the wider side decides the factor, 800/2000 = 0.4, which
        // gives 800x400.
        Bitmap small = BitmapManager.scaleToMiniBitmap(big, 800, 800);
        assertEquals(800, small.getWidth());
        assertEquals(400, small.getHeight());
        // The oversized source is recycled once the scaled copy exists, so callers must not use it
        // afterwards.
        assertTrue(big.isRecycled());
        // A bitmap that already fits comes back equal to the input, so it is neither scaled nor
        // recycled.
        assertEquals(small, BitmapManager.scaleToMiniBitmap(small, 800, 800));
    }
}
