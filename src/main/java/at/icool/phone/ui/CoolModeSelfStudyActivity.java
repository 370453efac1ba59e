/*
 * Walks the user through learning cooling settings one degree at a time, from 17 up to 30 °C, with
 * every command addressed to the "to_username" extra. The up and down arrows move
 * currentTemprature within 17..30. The learn label sends one command through DataSendToServer,
 * raises the value one step before any answer arrives, and starts a spinner plus a 13-second
 * timeout. Whichever comes first, onDataCallback or the timeout, settles the step through the
 * shared netRep and isLearnning flags, keeping or undoing the raise. After the step from 30
 * succeeds, a dialog offers the next learning screens, and a three-page ViewPager shows static
 * guide pages.
 */
package at.icool.phone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;
import at.icool.phone.bean.AutoLearnInfo;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoolModeSelfStudyActivity extends ATActivityBase implements OnClickListener {
    private ViewPager mCoolSelfStudyPager;
    private ImageView backIv, adjustDownIv, adjustUpIv, animateIv;
    private TextView currentTempratureTv, learnTv;

    /**
     * Temperature shown and stepped, starting at 17, the lowest value the down arrow allows. While
     * a learn step is pending it already holds the next value, one above what the label shows.
     */
    private int currentTemprature = 17;

    /**
     * The three guide pages, inflated once in findViews and handed to the pager adapter, which
     * keeps reusing these same instances.
     */
    private List<View> views = new ArrayList<View>();
    private PagerAdapter mCoolSelfLearnPagerAdpter;
    /**
     * True from a learn click until a reply or the timeout settles the step; while it is set,
     * further learn clicks do nothing.
     */
    private boolean isLearnning;
    private RotateAnimation ra;
    /**
     * Target of every learn command, and passed on to whichever screen the finish dialog opens.
     */
    private String to_username;
    /**
     * Timeout of the latest send, kept so the next send can remove it from the handler before
     * posting its own.
     */
    private Runnable lastRunnable;
    /**
     * Becomes true once a reply to the current send has been handled or its timeout has fired. The
     * timeout runnable and any later reply both check it, so each send is settled only once. Every
     * send resets it to false.
     */
    private boolean netRep = false;
    private Dialog learnFinishDialog;
    /**
     * Handler of the base activity; each send posts its timeout runnable here.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_mode_self_study);
        findViews();
        this.mHandler = super.handler;
        // Read in onCreate, before any click, because startLearn and both dialog buttons put it
        // into their messages and intents.
        this.to_username = getIntent().getStringExtra("to_username");
        initDialog();
    }

    private void initDialog() {
        // Built once and reused; it is shown after the step from 30 succeeds, or when learn is
        // clicked at 31 with nothing pending.
        learnFinishDialog = new Dialog(CoolModeSelfStudyActivity.this, android.R.style.Theme_Translucent);
        learnFinishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        learnFinishDialog.setContentView(R.layout.dialog_self_learn_cool);
        Button cancleBtn = (Button) learnFinishDialog.findViewById(R.id.btn_cancle_dialog_cool_self_learn);
        Button jumbToHotLearn = (Button) learnFinishDialog.findViewById(R.id.btn_jumb_dialog_cool_self_learn);
        // Both buttons close the dialog and open another learning screen with the same
        // to_username: this one opens PowerSelfLearnActivity, the other HotModeSelfStudyActivity.
        cancleBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                learnFinishDialog.dismiss();
                Intent intent = new Intent(CoolModeSelfStudyActivity.this, PowerSelfLearnActivity.class);
                intent.putExtra("to_username", to_username);
                startActivity(intent);
            }
        });
        jumbToHotLearn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                learnFinishDialog.dismiss();
                Intent intent = new Intent(CoolModeSelfStudyActivity.this, HotModeSelfStudyActivity.class);
                intent.putExtra("to_username", to_username);
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        backIv = (ImageView) findViewById(R.id.iv_cool_mode_self_study_back);
        adjustDownIv = (ImageView) findViewById(R.id.iv_cool_mode_self_study_adjustdown);
        // The value starts at the 17 floor, so the down arrow begins dimmed and disabled, while
        // the up arrow begins enabled and fully visible.
        adjustDownIv.setEnabled(true);
        adjustDownIv.setAlpha(0.3f);
        adjustDownIv.setEnabled(false);

        adjustUpIv = (ImageView) findViewById(R.id.iv_cool_mode_self_study_adjustup);
        adjustUpIv.setEnabled(true);
        adjustUpIv.setAlpha(1.0f);

        animateIv = (ImageView) findViewById(R.id.iv_animate_cool_self_study);
        animateIv.setVisibility(View.GONE);

        currentTempratureTv = (TextView) findViewById(R.id.tv_temprature_cool_mode_self_study);
        learnTv = (TextView) findViewById(R.id.tv_cool_mode_study);

        backIv.setOnClickListener(this);
        adjustDownIv.setOnClickListener(this);
        adjustUpIv.setOnClickListener(this);
        learnTv.setOnClickListener(this);

        // One full turn about the view centre every 1.5 s, repeated until a reply or the timeout
        // resets and cancels it.
        ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1500);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setFillAfter(true);
        ra.setInterpolator(new LinearInterpolator());

        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_cool_learn_one, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_cool_learn_two, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.item_vp_cool_learn_three, null));

        mCoolSelfLearnPagerAdpter = new CoolSelfLearnPagerAdptper(views);
        mCoolSelfStudyPager = (ViewPager) findViewById(R.id.vp_cool_mode_self_study);
        mCoolSelfStudyPager.setAdapter(mCoolSelfLearnPagerAdpter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cool_mode_self_study_back:
            finish();
            break;
        case R.id.iv_cool_mode_self_study_adjustdown: // 降温

            // At the floor the click only disables the arrow and leaves the value at 17. Going
            // from 18 to 17 leaves the arrow enabled, so the next click is the one that disables
            // it.
            if (currentTemprature == 17) {
                adjustDownIv.setEnabled(false);
                break;
            }
            currentTemprature--;
            currentTempratureTv.setText(new StringBuilder(currentTemprature + "").append("°C").toString());
            // Any step down leaves room above, so an up arrow greyed out at the ceiling comes
            // back.
            if (!adjustUpIv.isEnabled()) {
                adjustUpIv.setEnabled(true);
                adjustUpIv.setAlpha(1.0f);
            }
            break;

        case R.id.iv_cool_mode_self_study_adjustup: // 升温
            // 30 is the ceiling, also when a learned step (or a pending one) got there. There the
            // click only disables the button.
            if (currentTemprature >= 30) {
                adjustUpIv.setEnabled(false);
                adjustUpIv.setAlpha(0.3f);
                break;
            }
            // Disabled before the step, so the arrow is already off the moment 30 shows, e.g. 29
            // becomes 30 with the up arrow greyed.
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
            break;
        case R.id.tv_cool_mode_study: // 学习
            // The buttons stop at 30, so 31 is seen here only while the send for 30 waits for its
            // reply. That click is ignored like any other while a send is pending; the reply
            // shows the completion dialog.
            if (currentTemprature == 31 && !isLearnning) {
                learnFinishDialog.show();
                Toast.makeText(CoolModeSelfStudyActivity.this, "制冷模式学习完成", Toast.LENGTH_LONG).show();
                return;
            }
            if (!isLearnning) {
                // A learn step raises the value, so above 17 the down arrow is restored in case it
                // was disabled at the floor earlier.
                if (currentTemprature != 17) {
                    if (!adjustDownIv.isEnabled()) {
                        adjustDownIv.setEnabled(true);
                        adjustDownIv.setAlpha(1.0f);
                    }
                }
                // Dims and blanks the label and shows the spinner; the reply or the timeout
                // restores them.
                learnTv.setAlpha(0.7f);
                learnTv.setText("");
                animateIv.setVisibility(View.VISIBLE);
                animateIv.startAnimation(ra);
                startLearn();
                // Set only after the send, and it blocks repeat learn clicks until onDataCallback
                // or the timeout clears it.
                isLearnning = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends one learn command for the next degree, raises currentTemprature before any reply, and
     * arms a timeout that rolls the raise back.
     */
    private void startLearn() {
        // Cleared so that the first of the coming reply and this send's timeout settles the step.
        netRep = false;
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "send_msg");
            jsonO.put("to_username", to_username);
            jsonO.put("subject", "command");

            // The payload is the step number counted from 17, plus one: "1" at 17, "4" at 20 and
            // "14" at 30.
            AutoLearnInfo info = new AutoLearnInfo("ARC_LEARN_AT", new StringBuilder(currentTemprature + 1 - 17 + "").toString());
            // The command travels as a string inside the msg field; onDataCallback parses a reply
            // nested the same way.
            jsonO.put("msg", info.toString());
            DataSendToServer.sendToServer(jsonO);
            Log.e("abc", new StringBuilder(currentTemprature + "").append("--->currentTemprature").toString());
            // Raised before any reply: success keeps it, while failure or timeout take one off
            // again. From 30 it reaches 31, which the success path turns into completion.
            currentTemprature++;
            // Drops the previous send's timeout, which would otherwise see netRep cleared again
            // and roll back this new step.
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
            // After 13 s with no settled reply the raise is undone, e.g. 18 back to 17, and the
            // label offers a restart.
            mHandler.postDelayed(runnable, 13000);
            lastRunnable = runnable;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves a fixed list of prebuilt pages: each position maps to one view, which is added on
     * instantiate, removed on destroy, and used as its own page key.
     */
    class CoolSelfLearnPagerAdptper extends PagerAdapter {
        private List<View> mViews;

        public CoolSelfLearnPagerAdptper(List<View> views) {
            this.mViews = views;
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of a crash.
            return mViews != null ? mViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as its
            // key.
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
     * string parses to an inner cmd "ARC_LEARN_AT" with a non-empty message. A message of
     * "success", in any letter case, keeps the raised value, and any other text rolls it back. A
     * missing key makes getString throw, and the JSONException is printed and the message dropped.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            if ("send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
                String msgJson = jsonObject.getString("msg");
                JSONObject jsonObj = new JSONObject(msgJson);
                if ("ARC_LEARN_AT".equalsIgnoreCase(jsonObj.getString("cmd"))) {
                    if (!TextUtils.isEmpty(jsonObj.getString("message"))) {
                        // Only the first reply per send counts, and none after its timeout.
                        if (!netRep) {
                            // Stops the spinner and restores the label before the outcome text is
                            // set.
                            ra.reset();
                            ra.cancel();
                            animateIv.clearAnimation();
                            learnTv.setAlpha(1);
                            animateIv.setVisibility(View.INVISIBLE);
                            if ("success".equalsIgnoreCase(jsonObj.getString("message"))) {
                                // 学习成功
                                netRep = true;
                                LogUitl.d("学习成功" + currentTemprature);
                                // 31 means the step from 30 just succeeded: the value goes back to
                                // 30 for display, and the finish dialog opens.
                                if (currentTemprature == 31) {
                                    currentTemprature--;
                                    currentTempratureTv.setText(currentTemprature + "°C");
                                    learnTv.setText(getResources().getString(R.string.text_complete));
                                    learnFinishDialog.show();
                                } else {
                                    // Otherwise the raised value is kept, e.g. 18 after the step
                                    // from 17, and the label invites the next step.
                                    currentTempratureTv.setText(currentTemprature + "°C");
                                    learnTv.setText(getResources().getString(R.string.text_next));
                                }
                            } else {
                                netRep = true;
                                // 学习失败
                                currentTemprature--;
                                // Undoes the raise made in startLearn, so the value shown is the
                                // degree to retry.
                                currentTempratureTv.setText(currentTemprature + "°C");
                                learnTv.setText(getResources().getString(R.string.text_restart_learn));
                            }
                            // Cleared on either outcome, so the learn label accepts the next
                            // click.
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
