/*
 * Shows a three-page swipeable connection guide, each page a layout with an animated GIF for one
 * step, plus an exit icon that closes the screen. GuidePagerAdapter builds pages on demand:
 * instantiateItem inflates the layout for a position, loads its GIF and adds the view to the
 * pager, and destroyItem removes it again. The view returned for a page is also its key, which
 * isViewFromObject checks by identity.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ConnectGuideActivity extends ATActivityBase implements
		View.OnClickListener {

	private ImageView exitIv;
	private ViewPager guideVp;
	private GuidePagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_guide);
		initView();
	}

	private void initView() {
		exitIv = (ImageView) findViewById(R.id.iv_connet_guide_exit);
		exitIv.setOnClickListener(this);
		guideVp = (ViewPager) findViewById(R.id.vp_connect_guide);
		mAdapter = new GuidePagerAdapter();
		guideVp.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_connet_guide_exit:
			finish();
			break;
		}
	}

	class GuidePagerAdapter extends PagerAdapter {

		public GuidePagerAdapter() {
		}

		@Override
		public int getCount() {
			// Must match the cases in instantiateItem, where positions 0 to 2 each have a case; a
			// position with no case leaves view null when it is added.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so only the pages the pager still
			// keeps stay attached.
			container.removeView((View) object);

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			GifImageView animateIv;
			switch (position) {
			case 0:
				view = View.inflate(ConnectGuideActivity.this,
						R.layout.item_guide_one_vp, null);
				animateIv = (GifImageView) view
						.findViewById(R.id.iv_guide_animate_one);
				// A GIF that fails to load is only logged; the page still appears, without its
				// animation.
				try {
					GifDrawable gifDrawable = new GifDrawable(
							getResources(), R.drawable.step_1);
					animateIv.setImageDrawable(gifDrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				view = View.inflate(ConnectGuideActivity.this,
						R.layout.item_guide_two_vp, null);
				animateIv = (GifImageView) view
						.findViewById(R.id.iv_guide_animate_two);
				try {
					GifDrawable gifDrawable = new GifDrawable(
							getResources(), R.drawable.step_2);
					animateIv.setImageDrawable(gifDrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				view = View.inflate(ConnectGuideActivity.this,
						R.layout.item_guide_three_vp, null);
				animateIv = (GifImageView) view
						.findViewById(R.id.iv_guide_animate_three);
				try {
					GifDrawable gifDrawable = new GifDrawable(
							getResources(), R.drawable.step_3);
					animateIv.setImageDrawable(gifDrawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// The page has to be attached to the container here, since the pager shows only views
			// added to it; the view is then returned as the page key.
			container.addView(view);
			return view;
		}
	}

}
