/*
 * Shows the voice dialogue with one row layout that holds both a user bubble and a reply bubble.
 * getView shows one bubble and hides the other based on the item's type.
 */
package at.icool.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.VoiceControl;

import java.util.List;

/**
 * The voice dialogue: type 1 rows (what the user said) on the right, the replies on the left.
 * Holds the caller's list by reference.
 */
public class VoiceControlAdapter extends BaseAdapter {
	private Context mContext;
	private List<VoiceControl> mList;

	public VoiceControlAdapter(Context context, List<VoiceControl> list) {
		this.mContext = context;
		this.mList = list;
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
		if (convertView == null) {
			// A recycled row keeps the previous row's visibility and text, so both visibility
			// flags and the text are set on every call.
			convertView = View.inflate(mContext, R.layout.item_voice_control, null);
		}
		TextView userTv = (TextView) convertView.findViewById(R.id.tv_voice_user);
		TextView replyTv = (TextView) convertView.findViewById(R.id.tv_voice_reply);
		VoiceControl item = mList.get(position);
		// Any type other than 1, such as 0, is drawn as a reply.
		boolean fromUser = item.getType() == 1;
		userTv.setVisibility(fromUser ? View.VISIBLE : View.GONE);
		replyTv.setVisibility(fromUser ? View.GONE : View.VISIBLE);
		(fromUser ? userTv : replyTv).setText(item.getText());
		return convertView;
	}
}
