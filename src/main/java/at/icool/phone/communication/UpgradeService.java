/*
 * Downloads an update described by a VersionInfo in the start intent, shows its progress in a
 * notification, and opens the package installer on the downloaded file when the download succeeds.
 * onCreate prepares the builder and the manager. onStartCommand reads the VersionInfo, starts the
 * AT_UpgradeHelper download and then builds the notification view. Progress callbacks redraw that
 * view, so they rely on initDownNotification having run and found its layout.
 */
package at.icool.phone.communication;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import at.icool.phone.R;
import at.smarthome.AT_UpgradeHelper;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.views.ViewTools;

import java.io.File;

public class UpgradeService extends Service {
	
	//更新通知栏
	private RemoteViews mContentView;//布局文件
	private PendingIntent mDownPendingIntent;
	
	Notification.Builder builder;
	NotificationManager manager;
	AT_UpgradeHelper.VersionInfo vInfo;
	String pkgName;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	public void onCreate() {
		super.onCreate();
		builder=new Notification.Builder(this);
		manager=(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		pkgName=getString(R.string.app_name);
		 // Expects a "version" bundle holding a serializable "versionInfo"; if the bundle is
		 // missing, this line throws.
		 vInfo=  (AT_UpgradeHelper.VersionInfo) intent.getBundleExtra("version").getSerializable("versionInfo");
		 LogUitl.d("vInfo is null= "+( vInfo==null));
		startDown();
		initDownNotification();
		// Restarted with its intent, never with null, after its process was killed.
		return START_REDELIVER_INTENT;
	}
	
	/**开始下载**/
	private void startDown(){
		LogUitl.d("url===="+vInfo.versionurl);
		AT_UpgradeHelper.downLoadTask(this, vInfo, new AT_UpgradeHelper.DownLoadListner() {
			
			@Override
			public void publishProgress(int progress, AT_UpgradeHelper.VersionInfo info) {
				updateDownNotification(progress);
			}
			
			@Override
			public void downLoadPrepare() {
				
			}
			
			@Override
			public void downLoadOver(AT_UpgradeHelper.ResultCode code, String filePath) {
				LogUitl.d("code==="+code);
				// Only a successful download opens the installer; any other result code is only
				// logged.
				if (code == AT_UpgradeHelper.ResultCode.RESULT_DOWNLOAD_SUCCESS) {
					// 下载完成后自动打开
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							        "application/vnd.android.package-archive");
					startActivity(intent);
					
				}
				
			}
		});
	}
	
	/**
	 * 初始化下载提示
	 */
	public void initDownNotification() {
		int layout_id=ViewTools.getResId(getApplicationContext(),"version_down_progress", "layout");
		// The layout is looked up by name; if it isn't found, the builder stays unconfigured and
		// mContentView stays null.
		if(layout_id>0){
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setWhen(System.currentTimeMillis()); 
			// 首次显示不会自动消除（手动滑动可以自动消除）
			builder.setOngoing(true);
			builder.setAutoCancel(true);
			mContentView = new RemoteViews(getPackageName(),layout_id);
			// 下载完成后点击打开安装
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File("/mnt/sdcard/" +pkgName)),
					"application/vnd.android.package-archive");
			// Tapping the notification opens the file named by the app_name string under
			// /mnt/sdcard/.
			mDownPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			builder.setContentIntent(mDownPendingIntent);
		}
	}

	/** 更新下载进度提示 **/
	public void updateDownNotification(int percent) {
		// The percent is drawn against a max of 100, so 42 gives "42%" and a bar at 42; the fixed
		// id 10000 makes each update replace the same notification.
		mContentView.setTextViewText(R.id.tv_version_down_progress, percent+ "%");
		mContentView.setProgressBar(R.id.proBar_version_down_progress, 100,percent, false);
		builder.setContent(mContentView);
		manager.notify(1000 * 10, builder.getNotification()); 
	}
}
