/*
 * Binds a swipeable list of saved sleep curves, showing each entry's name and an icon that marks
 * whether it is the curve in use. Tapping the icon of an unused curve, or confirming a delete,
 * sends JSON requests through DataSendToServer and then reports the action to a
 * ChangeLineListListener, which owns refreshing the screen. Entries are read from the caller's
 * list by position when a click happens.
 */
package at.icool.phone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.ArcTempListBean;
import at.icool.phone.bean.UserDataBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepLineListAdapter extends BaseSwipeAdapter {
	private List<UserDataBean> mDatas;
	private Context mContext;
	private ChangeLineListListener mChangeLineListListener;
	/**
	 * Keeps the caller's list itself, so later changes to it are what getCount, fillValues and the
	 * click handlers see; with a null listener both click actions do nothing.
	 */
	public SleepLineListAdapter(List<UserDataBean> data,Context context,ChangeLineListListener changeLineListListener){
		this.mDatas = data;
		this.mContext = context;
		this.mChangeLineListListener = changeLineListListener;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mDatas!=null?mDatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas!=null?mDatas.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier entries are removed.
		return position;
	}

	/**
	 * Binds the entry at position into a row view; the click handlers capture position, so they
	 * act on whichever entry holds that index when tapped, not when bound.
	 */
	@Override
	public void fillValues(final int position, View convertView) {
		RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_sleep_line_list);
		ImageView selectedIv = (ImageView) convertView.findViewById(R.id.iv_is_default_line);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name_sleep_line);
		TextView delTv = (TextView) convertView.findViewById(R.id.tv_del_line);
		RelativeLayout delLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_sleep_line_del);
		
		nameTv.setText(mDatas.get(position).name);
		
		//选择按钮进行判定图标进行填写
		selectedIv.setImageDrawable(mContext.getResources().getDrawable("1".equalsIgnoreCase(mDatas.get(position).isused)?R.drawable.button_select_c:R.drawable.button_select_n));
		
		selectedIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击某个选项时,传送数据
				if(mChangeLineListListener!=null && !"1".equalsIgnoreCase(mDatas.get(position).isused)){
				// Only an entry whose isused is not "1" gets here, so tapping the current default
				// does nothing. Two requests go out in order: update_userdata marking this entry
				// as used, then a send_msg command carrying the full curve.
				try{
					JSONObject jsonO = new JSONObject();
					jsonO.put("cmd", "update_userdata");
					jsonO.put("to_username", mDatas.get(position).to_username);
					jsonO.put("isused", "1");
					jsonO.put("dataid", mDatas.get(position).dataid);
					jsonO.put("pid", "0001");
					jsonO.put("vid", "0000");
					jsonO.put("type", "sleep_curve");
					DataSendToServer.sendToServer(jsonO);
					
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("cmd", "send_msg");
					jsonObj.put("to_username", mDatas.get(position).to_username);
					jsonObj.put("subject", "command");
					ArcTempListBean arcTempBean = new ArcTempListBean();
					arcTempBean.dataid = mDatas.get(position).dataid;
					// SleepMode must be non-null; a NullPointerException is not caught by the
					// JSONException handler.
					arcTempBean.time = mDatas.get(position).SleepMode.getTime();
					arcTempBean.open_time = mDatas.get(position).SleepMode.getOpen_time();
					arcTempBean.open_mode = mDatas.get(position).SleepMode.getOpen_mode();
					arcTempBean.close_mode = mDatas.get(position).SleepMode.getClose_mode();
					arcTempBean.continue_temp = mDatas.get(position).SleepMode.getContinue_temp();
					// Points p0 to p23 are added in index order, giving a 24-entry list.
					ArrayList<String> tempList = new ArrayList<String>();
					tempList.add(mDatas.get(position).p0);
					tempList.add(mDatas.get(position).p1);
					tempList.add(mDatas.get(position).p2);
					tempList.add(mDatas.get(position).p3);
					tempList.add(mDatas.get(position).p4);
					tempList.add(mDatas.get(position).p5);
					tempList.add(mDatas.get(position).p6);
					tempList.add(mDatas.get(position).p7);
					tempList.add(mDatas.get(position).p8);
					tempList.add(mDatas.get(position).p9);
					tempList.add(mDatas.get(position).p10);
					tempList.add(mDatas.get(position).p11);
					tempList.add(mDatas.get(position).p12);
					tempList.add(mDatas.get(position).p13);
					tempList.add(mDatas.get(position).p14);
					tempList.add(mDatas.get(position).p15);
					tempList.add(mDatas.get(position).p16);
					tempList.add(mDatas.get(position).p17);
					tempList.add(mDatas.get(position).p18);
					tempList.add(mDatas.get(position).p19);
					tempList.add(mDatas.get(position).p20);
					tempList.add(mDatas.get(position).p21);
					tempList.add(mDatas.get(position).p22);
					tempList.add(mDatas.get(position).p23);
					arcTempBean.templist = tempList;
					// The message body is the bean's toString text, so its format is whatever
					// ArcTempListBean produces.
					jsonObj.put("msg", arcTempBean.toString());
					DataSendToServer.sendToServer(jsonObj);
				} catch (JSONException e) {
						e.printStackTrace();
				}
					// Outside the try, so the listener hears CHANGE_DEFAULT_TAG even when a
					// JSONException stopped the requests.
					mChangeLineListListener.changeLineList(ChangeLineListListener.CHANGE_DEFAULT_TAG);
				}
			}
		});	
		
		delTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除按钮的点击事件
				if(mChangeLineListListener!=null){
					final Dialog dialog = DialogUtils.deleteSleepLineDialog(mContext);
					Button cancleBtn = (Button) dialog.findViewById(R.id.btn_cancle_delete_sleep_line);
					cancleBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button delBtn = (Button) dialog.findViewById(R.id.btn_comfirm_delete_sleep_line);
					delBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUitl.d("删除曲线的点击事件");
							// The listener gets DEL_TAG before the delete requests are built, and
							// those requests still read mDatas at position, so the entry must stay
							// at that index until they are sent.
							dialog.dismiss();
							//删除曲线数据的展示，以及网络传输
							mChangeLineListListener.changeLineList(ChangeLineListListener.DEL_TAG);
							try{
							 //服务器中删除数据
							JSONObject jsonO = new JSONObject();
							jsonO.put("cmd", "delete_userdata");
							jsonO.put("to_username", mDatas.get(position).to_username);
							jsonO.put("pid", "0001");
							jsonO.put("dataid", mDatas.get(position).dataid);
							jsonO.put("vid", "0000");
							DataSendToServer.sendToServer(jsonO);
							//ICOOL中删除数据
							JSONObject sendToIcoolJson = new JSONObject();
							// The relayed command's msg is a nested object holding DELETE_TPLINE
							// and the dataid, serialized to a string.
							sendToIcoolJson.put("cmd","send_msg");
							sendToIcoolJson.put("to_username",mDatas.get(position).to_username);
							sendToIcoolJson.put("subject","command");
							JSONObject msgJson = new JSONObject();
							msgJson.put("cmd","DELETE_TPLINE");
							msgJson.put("dataid",mDatas.get(position).dataid);
							sendToIcoolJson.put("msg", msgJson.toString());
							DataSendToServer.sendToServer(sendToIcoolJson);
						}catch(JSONException e){
							e.printStackTrace();
						}
						}
					});

					dialog.show();
				}
			}
		});
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sleep_line_list, null);
		return convertView;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Id of the swipe layout inside each item_sleep_line_list row.
		return R.id.swipelayout_sleep_line;
	}
	
	/**
	 * Tag is CHANGE_DEFAULT_TAG after a new default is sent, or DEL_TAG after a confirmed delete.
	 */
	public interface ChangeLineListListener{
		public static final int CHANGE_DEFAULT_TAG = 0;//设置默认的睡眠曲线,进行了网络传输，需要更新UI
		public static final int DEL_TAG = 1;//删除的操作，恢复UI
		public void changeLineList(int tag);
	}
}
