/*
 * Modal spinner dialog that cancels itself after a timeout. Each show overload stores the message,
 * shows the window, starts the rotation animation and re-arms a single delayed runnable. When that
 * runnable fires it shows a toast, reports -1 to the registered CallResultBack and cancels the
 * dialog. dismiss and cancel both remove the pending runnable, so a closed dialog does not time
 * out later.
 */
package at.icool.phone.frame;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.icool.phone.R;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, R.style.loading_dialog);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.frame_loading);
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.gravity = Gravity.CENTER;
		// Touches outside the window leave the dialog open.
		setCanceledOnTouchOutside(false);
		imageView = (ImageView) findViewById(R.id.iv_loading_icon);
		TextView tipTextView = (TextView) findViewById(R.id.tv_loading_content);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.progress);
		if (msg != null) {
			tipTextView.setText(msg);
		}

	}

	  

	ImageView imageView;
	private String msg;
	private Handler handler = new Handler();

	public void setProgressDialogCallBack(
			CallResultBack callResultBack) {
		mCallResultBack = callResultBack;
	}

	private CallResultBack mCallResultBack;
	Animation rotateAnimation;
	// Fires when the dialog stays up past its timeout
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			Log.d("sbh", "mISBHPropressDialog==" + (mCallResultBack==null));
			// A null message gives the generic time_out toast, an empty message gives no toast,
			// and any other text is shown as it is.
			if (msg == null) {
				Toast.makeText(getContext(),
						getContext().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
			} else if (msg.length() != 0) {
				Toast.makeText(getContext(),
						msg,
						Toast.LENGTH_SHORT).show();
			}
			if (mCallResultBack != null) {
				mCallResultBack
						.onResultCallBack(-1);
			}
			cancel();
		}
	};

	public void show(int delayTime, String msg) {
		this.msg = msg;
		show();
		// Clearing first makes a repeated show restart the timer instead of stacking two timeouts;
		// delayTime is in milliseconds.
		handler.removeCallbacks(run);
		handler.postDelayed(run, delayTime);
	}

	/**
	 * Same as the delayTime overload, with a fixed timeout of 5000 ms.
	 */
	public void show(String msg) {
		this.msg = msg;
		show();
		handler.removeCallbacks(run);
		handler.postDelayed(run, 5000);
	}

	@Deprecated
	public void show() {

		super.show();
		imageView.startAnimation(rotateAnimation);
		LogUitl.d("show=====" + imageView);
	}

	@Override
	public void dismiss() {
		// The guard means dismissing a hidden dialog only clears the timer.
		if (isShowing()) {
			super.dismiss();
		}
		if (handler != null) {
			handler.removeCallbacks(run);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		handler.removeCallbacks(run);
	}
}
