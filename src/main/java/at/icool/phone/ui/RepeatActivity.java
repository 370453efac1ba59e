/*
 * Lets the user toggle which weekdays repeat. A seven-slot boolean array, indexed from Sunday,
 * comes in as the "repeat" intent extra. Each weekday row flips its slot and shows or hides that
 * day's tick image. Leaving through the back icon or the system back key returns the array as
 * result code 5 under the same "repeat" key.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;

public class RepeatActivity extends ATActivityBase implements
		View.OnClickListener {
	private ImageView backIv;

	private RelativeLayout monRl, tuesRl, wensRl, thursRl, FriRl, SaturRl,
			sunRl;
	private ImageView monIv, tuesIv, wensIv, thursIv, friIv, saturIv, sunIv;

	private boolean repeatDatas[] = new boolean[7];// 星期天到星期六的数组
	private static final int REPEAT_ACTIVITY_RESULTCODE = 5;// 返回的 resultCode

	/**
	 * These defaults mark Monday to Friday, but onCreate replaces the whole array with the intent
	 * extra before any view reads it, so they only last until then.
	 */
	public RepeatActivity() {
		repeatDatas[0] = false;
		repeatDatas[1] = true;
		repeatDatas[2] = true;
		repeatDatas[3] = true;
		repeatDatas[4] = true;
		repeatDatas[5] = true;
		repeatDatas[6] = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		// initData must run before findViews, because findViews sets each tick's visibility from
		// the array.
		initData();
		findViews();
	}

	private void findViews() {
		backIv = (ImageView) findViewById(R.id.iv_repeat_back);
		backIv.setOnClickListener(this);

		// The row layouts take the clicks; the ImageViews below only show each day's state.
		sunRl = (RelativeLayout) findViewById(R.id.rl_repeat_sun);
		monRl = (RelativeLayout) findViewById(R.id.rl_repeat_mon);
		tuesRl = (RelativeLayout) findViewById(R.id.rl_repeat_tue);
		wensRl = (RelativeLayout) findViewById(R.id.rl_repeat_wen);
		thursRl = (RelativeLayout) findViewById(R.id.rl_repeat_thur);
		FriRl = (RelativeLayout) findViewById(R.id.rl_repeat_fri);
		SaturRl = (RelativeLayout) findViewById(R.id.rl_repeat_satur);
		sunRl.setOnClickListener(this);
		monRl.setOnClickListener(this);
		tuesRl.setOnClickListener(this);
		wensRl.setOnClickListener(this);
		thursRl.setOnClickListener(this);
		FriRl.setOnClickListener(this);
		SaturRl.setOnClickListener(this);

		sunIv = (ImageView) findViewById(R.id.iv_repeat_sun);
		monIv = (ImageView) findViewById(R.id.iv_repeat_mon);
		tuesIv = (ImageView) findViewById(R.id.iv_repeat_tue);
		wensIv = (ImageView) findViewById(R.id.iv_repeat_wen);
		thursIv = (ImageView) findViewById(R.id.iv_repeat_thur);
		friIv = (ImageView) findViewById(R.id.iv_repeat_fri);
		saturIv = (ImageView) findViewById(R.id.iv_repeat_satur);
		// Example: an incoming array {false,true,true,true,true,true,false} shows ticks for Monday
		// to Friday and hides the ones for Sunday and Saturday.
		sunIv.setVisibility(repeatDatas[0] ? View.VISIBLE : View.INVISIBLE);
		monIv.setVisibility(repeatDatas[1] ? View.VISIBLE : View.INVISIBLE);
		tuesIv.setVisibility(repeatDatas[2] ? View.VISIBLE : View.INVISIBLE);
		wensIv.setVisibility(repeatDatas[3] ? View.VISIBLE : View.INVISIBLE);
		thursIv.setVisibility(repeatDatas[4] ? View.VISIBLE : View.INVISIBLE);
		friIv.setVisibility(repeatDatas[5] ? View.VISIBLE : View.INVISIBLE);
		saturIv.setVisibility(repeatDatas[6] ? View.VISIBLE : View.INVISIBLE);
	}

	private void initData() {
		repeatDatas = getIntent().getBooleanArrayExtra("repeat");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_repeat_back:
			// Builds the same result as onBackPressed, so both exits hand back the edited array.
			Intent data = new Intent();
			data.putExtra("repeat", repeatDatas);
			setResult(REPEAT_ACTIVITY_RESULTCODE, data);
			finish();
			break;
		case R.id.rl_repeat_sun:
			// Each case flips one slot and then syncs its tick. With the weekday example, tapping
			// the Monday row sets slot 1 to false and hides monIv.
			repeatDatas[0] = repeatDatas[0] ? false : true;
			sunIv.setVisibility(repeatDatas[0] ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.rl_repeat_mon:
			repeatDatas[1] = repeatDatas[1] ? false : true;
			monIv.setVisibility(repeatDatas[1] ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.rl_repeat_tue:
			repeatDatas[2] = repeatDatas[2] ? false : true;
			tuesIv.setVisibility(repeatDatas[2] ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.rl_repeat_wen:
			repeatDatas[3] = repeatDatas[3] ? false : true;
			wensIv.setVisibility(repeatDatas[3] ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.rl_repeat_thur:
			repeatDatas[4] = repeatDatas[4] ? false : true;
			thursIv.setVisibility(repeatDatas[4] ? View.VISIBLE
					: View.INVISIBLE);
			break;
		case R.id.rl_repeat_fri:
			repeatDatas[5] = repeatDatas[5] ? false : true;
			friIv.setVisibility(repeatDatas[5] ? View.VISIBLE : View.INVISIBLE);
			break;
		case R.id.rl_repeat_satur:
			repeatDatas[6] = repeatDatas[6] ? false : true;
			saturIv.setVisibility(repeatDatas[6] ? View.VISIBLE
					: View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the result before finish; the default back handling would return no data, and the
		// caller would not get the array.
		Intent data = new Intent();
		data.putExtra("repeat", repeatDatas);
		setResult(REPEAT_ACTIVITY_RESULTCODE, data);
		finish();
	}
}
