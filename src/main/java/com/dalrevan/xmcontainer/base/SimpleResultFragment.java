/*
 * Routes activity results to per-request listeners instead of one shared onActivityResult switch.
 * Each start stores a listener in requestMap under its request code, and onActivityResult removes
 * that entry and calls the listener once.
 */
package com.dalrevan.xmcontainer.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class SimpleResultFragment extends Fragment {

    SparseArray<ActivityResultListener> requestMap = new SparseArray<>();
    /**
     * Last auto-assigned code; auto codes start at 0xF001 and wrap within 0xF000–0xFFFE.
     */
    private int request_common = 0xF000;

    public interface ActivityResultListener{
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void startActivityForResult(Intent intent, ActivityResultListener resultListener){
        //find a not use code
        do{
            request_common ++;
            if(request_common >= 0xFFFF){
                request_common = 0xF000;
            }
        }while(requestMap.get(request_common) != null);
        requestMap.put(request_common, resultListener);
        startActivityForResult(intent, request_common);
    }

    public void startActivityForResult(int requestCode, Intent intent, ActivityResultListener resultListener){
        // A caller-chosen code overwrites any listener already stored under it.
        requestMap.put(requestCode, resultListener);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultListener resultListener = requestMap.get(requestCode);
        // Removed before the call, so each listener fires at most once and its code becomes free
        // for reuse.
        requestMap.remove(requestCode);
        if(resultListener != null){
            resultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
