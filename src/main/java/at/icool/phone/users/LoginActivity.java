/*
 * Signs a user in by phone number and password over the shared server channel. Clicking login
 * checks both fields and the network, then requestLogin sends a "login" command, shows a loading
 * dialog and sets a five-second timeout. The reply arrives later through onDataCallback, which
 * closes that dialog. On success it stores the credentials and opens MainActivity; on failure it
 * clears them and shows an error. On every resume, initDate copies the saved phone number and the
 * password held by ATApplication back into the fields.
 */
package at.icool.phone.users;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.utils.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ATActivityBase implements View.OnClickListener {

	private Button loginBtn;
	private ClearEditText numberPhoneEdt, passwordEdt;
	private TextView forgetPasswordTv, registTv;
	private Dialog loadingDialog;
	private ImageView showPasswdIv;
	/**
	 * Checked after a successful login; while false, its starting value, the activity opens
	 * MainActivity and finishes itself.
	 */
	private boolean jumpToMainActivity = false;
	/**
	 * Built and shown only when the activity was started with a "type" extra of "someone_login".
	 */
	private Dialog someOneLoginDialog;
	/**
	 * Captures the inherited handler reference when the activity object is constructed; the login
	 * timeout is posted to it.
	 */
	private Handler mHandler = this.handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The literal comes first and the comparison ignores case, so a missing "type" extra
		// yields false instead of an exception.
		if ("someone_login".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
			someOneLoginDialog = DialogUtils.createSomeOneLoginDialog(this);

			Button cancleBtn = (Button) someOneLoginDialog.findViewById(R.id.btn_cancle_some_one_login);
			cancleBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					someOneLoginDialog.dismiss();
				}
			});

			Button changePassWdBtn = (Button) someOneLoginDialog.findViewById(R.id.btn_change_passwd);
			changePassWdBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent fIntent = new Intent(LoginActivity.this, RegistOneActivity.class);
					fIntent.putExtra("type", "forget_password");
					startActivity(fIntent);
				}
			});

			someOneLoginDialog.show();
		}

		// findViews must run before setListener and the paint changes, which use the views it
		// assigns.
		findViews();
		setListener();
		forgetPasswordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordTv.getPaint().setAntiAlias(true);
		registTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		registTv.getPaint().setAntiAlias(true);
		// Created once here and reused by every requestLogin call, the timeout runnable and
		// onBackPressed.
		loadingDialog = DialogUtils.createLoadingDialog(this, getResources().getString(R.string.text_loading_login));
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Read before the cmd check, so any message without a "result" key throws here and is
			// ignored, even if it is not a login reply.
			String result = jsonObject.getString("result");
			LogUitl.d(jsonObject.toString());
			if (jsonObject.getString("cmd").equals("login")) {
				// Closing the dialog here means the pending five-second timeout later finds it
				// closed and shows no timeout message.
				loadingDialog.dismiss();
				if (result.equals("success")) {

					// Credentials are stored only if both fields still hold text; otherwise the
					// dialog closes with no navigation. Spaces are stripped, so "123 4567" is
					// saved as "1234567".
					if (numberPhoneEdt.getText().toString().length() > 0
							&& passwordEdt.getText().toString().length() > 0) {
						ATApplication.setAccount(numberPhoneEdt.getText().toString().replace(" ", ""));
						ATApplication.setPassword(passwordEdt.getText().toString().replace(" ", ""));
						SharedPreferences sp = getSharedPreferences("LoginActivity", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("last_phone_number", numberPhoneEdt.getText().toString().replace(" ", ""));
						// Only the phone number is persisted; any saved password entry is removed.
						edit.remove("last_phone_pwd");
						edit.commit();
						if(!jumpToMainActivity){
							startActivity(new Intent(this, MainActivity.class));
							finish();
						}
					}

				} else if (result.equals("username_not_found")) {
					// Both failure results clear the in-memory credentials and blank the saved
					// number and password. The next initDate then skips both fields and leaves
					// whatever the user typed.
					ATApplication.setAccount(null);
					ATApplication.setPassword(null);
					SharedPreferences sp = getSharedPreferences("LoginActivity", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("last_phone_number", "");
					edit.putString("last_phone_pwd", "");
					edit.commit();
					showToast(getResources().getString(R.string.text_hint_login_error));
				} else if (result.equals("password_wrong")) {
					ATApplication.setAccount(null);
					ATApplication.setPassword(null);
					SharedPreferences sp = getSharedPreferences("LoginActivity", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("last_phone_number", "");
					edit.putString("last_phone_pwd", "");
					edit.commit();
					showToast(getResources().getString(R.string.text_hint_login_error));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, after onCreate has assigned the views.
		initDate();
	}

	private void initDate() {
		try {

			SharedPreferences sp = getSharedPreferences("LoginActivity", MODE_PRIVATE);
			// Empty stored values are skipped so typed text is not overwritten; setting the phone
			// text fires its watcher, which enables the login button.
			if (!TextUtils.isEmpty(sp.getString("last_phone_number", "")))
				numberPhoneEdt.setText(sp.getString("last_phone_number", ""));
			if (!TextUtils.isEmpty(ATApplication.getPassword()))
				passwordEdt.setText(ATApplication.getPassword());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		showPasswdIv = (ImageView) findViewById(R.id.iv_showpassword);
		numberPhoneEdt = (ClearEditText) findViewById(R.id.login_edt_number_phone);
		passwordEdt = (ClearEditText) findViewById(R.id.login_edt_password);
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		forgetPasswordTv = (TextView) findViewById(R.id.login_tv_forget_password);
		registTv = (TextView) findViewById(R.id.login_tv_for_regist);
		// Starts disabled; only the phone field's watcher turns it on.
		loginBtn.setEnabled(false);
	}

	private void setListener() {
		showPasswdIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true only for press and release so the view keeps receiving both; press
				// shows the password as plain text and release masks it again.
				boolean flag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					flag = true;
					break;
				case MotionEvent.ACTION_UP:
					passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					flag = true;
					break;
				}

				return flag;
			}
		});
		loginBtn.setOnClickListener(LoginActivity.this);
		forgetPasswordTv.setOnClickListener(LoginActivity.this);
		registTv.setOnClickListener(LoginActivity.this);
		numberPhoneEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enables login whenever the phone field holds any character, even a space; the
				// password is checked only on click.
				if (s == null || s.length() == 0) {
					loginBtn.setEnabled(false);
				} else {
					loginBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		passwordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_btn_login:
			// getPassword shows a toast and returns an empty string when the password is rejected,
			// so the request is skipped.
			if (!getnumberPhone().isEmpty() && !getPassword().isEmpty()) {
				if (!isNetWorkAvaliable()) {
					showToast(getResources().getString(R.string.text_net_work_fail));
					return;
				}
				requestLogin(getnumberPhone(), getPassword());

			}
			break;
		case R.id.login_tv_forget_password:
			Intent fIntent = new Intent(this, RegistOneActivity.class);
			fIntent.putExtra("type", "forget_password");
			startActivity(fIntent);
			break;
		case R.id.login_tv_for_regist:
			Intent rIntent = new Intent(this, RegistOneActivity.class);
			rIntent.putExtra("type", "regist");
			startActivity(rIntent);
			break;
		default:
			break;
		}

	}

	private void requestLogin(String numberPhone, String password) {
		try {
			// Sends the phone number as "from_username"; onDataCallback recognises the reply by
			// its "cmd" value of "login".
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "login");
			jsonO.put("from_username", numberPhone);
			jsonO.put("password", password);
			DataSendToServer.sendToServer(jsonO);
			// 加载等待进度条
			loadingDialog.show();
			ImageView spaceshipImage = (ImageView) loadingDialog.findViewById(R.id.img);
			spaceshipImage.clearAnimation();
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);

			// If no login reply has closed the dialog within 5000 ms, this runnable closes it and
			// reports a timeout; if a reply came first it does nothing. A reply arriving after the
			// timeout is still handled by onDataCallback.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						showToast(getResources().getString(R.string.text_login_time_out));
					}
				}

			}, 5000);

		} catch (Exception e) {
		}

	}

	private String getnumberPhone() {

		// Trims and removes every space, so "123 4567 8901" becomes "12345678901".
		return numberPhoneEdt.getText().toString().trim().replace(" ", "");
	}

	private String getPassword() {
		// Accepts 6 to 16 characters after trimming that also pass isPassword; anything else shows
		// a hint toast and yields "". Example: "abc12" has length 5, so it fails the range check.
		String password = passwordEdt.getText().toString().trim();
		if (password == null || password.length() <= 0) {
			showToast(getResources().getString(R.string.text_hint_import_password));
			password = "";

		} else if (password.length() > 16 || password.length() < 6) {
			showToast(getResources().getString(R.string.text_hint_import_password));
			password = "";
		} else if (!isPassword(password)) {
			showToast(getResources().getString(R.string.text_hint_password_not_china));
			password = "";
		}
		return password;
	}

	public boolean isNetWorkAvaliable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when there is an active network that reports itself connected; no active
		// network gives false.
		NetworkInfo net = conMgr.getActiveNetworkInfo();
		if (net != null && net.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		// Closes a pending loading dialog before ExitApplication's exit and the default back
		// handling run.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		ExitApplication.getInstance().exit();
		super.onBackPressed();
	}

}
