/*
 * Shows a sleep screen with a round image and a switch button, and forwards taps on them to two
 * optional listeners. The views are found in onCreateView and get this fragment as their click
 * listener in onActivityCreated, so onClick tells them apart by view id. A switch tap fades the
 * button and flips switchStatus. setSwitchStatus sets the flag and the button image together and
 * needs the view already made.
 */
package at.icool.phone.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.utils.UIUtils;
import at.icool.phone.views.MyCircleImageView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class SleepFragment extends Fragment implements View.OnClickListener {

    private MyCircleImageView sleepIv;
    private ImageView switchIv;
    private SleepSwitchListenter mSwitchListener;
    /**
     * Flipped by each switch tap and set by setSwitchStatus; only setSwitchStatus changes the
     * image.
     */
    private boolean switchStatus;
    private SleepCurveViewClickListener mSleepCurveViewClickListener;
    public SleepFragment() {
        super();
    }

    public SleepCurveViewClickListener getmSleepCurveViewClickListener() {
        return mSleepCurveViewClickListener;
    }

    public void setmSleepCurveViewClickListener(SleepCurveViewClickListener mSleepCurveViewClickListener) {
        this.mSleepCurveViewClickListener = mSleepCurveViewClickListener;
    }

    public interface SleepCurveViewClickListener {
        public void sleepCurveViewClick();
    }

    public interface SleepSwitchListenter {
        public void switchButtonClick();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep, null);
        sleepIv = (MyCircleImageView) view.findViewById(R . id.circle_iv_sleep_fragment);
        switchIv = (ImageView) view.findViewById(R . id.iv_sleep_switch);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wired here rather than in onCreateView; both views share the onClick below.
        sleepIv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v . getId()) {
            case R . id.iv_sleep_switch:
                // Fades the button out over 500 ms; without fill-after, it shows fully again when
                // the fade ends.
                AlphaAnimation aa = new AlphaAnimation(1f, 0f);
                aa.setDuration(500L);
                aa.setFillAfter(false);
                switchIv.startAnimation(aa);
                UIUtils.setClickDelay(switchIv, 1500L);
                // Only the flag flips; the listener gets no value, so a listener that needs the
                // state reads isSwitchStatus.
                switchStatus = !switchStatus;
                LogUitl.d("=============发送的睡眠指令的睡眠" + switchStatus);
                if (mSwitchListener != null) {
                    mSwitchListener.switchButtonClick();
                }
                break;
            // A tap on the round image only notifies its listener; nothing in this fragment
            // changes.
            case R . id.circle_iv_sleep_fragment:
                if (mSleepCurveViewClickListener != null) {
                    mSleepCurveViewClickListener.sleepCurveViewClick();
                }
                break;
            default:
                break;
        }
    }
    public boolean isSwitchStatus() {
        return switchStatus;
    }
    /**
     * Uses switchIv without a null check, so it needs onCreateView to have run; true shows
     * button_speed_on, false shows button_speed_off.
     */
    public void setSwitchStatus(boolean switchStatus) {
        LogUitl.d("=============首次设置的睡眠" + switchStatus);
        this.switchStatus = switchStatus;
        switchIv.setImageResource(switchStatus ? R . drawable.button_speed_on
                                                  : R . drawable.button_speed_off);
    }
    public void setmSwitchListener(SleepSwitchListenter mSwitchListener) {
        this.mSwitchListener = mSwitchListener;
    }
}
