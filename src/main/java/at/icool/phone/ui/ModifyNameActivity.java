/*
 * Renames a bound device. The user enters a name, and a modify_friend request carrying the
 * device's toUserName from the launching Intent goes to the server. Only a success reply in
 * onDataCallback stores the name locally in the "device_name" preferences under toUserName and
 * closes the screen.
 */
package at.icool.phone.ui;

import android.content.SharedPreferences;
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
import at.icool.phone.frame.ATActivityBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新命名
 *
 */
public class ModifyNameActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;
	private EditText newNameEdt;
	private Button nextBtn;
	private String toUserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_name);
		initView();
		// toUserName is read once here and becomes both the request target and the preferences
		// key.
		toUserName = getIntent().getStringExtra("toUserName");
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_rename_back);
		backIv.setOnClickListener(this);

		newNameEdt = (EditText) findViewById(R.id.edt_rename_newname);
		nextBtn = (Button) findViewById(R.id.btn_rename_next);
		nextBtn.setOnClickListener(this);

		// The button starts disabled and the watcher enables it once the field has any text.
		nextBtn.setEnabled(false);

		newNameEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || TextUtils.isEmpty(s)) {
					nextBtn.setEnabled(false);
				} else {
					nextBtn.setEnabled(true);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rename_back:
			finish();
			break;
		case R.id.btn_rename_next:
			// The watcher only checks for non-empty text. A name of only spaces enables the button
			// but trims to empty here and is refused with a toast.
			String newName = newNameEdt.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				showToast("名字不能为空");
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("cmd", "modify_friend");
				jsonObj.put("to_username", toUserName);
				jsonObj.put("friend_name", newName);
				
				// Nothing is stored yet. Saving waits for the server's reply in onDataCallback.
				DataSendToServer.sendToServer(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Replies with any other cmd are ignored. A non-success result keeps the screen open
			// so the user can retry.
			if ("modify_friend".equalsIgnoreCase(jsonObject.getString("cmd"))) {
				if ("success".equalsIgnoreCase(jsonObject.getString("result"))) {
					showToast("重新命名成功");
					SharedPreferences sp = getSharedPreferences("device_name", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The name is read again from the field at reply time, trimmed the same way as
					// in the request.
					editor.putString(toUserName, newNameEdt.getText().toString().trim());
					// commit writes synchronously, so the name is saved before finish closes the
					// screen.
					editor.commit();
					finish();
				}else{
					showToast("重命名失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
