/*
 * Shows a temperature picker: a wheel listing 32 down to 16 and a round image showing a slice of a
 * tall bar bitmap for the picked value. Each wheel pick sets temprature and redraws the slice
 * through changeIv. Unless AirControllActivity.first is set, the pick also goes to the
 * TempratureChangedListener. setTemprature stores the value and moves the wheel once it exists;
 * the wheel is filled and wired in onActivityCreated, after onCreateView finds the views.
 */
package at.icool.phone.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.icool.phone.R;
import at.icool.phone.ui.AirControllActivity;
import at.icool.phone.views.MyCircleImageView;
import at.icool.phone.views.WheelView;

import java.util.Arrays;

public class TempretureFragment extends Fragment {

    /**
     * Stays 25 until setTemprature or a wheel pick changes it.
     */
    private int temprature = 25;
    private WheelView wv;
    private MyCircleImageView iv;
    /**
     * Seventeen entries in falling order, so setTemprature selects position 32 minus the
     * temperature; 25 is position 7.
     */
    private String[] datas = new String[] { "32", "31", "30", "29", "28", "27", "26", "25", "24", "23", "22", "21", "20", "19", "18", "17", "16" };
    private Bitmap sourceBitmap;
    private TempratureChangedListener mTempratureChangedListener;
    WheelView.OnWheelViewListener mOnWheelViewListener;

    public TempretureFragment() {
        super();
    }

    public TempretureFragment(TempratureChangedListener tempratureChangedListener) {
        super();
        this.mTempratureChangedListener = tempratureChangedListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wv.setTextColor(Color.parseColor("#ffffff"));
        wv.setTextSize(30);
        wv.setItems(Arrays.asList(datas));
        wv.setOffset(1);
        mOnWheelViewListener = new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Index 8 gives 25; the listener below receives the same sum.
                temprature = 33 - selectedIndex;
                changeIv(selectedIndex);
                if (mTempratureChangedListener != null) {
                    AirControllActivity activity = (AirControllActivity) getActivity();
                    // While the static AirControllActivity.first is true, picks still update
                    // temprature and the image but are not reported.
                    if (!AirControllActivity.first) {
                        mTempratureChangedListener.temperatureChange(33 - selectedIndex);
                    }
                }
            }
        };
        wv.setOnWheelViewListener(mOnWheelViewListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tempratureView = inflater.inflate(R.layout.fragment_temprature, null);
        iv = (MyCircleImageView) tempratureView.findViewById(R.id.iv_bg);
        wv = (WheelView) tempratureView.findViewById(R.id.wv);
        return tempratureView;
    }

    public void setmTempratureChangedListener(TempratureChangedListener mTempratureChangedListener) {
        this.mTempratureChangedListener = mTempratureChangedListener;
    }

    public int getTemprature() {
        return temprature;
    }

    public void setTemprature(int temprature) {
        // 显示指定的温度
        this.temprature = temprature;
        // Before onCreateView the wheel is null, so only the field is stored; the wheel is not
        // moved to it later in onActivityCreated.
        if (wv != null) {
            wv.setSeletion(32 - temprature);
        }
    }

    public void changeIv(int selectedIndex) {
        // Decoded on the first pick and reused for later ones.
        if (sourceBitmap == null) {
            sourceBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.temperature_contrl_bar);
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // Splits the bitmap height into 17 bands, one per entry; a height of 1700 gives 100 per
        // band.
        float eachHigh = (float) height / datas.length;
        int startY;
        // Below index 12, the slice starts one band above the index: with 100-pixel bands, index 5
        // gives 400, and index 12 and up stay at 1100.
        if (selectedIndex < 12) {
            startY = (int) ((selectedIndex - 1) * eachHigh + 0.5f);
        } else {
            startY = (int) (11.0f * eachHigh);
        }
        // The slice is five bands tall and cut at the bitmap's bottom; from 1100, a height of 500
        // ends at 1600, within 1700.
        int endHeight = (int) (5.0f * eachHigh);
        if ((startY + endHeight) > height) {
            endHeight = height - startY;
        }
        // Index 0 gives a negative start, which is raised to 0; the height check above has already
        // run, so the slice stays five bands tall.
        if (startY <= 0) {
            startY =0;
        }
        Bitmap descBitmap = Bitmap.createBitmap(sourceBitmap,  0, startY, width, endHeight);
        BitmapDrawable drawable = new BitmapDrawable(descBitmap);
        iv.setImageDrawable(drawable);
    }

    public interface TempratureChangedListener {
        public void temperatureChange(int temperature);
    }
}
