/*
 * Requests a verification code for a phone number, either to register it or to reset its password,
 * as chosen by the "type" extra. The phone field is regrouped with spaces into 3-4-4 form as the
 * user types. The area code comes from AreaCodeActivity through onActivityResult. The Next button
 * calls getCode, which picks the command to send. On a success reply, onDataCallback passes the
 * number without spaces, the type and the area code to RegistTowActivity, then finishes.
 */
package at.icool.phone.users;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.ui.UserProtocolActivity;
import at.icool.phone.views.ClearEditText;
import at.smarthome.ATHelp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RegistOneActivity extends ATActivityBase implements View.OnClickListener {

	private Button nextBtn;
	private ImageView backIv;
	private TextView dealTv;
	private ClearEditText numberPhoneEdt;
	private ImageView linePhoneImv;

	/**
	 * Copied from the launching intent; later code calls type.equals, so the activity must be
	 * started with a "type" extra.
	 */
	private String type;
	/**
	 * Overwritten by getCode from the area field before each request, so every request and the
	 * forwarded extra use that field's contents.
	 */
	private String areaCode = "86";
	private RelativeLayout rela_area;
	private EditText et_area;
	private TextView tvArea;
	private LinearLayout protocolll;
	/**
	 * Identifies the AreaCodeActivity result in onActivityResult.
	 */
	private static final int REQUEST_AREA_CODE = 1111;
	private List<String> dataset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_one);
		type = getIntent().getStringExtra("type");
		findViews();
		setListener();
	}

	private void findViews() {
		protocolll = (LinearLayout)findViewById(R.id.linLay_regist_protocol);
		backIv = (ImageView) findViewById(R.id.iv_registone_back);
		linePhoneImv = (ImageView) findViewById(R.id.registone_imv_line_phone);
		numberPhoneEdt = (ClearEditText) findViewById(R.id.registone_edt_number_phone);
		numberPhoneEdt.clearFocus();
		nextBtn = (Button) findViewById(R.id.registone_btn_next);
		dealTv = (TextView) findViewById(R.id.registone_tv_deal);
		rela_area = (RelativeLayout) findViewById(R.id.rela_area);
		nextBtn.setEnabled(false);
		tvArea = (TextView) findViewById(R.id.tv_area);
		et_area = (EditText) findViewById(R.id.et_area);
		// A saved number is shown, regrouped, only when not registering; the Next button is
		// enabled because the field then holds text.
		String s  = getSharedPreferences("LoginActivity", MODE_PRIVATE).getString("last_phone_number", "");
		if(!TextUtils.isEmpty(s) && !type.equals("regist") ){
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				// Characters at input positions 3 and 8 are kept even when they are spaces; other
				// spaces are dropped. When the result reaches length 4 or 9 and ends in a
				// non-space, a space is inserted before that last character. Example:
				// "12345678901" becomes "123 4567 8901", and "123 4567 8901" passes through
				// unchanged.
				if (i == 3 || i == 8 || s.charAt(i) != ' ') {
					sb.append(s.charAt(i));
					if ((sb.length() == 4 || sb.length() == 9)
							&& sb.charAt(sb.length() - 1) != ' ') {
						sb.insert(sb.length() - 1, ' ');
					}
				}
			}
			numberPhoneEdt.setText(sb.toString());
			nextBtn.setEnabled(true);
		}
		dataset = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.areacode)));
		rela_area.setOnClickListener(this);
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Both commands forward to RegistTowActivity on success. A failed registration is
			// reported only for "phone_registered", while any non-success reply to the
			// password-reset request shows the not-found message.
			if (jsonObject.getString("cmd").equals("get_code_to_register")) {
				if (jsonObject.getString("result").equals("success")) {
					Intent intent = new Intent(this, RegistTowActivity.class);
					intent.putExtra("numberPhone", this.getnumberPhone());
					intent.putExtra("type", type);
					intent.putExtra("areaCode", areaCode);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so going back from the
					// next screen does not return here.
					this.finish();
				} else if (jsonObject.getString("result").equals("phone_registered")) {
					LogUitl.d("phone_registered");
					showToast(getString(R.string.text_regist_ed));
				}
			}else if (jsonObject.getString("cmd").equals("get_code_to_modify_password")) {
				if (jsonObject.getString("result").equals("success")) {
					Intent intent = new Intent(this, RegistTowActivity.class);
					intent.putExtra("numberPhone", this.getnumberPhone());
					intent.putExtra("type", type);
					intent.putExtra("areaCode", areaCode);
					startActivity(intent);
					this.finish();
				}else{
					showToast(getString(R.string.text_phone_not_found));
				}
			}
		} catch (Exception e) {
		}

	}
	private void setListener() {
		backIv.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		dealTv.setOnClickListener(this);
		numberPhoneEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() != 0) {
					linePhoneImv.setBackgroundColor(getResources().getColor(R.color.line_grey));
					nextBtn.setEnabled(true);
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < s.length(); i++) {
						if (i == 3 || i == 8 || s.charAt(i) != ' ') {
							sb.append(s.charAt(i));
							if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
								sb.insert(sb.length() - 1, ' ');
							}
						}
					}
					// Rewriting only when the grouped text differs ends the recursion, because
					// setText triggers this watcher again with text that is already grouped.
					if (!sb.toString().equals(s.toString())) {
						// The cursor normally goes after the edited character, start + 1. If that
						// spot in the new text is a space, typing moves it one further and
						// deleting moves it one back; deleting a digit also moves it one back.
						// Example: typing "4" after "123" gives start 3, before 0 and new text
						// "123 4", so the cursor goes to 5.
						int index = start + 1;
						if (sb.charAt(start) == ' ') {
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

						numberPhoneEdt.setText(sb.toString());
						numberPhoneEdt.setSelection(index);
					}
				} else {
					linePhoneImv.setBackgroundColor(getResources().getColor(R.color.line_grey));
					nextBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	private void requstGetRegistCode(String numberPhone) {
		try {
			JSONObject params = new JSONObject();
			params.put("cmd", "get_code_to_register");
			params.put("phone", numberPhone);
			params.put("areacode", areaCode);
			DataSendToServer.sendToServer(params);
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_registone_back:
			finish();
			break;
		case R.id.rela_area:// 选择国家区号
			startActivityForResult(new Intent(RegistOneActivity.this, AreaCodeActivity.class),
					REQUEST_AREA_CODE);
			break;
		case R.id.registone_btn_next:
			if (!isNetWorkAvaliable()) {
				showToast(getResources().getString(R.string.text_net_work_fail));
				return;
			}
			if (!getnumberPhone().isEmpty()) {
				// A 200 ms fade to transparent that does not persist, so the button reappears when
				// it ends.
				AlphaAnimation aa = new AlphaAnimation(1, 0);
				aa.setFillAfter(false);
				aa.setDuration(200);
				nextBtn.clearAnimation();
				nextBtn.startAnimation(aa);
				ATHelp.setClickDelay(nextBtn, 1500);
				getCode();
			}
			break;
		case R.id.registone_tv_deal:
			startActivity(new Intent(RegistOneActivity.this, UserProtocolActivity.class));
			break;

		default:
			break;
		}

	}

	private void getCode() {
		String tem =et_area.getText().toString();
		// Takes everything after the first "+"; with no "+" the index is -1 and the whole text is
		// used. Example: "+44" gives "44".
		areaCode = tem.substring(tem.indexOf("+")+1);
		// Validation applies only to area code 86; other codes go straight to the request.
		if(checkPhoneNumber()){
		if (type.equals("regist")) {
			requstGetRegistCode(getnumberPhone());
		} else {
			requstGetForgetPasswordCode(getnumberPhone());
		}
		}
	}

	private void requstGetForgetPasswordCode(String numberPhone) {
		try {
			JSONObject params = new JSONObject();
			params.put("cmd", "get_code_to_modify_password");
			params.put("phone", numberPhone);
			params.put("areacode", areaCode);
			DataSendToServer.sendToServer(params);
		} catch (Exception e) {
		}

	}

	private String getnumberPhone() {

		// Strips all spaces, so the grouped "123 4567 8901" is sent as "12345678901".
		return numberPhoneEdt.getText().toString().trim().replace(" ", "");
	}

	private boolean checkPhoneNumber() {
		if(areaCode.equals("86")){
			String phone = getnumberPhone();		
			if (!isMobileNO(phone)) {
				showToast(getResources().getString(R.string.text_phone_error));
				return false;
			}
		}
		return true;
	}

	public boolean isNetWorkAvaliable() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conMgr.getActiveNetworkInfo();
		// True only when there is an active network that reports itself connected.
		if (net != null && net.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AREA_CODE && resultCode == RESULT_OK) {
			String area = data.getStringExtra("area");

			if (area != null && !area.isEmpty()) {
				// Expects the "area" extra to hold exactly two space-separated parts, a name and a
				// code such as "Name +44"; anything else leaves both views unchanged. The second
				// part fills the area field that getCode later parses.
				String[] strs = area.split(" ");
				if (strs.length == 2) {
					tvArea.setText(strs[0]);
					et_area.setText(strs[1]);
				}
			}

		}
	}

}
