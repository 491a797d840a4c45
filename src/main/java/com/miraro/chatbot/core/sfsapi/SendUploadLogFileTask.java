/*
 * Uploads one log file as a multipart/form-data POST. The URL comes from the saved init request
 * URL, or else from the accelerate domain when SendRequestNewTask accepts it, or else from a
 * corrected built-in init URL. The body holds five text fields, the last a signature over the
 * first four, then the file part and the closing boundary. On status 200 the reply's msg is
 * logged. Every exception is printed and swallowed, and the connection is disconnected in finally.
 */
package com.miraro.chatbot.core.sfsapi;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.model.UserInfo;
import com.miraro.chatbot.utils.ABSharePreferenceUtil;
import com.miraro.chatbot.utils.CommonUtils;
import com.miraro.chatbot.utils.ConstantsUrlUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SendUploadLogFileTask implements Runnable {
	private File uploadLogFile;
	private String timeStamp;
	
	/**
	 * With a null file, the connection is set up but the method returns before writing anything. A
	 * null timeStamp means the current time in milliseconds is sent.
	 */
	public SendUploadLogFileTask(File file,String timeStamp) {
		this.uploadLogFile = file;
		this.timeStamp = timeStamp;
		
	}
	
	@Override
	public void run() {
		startUploadLogFile();
	}
	
	private void startUploadLogFile() {
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--"; // 必须存在
		String LINE_END = "\r\n"; // 必须存在
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		String RequestURL = null;
		String initReqUrl = ABSharePreferenceUtil.getSPString("set_init_req_url");
		if(CommonUtils.isEmpty(initReqUrl)){
			String accelerateDomain = ElvaServiceController.getInstance().getAccelerateDomain();
			if(!CommonUtils.isEmpty(accelerateDomain)){
				boolean isEffective = SendRequestNewTask.isEffectiveDomain(accelerateDomain);
	    		if(isEffective){
	    			RequestURL = String.format("https://%s/elva/api/uploadapi/file",accelerateDomain);
	        	}
			}
        	if(RequestURL==null){
        		String correctedUrl = ConstantsUrlUtil.getCorrectedUrl("https://aihelp.net/elva/api/initget");
        		// initget is checked first because elva/api/init is a prefix of it; replacing the
        		// short path in .../elva/api/initget would give .../elva/api/uploadapi/fileget.
        		if(correctedUrl.indexOf("initget")>0){
        			RequestURL = correctedUrl.replace("elva/api/initget", "elva/api/uploadapi/file");
        		}else{
        		    String correctedOldUrl = ConstantsUrlUtil.getCorrectedUrl("https://aihelp.net/elva/api/init");
        		    RequestURL = correctedOldUrl.replace("elva/api/init", "elva/api/uploadapi/file");
        		}
        	}
            
		}else{
			if(initReqUrl.indexOf("initget")>0){
				RequestURL = initReqUrl.replace("elva/api/initget", "elva/api/uploadapi/file");
			}else{
				RequestURL = initReqUrl.replace("elva/api/init", "elva/api/uploadapi/file");
			}
		}
		HttpURLConnection conn = null;
		try {
			if(RequestURL==null){
				RequestURL="http://10.0.20.5:1112/elva/api/uploadapi/file";
			}
			// 1. 拼接URL
			URL url = new URL(RequestURL);
			// 2. 创建http连接对象
			conn = (HttpURLConnection) url
					.openConnection();
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			// 3. 设置请求参数 包括Header和Body
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", "utf-8"); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			// The same BOUNDARY must separate every part of the body, or the server cannot split
			// it.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE +";boundary=" + BOUNDARY);
			/**当文件不为空，把文件包装并且上传**/
			if (uploadLogFile != null) {
				OutputStream outputStream = conn.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputStream);
				StringBuffer pb;
				String for_sign = "";
				// Order matters here: for_sign collects key_value pairs in loop order with no
				// separator, and siga at step 4 is their MD5. Example: appId a, random 12,
				// timespan 5 and userId u sign "appId_arandom_12timespan_5userId_u".
				for (int i = 0; i < 5; i++) {
					boolean noParamFlag = false;
					pb = new StringBuffer();
					pb.append(PREFIX);
					pb.append(BOUNDARY);
					pb.append(LINE_END);
					String keyStr = "";
					String contentStr = "";
					switch (i) {
					case 0:
					keyStr = "appId";
					contentStr = ElvaServiceController.getInstance().getManufacturerInfo().getAppId();
					for_sign += keyStr + "_" + contentStr;
						break;
					case 1:
						keyStr = "random";
						// The digits of Math.random with the dot removed and every 0 turned into
						// 7, so 0.1203 becomes 71273.
						contentStr = String.valueOf(Math.random()).replace(".", "").replace("0", "7");
						for_sign += keyStr + "_" + contentStr;
						break;
					case 2:
						keyStr = "timespan";
						if(this.timeStamp==null){
							contentStr =  Long.toString(System.currentTimeMillis());
						}else{
							contentStr =  this.timeStamp;
						}
						for_sign += keyStr + "_" + contentStr;
						break;
					case 3:
						keyStr = "userId";
						UserInfo theUserInfo = ElvaServiceController.getInstance().getUserInfo();
						if(theUserInfo!=null){
							// The device id is used only when no UserInfo exists; an empty user id
							// is sent unchanged.
							contentStr = theUserInfo.getUserId();
						}else{
							contentStr = ElvaServiceController.getInstance().getDeviceInfo().getDeviceId();
						}
						for_sign += keyStr + "_" + contentStr;
						break;
					case 4:
						keyStr = "siga";
						contentStr =  CommonUtils.md5(for_sign);
						
						break;
					default:
						noParamFlag = true;
						break;
					}
					if(noParamFlag==false){
						pb.append("Content-Disposition: form-data; name=\"" + keyStr +"\"" + LINE_END);
						pb.append(LINE_END);
						pb.append(contentStr+ LINE_END);
						dos.write(pb.toString().getBytes("utf-8"));
					}
				}
				// 4.2 文件参数区域
				StringBuffer sb = new StringBuffer();
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"file\";"
								+ "filename=\"" + uploadLogFile.getName() + "\"" + LINE_END);
				sb.append("Content-Type: application/octet-stream; charset="
						+ "utf-8" + LINE_END);
				sb.append(LINE_END); // 参数头设置完以后需要两个换行，然后才是参数内容
				dos.write(sb.toString().getBytes());
                // 打开文件输入流
				InputStream is = new FileInputStream(uploadLogFile);
				// The file is streamed in 1 KB chunks, and its stream is closed even if a write
				// fails.
				try {
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						dos.write(bytes, 0, len);
					}
				} finally {
					is.close();
				}
				dos.write(LINE_END.getBytes());

				// The closing boundary carries a trailing "--", which marks the end of the
				// multipart body.
				byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
						.getBytes();
				// 写上结尾标识
				dos.write(end_data);
				dos.flush();

				// 6. 从服务器获得回执
				int res = conn.getResponseCode();
				StringBuffer responseBuffer = new StringBuffer();
					// getResponseCode above completes the request. For error statuses,
					// HttpURLConnection.getInputStream throws here, and the outer catch handles
					// it.
					BufferedReader in = new BufferedReader(
							new InputStreamReader(conn.getInputStream(),
									"utf-8"));
					String inputLine;
					while ((inputLine = in.readLine()) != null) {
						responseBuffer.append(inputLine);
					}
					in.close();
					String result = responseBuffer.toString();
					// Only a 200 reply is inspected, and only its msg field is logged; nothing is
					// returned to the caller.
					if(res==200){
						try {
							 JSONObject resultObj = new JSONObject(result);
							 if(resultObj.has("msg")){
								 System.out.println("Elva uploadlog Data:" + resultObj.optString("msg"));
							 }
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
					  return;
					}
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	

}
