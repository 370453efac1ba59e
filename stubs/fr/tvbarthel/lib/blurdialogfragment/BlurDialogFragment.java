/*
 * Replacement for the unserved BlurDialogFragment library, written from this app's calls: a
 * framework DialogFragment that dims the screen behind its dialog while isDimmingEnable() is true
 * (no blur).
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.WindowManager;

public class BlurDialogFragment extends DialogFragment {

	private static final float DIM_AMOUNT = 0.6f;

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && isDimmingEnable()) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.getWindow().setDimAmount(DIM_AMOUNT);
		}
	}

	protected boolean isDimmingEnable() {
		return false;
	}
}
