/*
 * Resolves project file paths under a default folder on external storage and describes a project
 * file as a JSON object of its name, path, modification time and length.
 */
package design.onegame.studio.utils;

import android.os.Environment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFileUtil {
  public static final String DefaultProjectDir = Environment.getExternalStorageDirectory() + File.separator + "一游设计器";

  static{
    // Runs when the class is first loaded; a failure to create the folder is ignored.
    new File(DefaultProjectDir).mkdirs();
  }
  public static String normalizeProjectFilePath(String filePath) {
    // For example "demo" becomes DefaultProjectDir/demo.1game, while "/x/a.1game.editing" is
    // returned unchanged.
    if(!filePath.startsWith("/")) {
      filePath = DefaultProjectDir + File.separator+filePath;
    }
    if(!filePath.endsWith(".1game") && !filePath.endsWith(".1game.editing")) {
      filePath += ".1game";
    }
    return filePath;
  }

  public static String normalizeInnerFilePath(String innerPath) {
    // Only one leading slash is removed, so "//a" gives "/a"; an empty string throws from
    // charAt(0).
    if(innerPath.charAt(0) == '/'){
      innerPath = innerPath.substring(1);
    }
    return innerPath;
  }

  public static JSONObject getProjectInfo(String projectFilePath){
    projectFilePath = normalizeProjectFilePath(projectFilePath);
    return getProjectInfo(new File(projectFilePath));
  }

  public static JSONObject getProjectInfo(File file){
    if(!file.exists()){
      return null;
    }
    final JSONObject projectInfo = new JSONObject();
    try{
      projectInfo.put("fileName", file.getName());
      projectInfo.put("filePath", file.getPath());
      projectInfo.put("modifyTime", file.lastModified());
      projectInfo.put("fileLength", file.length());
    }catch(JSONException e){
      e.printStackTrace();
    }
    return projectInfo;
  }
}
