/*
 * Runs the heating-mode version of step-by-step learning. The arrows choose a temperature in
 * 17..30. Each learn click sends one ARC_LEARN_AT command addressed to "to_username", raises the
 * value one step before any answer arrives, and shows a spinner. Whichever comes first,
 * onDataCallback or a 13-second timeout, keeps or undoes that raise: netRep marks the step
 * settled, and isLearnning blocks arrow and learn clicks in the meantime. After the step from 30
 * succeeds, a dialog leads to the power learning screen, and a three-page pager shows guide pages.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.bean.AutoLearnInfo;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotModeSelfStudyActivity extends ATActivityBase implements OnClickListener {
    private ImageView backIv, adjustDownIv, adjustUpIv, animateIv;
    private ViewPager hotModeGuideVp;
    private TextView currentTempratureTv, learnTv;
    /**
     * Shown and stepped temperature, starting at the 17 floor; during a pending step it is already
     * one above what the label shows.
     */
    private int currentTemprature = 17;

    private List<View> views = new ArrayList<View>();
    private PagerAdapter mHotSelfLearnPagerAdpter;

    private RotateAnimation ra;
    private Dialog learnFinishDialog;
    private String to_username;
    private Handler mHandler;
    /**
     * Latest timeout, removed by the next send before that send posts its own.
     */
    private Runnable lastRunnable;

    /**
     * Set at the start of each send and cleared once a reply or the timeout settles it; the arrows
     * and the learn label ignore clicks while it is true.
     */
    private boolean isLearnning = false;
    /**
     * Marks the current send as settled; the reply and the timeout both check it, so only the
     * first of them acts.
     */
    private boolean netRep = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_mode_self_study);
        // Handler of the base activity; each send posts its timeout runnable here.
        mHandler = super.handler;
        to_username = getIntent().getStringExtra("to_username");
        findViews();
        initDialog();
    }

    private void initDialog() {
        // Built once and reused for every completion. Its one button closes it and opens
        // PowerSelfLearnActivity with the same to_username.
        learnFinishDialog = new Dialog(HotModeSelfStudyActivity.this, android.R.style.Theme_Translucent);
        learnFinishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        learnFinishDialog.setContentView(R.layout.dialog_hot_mode_self_learn);

        Button jumbToPowerLearn = (Button) learnFinishDialog.findViewById(R.id.btn_jumb_dialog_hot_self_learn);

        jumbToPowerLearn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                learnFinishDialog.dismiss();
                Intent intent = new Intent(HotModeSelfStudyActivity.this, PowerSelfLearnActivity.class);
                intent.putExtra("to_username", to_username);
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        backIv = (ImageView) findViewById(R.id.iv_hot_mode_self_study_back);
        adjustDownIv = (ImageView) findViewById(R.id.iv_hot_mode_self_study_adjustdown);
        adjustUpIv = (ImageView) findViewById(R.id.iv_hot_mode_self_study_adjustup);
        animateIv = (ImageView) findViewById(R.id.iv_animate_hot_self_study);

        hotModeGuideVp = (ViewPager) findViewById(R.id.vp_hot_mode_self_study);
        currentTempratureTv = (TextView) findViewById(R.id.tv_temprature_hot_mode_self_study);
        learnTv = (TextView) findViewById(R.id.tv_hot_mode_study);

        backIv.setOnClickListener(this);
        adjustDownIv.setOnClickListener(this);
        adjustUpIv.setOnClickListener(this);
        learnTv.setOnClickListener(this);

        // The value starts at the 17 floor, so the down arrow begins dimmed and disabled, while
        // the up arrow is enabled and fully visible.
        adjustDownIv.setEnabled(true);
        adjustDownIv.setAlpha(0.3f);
        adjustDownIv.setEnabled(false);

        adjustUpIv.setEnabled(true);
        adjustUpIv.setAlpha(1.0f);

        // One full turn about the view centre every 0.5 s, repeated until a reply or the timeout
        // resets and cancels it.
        ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(500);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setFillAfter(true);

        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_hot_learn_one, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_hot_learn_two, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_hot_learn_three, null));

        mHotSelfLearnPagerAdpter = new HotSelfLearnPagerAdpter(views);
        hotModeGuideVp.setAdapter(mHotSelfLearnPagerAdpter);
        // The spinner stays hidden until a learn click shows it.
        animateIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_hot_mode_self_study_back:
            finish();
            break;
        case R.id.iv_hot_mode_self_study_adjustdown:
            // Ignored while a step is pending, so the value that the reply will keep or roll back
            // stays as startLearn left it.
            if (!isLearnning) {
                // At 17 the click only disables and dims the arrow. Going from 18 to 17 leaves it
                // enabled until the next click.
                if (currentTemprature == 17) {
                    adjustDownIv.setEnabled(false);
                    adjustDownIv.setAlpha(0.3f);
                    break;
                }
                currentTemprature--;
                currentTempratureTv.setText(new StringBuilder(currentTemprature + "").append("°C").toString());
                if (!adjustUpIv.isEnabled()) {
                    adjustUpIv.setEnabled(true);
                    adjustUpIv.setAlpha(1.0f);
                }
            }
            break;
        case R.id.iv_hot_mode_self_study_adjustup:
            if (!isLearnning) {
                // 30 is the ceiling, also when a learned step got there. There the click only
                // disables the button.
                if (currentTemprature == 30) {
                    adjustUpIv.setEnabled(false);
                    adjustUpIv.setAlpha(0.3f);
                    break;
                }
                // Disabled before the step, so the arrow is already off once 30 shows.
                if (currentTemprature == 29) {
                    adjustUpIv.setEnabled(false);
                    adjustUpIv.setAlpha(0.3f);
                }
                currentTemprature++;
                currentTempratureTv.setText(new StringBuilder(currentTemprature + "").append("°C").toString());
                // Any step up leaves room below, so a disabled down arrow comes back.
                if (!adjustDownIv.isEnabled()) {
                    adjustDownIv.setEnabled(true);
                    adjustDownIv.setAlpha(1.0f);
                }
            }

            break;
        case R.id.tv_hot_mode_study:
            if (!isLearnning) {
                // At 31 with nothing pending, the click shows the finish dialog and a toast
                // instead of sending.
                if (currentTemprature == 31) {
                    learnFinishDialog.show();
                    Toast.makeText(HotModeSelfStudyActivity.this, "制热模式学习完成", Toast.LENGTH_LONG).show();
                    return;
                }
                // Above 17 the down arrow is restored, in case it was disabled at the floor
                // earlier.
                if (currentTemprature != 17) {
                    if (!adjustDownIv.isEnabled()) {
                        adjustDownIv.setEnabled(true);
                        adjustDownIv.setAlpha(1.0f);
                    }
                }
                // Dims and blanks the label and starts the spinner; the reply or the timeout
                // undoes this.
                learnTv.setAlpha(0.7f);
                learnTv.setText("");
                animateIv.setVisibility(View.VISIBLE);
                animateIv.startAnimation(ra);
                startLearn();
            }
            break;
        }
    }

    /**
     * Marks a step pending, sends the learn command for the current value, and raises that value
     * before any reply arrives.
     */
    private void startLearn() {
        isLearnning = true;
        // Cleared so that the first of the coming reply and this send's timeout settles the step.
        netRep = false;
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "send_msg");
            jsonO.put("to_username", to_username);
            jsonO.put("subject", "command");

            // The payload is the current temperature minus two, e.g. "18" at 20 and "28" at 30.
            AutoLearnInfo info = new AutoLearnInfo("ARC_LEARN_AT", new StringBuilder(currentTemprature - 1 - 1 + "").toString());
            jsonO.put("msg", info.toString());
            DataSendToServer.sendToServer(jsonO);
            // Raised before any reply: success keeps it, while failure or timeout take one off.
            // From 30 it reaches 31, the completion case.
            currentTemprature++;
            // Drops the previous timeout, which would otherwise see netRep cleared again and roll
            // back this new step.
            mHandler.removeCallbacks(lastRunnable);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // 超时未收到回复，回退温度
                    if (!netRep) {
                        // A reply arriving after this is too late and changes nothing.
                        netRep = true;
                        ra.reset();
                        ra.cancel();
                        animateIv.clearAnimation();
                        learnTv.setAlpha(1);
                        animateIv.setVisibility(View.INVISIBLE);
                        currentTemprature--;
                        currentTempratureTv.setText(currentTemprature + "°C");
                        learnTv.setText(getResources().getString(R.string.text_restart_learn));
                        isLearnning = false;
                    }
                }
            };
            // After 13 s with no settled reply the raise is undone, e.g. 21 back to 20, and the
            // label offers a restart.
            mHandler.postDelayed(runnable, 13000);
            lastRunnable = runnable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the prebuilt guide pages: instantiateItem adds the view for a position and returns it
     * as the page key, and destroyItem removes it again.
     */
    class HotSelfLearnPagerAdpter extends PagerAdapter {
        private List<View> mViews;

        public HotSelfLearnPagerAdpter(List<View> views) {
            this.mViews = views;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return mViews != null ? mViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because the key is the page view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Handles a JSON message from the server. It acts only on an outer cmd "send_msg" whose msg
     * string holds an inner cmd "ARC_LEARN_AT" with a non-empty message. "success", in any letter
     * case, keeps the raised value, and any other text undoes it. A missing key makes getString
     * throw, and the JSONException is printed and the message dropped.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            if ("send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
                String msgJson = jsonObject.getString("msg");
                JSONObject jsonObj = new JSONObject(msgJson);
                if ("ARC_LEARN_AT".equalsIgnoreCase(jsonObj.getString("cmd"))) {
                    if (!TextUtils.isEmpty(jsonObj.getString("message"))) {
                        // Only the first reply per send counts, and none after its timeout. Once
                        // netRep is set, the pending timeout does nothing.
                        if (!netRep) {
                            // Stops the spinner and restores the label before the outcome is
                            // shown.
                            ra.reset();
                            ra.cancel();
                            animateIv.clearAnimation();
                            learnTv.setAlpha(1);
                            animateIv.setVisibility(View.INVISIBLE);
                            if ("success".equalsIgnoreCase(jsonObj.getString("message"))) {
                                // 学习成功
                                netRep = true;
                                // 31 means the step from 30 succeeded: the display goes back to
                                // 30, and the finish dialog opens.
                                if (currentTemprature == 31) {
                                    currentTemprature--;
                                    currentTempratureTv.setText(currentTemprature + "°C");
                                    learnTv.setText(getResources().getString(R.string.text_complete));
                                    learnFinishDialog.show();
                                } else {
                                    // Otherwise the raised value stays, e.g. 21 after the step
                                    // from 20, ready for the next step.
                                    currentTempratureTv.setText(currentTemprature + "°C");
                                    learnTv.setText(getResources().getString(R.string.text_next));
                                }
                            } else {
                                netRep = true;
                                // 学习失败
                                currentTemprature--;
                                // Undoes the raise made in startLearn, so the degree to retry is
                                // shown.
                                currentTempratureTv.setText(currentTemprature + "°C");
                                learnTv.setText(getResources().getString(R.string.text_restart_learn));
                            }
                            // Cleared on either outcome, so the arrows and the learn label respond
                            // again.
                            isLearnning = false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
