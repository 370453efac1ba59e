/*
 * Backs the short hot-brand list shown above the full brand list. Row building is delegated to
 * AirBrandAdapter.bindBrandRow, so both lists look and recycle alike. setListData stores the
 * caller's list by reference and redraws.
 */
package at.icool.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.icool.phone.bean.AirBrand;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot brands above the full brand list, in the same rows as AirBrandAdapter.
 */
public class HeadAirAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty; setListData may replace it with null, which getCount reports as zero rows.
	 */
	private List<AirBrand> mList = new ArrayList<AirBrand>();

	public HeadAirAdapter(Context context) {
		this.mContext = context;
	}

	public void setListData(List<AirBrand> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public List<AirBrand> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return (mList != null) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return AirBrandAdapter.bindBrandRow(mContext, mList.get(position), convertView);
	}
}
