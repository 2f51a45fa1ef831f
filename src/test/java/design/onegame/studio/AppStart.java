/*
 * Walks the launch path. It resolves the launcher activity from the package manager, taps enter,
 * and builds whatever activity that starts. It then prints the screen class, the web view's last
 * loaded url and whether the title bar is hidden. It asserts nothing; its output is the result.
 */
package design.onegame.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrevan.xmcontainer.XMContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, under Robolectric: the manifest's launcher activity, a tap
 * on enter, then prints what the screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The class is loaded by name, so the run follows whatever launcher the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launched: " + start.getClass().getSimpleName());

        start.findViewById(R.id.activity_start_app_init_enter).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast throws ClassCastException, ending the run, unless the started screen is an
        // XMContainerActivity.
        XMContainerActivity main = (XMContainerActivity) Robolectric.buildActivity(nextClass, next).setup().get();

        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Page loaded: " + shadowOf(main.getWebView()).getLastLoadedUrl());
        System.out.println("Title bar hidden: " + (main.getActionTitleBar().getVisibility() == View.GONE));
    }
}
