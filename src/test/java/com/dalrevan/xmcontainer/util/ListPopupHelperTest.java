/*
 * Opens a list popup anchored on a container page's title bar. It checks the rows the popup
 * renders and that a tap reaches the listener and closes the popup. A real XMContainerActivity is
 * built so the anchor sits inside a live window.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevan.xmcontainer.XMContainerActivity;
import com.dalrevan.xmcontainer.XMContainerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPopupHelperTest {

    @Test
    public void showsTheItemsAndATapReachesTheListener() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        View anchor = page.getActionTitleBar();
        List<Integer> tapped = new ArrayList<>();
        ListPopupWindow popup = ListPopupHelper.showAsMenuList(anchor, new CharSequence[]{"刷新", "分享"},
                (parent, view, position, id) -> tapped.add(position));
        assertTrue(popup.isShowing());

        ListView list = popup.getListView();
        // Row 1 is built through the adapter itself. Rows use the platform title and summary ids,
        // and the summary is hidden because only titles are given.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("分享", ((TextView) second.findViewById(android.R.id.title)).getText().toString());
        assertEquals(View.GONE, second.findViewById(android.R.id.summary).getVisibility());

        // Position 1 must reach the listener. Afterwards the popup must be dismissed, so the
        // helper closes it as well as forwarding the tap.
        list.performItemClick(second, 1, 0);
        assertEquals(List.of(1), tapped);
        assertFalse(popup.isShowing());
    }
}
