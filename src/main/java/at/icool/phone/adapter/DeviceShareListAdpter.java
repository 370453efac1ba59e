/*
 * Lists the user's boxes in a swipe-to-reveal list built on BaseSwipeAdapter. generateView
 * inflates a bare row and fillValues binds it to a position. Each row shows the box's name and two
 * revealed buttons, which start the share-management screen or the add-share screen and pass the
 * box's device_name under to_username. The data list is held by reference, so the caller's later
 * changes show once the adapter is notified.
 */
package at.icool.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.ui.AddShareActivity;
import at.icool.phone.ui.ShareManageActivity;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.List;

/**
 * Swipe list of the user's devices. A row reveals two buttons that hand the device's username
 * (device_name) as "to_username" to ShareManageActivity and AddShareActivity.
 */
public class DeviceShareListAdpter extends BaseSwipeAdapter {
	private Context mContext;
	private List<DevBean> mData;

	public DeviceShareListAdpter(Context context, List<DevBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list, consistent with getCount returning 0.
		return (mData != null) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Must be the id of the SwipeLayout inside item_device_share so the library can find it
		// and track its open or closed state.
		return R.id.swipelayout_device_share;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflated without a parent; all binding happens in fillValues.
		return LayoutInflater.from(mContext).inflate(R.layout.item_device_share, null);
	}

	/**
	 * Called for new and reused views, so the listeners are replaced each time.
	 */
	@Override
	public void fillValues(int position, View view) {
		// Declared final so the click listeners below capture this row's bean.
		final DevBean bean = mData.get(position);
		TextView nameTv = (TextView) view.findViewById(R.id.tv_device_share_name);
		// Named as on the main list: ssb_name, else "Icool <position>".
		nameTv.setText(TextUtils.isEmpty(bean.ssb_name) ? "Icool " + position : bean.ssb_name);
		view.findViewById(R.id.tv_device_share_manage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareManageActivity.class);
				// Passes device_name rather than the display name, so the next screen addresses
				// the box by its username.
				intent.putExtra("to_username", bean.device_name);
				mContext.startActivity(intent);
			}
		});
		view.findViewById(R.id.tv_device_share_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddShareActivity.class);
				intent.putExtra("to_username", bean.device_name);
				mContext.startActivity(intent);
			}
		});
	}
}
