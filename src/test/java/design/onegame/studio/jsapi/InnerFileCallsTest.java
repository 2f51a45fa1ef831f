/*
 * Robolectric tests drive the inner-file page calls of one project through PageCalls, then check
 * listings, reads, edits and deletes. Each test first creates a project holding a.txt, b.txt and
 * c.txt. The helpers share the project field, so pageWithProject must run before inner or names
 * build parameters for it.
 */
package design.onegame.studio.jsapi;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import design.onegame.studio.PageCalls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerFileCallsTest {
    /** Each test makes its own project: the projects folder outlives a test. */
    private String project;

    /**
     * Builds the parameters naming the current project and one entry. Callers chain further puts,
     * such as content, onto the returned object.
     */
    private JSONObject inner(String innerFilePath) throws Exception {
        return new JSONObject().put("projectFilePath", project).put("innerFilePath", innerFilePath);
    }

    private String names(PageCalls page) throws Exception {
        // The listing call yields an array of objects, and only each filePath is kept. Joined by
        // single spaces, three entries give "a.txt b.txt c.txt".
        JSONArray files = (JSONArray) page.done("plugListProjectInnerFiles", new JSONObject().put("projectFilePath", project));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.length(); i++) names.append(files.getJSONObject(i).getString("filePath")).append(' ');
        return names.toString().trim();
    }

    private PageCalls pageWithProject(String name) throws Exception {
        project = name;
        PageCalls page = new PageCalls();
        page.done("plugCreateProject", new JSONObject().put("filePath", project)
                .put("innerFileContents", new JSONObject().put("a.txt", "A").put("b.txt", "B").put("c.txt", "C")));
        return page;
    }

    @Test
    public void listsReadsAndEditsInnerFiles() throws Exception {
        PageCalls page = pageWithProject("edited");
        assertEquals("a.txt b.txt c.txt", names(page));
        // A leading slash is accepted here: "/a.txt" reads the entry created as a.txt.
        assertEquals("A", page.done("plugReadProjectInnerFile", inner("/a.txt")));

        page.done("plugEditProjectInnerFile", inner("d.txt").put("content", "D"));
        page.done("plugEditProjectInnerFile", inner("a.txt").put("content", "A2"));
        // With contentIsBase64Encode true, the content is decoded before it is stored. Reading
        // e.txt back therefore gives the original text E64.
        page.done("plugEditProjectInnerFile", inner("e.txt").put("content", Base64.encodeToString("E64".getBytes(), Base64.NO_WRAP))
                .put("contentIsBase64Encode", true));
        assertEquals("D", page.done("plugReadProjectInnerFile", inner("d.txt")));
        assertEquals("A2", page.done("plugReadProjectInnerFile", inner("a.txt")));
        assertEquals("E64", page.done("plugReadProjectInnerFile", inner("e.txt")));

        // An edit that carries no content is expected to leave a.txt without readable text, so the
        // read returns JSONObject.NULL.
        page.done("plugEditProjectInnerFile", inner("a.txt"));
        assertEquals(JSONObject.NULL, page.done("plugReadProjectInnerFile", inner("a.txt")));
    }

    @Test
    public void deletesSeveralInnerFilesAndNeedsAnInnerPath() throws Exception {
        PageCalls page = pageWithProject("trimmed");
        page.done("plugDeleteProjectInnerFiles", new JSONObject().put("projectFilePath", project)
                .put("innerFilePaths", new JSONArray().put("/a.txt").put("c.txt")));
        assertEquals("b.txt", names(page));
        // failed returns the error message of a call, here for a read that lacks innerFilePath.
        assertEquals("miss 'innerFilePath'", page.failed("plugReadProjectInnerFile", new JSONObject().put("projectFilePath", project)));
    }
}
