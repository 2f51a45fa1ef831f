/*
 * Checks the share intents ShareUtil builds and hands to a callback. Without an image it builds
 * plain text. With an image it builds an image send whose stream points at a saved file. The image
 * case loads asynchronously, so the test waits with awaitMain.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Test
    public void sharesTextOnlyOrAnImageWithTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Intent> shared = new ArrayList<>();
        ShareUtil.createShareIntent(activity, "My game", null, "made in studio", shared::add);
        assertEquals("text/plain", shared.get(0).getType());
        // Title and description are joined with one space.
        assertEquals("My game made in studio", shared.get(0).getStringExtra(Intent.EXTRA_TEXT));

        ShareUtil.createShareIntent(activity, "My game", BitmapManagerTest.PNG, null, shared::add);
        // The image intent arrives only after the background load, as the second callback.
        BitmapManagerTest.awaitMain(() -> shared.size() == 2);
        Intent image = shared.get(1);
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("image/*", image.getType());
        // With a null description the text is the title followed by a trailing space.
        assertEquals("My game ", image.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        // The stream's path names an existing file, so the image was written before the intent was
        // handed over.
        assertTrue(new File(stream.getPath()).isFile());
    }
}
