/*
 * Lets the user pick open times for three periods of the day (morning, noon and evening), each
 * shown as a row with a toggle button, a time text and a chooser container. onCreate binds the
 * views, makes this activity the click listener of the three rows and the back image, then enables
 * every row and toggle. A row click first hides whichever chooser of the other two rows is
 * showing, then flips its own chooser. The three showing flags are shared state that
 * toggleTimeChooseStatus rewrites from the real view visibility after every flip.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ToggleButton;

/**
 * selecting smart home open time Activity
 * 
 */
public class SmartHomeOpenTimeActivity extends ATActivityBase implements
		View.OnClickListener {

	private ToggleButton mornTgBtn;
	private ToggleButton noonTgBtn;
	private ToggleButton eveTgBtn;
	private LinearLayout mornLl;
	private LinearLayout noonLl;
	private LinearLayout eveLl;

	private RelativeLayout mornTimeChooseRl;
	private RelativeLayout noonTimeChooseRl;
	private RelativeLayout eveTimeChooseRl;

	private ImageView backIv;
	private TextView mornTimeTv;
	private TextView noonTimeTv;
	private TextView eveTimeTv;

	/**
	 * Mirror whether each chooser container is visible; they start false, so every chooser is
	 * treated as hidden until a first flip.
	 */
	private boolean isMornRlShowing;
	private boolean isNoonRlShowing;
	private boolean isEveRlShowing;

	private boolean mornStatus;
	private boolean noonStatus;
	private boolean eveStatus;

	/**
	 * Passed to changeTimeClickable to enable or disable a row together with its toggle; initData
	 * sets all three to true.
	 */
	private boolean mornEditable;
	private boolean noonEditable;
	private boolean eveEditable;

	// initial time when you don't choose
	private String timeMorn = "07:30";
	private String timeNoon = "12:30";
	private String timeEve = "18:30";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews, because findViewById looks views up in the
		// current content view.
		setContentView(R.layout.activity_smarthome_opentime);
		// findViews has to run first: initEvent and initData dereference the view fields it fills.
		findViews();
		initEvent();
		initData();
	}

	private void initData() {
		mornEditable = true;
		noonEditable = true;
		eveEditable = true;
		changeTimeClickable(mornEditable, mornLl, mornTgBtn);
		changeTimeClickable(noonEditable, noonLl, noonTgBtn);
		changeTimeClickable(eveEditable, eveLl, eveTgBtn);
		
	}

	/**
	 * enables or disables clicks on a time row and its toggle button
	 */
	private void changeTimeClickable(boolean clickable, LinearLayout timeLl,
			ToggleButton tgBtn) {
		timeLl.setClickable(clickable);
		timeLl.setEnabled(clickable);
		timeLl.setFocusableInTouchMode(clickable);

		tgBtn.setClickable(clickable);
		tgBtn.setEnabled(clickable);
		tgBtn.setFocusableInTouchMode(clickable);
	}

	private void initEvent() {
		mornLl.setOnClickListener(this);
		noonLl.setOnClickListener(this);
		eveLl.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}

	private void findViews() {
		mornLl = (LinearLayout) findViewById(R.id.ll_morining_smarthome_opentime);
		noonLl = (LinearLayout) findViewById(R.id.ll_noon_smarthome_opentime);
		eveLl = (LinearLayout) findViewById(R.id.ll_eve_smarthome_opentime);
		backIv = (ImageView) findViewById(R.id.iv_smarthome_opentime_back);

		mornTgBtn = (ToggleButton) findViewById(R.id.tgbtn_morning_smarthome_opentime);
		noonTgBtn = (ToggleButton) findViewById(R.id.tgbtn_noon_smarthome_opentime);
		eveTgBtn = (ToggleButton) findViewById(R.id.tgbtn_eve_smarthome_opentime);

		mornTimeChooseRl = (RelativeLayout) findViewById(R.id.rl_morining_wvs_container);
		noonTimeChooseRl = (RelativeLayout) findViewById(R.id.rl_noon_wvs_container);
		eveTimeChooseRl = (RelativeLayout) findViewById(R.id.rl_eve_wvs_container);

		mornTimeTv = (TextView) findViewById(R.id.tv_morning_smarthome_opentime);
		noonTimeTv = (TextView) findViewById(R.id.tv_noon_smarthome_opentime);
		eveTimeTv = (TextView) findViewById(R.id.tv_eve_smarthome_opentime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Collapses every chooser that is showing; when none is showing, this case changes
		// nothing.
		case R.id.iv_smarthome_opentime_back:
			if (isMornRlShowing) {
				// toggleTimeChooseStatus sets the showing flags from the choosers' visibility.
				toggleTimeChooseStatus(isMornRlShowing, mornTimeChooseRl,
						mornTimeTv, timeMorn, R.string.text_morning);
			}
			if (isNoonRlShowing) {
				toggleTimeChooseStatus(isNoonRlShowing, noonTimeChooseRl,
						noonTimeTv, timeNoon, R.string.text_noon);
			}
			if (isEveRlShowing) {
				toggleTimeChooseStatus(isEveRlShowing, eveTimeChooseRl,
						eveTimeTv, timeEve, R.string.text_eve);
			}
			break;
		case R.id.ll_morining_smarthome_opentime:
			// The other rows are closed first, so opening the morning chooser leaves only that one
			// open, e.g. noon open plus a morning click gives noon hidden with "12:30" shown, then
			// morning opened.
			if (isNoonRlShowing) {
				toggleTimeChooseStatus(isNoonRlShowing, noonTimeChooseRl,
						noonTimeTv, timeNoon, R.string.text_noon);
			}
			if (isEveRlShowing) {
				toggleTimeChooseStatus(isEveRlShowing, eveTimeChooseRl,
						eveTimeTv, timeEve, R.string.text_eve);
			}
			// The morning flag is read only now, after any earlier call in this case has refreshed
			// all flags.
			toggleTimeChooseStatus(isMornRlShowing, mornTimeChooseRl,
					mornTimeTv, timeMorn, R.string.text_morning);
			break;
		case R.id.ll_noon_smarthome_opentime:
			if (isMornRlShowing) {
				toggleTimeChooseStatus(isMornRlShowing, mornTimeChooseRl,
						mornTimeTv, timeMorn, R.string.text_morning);
			}
			if (isEveRlShowing) {
				toggleTimeChooseStatus(isEveRlShowing, eveTimeChooseRl,
						eveTimeTv, timeEve, R.string.text_eve);
			}
			toggleTimeChooseStatus(isNoonRlShowing, noonTimeChooseRl,
					noonTimeTv, timeNoon, R.string.text_noon);
			break;
		case R.id.ll_eve_smarthome_opentime:
			if (isMornRlShowing) {
				toggleTimeChooseStatus(isMornRlShowing, mornTimeChooseRl,
						mornTimeTv, timeMorn, R.string.text_morning);
			}
			if (isNoonRlShowing) {
				toggleTimeChooseStatus(isNoonRlShowing, noonTimeChooseRl,
						noonTimeTv, timeNoon, R.string.text_noon);
			}
			toggleTimeChooseStatus(isEveRlShowing, eveTimeChooseRl, eveTimeTv,
					timeEve, R.string.text_eve);
			break;
		}

	}

	/**
	 * hides a visible time chooser and shows the time, or shows a hidden
	 * chooser and shows the label instead
	 */
	private void toggleTimeChooseStatus(boolean isTimeChooseVisible,
			RelativeLayout timeChooseRl, TextView timeTv, String time, int timeResId) {
		// Holds View.GONE when the chooser is showing and View.VISIBLE otherwise, so a showing
		// chooser is hidden and a hidden one shown.
		int newVisibility = isTimeChooseVisible ? View.GONE : View.VISIBLE;
		// newVisibility is only ever GONE or VISIBLE, so this sets exactly that value. Example:
		// with the morning chooser showing, the flag is true, newVisibility is GONE, the container
		// hides and the text shows "07:30"; when it is hidden, the container shows and the text
		// shows the morning label string.
		timeChooseRl.setVisibility(newVisibility != View.VISIBLE ? View.GONE : View.VISIBLE);
		timeTv.setText(newVisibility != View.VISIBLE ? time : getResources().getString(timeResId));
		// All three flags are recomputed, not just one, because the caller passes only the views
		// and not which flag belongs to them.
		isMornRlShowing = mornTimeChooseRl.getVisibility() == View.VISIBLE;
		isNoonRlShowing = noonTimeChooseRl.getVisibility() == View.VISIBLE;
		isEveRlShowing = eveTimeChooseRl.getVisibility() == View.VISIBLE;
	}

}
