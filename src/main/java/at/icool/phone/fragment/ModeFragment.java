/*
 * Shows a two-state cool/hot control: a background image plus one visible button for the current
 * mode, switched by pressing where the hidden button sits. mode comes from a constructor or
 * setInitMode and is drawn in onCreateView, while setMode redraws it at once and so needs the
 * views made. A press on the background is checked against button positions and sizes captured at
 * the first press. A hit swaps visibility and images, slides the newly shown button in from the
 * other's spot, sets mode and tells the ModeChangeListener.
 */
package at.icool.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class ModeFragment extends Fragment  {
    private ImageView modeBgIv, coolIv, hotIv;
    /**
     * setMode and onCreateView draw any value other than MODE_COOL as hot, but the touch handler
     * acts only on these two values.
     */
    public static final int MODE_COOL = 1;
    public static final int MODE_HOT = 2;
    private int mode;
    /**
     * Set once positions are captured; after that, coolIvX through ivHeight are not read again,
     * even if the layout later moves.
     */
    private boolean hasInitAnimateData;
    private float coolIvX, coolIvY, hotIvX, hotIvY;
    /**
     * Taken from coolIv only and used as the hit box for both buttons.
     */
    private int ivWidth;
    private int ivHeight;
    private Context mContext;
    private DevBean mData;
    private ModeChangeListener modeChangeListener;

    /**
     * Stores mode only, without touching views, so it can be called before onCreateView; the value
     * is drawn when the view is made.
     */
    public void setInitMode(int mode) {
        this.mode = mode;
    }
    public int getMode() {
        return mode;
    }
    /**
     * Dereferences the image views, so onCreateView must have run first; unlike a touch switch, it
     * does not call modeChangeListener.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Clears any fill-after slide left by a touch switch, so both buttons go back to their
        // layout spots.
        hotIv.clearAnimation();
        coolIv.clearAnimation();
        if (mode == MODE_COOL) {
            coolIv.setVisibility(View.VISIBLE);
            hotIv.setVisibility(View.INVISIBLE);
            modeBgIv.setImageResource(R.drawable.mode_cool_bg);
            coolIv.setImageResource(R.drawable.button_cool);
        } else {
            coolIv.setVisibility(View.INVISIBLE);
            hotIv.setVisibility(View.VISIBLE);
            modeBgIv.setImageResource(R.drawable.mode_hot_bg);
            hotIv.setImageResource(R.drawable.button_hot);
        }
    }

    public interface ModeChangeListener {
        public void modeChange(int mode);
    }
    public ModeFragment() {
        super();
    }
    /**
     * The initial mode is drawn by onCreateView; the listener hears only switches made by touch.
     */
    public ModeFragment(Context context, int initMode, ModeChangeListener modeChangeListener ) {
        super();
        mContext=context;
        this.mode = initMode;
        this.modeChangeListener=modeChangeListener;
    }
    public ModeFragment(Context context, int initMode, ModeChangeListener modeChangeListener, DevBean data) {
        super();
        mContext=context;
        this.mode = initMode;
        this.modeChangeListener=modeChangeListener;
        mData= data;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
          mModeView = inflater.inflate(R.layout.fragment_mode, null);
        modeBgIv = (ImageView) mModeView.findViewById(R.id.iv_mode_bg_air_controll);
        coolIv = (ImageView) mModeView.findViewById(R.id.iv_mode_air_controll_cool);
        hotIv = (ImageView) mModeView.findViewById(R.id.iv_mode_air_controll_hot);
        if (mode == MODE_COOL) {
            coolIv.setVisibility(View.VISIBLE);
            hotIv.setVisibility(View.INVISIBLE);
            modeBgIv.setImageResource(R.drawable.mode_cool_bg);
            coolIv.setImageResource(R.drawable.button_cool);
        } else {
            coolIv.setVisibility(View.INVISIBLE);
            hotIv.setVisibility(View.VISIBLE);
            modeBgIv.setImageResource(R.drawable.mode_hot_bg);
            hotIv.setImageResource(R.drawable.button_hot);
        }
        // Only the background takes touches; the two buttons get no listener here, so hits are
        // found by coordinates.
        modeBgIv.setOnTouchListener(myOnTouchListener);
        return mModeView;
    }

    private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Stays false unless a press switches mode, in which case the event goes on to the
            // view's own touch handling.
            boolean res = false;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                // Captured at the first press rather than in onCreateView, because views have no
                // position or size until they are laid out.
                initAnimationData();
                if (mode == MODE_COOL) {
                    // Bounds are strict, so a press exactly on an edge misses; with hotIvX 100 and
                    // ivWidth 80, only x between 100 and 180, exclusive, hits.
                    if (x > hotIvX && x < (hotIvX + ivWidth)
                            && y > hotIvY && y < hotIvY + ivHeight) {
                        hotIv.clearAnimation();
                        coolIv.clearAnimation();
                        hotIv.setImageResource(R.drawable.button_hot);
                        hotIv.setVisibility(View.VISIBLE);
                        LogUitl.d("点击了指定区域");
                        coolIv.setVisibility(View.INVISIBLE);
                        coolIv.setImageResource(R.drawable.button_cool);
                        // Starts hotIv offset by the gap to coolIv and slides it back to its own
                        // place over 60 ms; with cool at y 300 and hot at y 100, it starts 200
                        // lower.
                        TranslateAnimation ta = new TranslateAnimation(0, 0, coolIv.getY()-hotIv.getY(), 0);
                        ta.setDuration(60L);
                        // Keeps the end frame; the next touch switch or setMode clears it first.
                        ta.setFillAfter(true);
                        ta.setInterpolator(new LinearInterpolator());
                        hotIv.startAnimation(ta);
                        //热模式
                        modeBgIv.setImageResource(R.drawable.mode_hot_bg);
                        mode=MODE_HOT;
                        if (modeChangeListener != null) {
                            modeChangeListener.modeChange(mode);
                        }
                        res=true;
                    }

                } else if (mode == MODE_HOT) {
                    // Mirror of the cool branch: a press on the hidden cool button's area switches
                    // to cool, with a 200 ms slide.
                    if (x > coolIvX && x < (coolIvX + ivWidth)
                            && y > coolIvY && y < coolIvY + ivHeight) {
                        coolIv.clearAnimation();
                        hotIv.clearAnimation();
                        coolIv.setImageResource(R.drawable.button_cool);
                        coolIv.setVisibility(View.VISIBLE);
                        hotIv.setImageResource(R.drawable.button_hot);
                        hotIv.setVisibility(View.INVISIBLE);
                        TranslateAnimation ta = new TranslateAnimation(0, 0, hotIv.getY()-coolIv.getY(), 0);
                        ta.setDuration(200L);
                        ta.setFillAfter(true);
                        ta.setInterpolator(new LinearInterpolator());
                        coolIv.startAnimation(ta);
                        //冷模式
                        modeBgIv.setImageResource(R.drawable.mode_cool_bg);
                        mode=MODE_COOL;
                        if (modeChangeListener != null) {
                            modeChangeListener.modeChange(mode);
                        }
                        res=true;
                    }
                }
            }
            return res;
        }
    };
    /**
     * Reads the positions once and reuses them for every later hit test.
     */
    private void initAnimationData() {
        if (!hasInitAnimateData) {
            coolIvX = coolIv.getX();
            coolIvY = coolIv.getY();
            hotIvX = hotIv.getX();
            hotIvY = hotIv.getY();
            ivWidth = coolIv.getWidth();
            ivHeight = coolIv.getHeight();
            hasInitAnimateData = true;
        }
    }
    private View mModeView;

}
