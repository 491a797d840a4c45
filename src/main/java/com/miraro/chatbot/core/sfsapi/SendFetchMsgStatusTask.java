/*
 * Polls the server for the unread message count and refreshes the conversation view when that
 * count has grown. run builds a GET URL, sends it synchronously on the calling thread, and parses
 * the JSON reply. The baseline count is kept in shared preferences under "unreadCount".
 */
package com.miraro.chatbot.core.sfsapi;

import android.net.Uri;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.utils.ABMqttUtil;
import com.miraro.chatbot.utils.ABSharePreferenceUtil;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.ConstantsUrlUtil;
import com.miraro.chatbot.utils.HttpURLData;

import org.json.JSONObject;

public class SendFetchMsgStatusTask implements Runnable {

	@Override
	public void run() {
		String reqData = getInitReqData();
		// getInitReqData returns null when the app id or uid is empty, and an empty string when no
		// UserInfo exists; in both cases no request is sent.
		if(!CommonUtils.isEmpty(reqData)){
			String result = HttpURLData.sendGetHttpRequest(reqData);
			System.out.println("Elva SendFetchMsgStatusTask reqData:"+reqData+"result:"+result);
			if(!CommonUtils.isEmpty(result)){
			parseResponseData(result);
			}
		}
	}
	
	private String getInitReqData() {
		String result = "";
		String appid = ElvaServiceController.getInstance().getManufacturerInfo().getAppId();
		String uid;
		UserInfo userInfo = ElvaServiceController.getInstance().getUserInfo();
		if (userInfo != null) {
			// A null or empty user id falls back to the device id.
			if (userInfo.getUserId() != null && !userInfo.getUserId().equals("")) {
				uid = userInfo.getUserId();
			} else {
				uid = ElvaServiceController.getInstance().getDeviceInfo().getDeviceId();
			}
			if (CommonUtils.isEmpty(appid) || CommonUtils.isEmpty(uid)) {
				return null;
			}
			String apiDomain = NetMQTT.getApiDomain();
			if (CommonUtils.isEmpty(apiDomain)) {
				apiDomain = ConstantsUrlUtil.SDK_VIP_CHAT_DOMAIN_DEFAULT;
			}
			StringBuilder sb = new StringBuilder();
			
			// Only the uid is URL-encoded; the app id is appended as it is.
			sb.append("https://").append(apiDomain)
			.append("/elva/message/fetch")
			.append("?appid=")
			.append(appid).append("&uid=")
			.append(Uri.encode(uid));
			result = sb.toString();
		}
		
		return result;
	}
	
	private void parseResponseData(String result) {
		try {
			 JSONObject resultObj = new JSONObject(result);
			 // optBoolean gives false for a missing key. The capitalised Flag/Data pair is checked
			 // first, and when both flags are false nothing is parsed.
			 boolean isFlagStr = resultObj.optBoolean("Flag");
			 boolean isflagStr = resultObj.optBoolean("flag");
			 if(isFlagStr){
				 String dataStr = resultObj.optString("Data");
				 parseMessage(dataStr);
			 }else if(isflagStr){
				 String dataStr = resultObj.optString("data");
				 parseMessage(dataStr);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parseMessage(String data) {
		try {
			if(!CommonUtils.isEmpty(data)){
				JSONObject dataObj = new JSONObject(data);
				int cs_message_count = dataObj.optInt("cs_message_count");
				// The stored count is written only here, when the server reports 0 or omits the
				// field. Example: stored 3 and server 5 give 2 and a refresh. Because 3 stays
				// stored, the next poll of 5 refreshes again. Server 0 stores 0 and triggers no
				// refresh.
				if(cs_message_count==0){
					ABSharePreferenceUtil.saveInt("unreadCount",cs_message_count);
				}
				int cs_message_count_old =  ABSharePreferenceUtil.getSPInt("unreadCount");
				int count = cs_message_count - cs_message_count_old;
				if(count>0){
					ABMqttUtil.startRefreshConversationTxtView();
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
