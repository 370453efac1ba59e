/*
 * Keeps one LoadingDialog shared by all screens, together with the CallResultBack that should hear
 * its timeout. Screens register in onCreate, show and dismiss the dialog through the static
 * methods, and release it with destroy. destroy(owner) lets a finishing screen release it only if
 * no newer screen has registered since.
 */
package at.icool.phone.frame;

import android.content.Context;
import android.util.Log;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

public class LoadingDialogUtil {
	private static LoadingDialog customProgressDialog = null;
	private static CallResultBack mCallResultBack;

	public static void setResultByLoadingDialog(
			CallResultBack callResultBack) {
		if (customProgressDialog != null && callResultBack != null) {
			customProgressDialog
					.setProgressDialogCallBack(callResultBack);
		}
		mCallResultBack = callResultBack;
	}

	public static void show(final Context context, String msg) {
		if (context != null) {
			LogUitl.d("customProgressDialog======" + customProgressDialog);
			if (customProgressDialog == null) {
				customProgressDialog = new LoadingDialog(context);
			}
			customProgressDialog.show(msg);
		}

	}

	/**
	 * Only this overload hands the stored callback to a dialog it creates; a dialog that already
	 * exists keeps the callback it has.
	 */
	public static void show(final Context context, int delayTime, String msg) {
		if (context != null) {
			if (customProgressDialog == null) {
				customProgressDialog = new LoadingDialog(context);
				customProgressDialog
						.setProgressDialogCallBack(mCallResultBack);
			}
			customProgressDialog.show(delayTime, msg);
		}

	}

	public static void dismiss() {
		if (customProgressDialog != null)
			customProgressDialog.dismiss();

	}

	public static void destroy() {
		if (customProgressDialog != null) {
			customProgressDialog.setProgressDialogCallBack(null);
			customProgressDialog = null;
		}
		mCallResultBack = null;
		Log.d("sbh", "mISBHPropressDialog  destroy ");
	}

	/** destroy(), only while owner is still the registered callback. */
	public static void destroy(CallResultBack owner) {
		// Identity check. If screen A opens B, B's onCreate registers B, so A's later onDestroy
		// leaves B's dialog in place.
		if (owner == mCallResultBack) {
			destroy();
		}
	}
}
