/*
 * Robolectric tests run the project-level page calls through PageCalls and then inspect the
 * resulting .1game files on disk. They cover create, list, info, copy, rename and delete, the
 * failures when nothing can be written, and cloning from a URL. A local HTTP server supplies the
 * URL for cloning.
 */
package design.onegame.studio.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import design.onegame.studio.PageCalls;
import design.onegame.studio.utils.IOUtil;
import design.onegame.studio.utils.ProjectFileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ProjectCallsTest {

    /**
     * Maps a bare project name to the file the calls are expected to use. For example, alpha
     * becomes alpha.1game in the default projects folder.
     */
    private static File project(String name) {
        return new File(ProjectFileUtil.DefaultProjectDir, name + ".1game");
    }

    @Test
    public void createListInfoCopyRenameAndDelete() throws Exception {
        PageCalls page = new PageCalls();
        // Create returns the full path of the new file. The inner name "/main.js" is stored as the
        // zip entry main.js, which the check below confirms.
        assertEquals(project("alpha").getPath(), page.done("plugCreateProject", new JSONObject()
                .put("filePath", "alpha").put("innerFileContents", new JSONObject().put("/main.js", "run()"))));
        try (ZipFile zip = new ZipFile(project("alpha"))) {
            assertEquals("run()", IOUtil.readInputStream(zip.getInputStream(zip.getEntry("main.js"))));
        }

        JSONArray projects = (JSONArray) page.done("plugListMyProjects", new JSONObject());
        // The whole listing is passed as the assertion message, so a failure shows what was
        // actually listed.
        assertTrue(projects.toString(), projects.toString().contains("\"fileName\":\"alpha.1game\""));
        JSONObject info = (JSONObject) page.done("plugGetProjectInfo", new JSONObject().put("filePath", "alpha"));
        assertEquals(project("alpha").length(), info.getLong("fileLength"));

        // Copy returns JSONObject.NULL on success, and equal file lengths show beta matches alpha.
        assertEquals(JSONObject.NULL, page.done("plugCopyProject", new JSONObject().put("srcFilePath", "alpha").put("destFilePath", "beta")));
        assertEquals(project("alpha").length(), project("beta").length());
        // Renaming onto beta, which the copy just created, must fail with this message.
        assertEquals("destFilePath already exists",
                page.failed("plugRenameProject", new JSONObject().put("srcFilePath", "alpha").put("destFilePath", "beta")));
        page.done("plugRenameProject", new JSONObject().put("srcFilePath", "beta").put("destFilePath", "gamma"));
        assertFalse(project("beta").exists());
        assertTrue(project("gamma").exists());

        page.done("plugDeleteProject", new JSONObject().put("filePath", "gamma"));
        assertFalse(project("gamma").exists());
    }

    @Test
    public void aCreateOrRenameThatWritesNothingFails() throws Exception {
        PageCalls page = new PageCalls();
        // A plain file named notes takes the place a folder would need. Creating notes/delta
        // therefore cannot write, and its message starts with "error: ".
        IOUtil.writeFile("", new File(ProjectFileUtil.DefaultProjectDir, "notes"));
        assertTrue(page.failed("plugCreateProject", new JSONObject()
                .put("filePath", "notes/delta").put("innerFileContents", new JSONObject().put("main.js", "run()"))).startsWith("error: "));

        page.done("plugCreateProject", new JSONObject().put("filePath", "epsilon").put("innerFileContents", new JSONObject().put("main.js", "run()")));
        // No folder named missing exists, so the rename fails with "rename failed" and epsilon
        // stays where it was.
        assertEquals("rename failed", page.failed("plugRenameProject", new JSONObject().put("srcFilePath", "epsilon").put("destFilePath", "missing/epsilon")));
        assertTrue(project("epsilon").exists());
    }

    @Test
    public void clonesAProjectFromAUrlButNotOntoAnExistingOne() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back from getAddress when
        // cloneUrl is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/shared.1game", exchange -> {
            // The declared length 6 matches the six bytes of "cloned".
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("cloned".getBytes());
            exchange.close();
        });
        server.start();
        try {
            PageCalls page = new PageCalls();
            JSONObject params = new JSONObject().put("destFilePath", "clone")
                    .put("cloneUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/shared.1game");
            assertEquals(project("clone").getPath(), page.done("plugCloneProject", params));
            // Clone stores the downloaded bytes unchanged, so the file's text equals the served
            // body.
            assertEquals("cloned", IOUtil.readFile(project("clone")));
            // A second clone with the same destination is refused, because that project now
            // exists.
            assertTrue(page.failed("plugCloneProject", params).startsWith("目标路径项目已存在"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
