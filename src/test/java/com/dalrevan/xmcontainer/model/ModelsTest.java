/*
 * Tests for the data model helpers: WrapSelfPair trees searched, selected, walked, mapped, turned
 * to JSON and trimmed; WebPageMenuItem icon paths resolved against the loaded page and badge text
 * parsed; and FormatUtil's file-length text. The tree tests compare pairs built afresh against
 * those in the tree, so they depend on pairs being equal by name and value.
 */
package com.dalrevan.xmcontainer.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.dalrevan.xmcontainer.util.FormatUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private static WrapSelfPair pair(String name, Object value, WrapSelfPair... items) {
        WrapSelfPair pair = new WrapSelfPair();
        pair.setName(name);
        pair.setValue(value);
        // Items are set only when some are given, so leaf pairs keep their default items.
        if (items.length > 0) pair.setItems(items);
        return pair;
    }

    @Test
    public void pairTreesSelectChainMapAndTrim() throws Exception {
        WrapSelfPair shanghai = pair("上海", 21);
        WrapSelfPair hangzhou = pair("杭州", 571);
        WrapSelfPair zhejiang = pair("浙江", 33, hangzhou, pair("宁波", 574));
        WrapSelfPair china = pair("中国", 86, pair("上海市", 31, shanghai), zhejiang);

        // A fresh pair with the same name and value is found anywhere in the tree, but the same
        // name with value 0 is not.
        assertTrue(china.containDeep(pair("杭州", 571)));
        assertFalse(china.containDeep(pair("杭州", 0)));
        china.setItemSelectDeep(pair("杭州", 571));
        // The chain runs from the selected branch under the root down to the selected leaf:
        // zhejiang, then hangzhou, with the root not included.
        assertArrayEquals(new Object[]{zhejiang, hangzhou}, china.getSelectedObjectChain());
        // Following the first child at each level goes from the root to 上海市 and then to shanghai.
        assertSame(shanghai, china.getDeepFirstChild());

        // The map is keyed by the top-level pairs, and each value is the nested map of that pair's
        // children, so there are 2 entries.
        Map<?, ?> map = NameItemsPair.toMap(china.getItems());
        assertEquals(2, map.size());
        assertSame(hangzhou, ((Map<?, ?>) map.get(zhejiang)).get(hangzhou));
        // An equal pair built afresh finds the same entry, so the keys are compared by value
        // rather than by identity.
        assertSame(map.get(zhejiang), map.get(pair("浙江", 33)));

        JSONObject json = zhejiang.toJSON();
        assertEquals("浙江", json.getString("name"));
        // Only the selected child carries "selected": true; the other child has no such key at
        // all.
        assertTrue(json.getJSONArray("items").getJSONObject(0).getBoolean("selected"));
        assertFalse(json.getJSONArray("items").getJSONObject(1).has("selected"));

        // Every child except the one named is removed, the kept child is returned, and getItem
        // then returns null for a removed name.
        assertSame(hangzhou, zhejiang.removeExceptItem("杭州"));
        assertEquals(List.of(hangzhou), zhejiang.getItems());
        assertNull(zhejiang.getItem("宁波"));

        // A child with a null name is passed over without error when looking up and trimming by
        // name.
        WrapSelfPair withUnnamed = pair("江苏", 32, pair(null, 0), pair("南京", 25));
        assertEquals(pair("南京", 25), withUnnamed.getItem("南京"));
        assertEquals(pair("南京", 25), withUnnamed.removeExceptItem("南京"));
        assertEquals(List.of(pair("南京", 25)), withUnnamed.getItems());
    }

    @Test
    public void menuItemsResolveTheirIconAgainstThePageAndParseTheBadge() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("http://pages.test/shop/index.html");
        WebPageMenuItem item = new WebPageMenuItem("购物车");
        // With no icon path set, the result is null.
        assertNull(item.getIconPath(webView));
        item.setIconpath("../img/cart.png");
        // The relative path is resolved against the loaded URL, so ../img/cart.png from
        // /shop/index.html becomes /img/cart.png.
        assertEquals("http://pages.test/img/cart.png", item.getIconPath(webView));

        // With no badge the count is 0; "12" parses to 12, and text that is not a number, such as
        // "new", counts as 1.
        assertEquals(0, item.getParsedBadgeNumber());
        item.setBadgenumber("12");
        assertEquals(12, item.getParsedBadgeNumber());
        item.setBadgenumber("new");
        assertEquals(1, item.getParsedBadgeNumber());
    }

    @Test
    public void fileLengthsUseTheLargestFittingUnit() {
        // 1536 / 1024 = 1.5 gives 1.5KB, an exact 2 MB shows no decimal, TB is still used past
        // 1024 of it, and a negative length gives "?".
        assertEquals("512B", FormatUtil.formatFileLength(512));
        assertEquals("1.5KB", FormatUtil.formatFileLength(1536));
        assertEquals("2MB", FormatUtil.formatFileLength(2 * 1024 * 1024));
        assertEquals("2048TB", FormatUtil.formatFileLength(2048f * 1024 * 1024 * 1024 * 1024));
        assertEquals("?", FormatUtil.formatFileLength(-1));
    }
}
