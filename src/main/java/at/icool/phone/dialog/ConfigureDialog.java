package at.icool.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.icool.phone.R;

/**
 * Loading-style dialog whose text shows a percentage. It cannot be dismissed by touching outside
 * it.
 */
public class ConfigureDialog extends Dialog{
	/**
	 * Min and Max are only stored here. setProgress and incrementProgressBy neither read them nor
	 * clamp to them.
	 */
	private int Min = 0;
	private int Max = 100;
    private int progress;
	private TextView tipTextView;
	public ConfigureDialog(Context context) {
		super(context,R.style.loading_dialog);
		LayoutInflater inflater=LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		// Alpha 10 out of 255 leaves the layout background nearly transparent.
		v.getBackground().setAlpha(10);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		spaceshipImage.clearAnimation();
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// This must be looked up before setProgress(0) below, since setProgress only writes text
		// when this view is non-null.
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// 默认设置
		setProgress(0);
		setContentView(v,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(int res) {
		setMessage(getContext().getString(res));
	}
	
    /**
     * @param message the message to display 
     */
    public void setMessage(String message) {
        // Overwrites the percentage text. The next setProgress or incrementProgressBy overwrites
        // this message in turn.
        if (tipTextView != null) {
        	tipTextView.setText(message);
        }
    }

    /**
     * @return Returns the progress.
     */
    public int getProgress() {
        return progress;
    }
	
    /**
     * @param progress The progress to that achieved.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (tipTextView != null) {
        	// For example, progress 40 formats configure_on_going with 40, then "%" is appended
        	// outside the resource.
        	tipTextView.setText(getContext().getString(R.string.configure_on_going,progress) + "%");
        }
    }
    
    /**
     * Increments the progress by the specified amount.
     * 
     * @param diff
     *            the amount by which the progress should be incremented
     */
    public void incrementProgressBy(int diff) {
        // There are no bounds here: a negative diff lowers progress, and the total can pass Max.
        progress += diff;
        if (tipTextView != null) {
            tipTextView.setText(getContext().getString(R.string.configure_on_going,progress) + "%");
        }
    }

    /**
     * @return Returns the Min.
     */
    public int getMin() {
        return Min;
    }

    /**
     * @param min The min to set.
     */
    public void setMin(int min) {
        Min = min;
    }

    /**
     * @return Returns the Max.
     */
    public int getMax() {
        return Max;
    }

    /**
     * @param max The max to set.
     */
    public void setMax(int max) {
        Max = max;
    }

}
