/*
 * Shows the devices shared from one user. onCreate sends a list_share request for the
 * "to_username" extra. onDataCallback turns a successful reply whose share field is an array into
 * a ShareManageItemBean with Gson, and loadData builds a new adapter over that bean's share list.
 * A deletion reported by the adapter sends the list request again, so the fresh list arrives
 * through the same callback.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.adapter.ShareManageAdpter;
import at.icool.phone.bean.ShareManageItemBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import com.google.gson.Gson;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareManageActivity extends ATActivityBase implements View.OnClickListener{
	private ImageView backIv;
	private TextView titleTv;
	private ListView shareListLv;
	private ShareManageAdpter shareManageAdpter;
	private String share_username;
	private ShareManageItemBean mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_manage);
		findViews();
		share_username = getIntent().getStringExtra("to_username");
		// Sent after share_username is read, because the request carries it.
		loadShareListData();
	}

	private void loadData(){
		// A new adapter is built on every call instead of updating the old one. mData must already
		// be set, which only holds after a successful reply.
		shareManageAdpter = new ShareManageAdpter(mData.share,this,new ShareManageAdpter.DelShareListerner() {
			@Override
			public void delShareDevice() {
				shareManageAdpter.notifyDataSetChanged();
				// 重新加载列表
				loadShareListData();
				// This rebuild uses the mData already held; the list returned for the request just
				// sent replaces it later, when onDataCallback calls loadData again.
				loadData();
			}
		});
		shareListLv.setAdapter(shareManageAdpter);
	}
	
	private void loadShareListData(){
		 try {
			JSONObject listShareDevices = new JSONObject();
			 listShareDevices.put("cmd", "list_share");
			 listShareDevices.put("pid", "0001");
			 listShareDevices.put("vid", "0000");
			 // Asks for entries from offset 0, at most 10 of them, with the values sent as
			 // strings.
			 listShareDevices.put("offset", "0");
			 listShareDevices.put("total", "10");
			 listShareDevices.put("share_username", share_username);
			 listShareDevices.put("mode", "from");
			 DataSendToServer.sendToServer(listShareDevices);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void findViews(){
		backIv = (ImageView)findViewById(R.id.iv_share_manage_back);
		titleTv = (TextView)findViewById(R.id.tv_share_manage_title);
		shareListLv = (ListView)findViewById(R.id.lv_share_manage);
		backIv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_share_manage_back:
				finish();
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		Log.e("abc", "共享管理界面网络返回的数据"+jsonObject.toString());
		LogUitl.d("共享管理界面网络返回的数据"+jsonObject.toString());
		try {
			// Both result and cmd must be present; a reply lacking either throws and is only
			// logged below.
			if("success".equalsIgnoreCase(jsonObject.getString("result"))&& "list_share".equalsIgnoreCase(jsonObject.getString("cmd"))){
				// A share value that is not an array leaves mData and the shown list as they were.
				if(jsonObject.get("share") instanceof JSONArray){
					mData = new Gson().fromJson(jsonObject.toString(), ShareManageItemBean.class);
					loadData();
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
