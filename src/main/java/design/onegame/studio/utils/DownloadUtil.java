/*
 * Fetches a URL with HttpURLConnection into a sibling file ending in ".download", copying through
 * IOUtil.copyStream. Only after the copy completes does it delete the target and rename the
 * partial file onto it. Errors from the connection, copy or rename propagate to the caller, while
 * failures while closing are just printed.
 */
package design.onegame.studio.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    public static void downloadFile(String url, File saveToFile) throws IOException, InterruptedException {
        File parentFile = saveToFile.getParentFile();
        parentFile.mkdirs();

        // download into a temporary file first, then move it over the target
        File downloadingFile = new File(saveToFile.getPath()+".download");
        FileOutputStream outStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection)new URL(url).openConnection();
            // Waits up to 10 s to connect and up to 300 s (five minutes) for each read, not for
            // the whole download.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(300000);
            outStream = new FileOutputStream(downloadingFile);
            inputStream = urlConnection.getInputStream();
            IOUtil.copyStream(inputStream, outStream, 128*1024);
            // Removing the old target first is needed because File.renameTo may fail when the
            // destination already exists.
            saveToFile.delete();
            if(!downloadingFile.renameTo(saveToFile)){
                throw new IOException("rename failed: " + downloadingFile);
            }
        }finally{
            if(urlConnection != null){
                urlConnection.disconnect();
            }
            try {
                if(inputStream != null){
                    inputStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if(outStream != null){
                    outStream.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
