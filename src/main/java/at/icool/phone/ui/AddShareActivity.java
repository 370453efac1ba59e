/*
 * Screen that asks the server to share with a phone number typed by the user. The value received
 * as intent extra to_username is sent as share_username, while the typed number goes out as
 * to_username in an add_share command. The reply comes back through the base class handler into
 * onDataCallback, which shows a toast for the outcome and closes the screen on success.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class AddShareActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;
	private TextView icoolNameTv;
	private ClearEditText phoneNumberClearEdt;
	private Button confirmBtn;
	private String to_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_share);
		// Read once here and reused in every request sent from this screen.
		to_username = getIntent().getStringExtra("to_username");
		findViews();
	}

	private void findViews() {
		backIv = (ImageView) findViewById(R.id.iv_add_share_back);
		icoolNameTv = (TextView) findViewById(R.id.tv_add_share_icool_name);
		phoneNumberClearEdt = (ClearEditText) findViewById(R.id.add_share_edt_number_phone);
		confirmBtn = (Button) findViewById(R.id.btn_add_share);
		// Enables confirm whenever the field holds at least one character. Whitespace counts, so
		// typing "   " enables the button, yet the trimmed value sent is "".
		phoneNumberClearEdt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() != 0) {
					confirmBtn.setEnabled(true);
				} else {
					confirmBtn.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		backIv.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_share_back:
			finish();
			break;
		case R.id.btn_add_share:
			// Used only for logging; the request below reads and trims the field again.
			String phoneNumber = phoneNumberClearEdt
					.getEditableText().toString().trim();
			LogUitl.d(phoneNumber+phoneNumber.length());
			
			try {
				JSONObject addShareJson = new JSONObject();
				addShareJson.put("cmd", "add_share");
				addShareJson.put("to_username",
						phoneNumberClearEdt.getEditableText().toString()
								.trim());
				addShareJson.put("share_username", to_username);
				// Nothing is returned here; the reply arrives later through onDataCallback.
				DataSendToServer.sendToServer(addShareJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The base handler calls this for every JSON message, so replies to other commands pass
	 * through without any effect.
	 */
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		LogUitl.d("添加共享返回的数据" + jsonObject.toString());
		try {
			// Missing keys become empty strings. A reply without cmd is therefore ignored, and an
			// add_share reply without result ends in the generic add_share_error toast.
			String cmd = "";
			String result = "";
			if (jsonObject.has("cmd")) {
				cmd = jsonObject.getString("cmd");
			}
			if (jsonObject.has("result")) {
				result = jsonObject.getString("result");
			}

			if ("add_share".equalsIgnoreCase(cmd)) {
				// Only success finishes the screen; each known failure code gets its own long
				// toast, and the field keeps its text for another try.
				if ("success".equalsIgnoreCase(result)) {
					showToast(getResources().getString(R.string.text_add_share_success));
					finish();
				} else if ("not_allow".equalsIgnoreCase(result)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.text_add_share_not_allow),
							Toast.LENGTH_LONG).show();
				}  else if ("username_not_found".equalsIgnoreCase(result)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.username_not_found),
							Toast.LENGTH_LONG).show();
				} else if ("already_share".equalsIgnoreCase(result)) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.already_share),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.add_share_error),
							Toast.LENGTH_LONG).show();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
