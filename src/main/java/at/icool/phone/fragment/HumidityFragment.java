/*
 * Shows a humidity picker made of a wheel of values 45 to 80, a water-wave image and a switch
 * button, and reports picks to listeners. The views exist only after onCreateView, and
 * onActivityCreated fills and wires them. Because of that, setHumidity can store a value early,
 * but setSwitchStatus and setSelected need the views already made. Wheel picks drive the wave
 * height and the HumidityChangeListener. Switch taps flip switchStatus and call the switch
 * listener, while setSwitchStatus sets both the flag and the button image.
 */
package at.icool.phone.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.autolayout.util.AutoUtils;
import at.icool.phone.utils.UIUtils;
import at.icool.phone.views.WaterWaveImageView;
import at.icool.phone.views.WheelView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.List;

public class HumidityFragment extends Fragment {

    private List<String> datas = new ArrayList<String>();
    private WaterWaveImageView wwiv;
    private WheelView wv;
    private ImageView switchIv;
    /**
     * Flipped on each switch tap and set by setSwitchStatus; only setSwitchStatus changes the
     * button image to match.
     */
    private boolean switchStatus;
    private HumidityChangeListener mHumidityChangeListener;
    /**
     * Last value given to setHumidity; wheel picks do not update it, they only reach the wave and
     * the listener.
     */
    private int humidity;
    public HumidityFragment() {
        super();
    }
    /**
     * Registers the listener at construction; with the no-argument constructor, wheel picks only
     * move the wave.
     */
    public HumidityFragment(HumidityChangeListener mHumidityChangeListener) {
        super();
        this.mHumidityChangeListener = mHumidityChangeListener;
    }
    public interface HumidityChangeListener {
        public void humidityChange(int humidity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_humidity, null);
        wwiv = (WaterWaveImageView) view.findViewById(R.id.wwiv_humidity);
        AutoUtils.autoSize(wwiv);
        switchIv = (ImageView) view.findViewById(R.id.iv_humidity_switch);
        wv = (WheelView) view.findViewById(R.id.wv_humidity);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills 36 entries, "45" through "80". A wheel position is the humidity minus 45, as
        // setHumidity uses. A view made again refills the list rather than adding to it.
        datas.clear();
        for(int i = 45; i <= 80; i++) {
            String s = i + "";
            datas.add(s);
        }
        wv.setTextColor(Color.parseColor("#ffffff"));
        wv.setTextSize(30);
        wv.setOffset(1);
        wv.setItems(datas);
        // Selects the stored humidity as a position, e.g. 60 gives position 15.
        wv.setSeletion(humidity - 45);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // The wave and the listener both get selectedIndex + 44 (the listener's + 45 - 1
                // is the same sum); index 16 gives 60.
                wwiv.changeHigh(selectedIndex + 44);
                // This is string concatenation, so index 16 logs as the text 1645.
                LogUitl.d("---------------" + selectedIndex + "45");
                if (mHumidityChangeListener != null) {
                    mHumidityChangeListener.humidityChange(selectedIndex + 45 - 1);
                }
            }

        });
        switchIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fades the button from opaque to clear over 500 ms; with setFillAfter(false) it
                // shows fully again once the fade ends.
                AlphaAnimation aa = new AlphaAnimation(1f, 0f);
                aa.setDuration(500L);
                aa.setFillAfter(false);
                switchIv.startAnimation(aa);
                UIUtils.setClickDelay(switchIv, 1500L);
                // Only the flag flips here; the listener gets no value, so a listener that needs
                // the state reads isSwitchStatus.
                switchStatus = !switchStatus;
                if (mSwitchListener != null) {
                    mSwitchListener.humiditySwitchClick();
                }
            }
        });
    }
    /**
     * Takes a raw wheel position, not a humidity, and uses wv without a null check, so it needs
     * onCreateView to have run.
     */
    public void setSelected(int position) {
        wv.setSeletion(position);
    }
    public int getHumidity() {
        return humidity;
    }
    public void setHumidity(int humidity) {
        this.humidity = humidity;
        LogUitl.d("set---------------" + humidity);
        // Before onCreateView the wheel is null, so only the field is stored; onActivityCreated
        // selects it.
        if (wv != null) {
            wv.setSeletion(humidity - 45);
        }
    }
    public boolean isSwitchStatus() {
        return switchStatus;
    }
    /**
     * Uses switchIv without a null check, so it needs the view made; true shows button_speed_on,
     * false shows button_speed_off.
     */
    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
        switchIv.setImageResource(switchStatus ? R.drawable.button_speed_on
                                                  : R.drawable.button_speed_off);
    }
    /**
     * Called on each switch tap after the flag flips; while it is null, taps only flip the flag.
     */
    private onHumiditySwithchClickListener mSwitchListener;
    public interface onHumiditySwithchClickListener {
        public void humiditySwitchClick();
    }
    public onHumiditySwithchClickListener getmSwitchListener() {
        return mSwitchListener;
    }
    public void setmSwitchListener(onHumiditySwithchClickListener mSwitchListener) {
        this.mSwitchListener = mSwitchListener;
    }
}
