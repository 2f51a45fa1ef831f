/*
 * Checks page navigation across numbered container activities. Each new page starts in the next
 * container class and carries the url and title extras. Pages can be returned to, or the pages
 * above one closed, by page id. The second test sends outside links through
 * OpenFromOutsideAppBridge, which must start the root activity and then the page.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalrevan.xmcontainer.XMContainerConfig;
import com.dalrevan.xmcontainer.util.containers.Container0;
import com.dalrevan.xmcontainer.util.containers.Container1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PageStackControllerTest {

    @Test
    public void opensPagesInTheNextFreeContainerAndGoesBackByPageId() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadowCaller = shadowOf(caller);
        // The short overload opens the first page, which goes to Container0.
        PageStackController.openNewPage(caller, "http://pages.test/1", "One");
        Intent first = shadowCaller.getNextStartedActivity();
        assertEquals(Container0.class.getName(), first.getComponent().getClassName());
        assertEquals("http://pages.test/1", first.getStringExtra("extra_url"));
        assertEquals("One", first.getStringExtra("title"));
        // Container0 is built from its intent so it exists as a live page before the next open.
        // The next page then goes to Container1.
        Container0 page0 = Robolectric.buildActivity(Container0.class, first).setup().get();

        // The full overload; "second" is the id later passed to backTo and backBeforePage.
        PageStackController.openNewPage(caller, "http://pages.test/2", null, "Two", "second", null, null, false);
        Intent second = shadowCaller.getNextStartedActivity();
        assertEquals(Container1.class.getName(), second.getComponent().getClassName());
        // recreate() rebuilds the activity as a rotation would. The calls below must still find
        // this page by its id.
        Container1 page1 = Robolectric.buildActivity(Container1.class, second).setup().recreate().get(); // a rotation keeps the page id

        PageStackController.backTo(caller, "second");
        Intent back = shadowCaller.getNextStartedActivity();
        assertEquals(Container1.class.getName(), back.getComponent().getClassName());
        // Going back restarts the page's container with exactly CLEAR_TOP and SINGLE_TOP. Those
        // flags remove the activities above it and reuse the existing instance.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());

        PageStackController.backBeforePage(caller, "second");
        // Idling lets any work the call posted run before the finishing state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page1.isFinishing());
        // Only the page with the given id closes; the page opened before it stays.
        assertFalse(page0.isFinishing());
    }

    @Test
    public void outsideLinksStartTheRootPageThenOpenTheirPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("onegame://goto/web?title=Outside&url=" + Uri.encode("http://pages.test/x?a=1")));
        OpenFromOutsideAppBridge bridge = Robolectric.buildActivity(OpenFromOutsideAppBridge.class, link).setup().get();
        Intent page = shadowOf(bridge).getNextStartedActivity(); // the most recent start comes first
        assertEquals(Container0.class.getName(), page.getComponent().getClassName());
        assertEquals("http://pages.test/x?a=1", page.getStringExtra("extra_url"));
        assertEquals("Outside", page.getStringExtra("title"));
        // The root activity was started before the page, so it comes second from the shadow.
        assertEquals(XMContainerConfig.getRootActivityClass().getName(), shadowOf(bridge).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bridge.isFinishing());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.test/y"));
        OpenFromOutsideAppBridge webBridge = Robolectric.buildActivity(OpenFromOutsideAppBridge.class, web).setup().get();
        // A plain https link is also opened as a container page with that url.
        assertEquals("https://pages.test/y", shadowOf(webBridge).getNextStartedActivity().getStringExtra("extra_url"));
    }
}
