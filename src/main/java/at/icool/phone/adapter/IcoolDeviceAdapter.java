/*
 * Binds a list of DevBean records to ListView rows. Each row shows the device's online state,
 * power and temperature text, mode markers and four mode buttons. getView reuses inflated rows
 * through a ViewHolder kept in the view tag and attaches fresh click listeners on every bind.
 * Those listeners look up mData by the captured position when clicked, so the list must still
 * match the displayed positions at that time. Mode buttons wrap ArcControlAT payloads in
 * "send_msg" JSON and pass them to DataSendToServer. Unbinding posts a del_share or del_friend
 * command through the MainActivity handler. Several handlers cast mContext to Activity or
 * MainActivity, so the adapter needs such a context.
 */
package at.icool.phone.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.MainActivity;
import at.icool.phone.R;
import at.icool.phone.autolayout.util.AutoUtils;
import at.icool.phone.bean.ArcControlAT;
import at.icool.phone.bean.DevBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;
import at.icool.phone.fragment.VoiceControlFragment;
import at.icool.phone.ui.AirControllActivity;
import at.icool.phone.ui.ChoiceAirBrandActivity;
import at.smarthome.ATHelp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面ListView的适配器
 */
public class IcoolDeviceAdapter extends BaseAdapter {
	/**
	 * Used for inflation, resources, toasts, dialogs and starting activities; the casts below
	 * require it to be an Activity, and unBind requires a MainActivity.
	 */
	private Context mContext;
	/**
	 * The caller's list is stored as given, not copied, so entries the caller changes are what
	 * getView and the click handlers read.
	 */
	private ArrayList<DevBean> mData;

