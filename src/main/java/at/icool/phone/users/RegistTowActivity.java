/*
 * Runs the second step of phone sign-up or password reset: it shows the phone number passed in the
 * launching Intent, starts a 60-second countdown on the get-code button, and sends either a
 * register or a reset request built from the entered code and password. The "type" extra chooses
 * the branch, with "regist" meaning sign-up and anything else meaning reset. handlertime, time and
 * codeButtonRefresh share the countdown state, and onDataCallback reads the server's reply by its
 * "cmd" field, storing credentials and moving to LoginActivity on success. onCreate must call
 * findViews before setListener and initDate, since both use the views it looks up.
 */
package at.icool.phone.users;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.utils.SPUtils;
import at.icool.phone.views.ClearEditText;

import org.json.JSONObject;

public class RegistTowActivity extends ATActivityBase implements View.OnClickListener {

	private TextView backTv;
	private ClearEditText codeEdt;
	private Button completeBtn;
	private Button getCodeBtn;
	private EditText passwordEdt;
	private ImageView codeLineImv;
	private ImageView passwordLineImv;
	private String numberPhone;
	private ImageView showPasswdIv;
	private TextView showPhoneNumberTv;

	private String type;
	private String indentifyCode;
	private String areaCode;

	/**
	 * Seconds left in the get-code countdown; 0 means a new code may be requested, and onClick
	 * sends a code request only while it is 0 or below.
	 */
	private int time = 0;
	private CheckBox eyeCb;
	private String phoneCode;

