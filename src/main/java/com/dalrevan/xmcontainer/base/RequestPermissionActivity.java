/*
 * Requests runtime permissions as soon as the activity is created and reports the outcome through
 * overridable hooks. Required permissions are INTERNET plus whatever
 * getAdditionRequiredPermissions returns, and optional ones come from getOptionalPermissions.
 * startGetPermissions collects the ones not yet granted and either calls
 * onGetAllPermissionWhenCreate at once or asks the system. onRequestPermissionsResult then walks
 * the denials, where a deny hook returning true stops processing. If no hook stops it, the walk
 * ends with onGetAllPermissionWhenCreate.
 */
package com.dalrevan.xmcontainer.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalrevan.xmcontainer.R;
import com.dalrevan.xmcontainer.base.actionbar.ActionBarActivity;
import com.dalrevan.xmcontainer.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestPermissionActivity extends ActionBarActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Default for getOptionalPermissions; its result is iterated directly, so an override must
     * return an array rather than null.
     */
    private static final String[] EMPTY_ARRAY = {};
    /**
     * 所需权限
     */
    private String[] getRequiredPermissions() {
        ArrayList<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.INTERNET);

        String[] additionRequiredPermissions = getAdditionRequiredPermissions();
        // A null from the subclass hook means no extra permissions; INTERNET always comes first.
        if(additionRequiredPermissions != null) permissions.addAll(Arrays.asList(additionRequiredPermissions));

        return permissions.toArray(new String[permissions.size()]);
    }
    protected String[] getOptionalPermissions(){
        return EMPTY_ARRAY;
    }
    protected String[] getAdditionRequiredPermissions(){
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startGetPermissions();
    }

    protected void startGetPermissions(){
        ArrayList<String> requestPermissions = new ArrayList<>();

        String[] requiredPermissions = getRequiredPermissions();
        for(String permission : requiredPermissions){
            if(!checkHasPermission(RequestPermissionActivity.this, permission)){
                requestPermissions.add(permission);
            }
        }
        String[] optionalPermissions = getOptionalPermissions();
        for(String permission : optionalPermissions){
            if(!checkHasPermission(RequestPermissionActivity.this, permission)){
                requestPermissions.add(permission);
            }
        }

        // When nothing is missing, the success hook runs synchronously inside onCreate and no
        // dialog is shown.
        if(requestPermissions.size() == 0){
            onGetAllPermissionWhenCreate();
        }else{
            // A permission listed as both required and optional appears twice in this request.
            ActivityCompat.requestPermissions(
                    RequestPermissionActivity.this,
                    requestPermissions.toArray(new String[requestPermissions.size()]),
                    RequestPermissionOnCreate);
        }
    }

    public static boolean checkHasPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static final int RequestPermissionOnCreate = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RequestPermissionOnCreate) {
            // The lists are rebuilt from the hooks, so the hooks must return the same values as at
            // request time for the membership checks to match.
            List<String> requiredPermissionsList = Arrays.asList(getRequiredPermissions());
            List<String> optionalPermissionsList = Arrays.asList(getOptionalPermissions());
            // With empty result arrays the loop does nothing and falls through to
            // onGetAllPermissionWhenCreate.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                String permission = permissions[i];
                if(result == PackageManager.PERMISSION_DENIED){
                    if(requiredPermissionsList.contains(permission)){
                        // A true return stops the walk, so later denials get no hook and the
                        // success hook is skipped; false moves on to the optional check and the
                        // next result.
                        if(onRequiredPermissionDeniedWhenCreate(permission, result)){
                            return;
                        }
                    }
                    if(optionalPermissionsList.contains(permission)){
                        if(onOptionalPermissionDeniedWhenCreate(permission, result)){
                            return;
                        }
                    }
                }
            }
            // Reached only when every denial hook returned false, so denied optional permissions
            // can still lead here.
            onGetAllPermissionWhenCreate();
        }
    }

    protected void onGetAllPermissionWhenCreate(){}

    protected boolean onRequiredPermissionDeniedWhenCreate(String permission, int result){
        // By default any required denial is fatal: the toast is shown, the activity closes, and
        // processing stops.
        ToastUtil.showToast(R.string.miss_required_permission);
        finish();
        return true;
    }

    protected boolean onOptionalPermissionDeniedWhenCreate(String permission, int result){
        // By default optional denials are ignored, letting the flow reach
        // onGetAllPermissionWhenCreate.
        return false;
    }
}
