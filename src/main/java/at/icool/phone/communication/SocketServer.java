/*
 * Keeps one static server connection for the app. onStartCommand or sendToSever build it lazily
 * from the saved credentials, and it is dropped on a disconnect, a forced re-login or a destroy
 * without credentials. Outgoing JSON goes through sendToSever. Incoming JSON reaches serverResult,
 * which handles failed logins and friend requests, passes every message to DataUpPretreatment, and
 * raises notifications for device reports that arrive while the app is in the background.
 */
package at.icool.phone.communication;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.utils.NotifyUtil;
import at.smarthome.HttpConnectServer;
import at.smarthome.IHttpConnectServer;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketServer extends Service
{
	private static final String VID = null;
	private static final String PID = null;
	
	static HttpConnectServer mhConnectServer;
	/**
	 * Pre-incremented before each notification, so every NotifyUtil gets a fresh id: 2, 3, 4 and
	 * so on.
	 */
	private static int notifyId = 1;
	/**
	 * Set in onCreate; the notification code reads resources through it, so the service must have
	 * been created first.
	 */
	private static Context mContext;
	static IHttpConnectServer mihttpConnectServer = new IHttpConnectServer()
	{

		@Override
		public void sendResultBackCall(int iResult)
		{

		}
		
		@Override
		public void someone_login()
		{
			// Clears the cached friend and device lists and the stored credentials, then closes
			// and drops the connection; a later onStartCommand or sendToSever builds a new one and
			// calls init only if credentials have been set again.
			ATApplication.get_allfriend = null;
			ATApplication.get_all_devices = null;
			ATApplication.setAccount(null);
			ATApplication.setPassword(null);
			mhConnectServer.close();
			mhConnectServer = null;
			Context context = ATApplication.getContext();
			if (context != null)
			{
				Intent  intent = new Intent(context,LoginActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("type", "someone_login");
				context.startActivity(intent);
			}
		}
		
		
		
		@Override
		public void serverResult(JSONObject jsonObject)
		{
			try
			{
				// A missing cmd or result defaults to "" so the equals checks below can't throw;
				// such messages still reach the Handlers.
				String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd")
						: "";
				String result = jsonObject.has("result") ? jsonObject
						.getString("result") : "";
				if (cmd.equals("login"))
				{
					if (result.equals("username_not_found"))
					{
						ATApplication.setAccount(null);
						ATApplication.setPassword(null);
						Intent intent = new Intent(ATApplication.getContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ATApplication.getContext().startActivity(intent);
					}
				}
				else if (cmd.equals("get_unhandle_friend"))
				{
					addFriend(jsonObject.getJSONArray("usr"));
				}
				else if (cmd.equals("add_friend"))
				{
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "add_friend");
					// Answers an incoming add_friend by sending add_friend back to its
					// from_username; if that key is missing, the JSONException skips the dispatch
					// below, so the Handlers never see the message.
					jsonO.put("to_username", jsonObject.getString("from_username"));
					jsonO.put("friend_name", "icool");
					jsonO.put("type", "icool");
					jsonO.put("msg", "");
					mhConnectServer.send(jsonO);
				}
				LogUitl.d(jsonObject.toString());
				// Every message reaches the registered Handlers here, whatever its cmd, after the
				// cmd-specific work and before the notifications; a failure in the notification
				// code no longer stops delivery.
				DataUpPretreatment.pretreatment(jsonObject);
				if(jsonObject.has("cmd")&&"dev_report".equalsIgnoreCase(jsonObject.getString("cmd"))){
					if(ATApplication.isBackground(mContext)){//在后台
					Log.e("abc","数据上报"+jsonObject.toString());
					String deviceName = jsonObject.getString("ssb_name");
					String currentStatus=jsonObject.getString("current_status");
					String currentOpenStatus=jsonObject.getString("power");

					String title="";
					if(deviceName.length()>5){
						deviceName=deviceName.substring(0,5)+"...";
					}
					// One preferences file per reporting username, holding the per-mode
					// notification switches that are read below.
					SharedPreferences sp=ATApplication.getContext().getSharedPreferences(jsonObject.getString("from_username"), Context.MODE_PRIVATE);
					
					// Fires when power differs from the last value stored for this username and
					// the previous or current mode is 1, 2 or 3. A first report counts as a
					// change, because equalsIgnoreCase(null) is false. If power changes while
					// neither mode is in that set, the stored power stays old and the change is
					// reported later.
					if(!currentOpenStatus.equalsIgnoreCase(myCurrentOpenStatus.get(jsonObject.getString("from_username")))&&
							(("3".equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))||"3".equalsIgnoreCase(currentStatus))
											||("2".equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))||"2".equalsIgnoreCase(currentStatus))
											||("1".equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))||"1".equalsIgnoreCase(currentStatus)))
										)
					{
						myCurrentOpenStatus.put(jsonObject.getString("from_username"), currentOpenStatus);
						// Power "0" always gives an off notification. Power "1" notifies only when
						// neither the previous nor the current mode is 2 or 3, which together with
						// the outer test means one of them is 1.
						if("0".equalsIgnoreCase(currentOpenStatus))
						{
							 title=deviceName+mContext.getString(R.string.notification_status_off);
							 String contentText=mContext.getString(R.string.notification_content, jsonObject.getString("temperature_real"),jsonObject.getString("humidity"),"1".equalsIgnoreCase(jsonObject.getString("power"))?mContext.getString(R.string.on):mContext.getString(R.string.off));
							Intent intent = new Intent(mContext, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 屏蔽多个主窗口
							// Request code 0 with FLAG_UPDATE_CURRENT means all these
							// notifications share one PendingIntent, updated with this intent each
							// time.
							PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
									intent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotifyUtil notifyUtil = new NotifyUtil(mContext, ++notifyId);
							int icon = R.drawable.ic_notify_small;
							notifyUtil.notify_normal_singline(pIntent, icon, title, title,
							contentText, true, true, false);
						}
						else if("1".equalsIgnoreCase(currentOpenStatus)&&!"3".equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))&&!"3".equalsIgnoreCase(currentStatus)&&!"2".equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))&&!"2".equalsIgnoreCase(currentStatus))
								{
						title=deviceName+mContext.getString(R.string.notification_status_start);
						 String contentText=mContext.getString(R.string.notification_content, jsonObject.getString("temperature_real"),jsonObject.getString("humidity"),"1".equalsIgnoreCase(jsonObject.getString("power"))?mContext.getString(R.string.on):mContext.getString(R.string.off));
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 屏蔽多个主窗口
						PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
								intent, PendingIntent.FLAG_UPDATE_CURRENT);
						NotifyUtil notifyUtil = new NotifyUtil(mContext, ++notifyId);
						int icon = R.drawable.ic_notify_small;
						notifyUtil.notify_normal_singline(pIntent, icon, title, title,
						contentText, true, true, false);
					   }
				    }
					// Mode changes are checked separately from power, so one report can raise two
					// notifications. The new mode is stored before its switch is read, so a mode
					// that is suppressed or unknown is still remembered and is not announced
					// later.
					if(!currentStatus.equalsIgnoreCase(myCurrentStatus.get(jsonObject.getString("from_username")))){
						   myCurrentStatus.put(jsonObject.getString("from_username"), currentStatus);
						   Log.e("aaa", "-sp == null-->"+(sp==null));
						   Log.e("aaa", "-currentStatus-->"+currentStatus);
						   //1睡眠，2回家，3出门 4：除湿
						   if("1".equalsIgnoreCase(currentStatus)){
							   Log.e("aaa","sleep-->"+sp.getString("sleep", "0"));
							   // A value of "0" in the username's preferences suppresses that
							   // mode. Sleep defaults to "0", so it stays off until enabled; home,
							   // leaveHome and humidity default to "1". Each return ends
							   // serverResult, and nothing follows this block.
							   if("0".equalsIgnoreCase(sp.getString("sleep", "0"))){
								   return;
							   }
							   title=deviceName+mContext.getString(R.string.notification_status_sleep);
						   }else if("2".equalsIgnoreCase(currentStatus)){
							   Log.e("aaa","-sp == home-->"+sp.getString("home", "0"));
							   if("0".equalsIgnoreCase(sp.getString("home", "1"))){
								   return;
							   }
							   title=deviceName+mContext.getString(R.string.notification_sleep_home);
						   }else if("3".equalsIgnoreCase(currentStatus)){
							   Log.e("aaa","-sp == leaveHome-->"+sp.getString("leaveHome", "0"));
							   if("0".equalsIgnoreCase(sp.getString("leaveHome", "1"))){
								   return;
							   }
							   title=deviceName+mContext.getString(R.string.notification_status_out);
						   }else if("4".equalsIgnoreCase(currentStatus)){
							   Log.e("aaa","-sp == humidity-->"+sp.getString("humidity", "0"));
							   if("0".equalsIgnoreCase(sp.getString("humidity", "1"))){
								   return;
							   }
							   title=deviceName+mContext.getString(R.string.notification_status_dehumidification);
						   }else{
							   return;
						   }
						   String contentText=mContext.getString(R.string.notification_content, jsonObject.getString("temperature_real"),jsonObject.getString("humidity"),"1".equalsIgnoreCase(jsonObject.getString("power"))?mContext.getString(R.string.on):mContext.getString(R.string.off));
							Intent intent = new Intent(mContext, LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 屏蔽多个主窗口
							PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
									intent, PendingIntent.FLAG_UPDATE_CURRENT);
							NotifyUtil notifyUtil = new NotifyUtil(mContext, ++notifyId);
							int icon = R.drawable.ic_notify_small;
							notifyUtil.notify_normal_singline(pIntent, icon, title, title,
							contentText, true, true, false);
					   }
					  }
				}
			   }catch(Exception e)
			  {
				// Any missing key ends the handling of this message, since getString throws when a
				// key is absent; other failures do the same, and the error is only logged.
				LogUitl.d(e.getMessage());
			  } 
		 }
		@Override
		public void disconnectError()
		{
			mhConnectServer.close();
			mhConnectServer = null;
		}

		@Override
		public void connectSuccess()
		{
		}

	};
	/**
	 * The last mode and power seen for each from_username. A key that is absent reads as null and
	 * never matches, so the first report always counts as a change.
	 */
	private static Map<String, String> myCurrentStatus=new HashMap<String, String>();//当前设备的当前模式
	private static Map<String, String> myCurrentOpenStatus=new HashMap<String, String>();//当前设备的当前开关状态
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	
	
	public void onCreate()
	{
		super.onCreate();
		mContext=this;
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		// The connection is built only when none exists, and init runs only at that moment; if the
		// credentials are empty then, the object stays without init until something sets it back
		// to null.
		if (mhConnectServer == null)
		{
			mhConnectServer = new HttpConnectServer(ATApplication.getContext(),VID, PID);
			mhConnectServer.setCallListener(mihttpConnectServer);
			if (ATApplication.getAccount() != null
					&& ATApplication.getPassword() != null
					&& ATApplication.getAccount().length() > 0
					&& ATApplication.getPassword().length() > 0)
				mhConnectServer.init(ATApplication.getContext(),
						ATApplication.getAccount(), ATApplication.getPassword());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public synchronized static void sendToSever(JSONObject jsonO)
	{
		if (null != jsonO)
		{
			// Uses the same lazy creation as onStartCommand, so sending works before the service
			// has started; the message is sent whether or not init ran.
			if (mhConnectServer == null)
			{
				mhConnectServer = new HttpConnectServer(ATApplication.getContext(), VID,
						PID);
				mhConnectServer.setCallListener(mihttpConnectServer);
				if (ATApplication.getAccount() != null
						&& ATApplication.getPassword() != null
						&& ATApplication.getAccount().length() > 0
						&& ATApplication.getPassword().length() > 0)
					mhConnectServer.init(ATApplication.getContext(),
							ATApplication.getAccount(), ATApplication.getPassword());
			}
			if(mhConnectServer!=null)
			{
				LogUitl.d("send to " + jsonO.toString());
				mhConnectServer.send(jsonO);
			}
			else
				LogUitl.d("mhConnectServer  is null ");
		}
	}

	private static void addFriend(JSONArray jsonA)
	{
		try
		{
			if (jsonA != null)
			{

				for (int i = 0; i < jsonA.length(); i++)
				{
					// Each entry of usr is changed in place into an add_friend request to its
					// "friend" value and sent with its other fields kept; a failing entry silently
					// ends the loop.
					JSONObject jsonO = jsonA.getJSONObject(i);
					jsonO.put("cmd", "add_friend");
					jsonO.put("to_username", jsonO.getString("friend"));
					jsonO.put("friend_name", "icool");
					jsonO.put("type", "icool");
					jsonO.put("msg", "");
					mhConnectServer.send(jsonO);
				}

			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();
		// With credentials stored, the service restarts itself and keeps the connection; without
		// them it closes the connection and drops it.
		if (ATApplication.getAccount() != null
				&& ATApplication.getPassword() != null
				&& ATApplication.getAccount().length() > 0
				&& ATApplication.getPassword().length() > 0)
		{
			startService(new Intent(this, SocketServer.class));
		}
		else
		{
			if (mhConnectServer != null)
			{
				mhConnectServer.close();
			}
			mhConnectServer = null;
		}
	}

}
