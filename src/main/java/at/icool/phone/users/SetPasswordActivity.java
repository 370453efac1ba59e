/*
 * Final step of a set-password flow: it receives type, phone number and verification code as
 * Intent extras, checks the entered password, and sends a register_from_phone or reset_password
 * request built from them. onDataCallback handles the reply, saving the returned credentials and
 * opening LoginActivity on success, or showing a toast for each known error. The view fields are
 * filled in onCreate before initData and initListener run, and both the listeners and the requests
 * depend on that order.
 */
package at.icool.phone.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import org.json.JSONObject;

public class SetPasswordActivity extends ATActivityBase implements View.OnClickListener {

	private TextView backTv;
	private Button completeBtn;
	private EditText passwordEdt;
	private String type;
	private String numberPhone;
	private String indentifyCode;
	private ImageView showPasswdIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);

		passwordEdt = (EditText) findViewById(R.id.setpassword_edt);
		backTv = (TextView) findViewById(R.id.txt_setpassword_back);
		completeBtn = (Button) findViewById(R.id.settpassswd_btn_complete);
		showPasswdIv = (ImageView) findViewById(R.id.showpassword_iv);

		initData();
		initListener();

		// Shows the password only while the icon is held down: down switches to plain text and up
		// goes back to dots. setOnTouchListener keeps a single listener, so this one, set after
		// initListener, is the one in effect.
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
	}

	private void initListener() {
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
		backTv.setOnClickListener(this);
		completeBtn.setOnClickListener(this);

		// Drops spaces typed anywhere except positions 3 and 8, and enables the complete button
		// for any non-empty text. Rewriting only when the rebuilt text differs keeps setText from
		// looping back through this watcher.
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
						// Example: typing a space after "1234" gives s "1234 ", start 4, before 0.
						// sb is "1234", so index starts at 5, no branch changes it, and Math.min
						// puts the cursor at 4, the end of the text.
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

	}

	/**
	 * Missing extras stay null, and onClick sends these values as they are.
	 */
	private void initData() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		numberPhone = intent.getStringExtra("numberPhone");
		indentifyCode = intent.getStringExtra("indentifyCode");
	}

	/**
	 * Accepts a trimmed length of 6 to 16 that isPassword also accepts; otherwise it shows a toast
	 * and returns an empty string, which onClick treats as a signal to stop.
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

	@Override
	public void onDataCallback(JSONObject object) {
		super.onDataCallback(object);
		try {
			String cmd = object.getString("cmd");
			// On success the account and password come from the reply, not from the field; a
			// missing key throws into the catch and the screen stays open. Registration results
			// not named here show nothing.
			if (cmd.equalsIgnoreCase("register_from_phone")) {
				String result = object.getString("result");
				if (result.equals("success")) {
					ATApplication.setAccount(object.getString("phone"));
					ATApplication.setPassword(object.getString("password"));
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
				// For a reset, any result other than the named ones gets the generic failure
				// toast.
				if (result.equals("success")) {
					showToast(getResources().getString(R.string.text_hint_reset_password_success));
					ATApplication.setPassword(object.getString("password"));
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

	@Override
	public void onClick(View v) {
		String password = "";
		switch (v.getId()) {
		case R.id.txt_setpassword_back:
			finish();
			break;
		case R.id.settpassswd_btn_complete:

			password = getPassword();
			if (password.isEmpty()) {
				break;
			}
			// Type "regist" sends a registration and "resetpasswd" sends a reset, both compared
			// ignoring case; any other type sends nothing. Errors while building or sending are
			// swallowed without a message.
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

			} else if (type.equalsIgnoreCase("resetpasswd")) {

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
			break;
		}
	}

}
