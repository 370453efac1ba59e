/*
 * Shows the smart-mode settings menu for the device passed in the launching Intent as "devBean",
 * and opens the sleep, home, leave, dehumidify or rename screens from it. On create and on every
 * resume it sends a load_userdata pushMsg request. onDataCallback takes the reply, stores per-mode
 * notify strings in preferences named after the device, and for an array reply clears the notify
 * flags and saves the dataid that each mode screen receives. The device bean sits in a static
 * field that the nested receiver updates in place from mode-data broadcasts.
 */
package at.icool.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.bean.AirControllDevReprtBean;
import at.icool.phone.bean.DevBean;
import at.icool.phone.bean.HomeMode;
import at.icool.phone.bean.HumiditySet;
import at.icool.phone.bean.LeaveMode;
import at.icool.phone.communication.DataSendToServer;
import at.icool.phone.frame.ATActivityBase;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartSettingActivity extends ATActivityBase implements
        OnClickListener {

    private ImageView backIv;

    private LinearLayout sleepLl;
    private LinearLayout homeLl;
    private LinearLayout leaveLl;
    private LinearLayout dehumidityLl;

    private LinearLayout modifyNameLl;
    private TextView deviceNameTv;
    /**
     * Static, so one bean is shared by every instance of this screen and stays set after it
     * closes. onCreate overwrites it from the Intent, and most click cases and the receiver
     * dereference it without a null check, so it must not be null.
     */
    public static DevBean mData;

    private AirControllDevReprtBean lastDevReportData;

    /**
     * Each flag starts true and is set to false only when the reply carries userdata as an array;
     * the value is passed unchanged to the matching mode screen.
     */
    private boolean homeNotify = true;
    private boolean leaveNotify = true;
    private boolean sleepNotify = true;
    private boolean humidityNotify = true;

    /**
     * Dataid of the first userdata record from the last array reply; stays null until such a reply
     * arrives, then is handed to each mode screen.
     */
    private String notifyDataid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView so the name text can be seeded from ssb_name; a missing extra
        // leaves mData null.
        mData = (DevBean) getIntent().getSerializableExtra("devBean");
        setContentView(R.layout.activity_smart_setting);
        initView();
        initData();
    }

    /**
     * Builds the load_userdata request addressed to the device's user name, with offset 0 and
     * total 10, and sends it; the reply is matched in onDataCallback by both cmd and type. A JSON
     * error only prints a stack trace and nothing is sent.
     */
    private void initData() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "load_userdata");
            jsonO.put("to_username", mData.device_name);
            jsonO.put("offset", "0");
            jsonO.put("total", "10");
            jsonO.put("public_dat", "0");
            jsonO.put("pid", "0001");
            jsonO.put("vid", "0000");
            jsonO.put("type", "pushMsg");
            DataSendToServer.sendToServer(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the notify data again on each resume, so values changed on a mode screen are
        // reloaded when the user comes back.
        initData();
        if (mData != null && mData.device_name != null) {
            // A locally saved name, stored in the preferences file "device_name" under the
            // device's user name, replaces the ssb_name shown by initView; an empty or missing
            // entry leaves that text unchanged.
            SharedPreferences sp = getSharedPreferences("device_name", MODE_PRIVATE);
            String localName = sp.getString(mData.device_name,
                    null);
            if (!TextUtils.isEmpty(localName)) {
                deviceNameTv.setText(localName);
            }

        }

    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.iv_smart_setting_back);
        backIv.setOnClickListener(this);

        sleepLl = (LinearLayout) findViewById(R.id.ll_sleep_smart_setting);
        sleepLl.setOnClickListener(this);

        homeLl = (LinearLayout) findViewById(R.id.ll_home_smart_setting);
        homeLl.setOnClickListener(this);

        leaveLl = (LinearLayout) findViewById(R.id.ll_leave_smart_setting);
        leaveLl.setOnClickListener(this);

        dehumidityLl = (LinearLayout) findViewById(R.id.ll_dehumidity_smart_setting);
        dehumidityLl.setOnClickListener(this);

        modifyNameLl = (LinearLayout) findViewById(R.id.ll_rename_smart_setting);
        modifyNameLl.setOnClickListener(this);
        deviceNameTv = (TextView) findViewById(R.id.tv_device_name_smart_setting);

        // Only the default name is set here; onResume, which follows onCreate, may replace it with
        // the saved local name.
        if (mData != null && mData.ssb_name != null) {
            deviceNameTv.setText(mData.ssb_name);
        }

    }

    @Override
    public void onClick(View v) {
        // Every case except back reads mData, so a screen opened without a devBean extra fails
        // here with a NullPointerException.
        switch (v.getId()) {
            case R.id.iv_smart_setting_back:
                finish();
                break;
            case R.id.ll_rename_smart_setting:
                Intent reNameIntent = new Intent(this, ModifyNameActivity.class);
                // Passes the device user name, not the name shown on screen.
                reNameIntent.putExtra("toUserName", mData.device_name);
                startActivity(reNameIntent);
                break;
            case R.id.ll_sleep_smart_setting:
                Intent intent = new Intent(this, SleepLineListActivity.class);
                intent.putExtra("sleepnotify", sleepNotify);
                intent.putExtra("notifyDataid", notifyDataid);
                intent.putExtra("devBean", mData);
                startActivity(intent);
                break;
            case R.id.ll_leave_smart_setting:
                Intent leaveIntent = new Intent(this, SmartLeaveActivity.class);
                leaveIntent.putExtra("leavenotify", leaveNotify);
                leaveIntent.putExtra("notifyDataid", notifyDataid);
                leaveIntent.putExtra("devBean", mData);
                // Logging LeaveMode requires the bean to hold a non-null LeaveMode before this
                // screen opens.
                LogUitl.d("进入智能离家传入的数据" + mData.LeaveMode.toString());
                startActivity(leaveIntent);
                break;
            case R.id.ll_home_smart_setting:
                Intent homeIntent = new Intent(this, SmartHomeActivity.class);
                homeIntent.putExtra("homenotify", homeNotify);
                homeIntent.putExtra("notifyDataid", notifyDataid);
                homeIntent.putExtra("devBean", mData);
                startActivity(homeIntent);

                break;
            case R.id.ll_dehumidity_smart_setting:
                Intent humidityIntent = new Intent(this, SmartHumidityActivity.class);
                humidityIntent.putExtra("humiditynotify", humidityNotify);
                humidityIntent.putExtra("notifyDataid", notifyDataid);
                humidityIntent.putExtra("devBean", mData);
                // Reading SetHumidity.condition requires a non-null SetHumidity in the bean.
                Log.e("aaa", "跳转前的湿度值:" + mData.SetHumidity.condition);
                startActivity(humidityIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Copies mode settings from a broadcast back into the shared static bean field by field, so
     * the bean's nested objects stay the same instances. Actions are compared ignoring case, and a
     * missing extra leaves the bean unchanged.
     */
    class LocalBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUitl.d("接收到了广播");
            if ("action_smart_home"
                    .equalsIgnoreCase(intent.getAction())) {
                HomeMode hm = (HomeMode) intent
                        .getSerializableExtra("homemodedata");
                if (hm != null) {
                    // Requires mData and its HomeMode to be non-null; all fifteen fields from hm
                    // overwrite the bean's values.
                    mData.HomeMode.continue_temp = hm.getContinue_temp();
                    mData.HomeMode.tue = hm.getTue();
                    mData.HomeMode.wed = hm.getWed();
                    mData.HomeMode.thu = hm.getThu();
                    mData.HomeMode.fri = hm.getFri();
                    mData.HomeMode.sat = hm.getSat();
                    mData.HomeMode.sun = hm.getSun();
                    mData.HomeMode.mon = hm.getMon();
                    mData.HomeMode.continue_time = hm.getContinue_time();
                    mData.HomeMode.open_mode = hm.getOpen_mode();
                    mData.HomeMode.open_temp = hm.getOpen_temp();
                    mData.HomeMode.start_temp = hm.getStart_temp();
                    mData.HomeMode.t1 = hm.getT1();
                    mData.HomeMode.t2 = hm.getT2();
                    mData.HomeMode.t3 = hm.getT3();
                }
            }
            if ("action_smart_humidity".equalsIgnoreCase(intent
                    .getAction())) {
                LogUitl.d("接收到了智能除湿的广播");
                HumiditySet hs = (HumiditySet) intent
                        .getSerializableExtra("humiditydata");
                if (hs != null) {
                    // The close mode maps to the bean's shorter field name mode; condition and
                    // time keep their meaning.
                    mData.SetHumidity.condition = hs.getHumidity_condition();
                    mData.SetHumidity.mode = hs.getHumidity_close_mode();
                    mData.SetHumidity.time = hs.getHumidity_time();

                }
            }
            if ("action_smart_leave".equalsIgnoreCase(intent.getAction())) {
                LeaveMode lm = (LeaveMode) intent
                        .getSerializableExtra("leavemodedata");
                if (lm != null) {
                    LogUitl.d("智能设置广播接收到的数据：" + lm.toString());
                    // Requires a non-null LeaveMode; day flags and close mode are overwritten
                    // before the time slots.
                    mData.LeaveMode.close_mode = lm.getClose_mode();
                    mData.LeaveMode.mon = lm.getMon();
                    mData.LeaveMode.tue = lm.getTue();
                    mData.LeaveMode.wed = lm.getWed();
                    mData.LeaveMode.thu = lm.getThu();
                    mData.LeaveMode.fri = lm.getFri();
                    mData.LeaveMode.sat = lm.getSat();
                    mData.LeaveMode.sun = lm.getSun();
                    // Both time lists must hold at least three entries (indices 0 to 2). Fewer
                    // throws IndexOutOfBoundsException.
                    mData.LeaveMode.timeList.get(0).continue_time = lm
                            .getTimeList().get(0).getContinue_time();
                    mData.LeaveMode.timeList.get(0).switchs = lm.getTimeList()
                            .get(0).getSwitch();
                    mData.LeaveMode.timeList.get(0).time = lm.getTimeList()
                            .get(0).getTime();
                    mData.LeaveMode.timeList.get(1).continue_time = lm
                            .getTimeList().get(1).getContinue_time();
                    mData.LeaveMode.timeList.get(1).switchs = lm.getTimeList()
                            .get(1).getSwitch();
                    mData.LeaveMode.timeList.get(1).time = lm.getTimeList()
                            .get(1).getTime();
                    mData.LeaveMode.timeList.get(2).continue_time = lm
                            .getTimeList().get(2).getContinue_time();
                    mData.LeaveMode.timeList.get(2).switchs = lm.getTimeList()
                            .get(2).getSwitch();
                    mData.LeaveMode.timeList.get(2).time = lm.getTimeList()
                            .get(2).getTime();
                }
            }

        }

    }

    /**
     * Handles only load_userdata pushMsg replies; any other reply is left to the base class call
     * above.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            if ("load_userdata".equalsIgnoreCase(jsonObject
                    .getString("cmd"))
                    && "pushMsg".equalsIgnoreCase(jsonObject.getString("type"))) {
                // A reply without userdata changes nothing.
                if (jsonObject.has("userdata")) {
                    // When userdata is a single object, fixed defaults are written (sleep "0", the
                    // other three "1"), and the notify flags and dataid keep their values.
                    if (jsonObject.get("userdata") instanceof JSONObject) {
                        // The preferences file is named after the device user name, so each device
                        // keeps its own set.
                        SharedPreferences sp = getSharedPreferences(
                                mData.device_name, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("sleep", "0");
                        editor.putString("home", "1");
                        editor.putString("leaveHome", "1");
                        editor.putString("humidity", "1");
                        editor.commit();
                    } else {
                        // Otherwise userdata must be an array and only its first record is used;
                        // an empty array throws, landing in the catch below with nothing written.
                        JSONObject dataJson = jsonObject
                                .getJSONArray("userdata")
                                .getJSONObject(0);
                        SharedPreferences sp = getSharedPreferences(
                                mData.device_name, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        // Flags are cleared before dataid is read, so a record without dataid
                        // leaves them false while notifyDataid and the preferences stay unchanged.
                        sleepNotify = false;
                        homeNotify = false;
                        humidityNotify = false;
                        leaveNotify = false;
                        notifyDataid = dataJson.getString("dataid");
                        // Keys absent from the record keep whatever value the file already held.
                        if (dataJson.has("sleep")) {
                            editor.putString("sleep",
                                    dataJson.getString("sleep"));
                        }
                        if (dataJson.has("home")) {
                            editor.putString("home",
                                    dataJson.getString("home"));
                            LogUitl.d("-------------->"
                                    + dataJson.getString("home"));
                        }
                        if (dataJson.has("leaveHome")) {
                            editor.putString("leaveHome",
                                    dataJson.getString("leaveHome"));
                        }
                        if (dataJson.has("humidity")) {
                            editor.putString("humidity",
                                    dataJson.getString("humidity"));
                        }
                        // commit writes synchronously on the calling thread; its result is not
                        // checked.
                        editor.commit();
                    }

                }
            }

        } catch (Exception e) {
            // Any failure, such as a userdata that is neither object nor array or a missing key,
            // is only printed, and edits made before it are never committed.
            e.printStackTrace();
        }
    }

}
