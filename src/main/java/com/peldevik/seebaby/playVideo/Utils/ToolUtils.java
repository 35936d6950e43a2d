/*
 * Static helpers for resource lookup by name, custom toasts, dialogs, network and process checks,
 * saving screenshots and setting the push alias. It also has one instance method, httpost, which
 * posts a form to the saved login server. showTip and getErrorInfo share the static toast, so a
 * new tip replaces the one showing. showDialog ties its OK button to a callback. httpost blocks
 * and belongs on worker threads; it reports a timeout or any other failure through fixed return
 * strings rather than exceptions.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peldevik.seebaby.playVideo.R;
import com.peldevik.seebaby.playVideo.Adapter.CallBackInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 工具类：资源查找、提示框、网络状态、HTTP 请求等
 */
public class ToolUtils {
	/** 当前显示的提示，BaseActivity 销毁时取消 */
	public static Toast toast;

	/** 按类型和名字取本应用的资源 id */
	public static int findIdByResName(Context context, String type, String name) {
		// Returns 0 when this package has no resource of that type and name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * POST 表单到登录服务器（保存的地址和端口）+ method，返回应答内容；超时返回 "TIMEOUT"，其它失败返回 ""
	 */
	public String httpost(String method, List<BasicNameValuePair> params) {
		// The server address and port come from saved preferences through the application
		// instance, so MyApplication.onCreate must already have run.
		PreferencesHelper helper = new PreferencesHelper(MyApplication.getInstance());
		try {
			StringBuilder body = new StringBuilder();
			// Joins URL-encoded name=value pairs with &; for example, classid 3 and uid ab give
			// classid=3&uid=ab.
			for (BasicNameValuePair pair : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			URL url = new URL("http://" + helper.getString(Constants.LOGIN_IP_ADDR, "") + ":"
					+ helper.getInt(Constants.LOGIN_PORT, 0) + method);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Connecting and reading each give up after 5 seconds, and either timeout ends in the
			// TIMEOUT result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses; that lands in the IOException branch,
			// which returns an empty string.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads the whole body in 4 KB chunks until read returns -1, then decodes it as UTF-8.
			while ((len = in.read(buf)) != -1)
				result.write(buf, 0, len);
			in.close();
			conn.disconnect();
			return new String(result.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			return "TIMEOUT";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 自定义提示：isText 为 true 时 str 就是文字，否则是字符串资源名 */
	public static void showTip(Context context, String str, boolean isText) {
		// When isText is false, str names a string resource; a name that does not exist resolves
		// to id 0, and getString then throws.
		String text = isText ? str : context.getString(findIdByResName(context, "string", str));
		View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
		((TextView) view.findViewById(R.id.tvTextToast)).setText(text);
		// Cancels the tip still showing, so a new tip replaces it instead of waiting behind it.
		if (toast != null)
			toast.cancel();
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	/** 提示对话框：确定时调用 callback */
	public static void showDialog(Activity activity, String str, boolean isText, boolean withCancel,
			boolean withOk, final CallBackInterface callback) {
		String text = isText ? str : activity.getString(findIdByResName(activity, "string", str));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tips).setMessage(text);
		// Cancel only closes the dialog; OK runs the callback, so with withOk false the callback
		// is never called.
		if (withCancel)
			builder.setNegativeButton(R.string.cancel, null);
		if (withOk)
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.callBack();
				}
			});
		builder.show();
	}

	/** 推送报警框 */
	public static AlertDialog showAlarm(Activity activity, String title, String text) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
				.setPositiveButton(R.string.sure, null).show();
	}

	/** 登录错误码对应的提示 */
	public static void getErrorInfo(Activity activity, int code, boolean isAccountLogin) {
		String name;
		// Each code maps to a string resource name that showTip resolves; any code not listed gets
		// the account_fail text.
		switch (code) {
		case Constants.LOGIN_FAIL:
			name = "login_fail";
			break;
		case Constants.DECIPHERING_FAIL:
			name = "deciphering_fail";
			break;
		case Constants.TCS_LOAD:
			name = "tcs_load";
			break;
		case Constants.USER_EXPIRE:
			name = "user_expire";
			break;
		case Constants.SAME_USENAME:
			name = "same_usename";
			break;
		case Constants.NETWORK_FAIL:
			name = "networkconnent";
			break;
		case Constants.REQUEST_FAIL:
			name = "load_fail";
			break;
		default:
			name = "account_fail";
			break;
		}
		showTip(activity, name, false);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network this returns false rather than throwing.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Checks only the Wi-Fi network, whatever other network is active.
		return info != null && info.isConnected();
	}

	/** 本应用的进程不在前台时为 true */
	public static boolean isBackgroundRunning(Context context) {
		android.app.ActivityManager am = (android.app.ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds this package's process by name; any importance other than foreground counts as
		// background.
		for (RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if (process.processName.equals(context.getPackageName()))
				return process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		// Not finding the process also counts as background.
		return true;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package gives an empty version name.
			return "";
		}
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 截图保存到 SD 卡的 Constants.SAVE_PIC_FOLDER，文件名为时间 */
	public static void savePic(Activity activity, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.SAVE_PIC_FOLDER);
		// mkdirs creates the folder and any missing parent folders.
		dir.mkdirs();
		// Names follow the pattern yyyyMMdd_HHmmss.jpg, so they change once per second.
		File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// The success tip shows the full path of the saved file.
			showTip(activity, activity.getString(R.string.save_pic_path, file.getPath()), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 推送别名 */
	public static void setAliasAndTags(Context context, String alias) {
		// Sets only the alias; tags are passed as null.
		JPushInterface.setAliasAndTags(context, alias, null);
	}

	/** 列表内容转字符串（toString 用），null 时为 "null" */
	public static String hashListToString(List<?> list) {
		// String.valueOf returns the list's own toString, or the text null for a null list.
		return String.valueOf(list);
	}
}
