/*
 * Drives the alphabetical brand list and its side index. Each row shows a brand name and a logo
 * drawable looked up by the brand's pinyin. Letter sections are computed on the fly from each
 * brand's pinyin rather than stored. bindBrandRow is shared with HeadAirAdapter, so both lists
 * build and recycle rows the same way. The list is held by reference, so a caller that changes it
 * later must call notifyDataSetChanged itself.
 */
package at.icool.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.AirBrand;
import at.icool.phone.views.CircularImage;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * All brands, sorted by pinyin by the caller: name and logo_<pinyin> per row. As the SideBar's
 * SectionIndexer, a section is the upper-case first letter of the pinyin ('#' for any other
 * first character).
 */
public class AirBrandAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	/**
	 * Starts empty; setAirList may replace it with null, which getCount reports as zero rows.
	 */
	private List<AirBrand> mAirList = new ArrayList<AirBrand>();

	public AirBrandAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Holds the list by reference and redraws.
	 */
	public void setAirList(List<AirBrand> airList) {
		this.mAirList = airList;
		notifyDataSetChanged();
	}

	public List<AirBrand> getAirList() {
		return mAirList;
	}

	@Override
	public int getCount() {
		return (mAirList != null) ? mAirList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAirList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindBrandRow(mContext, mAirList.get(position), convertView);
	}

	/**
	 * Fills an item_brand_lv row (inflated when convertView is null) with the brand's name and its
	 * logo_<pinyin lowercase> drawable; also used by HeadAirAdapter.
	 */
	static View bindBrandRow(Context context, AirBrand bean, View convertView) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_lv, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.logoIv = (CircularImage) convertView.findViewById(R.id.iv_brand);
			// The holder kept in the tag lets a recycled row skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameTv.setText(bean.getBrand());
		String uri = "drawable://"
				+ context.getResources().getIdentifier("logo_" + bean.getPinyin().toLowerCase(),
						"drawable", context.getPackageName());
		ImageLoader.getInstance().displayImage(uri, holder.logoIv);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied, so sections are plain char codes.
		return null;
	}

	/**
	 * First row whose section is the given letter, -1 when none.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that depends on the caller's pinyin sort so the first match heads its letter
		// group. For example, section 66 ('B') returns the first row whose pinyin starts with b or
		// B.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String pinyin = mAirList.get(position).getPinyin();
		// Null or empty pinyin maps to '#', and lowercase is folded, so "abc" gives 'A', which is
		// 65.
		char first = (pinyin == null || pinyin.isEmpty()) ? '#' : Character.toUpperCase(pinyin.charAt(0));
		// Any other first character, such as a digit, becomes '#', which is 35.
		return (first >= 'A' && first <= 'Z') ? first : '#';
	}

	private static final class Holder {
		TextView nameTv;
		CircularImage logoIv;
	}
}
