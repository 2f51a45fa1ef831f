/*
 * Checks that NetImgsViewPager makes one page per image url. Each page is a FrameLayout whose
 * second child is a PhotoView loaded through the image loader. A destroyed page's view is reused
 * for the next page instead of a new one being built.
 */
package com.dalrevan.xmcontainer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrevan.xmcontainer.util.BitmapManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class NetImgsViewPagerTest {

    @Test
    public void pagesShowTheImagesAndADestroyedPageIsReused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetImgsViewPager pager = new NetImgsViewPager(activity);
        activity.setContentView(pager);
        pager.setImgs(BitmapManagerTest.PNG, "file:///no/such/image.png");
        PagerAdapter adapter = pager.getAdapter();
        // One page per url, counting the url that cannot load.
        assertEquals(2, adapter.getCount());

        FrameLayout first = (FrameLayout) adapter.instantiateItem(pager, 0);
        // The PhotoView sits at child index 1 of the page layout.
        ImageView image = (ImageView) first.getChildAt(1);
        assertTrue(image instanceof PhotoView);
        BitmapManagerTest.awaitMain(() -> image.getDrawable() instanceof BitmapDrawable);

        adapter.destroyItem(pager, 0, first);
        // After page 0 is destroyed, page 1 gets the same FrameLayout and the same PhotoView, so
        // destroyed pages are kept for reuse.
        assertSame(first, adapter.instantiateItem(pager, 1));
        assertSame(image, first.getChildAt(1));
    }
}
