/*
 * Shows the signed-in account with a masked name and a chosen avatar, and sends each menu row to
 * another screen. The device list received in the launching intent under "devicesList" is passed
 * on to the share screen. The avatar path is kept in SPUtils under a key that includes the
 * account; onActivityResult writes it and initData reads it back. The exit row clears the stored
 * credentials and cached lists, notifies listeners with a local broadcast, finishes MainActivity
 * and stops the socket service before returning to login.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.communication.SocketServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.users.RegistOneActivity;
import at.icool.phone.utils.SPUtils;
import at.icool.phone.views.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 用户中心
 * 
 */
public class UserCenterActivity extends ATActivityBase implements
		View.OnClickListener {

	/**
	 * Request code given to the image selector and matched again in onActivityResult.
	 */
	public static final int REQUEST_IMAGE = 0;
	private RelativeLayout updateDeviceLl;
	// 重置密码
	private RelativeLayout resetPasswdLl;
	// 问题快递
	private RelativeLayout questionLl;
	// 用户名
	private TextView userNameTv;
	// 退出登陆
	private LinearLayout exitLl;
	// 分享用户
	private RelativeLayout shareLl;
	// 用户头像
	private CircleImageView userIconIv;
	// 其它
	private RelativeLayout aboutLl;
	// 设备数据
	private ArrayList<DevBean> mData;

	private ImageView backIv;

	private ArrayList<String> defaultDataArray = new ArrayList<String>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		mData = (ArrayList<DevBean>) getIntent().getSerializableExtra(
				"devicesList");
		initView();
		initData();
	}

	private void initData() {
		// The key joins a fixed prefix with the account, so each account keeps its own avatar;
		// with the empty default, the layout's image stays.
		String userIconPath = (String) SPUtils.get(this, "userIconPath"
				+ ATApplication.getAccount(), "");
		if (!TextUtils.isEmpty(userIconPath)) {
			ImageLoader.getInstance().displayImage(
					"file://" + userIconPath, userIconIv);
		}
	}

	private void initView() {
		userNameTv = (TextView) findViewById(R.id.tv_username);
		String userName = ATApplication.getAccount();
		if (userName != null) {
			// Masks the middle of the account: the first three characters and everything from
			// index 7 on are kept, e.g. "abcdefghijk" becomes "abc *** hijk".
			String preFix = userName.substring(0, 3);
			String endFix = userName.substring(7);
			userNameTv.setText(preFix + " *** " + endFix);
		}
		updateDeviceLl = (RelativeLayout) findViewById(R.id.ll_update_device);
		updateDeviceLl.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.iv_usercenter_back);
		backIv.setOnClickListener(this);
		userIconIv = (CircleImageView) findViewById(R.id.iv_user_icon_usercenter);
		userIconIv.setOnClickListener(this);
		resetPasswdLl = (RelativeLayout) findViewById(R.id.ll_resetpasswd_usercenter);
		resetPasswdLl.setOnClickListener(this);
		shareLl = (RelativeLayout) findViewById(R.id.ll_share_usercenter);
		shareLl.setOnClickListener(this);
		questionLl = (RelativeLayout) findViewById(R.id.ll_question_usercenter);
		questionLl.setOnClickListener(this);
		aboutLl= (RelativeLayout) findViewById(R.id.ll_about_usercenter);
		aboutLl.setOnClickListener(this);
		exitLl = (LinearLayout) findViewById(R.id.ll_exit_usercenter);
		exitLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_usercenter_back:
			finish();
			break;
		case R.id.iv_user_icon_usercenter:
			// Opens the selector in single mode with a camera option; the chosen path comes back
			// through onActivityResult with REQUEST_IMAGE.
			MultiImageSelector.create().showCamera(true) // 是否显示相机
					.single() // 单选模式
					.start(this, REQUEST_IMAGE);
			break;
		case R.id.ll_resetpasswd_usercenter:
			Intent resetPwdIntent = new Intent(this, RegistOneActivity.class);
			resetPwdIntent.putExtra("type", "reset_passwd");
			startActivity(resetPwdIntent);
			break;
		case R.id.ll_share_usercenter:
			Intent intent = new Intent(this, DevicesShareActivity.class);
			intent.putExtra("devicesList", mData);
			startActivity(intent);
			break;
		case R.id.ll_question_usercenter:
			startActivity(new Intent(UserCenterActivity.this,
					CommonQuestionActivity.class));
			break;
		case R.id.ll_update_device:
			startActivity(new Intent(UserCenterActivity.this,
					UpdateDeviceActivity.class));
			break;
		case R.id.ll_about_usercenter:
			startActivity(new Intent(UserCenterActivity.this,AboutUsActivity.class));
			break;
		case R.id.ll_exit_usercenter:
			// Logout order: the credentials and cached lists are cleared first, then the login
			// screen starts, a "refresh_data" local broadcast reaches registered receivers, and
			// finally the main screen, the socket service and this screen are shut down.
			ATApplication.setAccount("");
			ATApplication.setPassword("");
			ATApplication.get_allfriend = null;
			ATApplication.get_all_devices = null;

			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			Intent dataChangeIntent = new Intent();
			dataChangeIntent.setAction("refresh_data");
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					dataChangeIntent);
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			stopService(new Intent(this, SocketServer.class));
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request is handled; the first selected path is shown
		// and saved under the per-account key that initData reads.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// 获取返回的图片列表
			List<String> path = data
					.getStringArrayListExtra("select_result");
			Log.e("abc", "图片路径" + path.get(0));
			ImageLoader
					.getInstance()
					.displayImage("file://" + path.get(0), userIconIv);
			SPUtils.put(this, "userIconPath" + ATApplication.getAccount(),
					path.get(0));
		}
	}
}
