/*
 * Splash screen that launches COK and finishes itself when the splash stops. initPermission checks
 * two runtime permissions and either requests them or goes straight to init, and the permission
 * result callback also ends in init. The splash background is white.
 */
package com.dalrolio.coq;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

import java.util.ArrayList;
import java.util.List;

public class GameSplashActivity extends QuickSdkSplashActivity{
	private static final String TAG = "COQ_QUICK";
	String[] permissions = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;// 权限请求码
	@Override
	public void onSplashStop() {
		Log.d(TAG,
				"onSplashStop");
		init();
	}

    public void init(){
    	Intent intent = new Intent(this, COK.class);
		startActivity(intent);    	
		// Finishing removes the splash from the back stack, so pressing back in the game does not
		// return here.
		finish();
		Log.d(TAG,
				"onSplashStop init finish");
    }

    private void initPermission() {
    	Log.d(TAG, "onSplashStop initPermission");
    	mPermissionList.clear();
    	for (int i = 0; i < permissions.length; i++) {
    		if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
    			Log.d(TAG, "onSplashStop -->" + permissions[i]);
    			mPermissionList.add(permissions[i]);
    		}
    	}
    	if (mPermissionList.size() > 0) {
    		// The full array is requested, not just the missing ones; mPermissionList only decides
    		// whether to ask at all.
    		ActivityCompat.requestPermissions(this, permissions, mRequestCode);
    	} else {
    		init();
    	}
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "onSplashStop onRequestPermissionsResult");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Proceeds whatever the requestCode and grantResults are, so a denial still launches the
		// game.
		init();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

}
