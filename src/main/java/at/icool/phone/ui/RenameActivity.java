/*
 * Renames a friend on the server. The edit text's trimmed value is sent as a modify_friend command
 * for the user name passed in through the launching intent, and a progress dialog is shown.
 * onDataCallback then closes the dialog and, on success, opens ChoiceAirBrandActivity for that
 * friend. A successful add_friend reply also sends the same modify_friend request using the
 * current text.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.ConfigureDialog;
import at.icool.phone.frame.ATActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

public class RenameActivity extends ATActivityBase implements
		View.OnClickListener {
	private ImageView backIv;
	private EditText newNameEdt;
	private Button nextBtn;

	private String toUserName;

	private ConfigureDialog configDialog;

	private boolean isProcessing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rename);
		initView();
		// Read from the intent extra and reused by both the click path and the add_friend reply
		// path.
		toUserName = getIntent().getStringExtra("toUserName");
	}

	private void initView() {

		backIv = (ImageView) findViewById(R.id.iv_rename_back);
		backIv.setOnClickListener(this);

		newNameEdt = (EditText) findViewById(R.id.edt_rename_newname);

		nextBtn = (Button) findViewById(R.id.btn_rename_next);
		nextBtn.setOnClickListener(this);
		// Starts disabled; the watcher below turns it on once the field holds any character.
		nextBtn.setEnabled(false);

		newNameEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace counts here, so "  " enables the button; onClick trims it to empty
				// and shows the warning toast instead of sending.
				if (s != null && !TextUtils.isEmpty(s)) {
					nextBtn.setEnabled(true);
				} else {
					nextBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initDialog() {
		configDialog = new ConfigureDialog(RenameActivity.this);
		configDialog.setCanceledOnTouchOutside(false);
		configDialog.setMessage(getString(R.string.processing));
		configDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_rename_back:
			finish();
			break;
		case R.id.btn_rename_next:
			String newName = newNameEdt.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				showToast(getString(R.string.warning_empty_username));
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("cmd", "modify_friend");
				jsonObj.put("to_username", toUserName);
				jsonObj.put("friend_name", newName);
				DataSendToServer.sendToServer(jsonObj);
				// The dialog is shown after the send call and stays up until a modify_friend reply
				// dismisses it in onDataCallback.
				initDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// A reply missing cmd or result throws JSONException and is only logged below; nothing
			// else changes.
			String cmd = jsonObject.getString("cmd");
			if ("modify_friend".equalsIgnoreCase(cmd)) {
				String result = jsonObject.getString("result");
				// Dismissed for any modify_friend reply, success or not, so the dialog does not
				// outlive the answer.
				if (configDialog != null && configDialog.isShowing()) {
					configDialog.dismiss();
				}
				if ("success".equalsIgnoreCase(result)) {
					// The friend passed on comes from the reply's to_username, not from the field;
					// this local shadows the field.
					String toUserName = jsonObject.getString("to_username");
					Intent intent = new Intent(RenameActivity.this,
							ChoiceAirBrandActivity.class);
					intent.putExtra("friend", toUserName);
					startActivity(intent);
				} else {
					showToast(getString(R.string.rename_fail));
				}
			} else if ("add_friend".equalsIgnoreCase(cmd)) {
				// On add_friend success the edit text is read again and the same modify_friend
				// request as onClick is sent, but without showing the dialog.
				String result = jsonObject.getString("result");
				if ("success".equalsIgnoreCase(result)) {
					String newName = newNameEdt.getText().toString().trim();
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("cmd", "modify_friend");
					jsonObj.put("to_username", toUserName);
					jsonObj.put("friend_name", newName);
					DataSendToServer.sendToServer(jsonObj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
