/*
 * Hosts the game activity; every lifecycle override runs the superclass first and then forwards
 * the same event to the Sdk singleton with this activity. The back key goes either to the SDK's
 * own exit flow or to a local confirm dialog. A static Handler lets exit() request that dialog by
 * posting a message with what set to 1. doSDKInit calls initSdk, which initializes the Sdk with
 * the product code and key fields, and verifyRealName passes the result of Extend function 105 to
 * the native side.
 */
package com.dalrolio.coq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Sdk;

import org.cocos2dx.ext.Native;
import org.hcg.stac.empire.common.activity.CommonActivity;
import org.hcg.stac.empire.pay.PayItemData;
import org.hcg.stac.empire.publish.IPublishChannel;
import org.hcg.util.GameContext;
import org.json.JSONException;
import org.json.JSONObject;

public class COK extends CommonActivity {
	private static final String TAG = "COQ_Quick";

	/**
	 * Passed with QK_ProductKey to Sdk.init in initSdk; both are static and non-final, so whatever
	 * values they hold when initSdk runs are the ones used.
	 */
	private static String QK_ProductCode = "YOUR_QUICKSDK_PRODUCT_CODE";
	private static String QK_ProductKey = "YOUR_QUICKSDK_PRODUCT_KEY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so the base activity is set up before the SDK receives it;
		// the other lifecycle overrides keep the same order.
		Sdk.getInstance().onCreate(this);
		Log.d(TAG, "onCreate");
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		Sdk.getInstance().onStart(this);
		Log.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		Sdk.getInstance().onResume(this);
		Log.d(TAG, "onResume");
	}

	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart");
		super.onRestart();
		Sdk.getInstance().onRestart(this);
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
		Sdk.getInstance().onPause(this);
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		Sdk.getInstance().onDestroy(this);
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
		Sdk.getInstance().onStop(this);
		Log.d(TAG, "onStop");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
		Sdk.getInstance().onNewIntent(intent);
		Log.d(TAG, "onNewIntent");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		super.onActivityResult(requestCode, resultCode, data);
		Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true always consumes the back key, so default back handling never runs. If the
		// SDK shows its own exit dialog, it gets the exit call; otherwise the local dialog is
		// shown. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Sdk.getInstance().isSDKShowExitDialog()) {
				Sdk.getInstance().exit(this);
			} else {
				showExitDialog();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static so the Handler can call it, which is why it takes its context from getContext().
	 * Cancel only dismisses the dialog; confirming hands the exit to Sdk.exit.
	 */
	private static void showExitDialog() {
		new AlertDialog.Builder(getContext()).setTitle("Tips")
				.setMessage("Are You Sure Exit?")
				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("sure", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Sdk.getInstance().exit(getContext());
					}
				}).show();
	}
	/**
	 * Builds no dialog itself; it posts what 1 to handler, so the dialog is shown on the handler's
	 * looper thread rather than the caller's.
	 */
	public static void exit(){
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that initializes COK's static
	 * fields; messages with any what other than 1 are ignored.
	 */
	public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.what == 1) {
        		showExitDialog();
        	}
        }
	};
	
		
	protected boolean needParents() {
		boolean isNeed = false;
		// True only when the publisher's channel string matches this one literal exactly; every
		// other channel gets false.
		if (GameContext.getGamePublisher().getPublishChannel()
				.equals("quick_tencent")) {
            isNeed = true;
		}
		 return isNeed;
	     
	}

	@Override
	public IPublishChannel getPublishImpl() {
		return new PublishImpl();
	}
	
	@Override
	public void initSdk(Activity act) {
	 	Log.d(TAG, "initSdk");
		Sdk.getInstance().init(act, QK_ProductCode, QK_ProductKey);
	}
	
	/**
	 * loginPlatform, loginPlatformSDK, doQuit and payPlatformSDK only log their names, and
	 * needQuit always answers true.
	 */
	public static void loginPlatform() {
		Log.d(TAG, "loginPlatform");
	}

	public static void loginPlatformSDK() {
		Log.d(TAG, "loginPlatformSDK");
	}

	public static void doQuit() {
		Log.d(TAG, "doQuit");
	}

	public static boolean needQuit() {
		return true;
	}

	public static void payPlatformSDK(final PayItemData payItemData) {
		Log.d(TAG, "payPlatformSDK");
	}
	
	@Override
	public void registerBaiduPushAccount() {
		super.registerBaiduPushAccount();
		BaiduPushMessageReceiver.getMetaValue(this, "api_key");
	}

    @Override
    public void verifyRealName() {
    	Log.d(TAG, "verifyRealName");
    	// On the UI thread, the native side is told of success with parsed fields, of failure, or
    	// of no-need when the function is unsupported. A success callback with null or no
    	// arguments only logs and reports nothing.
    	COK.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Extend.getInstance().isFunctionSupported(105)) {
					Extend.getInstance().callFunctionWithParamsCallBack(COK.this, 105, new BaseCallBack() {
						
						@Override
						public void onSuccess(Object... arg0) {
							if (arg0 != null && arg0.length>0) {
								JSONObject jsonObject = (JSONObject)arg0[0];
								Log.d("json", "==========" + jsonObject.toString());
								// All five keys must be present with the right types; a missing or
								// mistyped key throws JSONException, which turns the success into
								// a failure report.
								try {
									String uid = jsonObject.getString("uid");
									int age = jsonObject.getInt("age");
									boolean realName = jsonObject.getBoolean("realName");
									boolean resumeGame = jsonObject.getBoolean("resumeGame");
									String other = jsonObject.getString("other");
									Log.d(TAG,"verifyRealName succ");
									Native.nativeVerifyRealNameResultSucc(uid, age, 
                                            realName, resumeGame, other);
								} catch (JSONException e) {
									Native.nativeVerifyRealNameResultFailed();
									e.printStackTrace();
								}
							} else {
								Log.d(TAG, "---<>COK"
										+ " arg0 = null or length == 0");
							}
						}
						
						@Override
						public void onFailed(Object... arg0) {
							Log.d(TAG, "---<>COK" + " "
									+ " verifyRealName failed");
							Native.nativeVerifyRealNameResultFailed();
						}
					});
				} else {
					Log.d(TAG, "---<>COK" + " "
							+ " verifyRealName no need");
					Native.nativeVerifyRealNameResultNoNeed();
				}
				
			}
		});
	}
    
    
    @Override
	public void doSDKInit() {
    	Log.d(TAG, "doSDKInit");
    	// Initializes the SDK with this activity, using the static product code and key.
    	initSdk(this);
	}
    

}
