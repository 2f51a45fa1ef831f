/*
 * Tests the consent screen. Enter stores a flag and opens MainActivity, and later launches then
 * skip the screen. Exit shows a toast and finishes without storing the flag. The two licence links
 * open pages in a container. Each launch builds a fresh activity, so the flag must outlive the
 * instance.
 */
package design.onegame.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalrevan.xmcontainer.util.containers.Container0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void enterStoresTheFlagAndOpensMain_soTheNextLaunchGoesStraightOn() {
        StartActivity start = launch();
        start.findViewById(R.id.activity_start_app_init_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        StartActivity again = launch();
        // With the flag stored, the enter button is never shown and MainActivity starts straight
        // away.
        assertNull(again.findViewById(R.id.activity_start_app_init_enter));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitToastsAndFinishesWithoutTheFlag() {
        StartActivity start = launch();
        start.findViewById(R.id.activity_start_app_init_exit).performClick();
        assertEquals("同意隐私政策和用户协议才能继续使用", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // Exit starts nothing.
        assertNull(shadowOf(start).getNextStartedActivity());

        // A new launch still offers enter, because exit did not store the flag.
        assertNotNull(launch().findViewById(R.id.activity_start_app_init_enter));
    }

    @Test
    public void licenceLinksOpenContainerPages() {
        StartActivity start = launch();
        start.findViewById(R.id.activity_start_app_private_license).performClick();
        Intent page = shadowOf(start).getNextStartedActivity();
        // Licence pages open through the container stack, so the first free container is
        // Container0.
        assertEquals(Container0.class.getName(), page.getComponent().getClassName());
        assertEquals("http://studio.example/private-license.html", page.getStringExtra("extra_url"));

        start.findViewById(R.id.activity_start_app_user_license).performClick();
        assertEquals("http://studio.example/user-agreement.html", shadowOf(start).getNextStartedActivity().getStringExtra("extra_url"));
    }
}
