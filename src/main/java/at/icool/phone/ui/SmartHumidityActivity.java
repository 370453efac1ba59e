/*
 * Lets the user view and edit one device's dehumidifier settings: automatic mode on or off, a
 * humidity threshold from 45 to 80 percent, a duration from 1 to 30 minutes, and whether humidity
 * push messages are wanted. onCreate calls initView, which binds the views and listeners, then
 * reads the intent and preferences through initData, fills the two wheels and starts in read-only
 * mode. Tapping the edit/complete label toggles editing, and leaving editing sends a command and a
 * push-setting request through DataSendToServer and shows a progress dialog. onDataCallback closes
 * that dialog when the device answers, records success in dataChanged and copies the values into
 * SmartSettingActivity.mData. Leaving by the back icon or the back key broadcasts the confirmed
 * HumiditySet locally, but only after a success.
 */
package at.icool.phone.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.HumiditySet;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.views.ToggleButton;
import at.icool.phone.views.WheelView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartHumidityActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Local broadcast action sent on exit after a confirmed change, with the HumiditySet under the
     * extra "humiditydata".
     */
    public static final String ACTION_HUMIDITY = "action_smart_humidity";// 要发送的Action
    private ImageView backIv;// 返回键
    private TextView completeTv;// 完成按钮
    private TextView notifyTv;// 接收消息提示的TextView
    private LinearLayout notifyLl;// 设置消息推送的Linearlayout
    private ToggleButton notifyTgbtn;// 推送消息开关按钮
    private boolean humiditynotify = true;// 消息推送接口，是采用更新接口还是采用保存用户数据接口，默认采用保存
    private String notifyDataid;// 推送消息的id
    private boolean notify = true;// 是否接收消息推送
    private DevBean mData;
    private TextView statusAutoOpenTv;// 自动开关状态
    private TextView homeHumidityTv;// 家长在家湿度
    private TextView selectedHumidityTv;// 选中湿度
    private TextView humidityTimeTv;// 湿度时间
    private boolean isEditing = false;// 是否进入编辑状态
    private ToggleButton autoOpenTgBtn;// 自动开关ToggleButton
    private boolean isAutoOpen = false;// 是否自动打开开关
    private LinearLayout tgAutoOpenContainerLl;// 自动开关控制容器
    private LinearLayout homeHumidityLl;// 家长在家湿度布局
    private WheelView humidityWv;// 湿度条件
    private WheelView humidityTimeWv;// 湿度时间
    private LinearLayout wvContainerHumidityConditionLl;// 湿度控制条件布局
    private LinearLayout wvContainerHumidityTimeLl;// 湿度时间布局容器
    /**
     * Whether the threshold wheel is open; row taps keep this and isTimeWvShowing from both being
     * true.
     */
    private boolean isConditionWvShowing = false;
    private boolean isTimeWvShowing = false;
    private List<String> humidities = new ArrayList<String>();// 湿度范围
    private List<String> times = new ArrayList<String>();// 时间范围
    /**
     * Kept as a numeric string because onClick parses it to place the time wheel, and it goes into
     * the command unchanged.
     */
    private String selectedTime = "30";// 默认分钟
    private String selectedHumidity = "65";// 默认湿度值
    private View topLineHumidityCondition;// 布局的顶部线
    private View topLineHumidityTime;// 布局的顶部线
    /**
     * True only after the device has accepted the last command; the exit paths check it to decide
     * whether to broadcast.
     */
    private boolean dataChanged;
    /**
     * Values sent in the last command, rebuilt on each completed edit and read again by the
     * callback and the exit paths.
     */
    private HumiditySet hs;
    /**
     * Waiting dialog shown after a send; onDataCallback and onPause dismiss it and set the field
     * back to null.
     */
    private ProgressDialog mProgressDialog;
    private RelativeLayout humidityConditionRl;// 湿度条件控制容器
    private RelativeLayout humidityTimeRl;// 湿度控制时间容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humidity);
        initView();
    }

    /**
     * Must run after the views are found in initView, because it writes the status and value texts
     * directly.
     */
    private void initData() {
        Intent intent = getIntent();
        humiditynotify = intent.getBooleanExtra("humiditynotify", true);
        notifyDataid = intent.getStringExtra("notifyDataid");
        mData = (DevBean) intent.getSerializableExtra("devBean");
        if (mData != null) {
            // Reads SetHumidity without a null check, so a device passed in is expected to carry
            // it.
            Log.e("aaa", "设置页传入的除湿模式的数据"+mData.SetHumidity.getMode()+"--Condition->"+mData.SetHumidity.getCondition());
            // Only the mode string "1" turns automatic mode on, with case ignored; any other value
            // leaves it off.
            isAutoOpen = "1".equalsIgnoreCase(mData.SetHumidity.getMode());// 是否打开自动模式
            statusAutoOpenTv.setText(getResources().getString(isAutoOpen ? R.string.text_start_open : R.string.text_start_close));

            // A stored threshold replaces the default 65 only within 45..80, the wheel's range;
            // for example "90" keeps 65, while "50" becomes the selection.
            if (Integer.parseInt(mData.SetHumidity.getCondition()) <= 80 && Integer.parseInt(mData.SetHumidity.getCondition()) >= 45) {
                selectedHumidity = mData.SetHumidity.getCondition();
            }
            // A stored time replaces the default 30 only when it parses to 0..30.
            if (Integer.parseInt(mData.SetHumidity.getTime()) <= 30 && Integer.parseInt(mData.SetHumidity.getTime()) >= 0) {
                selectedTime = mData.SetHumidity.getTime();
            }
            selectedHumidityTv.setText(">" + selectedHumidity + "%");
            humidityTimeTv.setText(selectedTime + "min");
            // Preferences are kept in a file named after the device, so each device has its own
            // notification flags.
            SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
            // A missing "humidity" key reads as "1", so notifications count as on until the user
            // turns them off.
            notify = "1".equalsIgnoreCase(sp.getString("humidity", "1"));
        }
    }

    private void initView() {
        notifyTv = (TextView) findViewById(R.id.tv_status_notify_smarthumidity);
        notifyLl = (LinearLayout) findViewById(R.id.ll_tgbtn_notify_smart_humidity);
        notifyTgbtn = (ToggleButton) findViewById(R.id.tgbtn_notify_smart_humidity);
        // The notify toggle only updates the field; nothing is saved until editing is completed.
        notifyTgbtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                notify = on;
            }
        });
        backIv = (ImageView) findViewById(R.id.iv_smart_humidity_back);
        completeTv = (TextView) findViewById(R.id.tv_smart_humidity_complete);
        // isEditing is still false here, so this shows the edit label; initEditableView sets the
        // label again at the end.
        completeTv.setText(getString(isEditing ? R.string.text_complete : R.string.text_edit));
        statusAutoOpenTv = (TextView) findViewById(R.id.tv_status_auto_open_smarthumidity);
        homeHumidityTv = (TextView) findViewById(R.id.tv_home_humidity);
        selectedHumidityTv = (TextView) findViewById(R.id.tv_selected_humidity);
        humidityTimeTv = (TextView) findViewById(R.id.tv_humidity_time);
        tgAutoOpenContainerLl = (LinearLayout) findViewById(R.id.ll_tgbtn_auto_open_smart_humidity);
        homeHumidityLl = (LinearLayout) findViewById(R.id.ll_home_humidity);
        wvContainerHumidityConditionLl = (LinearLayout) findViewById(R.id.ll_humidity_condition_wheel_view_container);
        wvContainerHumidityTimeLl = (LinearLayout) findViewById(R.id.ll_humidity_time_wheel_view_container);
        autoOpenTgBtn = (ToggleButton) findViewById(R.id.tgbtn_auto_open_smart_humidity);
        humidityConditionRl = (RelativeLayout) findViewById(R.id.rl_humidity_condition);
        humidityTimeRl = (RelativeLayout) findViewById(R.id.rl_humidity_time);
        topLineHumidityCondition = findViewById(R.id.line_top_humidity_condition);
        topLineHumidityTime = findViewById(R.id.line_top_humidity_time);
        humidityWv = (WheelView) findViewById(R.id.wv_huidity_condition);
        humidityTimeWv = (WheelView) findViewById(R.id.wv_humidity_time);
        backIv.setOnClickListener(this);
        completeTv.setOnClickListener(this);
        humidityConditionRl.setOnClickListener(this);
        humidityTimeRl.setOnClickListener(this);
        // This check runs before initData has read the device mode, so it uses the field's initial
        // value; initEditableView sets the toggle to the read mode once editing begins.
        if (isAutoOpen) {
            autoOpenTgBtn.toggleOn();
            statusAutoOpenTv.setText(getResources().getString(R.string.text_start_open));
        } else {
            autoOpenTgBtn.toggleOff();
            statusAutoOpenTv.setText(getResources().getString(R.string.text_start_close));
        }
        // Changing the auto toggle only updates the field and the status text; the value is sent
        // when editing is completed.
        autoOpenTgBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isAutoOpen = on;
                statusAutoOpenTv.setText(getResources().getString(isAutoOpen ? R.string.text_start_open : R.string.text_start_close));
                selectedHumidityTv.setText(">" + selectedHumidity + "%");
            }
        });
        // Data is loaded before the wheels are filled and the mode is applied, so initEditableView
        // shows the notify flag read from preferences.
        initData();
        initWheelView();
        initEditableView(isEditing);
    }

    /**
     * 滚轮控件赋值
     */
    private void initWheelView() {
        // Builds 36 entries, "45" to "80", so a value's index is value minus 45; onClick uses this
        // to place the wheel.
        for (int i = 45; i <= 80; i++) {// 湿度条件从45%-80%
            String humidity = "" + i;
            humidities.add(humidity);
        }
        humidityWv.setItems(humidities);
        humidityWv.setOffset(1);
        humidityWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedHumidity = item;
                selectedHumidityTv.setText(">" + selectedHumidity + "%");
            }
        });
        // Builds 30 entries, "1" to "30", so a time's index is time minus 1.
        for (int i = 1; i <= 30; i++) {
            String time = "" + i;
            times.add(time);
        }
        humidityTimeWv.setItems(times);// 当湿度到达范围h后，仍然大于范围，到达时间点
        humidityTimeWv.setOffset(1);
        humidityTimeWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                selectedTime = item;
                humidityTimeTv.setText(selectedTime + "min");
            }
        });
    }

    /**
     * Switches every row between read-only text and editable controls from one flag, so entering
     * and leaving editing both go through here.
     */
    private void initEditableView(boolean isEditable) {
        completeTv.setText(getString(isEditable ? R.string.text_complete : R.string.text_edit));
        statusAutoOpenTv.setTextColor(getResources().getColor(isEditable ? R.color.main_purple : R.color.text_gray));// 除湿器状态
        statusAutoOpenTv.setVisibility(isEditable ? View.GONE : View.VISIBLE);// 开关状态
        tgAutoOpenContainerLl.setVisibility(isEditable ? View.VISIBLE : View.GONE);// 开关控制
        homeHumidityTv.setTextColor(getResources().getColor(isEditable ? R.color.main_purple : R.color.text_gray));// 家中湿度状态
        selectedHumidityTv.setTextColor(getResources().getColor(isEditable ? R.color.main_purple : R.color.text_gray));// 选中湿度值
        humidityTimeTv.setTextColor(getResources().getColor(isEditable ? R.color.main_purple : R.color.text_gray));// 湿度限制时间限额
        notifyLl.setVisibility(isEditable ? View.VISIBLE : View.GONE);// 消息推送的开关
        notifyTv.setVisibility(isEditable ? View.GONE : View.VISIBLE);// 消息推送状态的TextView
        // When editing begins, both toggles are set from the current fields so they match what the
        // read-only text showed.
        if (isEditable) {
            if (isAutoOpen) {
                autoOpenTgBtn.toggleOn();
            } else {
                autoOpenTgBtn.toggleOff();
            }
            if (notify) {
                notifyTgbtn.toggleOn();
            } else {
                notifyTgbtn.toggleOff();
            }
        } else {
            // In read-only mode the notification setting appears only as a yes/no text.
            notifyTv.setText(getResources().getString(notify ? R.string.text_yes : R.string.text_no));
        }
    }

    @Override
    public void onClick(View v) {
        // The first switch handles the back icon and the complete label; the later block handles
        // row taps, and only while editing.
        switch (v.getId()) {
        case R.id.iv_smart_humidity_back:// 返回键
            // dataChanged is set only after a successful device reply, and cleared by a failed
            // one; hs is assigned before that request is sent, so hs is not null here.
            if (dataChanged) {// 数据发生变化
                Intent intent = new Intent();
                intent.setAction(ACTION_HUMIDITY);
                intent.putExtra("humiditydata", hs);
                LocalBroadcastManager.getInstance(SmartHumidityActivity.this).sendBroadcast(intent);
                if (SmartSettingActivity.mData != null) {
                    SmartSettingActivity.mData.SetHumidity.condition = hs.getHumidity_condition();
                    SmartSettingActivity.mData.SetHumidity.mode = hs.getHumidity_close_mode();
                    SmartSettingActivity.mData.SetHumidity.time = hs.getHumidity_time();
                }
            }
            finish();
            break;
        case R.id.tv_smart_humidity_complete:// 完成键
            // The flag flips before the checks below, so a tap that ends editing sees isEditing
            // false and sends the settings, when a device was passed in.
            isEditing = !isEditing;
            initEditableView(isEditing);
            // With no device passed in, completing an edit only returns to read-only mode and
            // sends nothing.
            if (!isEditing && mData != null) {// 完成编辑
                // Any open wheel is closed when editing ends, so the rows show their selected
                // values again.
                if (isConditionWvShowing) {
                    isConditionWvShowing = !isConditionWvShowing;
                    homeHumidityLl.setVisibility(isConditionWvShowing ? View.GONE : View.VISIBLE);
                    topLineHumidityCondition.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                    wvContainerHumidityConditionLl.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                }
                if (isTimeWvShowing) {
                    isTimeWvShowing = !isTimeWvShowing;
                    humidityTimeTv.setVisibility(isTimeWvShowing ? View.GONE : View.VISIBLE);
                    topLineHumidityTime.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                    wvContainerHumidityTimeLl.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                }
                try {
                    // The settings command is addressed to the device's name with subject
                    // "command"; its "msg" field carries the HumiditySet in its string form.
                    JSONObject jsonO = new JSONObject();
                    jsonO.put("cmd", "send_msg");
                    jsonO.put("to_username", mData.device_name);
                    jsonO.put("subject", "command");
                    // hs is rebuilt before the send so the reply handler and the exit paths see
                    // exactly the values that were sent.
                    hs = new HumiditySet();
                    hs.setHumidity_close_mode(isAutoOpen ? "1" : "0");
                    hs.setHumidity_condition(selectedHumidity);
                    hs.setHumidity_time(selectedTime);
                    jsonO.put("msg", hs.toString());
                    DataSendToServer.sendToServer(jsonO);
                    // 显示等待框
                    mProgressDialog = ProgressDialog.show(SmartHumidityActivity.this, null,
                            getResources().getString(R.string.text_loading_smarthome));
                    // The extra chooses between saving new push data and updating existing data by
                    // notifyDataid; both paths first store the notify flag in the device's
                    // preferences.
                    if (humiditynotify) {// 采用保存用户数据接口
                        JSONObject requestNotifyJson = new JSONObject();
                        requestNotifyJson.put("cmd", "save_userdata");
                        requestNotifyJson.put("to_username", mData.device_name);
                        requestNotifyJson.put("pid", "0001");
                        requestNotifyJson.put("vid", "0000");
                        requestNotifyJson.put("type", "pushMsg");
                        requestNotifyJson.put("name", "pushMsg");
                        // commit writes synchronously, so the getString calls below read the flag
                        // just stored for "humidity".
                        SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("humidity", notify ? "1" : "0");
                        edit.commit();
                        JSONObject msgJson = new JSONObject();
                        // The save request carries the whole push mode object, so the other flags
                        // come from preferences with defaults sleep "0", home "1" and leaveHome
                        // "1".
                        msgJson.put("sleep", sp.getString("sleep", "0"));
                        msgJson.put("home", sp.getString("home", "1"));
                        msgJson.put("leaveHome", sp.getString("leaveHome", "1"));
                        msgJson.put("humidity", notify ? "1" : "0");
                        requestNotifyJson.put("mode", msgJson);
                        DataSendToServer.sendToServer(requestNotifyJson);
                    } else {// 采用更新用户数据接口
                        // The update request sends only the humidity flag and names the existing
                        // record by notifyDataid.
                        JSONObject requestNotifyJson = new JSONObject();
                        requestNotifyJson.put("cmd", "update_userdata");
                        requestNotifyJson.put("to_username", mData.device_name);
                        requestNotifyJson.put("pid", "0001");
                        requestNotifyJson.put("vid", "0000");
                        requestNotifyJson.put("type", "pushMsg");
                        requestNotifyJson.put("name", "pushMsg");
                        requestNotifyJson.put("dataid", notifyDataid);
                        SharedPreferences sp = getSharedPreferences(mData.device_name, MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("humidity", notify ? "1" : "0");
                        edit.commit();
                        JSONObject msgJson = new JSONObject();
                        msgJson.put("humidity", notify ? "1" : "0");
                        requestNotifyJson.put("mode", msgJson);
                        DataSendToServer.sendToServer(requestNotifyJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // Row taps reach this block only in editing mode; in read-only mode they do nothing.
        if (isEditing) {// 选择条件
            switch (v.getId()) {
            case R.id.rl_humidity_condition:// 滚动条件点击
                // The time wheel is closed first so only one wheel is open at a time.
                if (isTimeWvShowing) {/* 显示滚动时间 */
                    isTimeWvShowing = false;
                    humidityTimeTv.setVisibility(isTimeWvShowing ? View.GONE : View.VISIBLE);
                    topLineHumidityTime.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                    wvContainerHumidityTimeLl.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                }
                // A second tap on the same row closes the wheel and shows the home humidity row
                // again.
                isConditionWvShowing = !isConditionWvShowing;
                homeHumidityLl.setVisibility(isConditionWvShowing ? View.GONE : View.VISIBLE);
                topLineHumidityCondition.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                wvContainerHumidityConditionLl.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                if (isConditionWvShowing) {
                    // Scrolls the wheel to the current value; for example "65" gives index 65 - 45
                    // = 20.
                    humidityWv.setSeletion(Integer.parseInt(selectedHumidity) - 45);
                }
                break;
            case R.id.rl_humidity_time:// 滚动时间点击
                if (isConditionWvShowing) {/* 显示滚动条件 */
                    isConditionWvShowing = false;
                    homeHumidityLl.setVisibility(isConditionWvShowing ? View.GONE : View.VISIBLE);
                    topLineHumidityCondition.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                    wvContainerHumidityConditionLl.setVisibility(isConditionWvShowing ? View.VISIBLE : View.GONE);
                }
                // Opening the time wheel hides the time text; a second tap reverses this.
                isTimeWvShowing = !isTimeWvShowing;
                humidityTimeTv.setVisibility(isTimeWvShowing ? View.GONE : View.VISIBLE);
                topLineHumidityTime.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                wvContainerHumidityTimeLl.setVisibility(isTimeWvShowing ? View.VISIBLE : View.GONE);
                if (isTimeWvShowing) {
                    // For example the default "30" gives index 29, the last entry.
                    humidityTimeWv.setSeletion(Integer.parseInt(selectedTime) - 1);
                }
                break;
            }
        }
    }

    // 去除等待框
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so the dialog is not left attached to an activity window that is going
        // away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            if ("send_msg".equalsIgnoreCase(jsonObject.getString("cmd"))) {
                // The outer "msg" is parsed again because it holds JSON as text; a missing or
                // malformed msg throws and falls to the catch.
                JSONObject msgObj = new JSONObject(jsonObject.getString("msg"));
                if ("ARC_HUMIDITY".equalsIgnoreCase(msgObj.getString("cmd"))) {
                    // 去除等待框
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Success is read from the outer reply's "result", not from the nested msg.
                    String result = jsonObject.getString("result");
                    if ("success".equalsIgnoreCase(result)) { // 设置指令下发成功
                        // Success also copies the values into the settings screen's shared data
                        // right away, so it is current even before the exit paths copy them again.
                        dataChanged = true;
                        LogUitl.d("除湿的数据发生变化");
                        if (SmartSettingActivity.mData != null) {
                            SmartSettingActivity.mData.SetHumidity.condition = hs.getHumidity_condition();
                            SmartSettingActivity.mData.SetHumidity.mode = hs.getHumidity_close_mode();
                            SmartSettingActivity.mData.SetHumidity.time = hs.getHumidity_time();
                            Log.e("aaa", "修改设置页静态数据" + SmartSettingActivity.mData.SetHumidity.condition);
                        }
                    } else {// 设置指令下发失败（发送失败）
                        // hs now holds the refused values, so they are not reported on exit; an
                        // earlier confirmed edit was already copied above.
                        dataChanged = false;
                        showToast("指令发送失败");
                    }
                }
            }
            // Runs for every reply, only for logging; a reply without "result" throws and is
            // logged by the catch.
            String result = jsonObject.getString("result");
            if ("success".equalsIgnoreCase(result)) {
                LogUitl.d("smarthumidity返回结果" + jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Repeats the back icon's exit path so the system back key also reports a confirmed change
        // before closing.
        if (dataChanged) {// 数据发生变化
            Intent intent = new Intent();
            intent.setAction(ACTION_HUMIDITY);
            intent.putExtra("humiditydata", hs);
            LocalBroadcastManager.getInstance(SmartHumidityActivity.this).sendBroadcast(intent);
            LogUitl.d("除湿界面发送广播");
            if (SmartSettingActivity.mData != null) {
                SmartSettingActivity.mData.SetHumidity.condition = hs.getHumidity_condition();
                SmartSettingActivity.mData.SetHumidity.mode = hs.getHumidity_close_mode();
                SmartSettingActivity.mData.SetHumidity.time = hs.getHumidity_time();
            }
        }
        // 结束当前Activity
        finish();
    }

}
