package design.onegame.studio;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import com.dalrevan.xmcontainer.XMContainerConfig;
import com.dalrevan.xmcontainer.util.BitmapManager;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import design.onegame.studio.jsapi.AppJSApi;
import design.onegame.studio.utils.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppJSApi.init(this);
        XMContainerConfig.setScheme("onegame");
        // Used as the version if the package lookup throws.
        String versionName="1.0.0";
        try {
            PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ignored) {}
        XMContainerConfig.setUserAgentAppend("1game(studio/"+versionName+")");
        XMContainerConfig.init(this, MainActivity.class);
        //resources:// url support
        BitmapManager.setImageDownloader(new BaseImageDownloader(this){
            @Override
            public InputStream getStream(String imageUri, Object extra) throws IOException {
                if(imageUri != null && imageUri.startsWith("resources://")){
                    Uri uriObj = Uri.parse(imageUri);
                    String zipFile = uriObj.getPath();
                    String imageName = uriObj.getQueryParameter("id");
                    ZipFile resource = null;
                    try {
                        resource = new ZipFile(zipFile);
                        // The entry is read fully into a string, so the returned stream does not
                        // depend on the zip, which is closed in the finally block.
                        String entryStr = IOUtil.readInputStream(resource.getInputStream(resource.getEntry("resources/" + imageName)));
                        if (entryStr != null && entryStr.startsWith("data:image/")) {
                            // The data-URL prefix for png, jpg, jpeg or gif is stripped, leaving
                            // only the base64 payload to decode.
                            String base64 = entryStr.replaceFirst("data:image/(png|jpg|jpeg|gif);base64,", "");
                            return new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT));
                        }
                    }finally {
                        if(resource != null) resource.close();
                    }
                }
                return super.getStream(imageUri, extra);
            }
        });
    }
}