	/**
	 * Drives the countdown with message 1: each delivery lowers time by one and reposts itself a
	 * second later. After codeButtonRefresh sets 60, the button shows 59, 58 and so on, and once
	 * time reaches 0 it is re-enabled with its normal look and label instead of reposting.
	 */
	private Handler handlertime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time--;
				if (time == 0) {
					getCodeBtn.setEnabled(true);
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_bg_enabled_true));
					getCodeBtn.setTextColor(getResources().getColor(R.color.white));
					getCodeBtn.setText(getResources().getString(R.string.text_get_code));
				} else {
					getCodeBtn.setText("" + time);
					handlertime.sendEmptyMessageDelayed(1, 1000);
				}

				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_tow);
		// findViews fills the fields that setListener and initDate use, so these three calls must
		// keep this order.
		findViews();
		setListener();
		initDate();
	}

	private void initDate() {
		passwordEdt = (EditText) findViewById(R.id.setpassword_edt);
		// Removes spaces typed at any position other than 3 and 8, then rewrites the field and
		// moves the cursor. Because setText fires this watcher again, the check that the rebuilt
		// text differs is what keeps the second pass from rewriting once more.
		passwordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					completeBtn.setEnabled(false);
				} else {
					completeBtn.setEnabled(true);
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (i != 3 && i != 8 && s.charAt(i) == ' ') {
							continue;
						} else {
							sb.append(s.charAt(i));
							if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
							}
						}
					}
					if (!sb.toString().equals(s.toString())) {
						// Example: typing a space after "ab" gives s "ab ", start 2, before 0. sb
						// is "ab", start is not below its length, so index stays 3 and Math.min
						// puts the cursor at 2, the end of the text.
						int index = start + 1;
						if (start < sb.length() && sb.charAt(start) == ' ') {
							if (before == 0) {
								index++;
							} else {
								index--;
							}
						} else {
							if (before == 1) {
								index--;
							}
						}

						passwordEdt.setText(sb.toString());
						passwordEdt.setSelection(Math.min(index, sb.length()));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		showPasswdIv = (ImageView) findViewById(R.id.showpassword_iv);
		// Shows the password only while the icon is held down: down switches to plain text and up
		// goes back to dots. Returning true on down is what lets the up event reach this listener.
		showPasswdIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ret = true;
					passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					break;
				case MotionEvent.ACTION_UP:
					ret = true;
					passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					break;
				default:
					ret = false;
					break;
				}
				return ret;
			}
		});

		// Extras come from the screen that started this one; a missing phone number leaves the
		// hint text unchanged, while type and areaCode are stored as given.
		numberPhone = getIntent().getStringExtra("numberPhone");
		if (numberPhone != null) {
			showPhoneNumberTv.setText(getResources().getString(R.string.text_input_phonenumber_left) + numberPhone
					+ getResources().getString(R.string.text_input_phonenumber_right));
		}

		type = getIntent().getStringExtra("type");
		areaCode = getIntent().getStringExtra("areaCode");
	}

	private void findViews() {
		showPhoneNumberTv = (TextView) findViewById(R.id.txt_show_phonenumber);
		backTv = (TextView) findViewById(R.id.txt_registtwo_back);
		codeEdt = (ClearEditText) findViewById(R.id.registtow_edt_code);
		getCodeBtn = (Button) findViewById(R.id.registtow_btn_getcode);
		completeBtn = (Button) findViewById(R.id.registtow_btn_next);
		getCodeBtn.setEnabled(false);
		getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_bg_enabled_false));
		getCodeBtn.setTextColor(getResources().getColor(R.color.text_white_50));
		completeBtn.setEnabled(false);
		getCodeBtn.setEnabled(true);

		// Starts the countdown as soon as the screen opens, so the get-code button stays disabled
		// for the first 60 seconds.
		codeButtonRefresh();
	}

	private void setListener() {
		backTv.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);

		// Enables the complete button whenever the code field has any text; the password watcher
		// sets the same button, so the field edited last decides its state.
		codeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || s.length() == 0) {
					completeBtn.setEnabled(false);
				} else {
					completeBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		String password = "";
		switch (v.getId()) {
		case R.id.txt_registtwo_back:
			finish();
			break;
		case R.id.registtow_btn_getcode:
			// With no active connected network only a toast is shown, and the countdown is not
			// restarted.
			if (!isNetWorkAvaliable()) {
				showToast(getResources().getString(R.string.text_net_work_fail));
				break;
			}
			if (time <= 0) {
				// Compares "regist" case-sensitively here: it asks for a sign-up code, and any
				// other type asks for a reset code. The countdown restarts right after the
				// request, whatever the reply.
				if (type.equals("regist")) {
					requstGetRegistCode(numberPhone);
				} else {
					requstGetForgetPasswordCode(numberPhone);
				}

				codeButtonRefresh();
			}
			break;
		case R.id.registtow_btn_next:
			// Sends nothing unless the trimmed code is non-empty and getPassword accepts the
			// password; getPassword has already shown its own toast when it returns an empty
			// string.
			if (!getCode().isEmpty()) {
				password = getPassword();
				if (password.isEmpty()) {
					break;
				}

				indentifyCode = getCode();
				// The type is compared ignoring case here. Any exception while building or sending
				// is swallowed, so a failure sends nothing and shows nothing; the reply arrives in
				// onDataCallback under the same cmd string.
				if ("regist".equalsIgnoreCase(type)) {
					try {
						JSONObject o = new JSONObject();
						o.put("cmd", "register_from_phone");
						o.put("from_username", numberPhone);
						o.put("phone_code", indentifyCode);
						o.put("password", password);
						o.put("type", "phone");
						o.put("phone", numberPhone);

						DataSendToServer.sendToServer(o);
					} catch (Exception e) {
					}

				} else {
					try {
						JSONObject o = new JSONObject();
						o.put("cmd", "reset_password");
						o.put("phone", numberPhone);
						o.put("phone_code", indentifyCode);
						o.put("password", password);
						DataSendToServer.sendToServer(o);
					} catch (Exception e) {
					}
				}
			}
			break;

		}
	}

	private void requstResetPassword(String phone, String code) {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("type", "resetpasswd");
		intent.putExtra("numberPhone", numberPhone);
		intent.putExtra("indentifyCode", code);
		startActivity(intent);
	}

	@Override
	public void onDataCallback(JSONObject object) {
		super.onDataCallback(object);
		// The two checks sit in separate try blocks, so an exception in the first, such as a
		// missing result field, still lets the second run.
		try {

			String cmd = object.getString("cmd");
			if (cmd.equalsIgnoreCase("get_code_to_modify_password")) {
				String result = object.getString("result");
				// A failed reset-code request restarts the 60-second countdown and shows a fixed
				// failure toast; a successful one changes nothing here.
				if (!"success".equalsIgnoreCase(result)) {
					codeButtonRefresh();
					showToast("验证码获取失败，请重试");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			String cmd = object.getString("cmd");
			if (cmd.equalsIgnoreCase("register_from_phone")) {
				String result = object.getString("result");
				if (result.equals("success")) {
					// Clears the stored account first, then saves the phone and password echoed
					// back in the reply, leaving last_phone_pwd as an empty string. If the reply
					// lacks phone or password, getString throws after the clearing steps have run,
					// the catch logs it, and LoginActivity is not opened.
					ATApplication.setAccount(null);
					ATApplication.setPassword(null);
					SPUtils.put(this, "last_phone_number", "");
					SPUtils.put(this, "last_phone_pwd", "");

					ATApplication.setAccount(object.getString("phone"));
					ATApplication.setPassword(object.getString("password"));
					SPUtils.put(this, "last_phone_number", object.getString("phone"));
					SPUtils.put(this, "last_phone_pwd", "");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (result.equals("username_registered")) {
					showToast(getResources().getString(R.string.text_regist_ed));
				} else if (result.equals("phonecode_error")) {
					showToast(getResources().getString(R.string.text_hint_code_error));
				}
			} else if (cmd.equals("reset_password")) {
				String result = object.getString("result");
				// On success only the password is replaced from the reply; any result not named
				// below gets the generic failure toast.
				if (result.equals("success")) {
					showToast(getResources().getString(R.string.text_hint_reset_password_success));
					ATApplication.setPassword(null);
					SPUtils.put(this, "last_phone_pwd", "");
					ATApplication.setPassword(object.getString("password"));
					SPUtils.put(this, "last_phone_pwd", "");
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
				} else if (result.equals("phone_not_found")) {
					showToast(getResources().getString(R.string.text_hint_phone_not_regist));
				} else if (result.equals("phonecode_error")) {
					showToast(getResources().getString(R.string.text_hint_code_error));
				} else {
					showToast(getResources().getString(R.string.text_hint_reset_password_fail));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a get_code_to_register request from the phone and the areaCode extra. Errors are
	 * swallowed, so the countdown that onClick starts runs even if nothing was sent.
	 */
	private void requstGetRegistCode(String numberPhone) {
		try {
			JSONObject o = new JSONObject();
			o.put("cmd", "get_code_to_register");
			o.put("phone", numberPhone);
			o.put("areacode", areaCode);
			DataSendToServer.sendToServer(o);
		} catch (Exception e) {
		}

	}

	/**
	 * Same shape as the sign-up request but with cmd get_code_to_modify_password, whose failure
	 * reply is the one onDataCallback checks.
	 */
	private void requstGetForgetPasswordCode(String numberPhone) {
		try {
			JSONObject o = new JSONObject();
			o.put("cmd", "get_code_to_modify_password");
			o.put("phone", numberPhone);
			o.put("areacode", areaCode);
			DataSendToServer.sendToServer(o);
		} catch (Exception e) {
		}
	}

	private void requstRegist(String numberPhone, String code) {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		intent.putExtra("type", "regist");
		intent.putExtra("numberPhone", numberPhone);
		intent.putExtra("indentifyCode", code);
		startActivity(intent);
	}

	private void requstRegist(String numberPhone, String code, String passwd) {
		try {
			JSONObject o = new JSONObject();
			o.put("cmd", "register_from_phone");
			o.put("from_username", numberPhone);
			o.put("phone_code", code);
			o.put("password", passwd);
			o.put("type", "phone");
			o.put("phone", numberPhone);
			DataSendToServer.sendToServer(o);
		} catch (Exception e) {
		}
	}

	private void requstResetPassword(String numberPhone, String code, String password) {
		try {
			JSONObject o = new JSONObject();
			o.put("cmd", "reset_password");
			o.put("phone", numberPhone);
			o.put("phone_code", code);
			o.put("password", password);
			DataSendToServer.sendToServer(o);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the trimmed password when its length is 6 to 16 and isPassword accepts it; otherwise
	 * it shows a toast and returns "", which callers treat as a signal to stop. For example, "abc"
	 * (length 3) and a 17-character entry both get the import-password hint, while a 6-character
	 * entry that isPassword rejects gets the other hint.
	 */
	private String getPassword() {
		String password = passwordEdt.getText().toString().trim();
		if ((password != null) && password.length() > 0) {
			if ((password.length() <= 16) && password.length() >= 6) {
				if (!isPassword(password)) {
					showToast(getResources().getString(R.string.text_hint_password_not_china));
					password = "";
				}
			} else {
				showToast(getResources().getString(R.string.text_hint_import_password));
				password = "";
			}
		} else {
			showToast(getResources().getString(R.string.text_hint_import_password));
			password = "";
		}
		return password;
	}

	private String getCode() {
		return codeEdt.getText().toString().trim();
	}

	/**
	 * Restarts the countdown from 60. Removing any queued message 1 first keeps only one tick
	 * chain running, so a second call does not make the count drop twice per second.
	 */
	private void codeButtonRefresh() {

		time = 60;
		handlertime.removeMessages(1);
		getCodeBtn.setEnabled(false);
		getCodeBtn.setText(time + "");
		getCodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_bg_enabled_false));
		getCodeBtn.setTextColor(getResources().getColor(R.color.text_white_50));
		handlertime.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * True only when there is an active network and it reports connected; no active network counts
	 * as unavailable.
	 */
	public boolean isNetWorkAvaliable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
