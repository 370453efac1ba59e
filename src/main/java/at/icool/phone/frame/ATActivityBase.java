/*
 * Base screen that hooks each activity into app-wide services. On creation it takes over the
 * shared loading dialog, joins the exit list and subscribes its handler to incoming server data;
 * onDestroy undoes each of these steps. Incoming JSON arrives on handler, which first reacts to a
 * forced logout and to the current device going offline, then passes every message on to
 * onDataCallback for subclasses to override. Bitmaps handed to ATBitmapManager are kept per
 * activity in ResourceControl and recycled after onDestroy.
 */
package at.icool.phone.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Toast;

import at.icool.phone.ATApplication;
import at.icool.phone.MainActivity;
import at.icool.phone.communication.DataUpPretreatment;
import at.icool.phone.users.LoginActivity;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.utils.ExitApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATActivityBase extends BBActivity {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Drops whatever dialog the previous screen left in LoadingDialogUtil, since that dialog
		// was built on the previous screen's context; the next show builds a new one on this
		// activity.
		LoadingDialogUtil.destroy();

		// Registers this activity as the timeout callback. With the dialog just cleared, only the
		// stored callback is set here, and the show overload that takes delayTime passes it on to
		// the new dialog.
		LoadingDialogUtil.setResultByLoadingDialog(this);
		ExitApplication.getInstance().addActivity(this);
		// Subscribes handler to DataUpPretreatment; onDestroy removes the same handler, so
		// messages stop reaching this screen once it is gone.
		DataUpPretreatment.setDataUPAndCallBack(handler);
	}

	/**
	 * Bitmaps registered here are recycled two seconds after onDestroy, so they must not be drawn
	 * past that point.
	 */
	public void ATBitmapManager(Bitmap bitmap) {
		ResourceControl.getThis(this).register(bitmap);
	}

	public void ATBitmapManager(Bitmap[] bitmaps) {
		ResourceControl.getThis(this).register(bitmaps);
	}

	public void ATBitmapManager(List<Bitmap> bitmaps) {
		ResourceControl.getThis(this).register(bitmaps);
	}

	public void setTitle(String title) {

	}

	private void setOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the shared dialog but keeps it, so the screen can show it again after resuming;
		// dismiss also clears the pending timeout.
		LoadingDialogUtil.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DataUpPretreatment.removeDataUPAndCallBack(handler);
		// A screen started before this one finished owns the shared dialog by now; keep its.
		LoadingDialogUtil.destroy(this);
		ResourceControl.getThis(this).clear();
		ExitApplication.getInstance().removeActivity(this);
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Example: 13812345678 passes and 12812345678 fails, and so does any string that is not
	 * exactly 11 digits; an empty or null string returns false.
	 */
	protected boolean isMobileNO(String mobiles) {
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	protected boolean isPassword(String passWord) {
		boolean flag = false;
		try {
			String check = "[^\u4e00-\u9fa5]+";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(passWord);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Halves the window's own opacity; setScreenBgLight sets alpha back to 1.
	 */
	public void setScreenBgDarken() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		// dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗。
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
	}

	public void setScreenBgLight() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		lp.dimAmount = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Receives server data posted by DataUpPretreatment. Only what 0 with a non-null obj is
	 * handled, and obj must be a JSONObject or the cast throws.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj != null) {
				JSONObject json = (JSONObject) msg.obj;
				try {
					// A someone_login result clears the stored account, password and cached friend
					// and device lists, opens LoginActivity with type someone_login and finishes
					// this screen.
					if (json.has("result")
							&& "someone_login"
									.equalsIgnoreCase(json
											.getString("result"))) {
						Intent intent = new Intent(ATActivityBase.this,
								LoginActivity.class);
						intent.putExtra("type",
								"someone_login");
						ATApplication.setAccount("");
						ATApplication.setPassword("");
						ATApplication.get_allfriend = null;
						ATApplication.get_all_devices=null;
						startActivity(intent);
						finish();
					}
					// An onlinestate command with an onlinelist is scanned for the entry whose
					// username matches currentDeviceUserName case-insensitively; if that entry's
					// state is offline, MainActivity is started. Nothing happens while
					// currentDeviceUserName is null.
					if (ATApplication.currentDeviceUserName != null
							&& json.has("cmd")
							&& "onlinestate"
									.equalsIgnoreCase(json
											.getString("cmd"))
							&& json.has("onlinelist")) {
						LogUitl.d("=\n=\n=\n=\n=\n=\n====================="
								+ "设备下线列表" + json.toString());
						JSONArray onlineJsons = new JSONArray(
								json.getString("onlinelist"));
						for (int i = 0; i < onlineJsons.length(); i++) {
							JSONObject onlineData = onlineJsons.getJSONObject(i);
							if (onlineData.has("username")
									&& ATApplication.currentDeviceUserName
											.equalsIgnoreCase(onlineData
													.getString("username"))) {
								if ("offline".equalsIgnoreCase(onlineData
										.getString("state"))) {
									Intent intent=new Intent(ATActivityBase.this,MainActivity.class);
									startActivity(intent);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both checks and also after a JSONException, so subclasses see every
				// message, including one that has just triggered a logout.
				onDataCallback((JSONObject) msg.obj);
			}
		}
	};

	/**
	 * Hook for subclasses; the base does nothing with the data.
	 */
	public void onDataCallback(JSONObject jsonObject) {

	}
}
