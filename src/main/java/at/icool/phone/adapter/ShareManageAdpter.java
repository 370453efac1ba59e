/*
 * Shows a swipeable list of share entries, each with the recipient's name and a delete action
 * revealed by swiping. generateView inflates a row, and fillValues sets the name and wires the
 * delete action. Delete asks for confirmation, sends a del_share command with the entry's three
 * usernames, removes the entry from the caller's list, and then calls DelShareListerner so that
 * the owner can refresh.
 */
package at.icool.phone.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.ShareManageItemBean;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.dialog.DialogUtils;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManageAdpter extends BaseSwipeAdapter {
	private List<ShareManageItemBean.Share> mShares;
	private Context mContext;
	/**
	 * May be null; it is checked before each call.
	 */
	public DelShareListerner mDelListener; //删除分享之后的刷新数据回调
	public ShareManageAdpter(List<ShareManageItemBean.Share> shares, Context context, DelShareListerner delListener ){
		this.mShares = shares;
		this.mContext = context;
        this.mDelListener = delListener;
	}

	@Override
	public int getCount() {
		return (mShares != null)?mShares.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (mShares != null)?mShares.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
    public void fillValues(final int position, View view) {
        // Views are looked up again on each fill, because no holder is cached.
        TextView delTv = (TextView) view.findViewById(R.id.tv_share_manage_del);
        TextView nameTv = (TextView) view.findViewById(R.id.tv_user_name_share);
        delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogUtils.deleteShareDialog(mContext);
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
                        // The dialog closes first. The entry is removed only if building the JSON
                        // succeeded. Removal shifts later entries down, for example index 2 of 3
                        // becomes 1, so the listener refresh keeps positions and rows in step.
                        dialog.dismiss();
                        try {
                            JSONObject delShareDevices = new JSONObject();
                            delShareDevices.put("cmd", "del_share");
                            delShareDevices.put("from_username", mShares.get(position).from_username);
                            delShareDevices.put("share_username", mShares.get(position).share_username);
                            delShareDevices.put("to_username", mShares.get(position).to_username);
                            DataSendToServer.sendToServer(delShareDevices);
                            mShares.remove(position);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Called even when the JSON step failed, so the owner refreshes either
                        // way.
                        if (mDelListener != null){
                            mDelListener.delShareDevice();
                        }
                    }
                });
                dialog.show();
            }
        });
        // The label is the share_to text followed by the recipient's to_username.
        nameTv.setText(mContext.getResources().getString(R.string.text_share_to) + mShares.get(position).to_username);
    }

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated with a null parent, so the layout params in the row's root XML are not applied
		// against the list.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_share_manage, null);
		return view;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same SwipeLayout id, which must exist in item_share_manage.
		return R.id.swipelayout_share_manage;
	}

	/* 刷新数据回调 */
    public interface DelShareListerner{
        /**
         * Called after a delete attempt so that the owner can reload or redraw the list.
         */
        void delShareDevice();
    }
}
