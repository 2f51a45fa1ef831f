/*
 * Robolectric tests for the permission check a page runs when it starts: without INTERNET granted
 * the page requests it, and a denial shows the miss_required_permission toast and finishes the
 * page. When the permission is granted before the page is built, no request is made and the page
 * stays open.
 */
package com.dalrevan.xmcontainer.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.dalrevan.xmcontainer.R;
import com.dalrevan.xmcontainer.XMContainerActivity;
import com.dalrevan.xmcontainer.XMContainerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    @Test
    public void aDeniedRequiredPermissionToastsAndFinishes() {
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The request asks for INTERNET alone, in a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.INTERNET}, request.requestedPermissions);

        // The reply reuses the request's own code and permission list, so the page matches it to
        // its request.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(page.getString(R.string.miss_required_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withEveryPermissionGrantedThePageGoesOn() {
        // The grant has to be made before setup() runs, since the check happens during start-up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        XMContainerActivity page = XMContainerActivityTest.page("http://pages.test/a.html").setup().get();
        assertNull(shadowOf(page).getLastRequestedPermission());
        assertFalse(page.isFinishing());
    }
}
