/*
 * Receives URIs opened from outside the app, starts the root page if it is not running, routes the
 * URI to a new page, and finishes at once so it does not stay on the back stack.
 */
package com.dalrevan.xmcontainer.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrevan.xmcontainer.XMContainerConfig;

public class OpenFromOutsideAppBridge extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is started before the URI is handled, so the root sits beneath the page opened
        // next. This check depends on PageStackController.init having already run.
        if(!PageStackController.isRootPageStarted()){
            startActivity(new Intent(this, XMContainerConfig.getRootActivityClass())
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        Uri uri = getIntent().getData();
        if(uri != null){
            handleUri(uri);
        }
        finish();
    }

    private void handleUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        // The scheme must match exactly, while host and path ignore case, so
        // <scheme>://GOTO/Web?url=... is accepted. A missing url opens nothing. The three
        // identifiers may be null, and openNewPage ignores empty ones. Any other scheme only leads
        // to finish.
        if(XMContainerConfig.getScheme().equals(scheme)){
            if("goto".equalsIgnoreCase(host)
                    && "/web".equalsIgnoreCase(path)){
                String url = uri.getQueryParameter("url");
                if(TextUtils.isEmpty(url))
                    return;

                String title = uri.getQueryParameter("title");

                String pageIdentifier = uri.getQueryParameter("pageidentifier");
                String backPageIdentifier = uri.getQueryParameter("backpageidentifier");
                String backToPageIdentifier = uri.getQueryParameter("backtopageidentifier");

                PageStackController.openNewPage(this, url, null, title, pageIdentifier, backPageIdentifier, backToPageIdentifier, false);

            }

        } else if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) {
            //just open the url
            PageStackController.openNewPage(this, uri.toString());

        }
    }
}
