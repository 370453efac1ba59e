/*
 * Shows a three-page introduction in a ViewPager, where the last page holds a locale-specific
 * image and a button to the login screen. The pages are inflated once and kept in views, and the
 * adapter adds and removes these same instances as the user swipes. Pressing the button stores
 * firstOpenApp as false in SPUtils, then opens login and finishes this screen.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 * 
 * 
 */
public class WelcomeActivity extends ATActivityBase {

	// 滑动view
	private ViewPager welcomeVp;
	// ViewPager适配器
	private WelcomePagerAdapter welcomeAdapter;
	// ViewPager显示的view
	private List<View> views = new ArrayList<View>();
	// 跳转按钮
	private Button jumbToLoginBtn;
	// 第三张图片
	private ImageView thirdItemIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		welcomeVp = (ViewPager) findViewById(R.id.vp_welcome);
		initViews();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViews() {

		View welcomeOneView = LayoutInflater.from(this).inflate(
				R.layout.item_welcome_one, null);
		View welcomeTwoView = LayoutInflater.from(this).inflate(
				R.layout.item_welcome_two, null);
		View welcomeThreeView = LayoutInflater.from(this).inflate(
				R.layout.item_welcome_three, null);
		thirdItemIv = (ImageView) welcomeThreeView.findViewById(R.id.iv_third);
		//显示不同语言的的第三张图片
		if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
			thirdItemIv.setImageResource(R.drawable.pic_welcom_03_cht);
		} else if (getResources().getConfiguration().locale.getCountry()
				.equals("CN")) {
			thirdItemIv.setImageResource(R.drawable.pic_welcom_03_chs);
		} else {
			thirdItemIv.setImageResource(R.drawable.pic_welcom_03_eng);
		}
		jumbToLoginBtn = (Button) welcomeThreeView
				.findViewById(R.id.btn_jumb_to_login);
		jumbToLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.put(WelcomeActivity.this, "firstOpenApp",
						false);
				startActivity(new Intent(WelcomeActivity.this,
						LoginActivity.class));
				finish();
			}
		});

		// The order of addition sets the page order, so the page holding the button is last.
		views.add(welcomeOneView);
		views.add(welcomeTwoView);
		views.add(welcomeThreeView);
		welcomeAdapter = new WelcomePagerAdapter();
		welcomeVp.setAdapter(welcomeAdapter);

	}

	/**
	 * 欢迎界面适配器
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in views and instantiateItem adds it back when the
			// page returns.
			container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 创建View
			container.addView(views.get(position));
			return views.get(position);
		}
	}
}
