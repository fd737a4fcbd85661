/*
 * Talks to the app's server through one request shape. Each call puts a "code" naming the
 * operation, plus its user fields, into a JSONObject, appends its text to Settings.urlPath,
 * encodes the result with Settings.change and sends it as an asynchronous GET through xUtils
 * HttpUtils; every call ignores failures. Login also reads feature and update fields from the
 * reply: it sets Settings.canSing and shows an update dialog when the server version is newer than
 * benVersion. comment and versions show the server's desc as a toast when result is "0", and
 * watchAd and clickAd are reported from the ad listeners in ADs.
 */
package com.dalvetro.talkingjimmy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAccess {
	
	/**
	 * Compared numerically against the server version in Login, and sent as the version in
	 * versions.
	 */
	public static String benVersion = "1.9";//本地存的版本
	
	/**
	 * Replaced by a new HttpUtils on every call.
	 */
	HttpUtils get;//网络连接
	/**
	 * Defaults kept until a Login reply sets them. durl is opened by the Update button, and
	 * dresult must be "1" for the dialog to appear.
	 */
	String durl = "http://www.google.com";
	String dresult = "2";

	/**
	 * 登陆接口
	 */
	public void  Login(final Activity context, String userId, String Imei) {
		Log.i("UUU", "注册...登录 ---------"+Imei+"...."+userId);



		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1010");
			jo.put("deviceId", Imei);
			jo.put("userId", userId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON text, braces and quotes included, becomes the query value; change encodes it.
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);


		get = new HttpUtils();
		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				String sing = "";
				String version = "";
				String update = "";
				try {
					// getString throws on a missing key, so parsing stops at the first absent
					// field. For example, if "version" is missing, sing is already set but version
					// stays empty, parseDouble then fails and no dialog is shown. The reads whose
					// results are discarded still require those keys.
					JSONObject jsonObject = new JSONObject(json);
					jsonObject.getString("code");
					jsonObject.getString("result");
					dresult = jsonObject.getString("result");
					jsonObject.getString("flower");
					sing = jsonObject.getString("sing");
					version = jsonObject.getString("version");
					update = jsonObject.getString("update");
					durl = jsonObject.getString("url");
					jsonObject.getString("url");
					jsonObject.getString("updateEn");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Any value other than "1" or "0", including the empty default, leaves canSing
				// unchanged.
				if ("1".equals(sing)) {// 1：可以唱歌；.0:不可以

					Settings.canSing = true;
				}else if("0".equals(sing)){
					Settings.canSing = false;
				}

				Double nowV;
				Double oldV;
				// Versions are compared as decimals, so server "2.0" against local "1.9" counts as
				// newer. An empty or non-numeric version returns before the check.
				try {
					nowV = Double.parseDouble(version);
					oldV = Double.parseDouble(benVersion);
				} catch (NumberFormatException e) {
					return;// 版本号无效时不提示更新
				}

				// isFinishing keeps the dialog from being built on an activity that is closing.
				if(nowV > oldV && dresult.equals("1") && !context.isFinishing()){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context,AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("Update tip");
					builder.setMessage(update+"");
					builder.setPositiveButton("Update",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// durl holds the url from this reply at the time of the click.
									Uri uri = Uri.parse(durl);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									context.startActivity(it);
								}
							});
					builder.setNegativeButton("Cancel", null);
					builder.setCancelable(true);
					builder.show();
				}

			}

		});
	}
	
	/**
	 * 反馈接口
	 */
	public void comment(final Activity context, String userId,String comm) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1004");
			jo.put("userId", userId);
			jo.put("comment", comm);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);


		get = new HttpUtils();
		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// Starts at "2" so a reply that fails to parse shows nothing. "1" is accepted
				// silently, and "0" shows desc.
				String result = "2";
				String desc = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					jsonObject.getString("code");
					result =jsonObject.getString("result");
					desc =jsonObject.getString("desc");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(result.equals("1")){

				}else if(result.equals("0")){
					Toast.makeText(context,""+desc , Toast.LENGTH_SHORT).show();
				}

			}

		});
	}
	
	/**
	 * 观看广告接口
	 */
	public void watchAd(String userId,String adcode) {
		JSONObject jo = new JSONObject();
		try {
			// Code 1007 records that the ad named by adcode was opened; the reply is ignored.
			jo.put("code", "1007");
			jo.put("userId", userId);
			jo.put("adCode", adcode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);


		get = new HttpUtils();
		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 返回结果无需处理
			}

		});
	}
	
	
	/**
	 * 点击广告接口
	 */
	public void clickAd(String userId,String adcode) {
		JSONObject jo = new JSONObject();
		try {
			// Code 1008 records that the user left the app from the ad.
			jo.put("code", "1008");
			jo.put("userId", userId);
			jo.put("adCode", adcode);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);


		get = new HttpUtils();
		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 返回结果无需处理
			}

		});
	}
	
	
	
	
	/**
	 * 注册版本接口
	 */
	public void versions(final Activity context,String userId) {
		Log.i("UUU", "注册.....版本.........");
		JSONObject jo = new JSONObject();
		try {
			jo.put("code", "1002");
			jo.put("userId", userId);
			// Reports the local version; the reply is handled like comment's.
			jo.put("version", benVersion);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String _urlPath = Settings.urlPath + jo.toString();
		String signUrl = Settings.change(_urlPath);



		get = new HttpUtils();


		get.send(HttpRequest.HttpMethod.GET, signUrl, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				String result = "2";
				String desc = "";
				try {
					JSONObject jsonObject = new JSONObject(json);
					jsonObject.getString("code");
					result =jsonObject.getString("result");
					desc =jsonObject.getString("desc");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(result.equals("1")){

				}else if(result.equals("0")){
					Toast.makeText(context,""+desc , Toast.LENGTH_SHORT).show();
				}

			}

		});

	}

	/**
	 *
	 * @param ctx
	 * @return 3:平板，2：手机
     */
	public static String getScreenPhysicalSize(Activity ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal size in inches is diagonal pixels divided by 160 × density. A 1080 × 1920
		// screen at density 3 gives about 2203 / 480 ≈ 4.6, so "2"; 1600 × 2560 at density 2 gives
		// about 3019 / 320 ≈ 9.4, so "3". Exactly 7 still counts as a phone.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		double diagonalPixels = Math.sqrt(x + y);
		Double size = diagonalPixels / (DisplayMetrics.DENSITY_DEFAULT * dm.density);
		if(size > 7){
			return "3";
		}else{
			return "2";
		}

	}
}
