/*
 * About screen that shows the installed version name and checks a server for a newer build. A tap
 * on the update text shows a loading dialog and calls AT_UpgradeHelper.doVersionCheck. The
 * listener forwards the outcome to mHandler as what 1 with the VersionInfo, or as what 0. mHandler
 * compares the returned version with the local versionCode and offers an update that starts
 * UpgradeService. onPause drops the loading dialog, and a what 1 result that arrives after that is
 * skipped.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.communication.UpgradeService;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.frame.ATActivityBase;
import at.smarthome.AT_UpgradeHelper;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class AboutUsActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;
	private TextView versionTv;
	private Button knowMoreBtn;
	private Dialog loadingDialog;
	private TextView checkUpdateTv;
	/**
	 * Set as a side effect of getVersion, which initView calls, so it holds the installed build
	 * number before any check result arrives; it stays 0 if the package lookup fails.
	 */
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_about_back);
		backIv.setOnClickListener(this);
		knowMoreBtn = (Button) findViewById(R.id.btn_about_us_know_more);
		knowMoreBtn.setOnClickListener(this);
		checkUpdateTv = (TextView) findViewById(R.id.tv_check_for_update);
		checkUpdateTv.setOnClickListener(this);
		versionTv = (TextView) findViewById(R.id.tv_activity_aboutus_version);
		versionTv.setText(getVersion());
	}

	/**
	 * Returns null when the package info cannot be read.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			versionCode = info.versionCode;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_about_back:
			finish();
			break;
		case R.id.tv_check_for_update:
			// Kept in a field so that mHandler and onPause can close it.
			loadingDialog = DialogUtils.createLoadingDialog(AboutUsActivity.this, null);
			
			AT_UpgradeHelper.doVersionCheck("ssb",
					new AT_UpgradeHelper.VersionCheckListener() {

						@Override
						public void onCheckOver(boolean result, final AT_UpgradeHelper.VersionInfo vInfo) {

							// The listener only posts messages; all UI work happens in mHandler,
							// on the thread that created that handler.
							if (result) {
									Message msg = mHandler.obtainMessage();
									LogUitl.d("sssssss===" + vInfo.versionurl);
									msg.obj=vInfo;
									msg.what = 1;
									mHandler.sendMessage(msg);
							} else {
								// 查询失败
								Message msg = mHandler.obtainMessage();
								msg.obj=vInfo;
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}
					});

			break;
		case R.id.btn_about_us_know_more:
			// Finishes this screen after starting the company introduction, so going back from
			// there skips this screen.
			startActivity(new Intent(this, CompanyIntroduceActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Skipped once onPause has nulled loadingDialog. Example: a server version of 12
				// against a local versionCode of 10 shows the update dialog, while a server
				// version of 10 or lower shows the version_error0 toast.
				if(loadingDialog != null){
					loadingDialog.dismiss();
					final AT_UpgradeHelper.VersionInfo vInfo=(AT_UpgradeHelper.VersionInfo) msg.obj;
					if(vInfo.version > versionCode){
						final Dialog updateDialog =DialogUtils.createUpdateAppDialog(AboutUsActivity.this);
						updateDialog.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								updateDialog.dismiss();
							}
						});
						updateDialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								updateDialog.dismiss();
								Intent intent_upapp = new Intent(AboutUsActivity.this,
										UpgradeService.class);
								Bundle bundle = new Bundle();
								// UpgradeService receives the VersionInfo serialized under key
								// versionInfo, inside a Bundle stored as extra version.
								bundle.putSerializable("versionInfo", vInfo);
								intent_upapp.putExtra("version", bundle);
								startService(intent_upapp);
							}
						});
						TextView tvDetail=(TextView)updateDialog.findViewById(R.id.tv_update_detail);
						tvDetail.setText(vInfo.versiondesc);
						updateDialog.show();
					}else {
						showToast(getString(R.string.version_error0));
					}
				}
				
				break;
			case 0:
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				// The failure toast is shown even when the loading dialog was already closed.
				showToast(getString(R.string.version_error1));

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Nulling the field makes a later what 1 message skip the update prompt.
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
