/*
 * Gates entry to MainActivity on a one-time acceptance of the privacy policy and user agreement.
 * The acceptance flag lives in a private preferences file named after this class, and once it is
 * set, later launches forward straight to MainActivity. Until then the license screen is shown,
 * and only the enter button stores the flag.
 */
package design.onegame.studio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalrevan.xmcontainer.util.PageStackController;
import com.dalrevan.xmcontainer.util.ToastUtil;

public class StartActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(StartActivity.class.getName(), MODE_PRIVATE);
        if(!sharedPreferences.getBoolean("initLicenseConfirmed", false)){
            setContentView(R.layout.activity_start_view);
            findViewById(R.id.activity_start_app_init_enter).setOnClickListener(view -> {
                // apply writes asynchronously, so the flag may be saved just after MainActivity
                // starts.
                sharedPreferences.edit().putBoolean("initLicenseConfirmed", true).apply();
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });
            findViewById(R.id.activity_start_app_private_license).setOnClickListener(view -> {
                PageStackController.openNewPage(this, "http://studio.example/private-license.html");
            });
            findViewById(R.id.activity_start_app_user_license).setOnClickListener(view -> {
                PageStackController.openNewPage(this, "http://studio.example/user-agreement.html");
            });
            findViewById(R.id.activity_start_app_init_exit).setOnClickListener(view -> {
                ToastUtil.showToast("同意隐私政策和用户协议才能继续使用");
                // Declining finishes without storing anything, so the license screen returns on
                // the next launch.
                finish();
            });
        } else {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing keeps this screen out of the back stack.
            finish();
        }
    }
}
