package com.dalrevan.xmcontainer.urlloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevan.xmcontainer.R;

import design.onegame.studio.PageCalls;
import design.onegame.studio.utils.ProjectFileUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientCallTest {

    /** Also the default projects folder that plugGetProjectsDefaultDirPath gives. */
    @Test
    public void aResultComesBackToItsCallback() throws Exception {
        // The folder path is JSON-quoted and passed with callback id cb1 to onClientCallDone.
        assertEquals("window.XMJSApi && XMJSApi.onClientCallDone(\"cb1\"," + JSONObject.quote(ProjectFileUtil.DefaultProjectDir) + ");",
                new PageCalls().call("plugGetProjectsDefaultDirPath", new JSONObject()));
    }

    @Test
    public void anUnknownActionOrBadParamsFail() throws Exception {
        PageCalls page = new PageCalls();
        assertEquals(page.activity.getString(R.string.NoApiFound), page.failed("plugNoSuchCall", new JSONObject()));
        // %7B decodes to "{", so the params are "{not-json", which cannot be parsed; the failure
        // goes to callback "bad" with the JSONException class name at the start of its message.
        String js = page.send("onegame://clientcall?action=plugGetAppStorage&params=%7Bnot-json&callback=bad");
        assertTrue(js, js.startsWith("window.XMJSApi && XMJSApi.onClientCallFailed(\"bad\",\"org.json.JSONException"));
    }

    @Test
    public void otherCommandsGoToThePagesAndOtherSchemesAreIgnored() {
        PageCalls page = new PageCalls();
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('Saved','it\\'s done');",
                page.send("onegame://fire/globalevent?event=Saved&data=it's%20done"));
        // The result is still the previous event's script, so the http URL produced no new script.
        assertEquals("window.XMJSApi && XMJSApi.onGlobalEventFired('Saved','it\\'s done');",
                page.send("http://fire/globalevent?event=Other"));
    }
}