	public IcoolDeviceAdapter(Context context, ArrayList<DevBean> infos) {
		this.mContext = context;
		this.mData = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getView, which reads
		// mData without a null check, is not reached.
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mData != null) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow a device when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_main_lv, null);
			mViewHolder.airDeviceIv = (ImageView) convertView.findViewById(R.id.aircon_main_lv_item);
			mViewHolder.icoolIv = (ImageView) convertView.findViewById(R.id.icool_main_lv_item);
			mViewHolder.icoolRl = (RelativeLayout) convertView.findViewById(R.id.rl_icool_main);
			mViewHolder.leaveIv = (ImageView) convertView.findViewById(R.id.iv_leave);
			mViewHolder.homeIv = (ImageView) convertView.findViewById(R.id.iv_home);
			mViewHolder.sleepIv = (ImageView) convertView.findViewById(R.id.iv_sleep);
			mViewHolder.wetIv = (ImageView) convertView.findViewById(R.id.iv_wet);
			mViewHolder.voiceIv = (ImageView) convertView.findViewById(R.id.iv_voice);
			mViewHolder.iCoolNameTv = (TextView) convertView.findViewById(R.id.name_icool_main_lv_item);
			mViewHolder.airStatusTv = (TextView) convertView.findViewById(R.id.state_icool_main_lv_item);
			mViewHolder.airTempratureTv = (TextView) convertView.findViewById(R.id.tempreture_today_main_lv_item);
			mViewHolder.leaveEnableIv = (ImageView)convertView.findViewById(R.id.iv_leave_enable);
			mViewHolder.homeEnableIv = (ImageView)convertView.findViewById(R.id.iv_home_enable);
			mViewHolder.sleepEnableIv = (ImageView)convertView.findViewById(R.id.iv_sleep_enable);
			mViewHolder.wetEnableIv = (ImageView)convertView.findViewById(R.id.iv_wet_enable);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Comparing against the literal first means a null mode field hides the marker instead of
		// throwing. Leave, home and wet markers show for "1", while the sleep marker below shows
		// for "0".
		if("1".equalsIgnoreCase(mData.get(position).LeaveMode.close_mode)){
			mViewHolder.leaveEnableIv.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.leaveEnableIv.setVisibility(View.GONE);
		}

		if("1".equalsIgnoreCase(mData.get(position).HomeMode.open_mode)){
			mViewHolder.homeEnableIv.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.homeEnableIv.setVisibility(View.GONE);
		}

		if("1".equalsIgnoreCase(mData.get(position).SetHumidity.mode)){
			mViewHolder.wetEnableIv.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.wetEnableIv.setVisibility(View.GONE);
		}

		if("0".equalsIgnoreCase(mData.get(position).SleepMode.open_mode)){
			mViewHolder.sleepEnableIv.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.sleepEnableIv.setVisibility(View.GONE);
		}

		// The iCool icon and the air-conditioner icon both switch to their offline drawables
		// whenever onlinestate is not "online", compared case-insensitively.
		if("online".equalsIgnoreCase(mData.get(position).onlinestate)){
			mViewHolder.icoolIv.setImageResource(R.drawable.device_icool);
		}else{
			mViewHolder.icoolIv.setImageResource(R.drawable.device_icool_offline);
		}

		if("online".equalsIgnoreCase(mData.get(position).onlinestate)){
			mViewHolder.airDeviceIv.setImageResource(R.drawable.device_aircon);
		}else{
			mViewHolder.airDeviceIv.setImageResource(R.drawable.device_aircon_offline);
		}

		//设置空调的点击事件
		mViewHolder.airDeviceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An offline device only gets a toast. An online one gets the rebind dialog, whose
				// confirm button opens ChoiceAirBrandActivity with the device_name under the
				// "friend" extra.
				if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
				}else{
					final Dialog rebindDialog = DialogUtils.createRebindDialog(mContext);
					Button cancleBtn = (Button)rebindDialog.findViewById(R.id.btn_cancle_rebind);
					cancleBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rebindDialog.dismiss();
						}
					});
					Button rebindBtn = (Button)rebindDialog.findViewById(R.id.btn_rebind_air);
					rebindBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, ChoiceAirBrandActivity.class);
							intent.putExtra("friend", mData.get(position).device_name);
							mContext.startActivity(intent);
							rebindDialog.dismiss();
						}
					});
					rebindDialog.show();
				}
			}
		});
		//Icool的设置点击按钮
		mViewHolder.icoolRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(mContext, AirControllActivity.class);
					// DevBean goes in as a Serializable extra.
					intent.putExtra("devBean", mData.get(position));
					mContext.startActivity(intent);
				}
			}
		});
		//设置声控弹窗的点击事件
		mViewHolder.voiceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
				}else{
					VoiceControlFragment voiceControlFragment = new VoiceControlFragment();
					Bundle bundle = new Bundle();
					bundle.putString("to_username", mData.get(position).device_name);
					voiceControlFragment.setArguments(bundle);
					// This cast requires mContext to be an Activity; the fragment receives the
					// device_name as "to_username".
					voiceControlFragment.show(((Activity) mContext).getFragmentManager(), "");
				}
			}
		});
		// Falls back to "Icool " plus the row position when ssb_name is null or empty, so row 2
		// shows "Icool 2". The result is final so that the unbind dialog below can show it.
		final String name = (mData.get(position).ssb_name == null || TextUtils.isEmpty(mData.get(position).ssb_name))
				? "Icool " + position : mData.get(position).ssb_name;
		mViewHolder.iCoolNameTv.setText(name);

		// The status line appends the open text only when power equals "1", ignoring case; any
		// other value gives the close text. temperature_real is appended as it is.
		if (mData != null && mData.size() > 0) {
			//显示正式数据
			mViewHolder.airStatusTv.setText(mContext.getResources().getString(R.string.text_icool_state_left)
					+ (mData.get(position).power.equalsIgnoreCase("1") ?
					mContext.getResources().getString(R.string.text_open_status):mContext.getResources().getString(R.string.text_close_status)));
			mViewHolder.airTempratureTv.setText(mContext.getResources().getString(R.string.text_tempreture_today)
					+ mData.get(position).temperature_real);

			//点击解除绑定按钮事件
			mViewHolder.icoolIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Dialog unBindDialog = DialogUtils.createUnbindDialog(mContext);
					TextView icoolNameDialogTv = (TextView) unBindDialog.findViewById(R.id.tv_name_unbind);
					icoolNameDialogTv.setText(
							mContext.getResources().getString(R.string.text_unbind_left) + name + mContext.getResources().getString(R.string.text_unbind_right));
					//点击取消事件
					Button cancelBtn = (Button) unBindDialog.findViewById(R.id.btn_cancle_unbind);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							unBindDialog.dismiss();
						}
					});
					Button unBindBtn = (Button) unBindDialog.findViewById(R.id.btn_unbind);
					unBindBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is closed before unBind shows the loading dialog.
							unBindDialog.dismiss();
							unBind(position);
						}
					});
					unBindDialog.show();
				}
			});

			// current_status holds one code: "3" leave, "2" home, "1" sleep, "4" wet, so at most
			// one of these is true. They are fixed at bind time. For example, a status of "3" when
			// the row was bound makes a later leave click send "0" to switch leave off.
			final boolean leaveStatus = "3".equalsIgnoreCase(mData.get(position).current_status);
			final boolean homeStatus = "2".equalsIgnoreCase(mData.get(position).current_status);
			final boolean sleepStatus = "1".equalsIgnoreCase(mData.get(position).current_status);
			final boolean wetStatus = "4".equalsIgnoreCase(mData.get(position).current_status);
			//离线时模式按钮全部显示为未选中
			if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
				mViewHolder.leaveIv.setImageResource(R.drawable.button_leave_n);
				mViewHolder.homeIv.setImageResource(R.drawable.button_home_n);
				mViewHolder.sleepIv.setImageResource(R.drawable.button_sleep_n);
				mViewHolder.wetIv.setImageResource(R.drawable.button_wet_n);
			}else{
				mViewHolder.leaveIv.setImageResource(leaveStatus ? R.drawable.button_leave_c : R.drawable.button_leave_n);
				mViewHolder.homeIv.setImageResource(homeStatus ? R.drawable.button_home_c : R.drawable.button_home_n);
				mViewHolder.sleepIv.setImageResource(sleepStatus ? R.drawable.button_sleep_c : R.drawable.button_sleep_n);
				mViewHolder.wetIv.setImageResource(wetStatus ? R.drawable.button_wet_c : R.drawable.button_wet_n);
			}

			//设置点击回调事件
			final ViewHolder holder1 = mViewHolder;

			//离家模式的点击事件
			holder1.leaveIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
					}else{
						Log.e("abc", "======点击事件发生了==\n==\n==\n===");
						// Clearing any running fade first keeps repeated clicks from stacking
						// animations. The fade goes from opaque to transparent over 500 ms, and
						// fillAfter false lets the view return to full alpha afterwards.
						holder1.leaveIv.clearAnimation();
						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(500);
						aa.setFillAfter(false);
						holder1.leaveIv.startAnimation(aa);
						// Shows the selected image during the fade. onAnimationEnd then shows the
						// status the row holds by then, which a report may have changed meanwhile.
						holder1.leaveIv.setImageResource(R.drawable.button_leave_c);
						aa.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}

							@Override
							public void onAnimationRepeat(Animation animation) {}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Reads current_status again at the end of the fade instead of
								// using leaveStatus, so the image shows the latest status for this
								// position.
								holder1.leaveIv.setImageResource("3".equalsIgnoreCase(mData.get(position).current_status) ? R.drawable.button_leave_c : R.drawable.button_leave_n);
							}
						});
						ATHelp.setClickDelay(holder1.leaveIv, 1500);
						try {
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "send_msg");
							jsonO.put("to_username", mData.get(position).device_name);
							jsonO.put("subject", "command");

							//离家模式开关
							ArcControlAT at = new ArcControlAT("at_leave", (leaveStatus ? "0" : "1"));
							jsonO.put("msg", at.toString());
							DataSendToServer.sendToServer(jsonO);

							//离家模式，直接下发关机指令
							JSONObject jsonO1 = new JSONObject();
							jsonO1.put("cmd", "send_msg");
							jsonO1.put("to_username", mData.get(position).device_name);
							jsonO1.put("subject", "command");
							// Power "0" is sent after every leave toggle, whether leave is being
							// switched on or off.
							jsonO1.put("msg", new ArcControlAT("at_power", "0").toString());
							DataSendToServer.sendToServer(jsonO1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

			//回家模式的点击事件
			holder1.homeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
					}else{
						// Unlike leave, no image is swapped here, so the selected state only
						// appears once the row is bound again.
						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(500);
						aa.setFillAfter(false);
						holder1.homeIv.clearAnimation();
						holder1.homeIv.startAnimation(aa);
						ATHelp.setClickDelay(holder1.homeIv, 1500);
						try {
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "send_msg");
							jsonO.put("to_username", mData.get(position).device_name);
							jsonO.put("subject", "command");

							//回家模式开关
							ArcControlAT at = new ArcControlAT("at_back", (homeStatus ? "0" : "1"));
							jsonO.put("msg", at.toString());
							DataSendToServer.sendToServer(jsonO);

							//回家模式，直接下发开机指令
							JSONObject jsonO1 = new JSONObject();
							jsonO1.put("cmd", "send_msg");
							jsonO1.put("to_username", mData.get(position).device_name);
							jsonO1.put("subject", "command");
							jsonO1.put("msg", new ArcControlAT("at_power", "1").toString());
							DataSendToServer.sendToServer(jsonO1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

			//睡眠模式的点击事件
			holder1.sleepIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
					}else{
						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(500);
						aa.setFillAfter(false);
						holder1.sleepIv.clearAnimation();
						holder1.sleepIv.startAnimation(aa);
						ATHelp.setClickDelay(holder1.sleepIv, 1500);
						try {
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "send_msg");
							jsonO.put("to_username", mData.get(position).device_name);
							jsonO.put("subject", "command");

							//睡眠模式开关
							ArcControlAT at = new ArcControlAT("at_sleep", (sleepStatus ? "0" : "1"));
							jsonO.put("msg", at.toString());
							DataSendToServer.sendToServer(jsonO);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});

			//除湿模式的点击事件
			holder1.wetIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!"online".equalsIgnoreCase(mData.get(position).onlinestate)){
						Toast.makeText(mContext, mContext.getResources().getString(R.string.text_offline), Toast.LENGTH_LONG).show();
					}else{
						AlphaAnimation aa = new AlphaAnimation(1, 0);
						aa.setDuration(500);
						aa.setFillAfter(false);
						holder1.wetIv.clearAnimation();
						holder1.wetIv.startAnimation(aa);
						ATHelp.setClickDelay(holder1.wetIv, 1500);
						try {
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "send_msg");
							jsonO.put("to_username", mData.get(position).device_name);
							jsonO.put("subject", "command");

							//除湿模式开关
							ArcControlAT at = new ArcControlAT("at_sethumidity", (wetStatus ? "0" : "105"));
							jsonO.put("msg", at.toString());
							DataSendToServer.sendToServer(jsonO);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		//AutoUtils使得item以合适的大小显示
		AutoUtils.autoSize(convertView);
		// AutoUtils.autoSize runs on every bind, for new and recycled views alike.
		return convertView;
	}

	/**
	 * ICool设备解除绑定
	 * @param position
     */
	private void unBind(final int position){
		//解除绑定，分两种情况：分享的设备删除分享；自己添加的设备从server删除好友
		Handler mainHandler = ((MainActivity) mContext).getmHandler();
		((MainActivity) mContext).showLoadingDialog();
		// The runnable runs later on the handler's thread and reads mData.get(position) at that
		// time, so it relies on the list not having shifted. Nothing in this adapter hides the
		// loading dialog shown before the post.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try{
					// Shared devices send del_share keyed by share_username. Any other type sends
					// del_friend with to_username. A null type would throw here, since
					// equalsIgnoreCase is called on the field.
					if(mData.get(position).type.equalsIgnoreCase("share")){
						JSONObject delShareDevices = new JSONObject();
						delShareDevices.put("cmd", "del_share");
						delShareDevices.put("share_username", mData.get(position).device_name);
						DataSendToServer.sendToServer(delShareDevices);
					}else{
						JSONObject unBindJsonObj = new JSONObject();
						unBindJsonObj.put("cmd", "del_friend");
						unBindJsonObj.put("to_username", String.valueOf(mData.get(position).device_name));
						DataSendToServer.sendToServer(unBindJsonObj);
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caches one row's child views so that recycled rows skip findViewById; an instance lives in
	 * the row's tag.
	 */
	static class ViewHolder {
		private ImageView airDeviceIv;
		private ImageView icoolIv;
		private RelativeLayout icoolRl;
		private ImageView leaveIv;
		private ImageView homeIv;
		private ImageView sleepIv;
		private ImageView wetIv;
		private ImageView voiceIv;
		private TextView iCoolNameTv;
		private TextView airStatusTv;
		private TextView airTempratureTv;
		private ImageView leaveEnableIv;
		private ImageView homeEnableIv;
		private ImageView sleepEnableIv;
		private ImageView wetEnableIv;
	}
}
