/*
 * Robolectric tests for a page's title bar: the title text, the back action with its text, icon
 * and visibility, progress scaled to the bar, text and image actions placed left or right, and a
 * scheme-URL action that fires a global event on the page. The last test covers a back listener
 * that keeps the page open and the content loading view being added and removed.
 */
package com.dalrevan.xmcontainer.base.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrevan.xmcontainer.R;
import com.dalrevan.xmcontainer.XMContainerActivity;
import com.dalrevan.xmcontainer.XMContainerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionBarActivityTest {

    @Test
    public void showsTheTitleTheBackActionAndTheProgress() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        page.setTitle("Projects");
        assertEquals("Projects", page.getActionTitleBar().getTitleTxtView().getText().toString());

        // The back action is the first child of left_menus and carries a left compound drawable as
        // its icon.
        TextView back = (TextView) ((ViewGroup) page.findViewById(R.id.left_menus)).getChildAt(0);
        assertEquals("返回", back.getText().toString());
        assertNotNull(back.getCompoundDrawables()[0]);
        // setDefaultReturnText changes the text of that same view rather than adding a new one.
        page.setDefaultReturnText("关闭");
        assertEquals("关闭", back.getText().toString());

        ProgressBar progress = page.findViewById(R.id.progress_bar);
        page.setTitleProgress(50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress is scaled to the bar's own max, so 50 shows as max / 2 whatever max is.
        assertEquals(progress.getMax() / 2, progress.getProgress());
        page.setTitleProgress(100);
        assertEquals(View.GONE, progress.getVisibility());

        page.setLeftActionVisible(false);
        assertEquals(View.GONE, back.getVisibility());
        // Clicking the back view after it has been hidden still finishes the page.
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void actionsGoLeftOrRightAndASchemeActionReachesThePages() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        // An action given a scheme URL fires that URL when clicked; here it fires the Share global
        // event with no data.
        TextAction share = new TextAction(page, "分享", "onegame://fire/globalevent?event=Share");
        TextAction menu = new TextAction(page, "菜单");
        // Horizontal rule 0 sends this action to left_menus, while actions left at the default go
        // to right_menus.
        menu.setHorizontalRule(0);
        ImageAction more = new ImageAction(page, R.drawable.topbar_ic_back);
        page.getActionTitleBar().addAction(share);
        page.getActionTitleBar().addAction(menu);
        page.getActionTitleBar().addAction(more);
        assertNotNull(more.getView().getDrawable());
        // An image action gets both its drawable and a background.
        assertNotNull(more.getView().getBackground());
        assertSame(share.getView().getParent(), more.getView().getParent());
        assertSame(page.findViewById(R.id.right_menus), share.getView().getParent());
        assertSame(page.findViewById(R.id.left_menus), menu.getView().getParent());

        share.getView().performClick();
        // The event reaches the page through the main looper, so it is idled before the script is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('Share','');",
                shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void aBackListenerKeepsThePageAndTheLoadingViewComesAndGoes() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        // A listener that returns true consumes the back press, so the page is not finished.
        page.setOnBackPressed(() -> true);
        page.onBackPressed();
        assertFalse(page.isFinishing());

        // The loading view is added inside content_view already showing, and removing it both
        // detaches it and stops its loading state.
        ContentLoadingView loading = page.addContentLoadingView();
        assertTrue(loading.isShowLoading());
        assertSame(page.findViewById(R.id.content_view), loading.getParent());
        page.removeContentLoadingView();
        assertNull(loading.getParent());
        assertFalse(loading.isShowLoading());
    }
}
