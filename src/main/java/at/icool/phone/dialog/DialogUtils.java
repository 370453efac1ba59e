/*
 * Builds dialogs from layout resources, all in the loading_dialog style and all taking as content
 * the view with id dialog_view inside the inflated layout. The loading factory adds an animated
 * image and a caption from the caller, and it does not call setCancelable(false). Every other
 * factory follows one recipe: inflate, make non-cancelable, set the content, then set the window
 * width to the size AutoUtils derives from 864. No factory calls show() or attaches listeners, so
 * the caller finds the child views in the returned dialog, wires them and shows it. Each call
 * builds a new dialog and nothing is kept.
 */
package at.icool.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.icool.phone.R;
import at.icool.phone.autolayout.util.AutoUtils;

public class DialogUtils {

    /**
     * The caption comes from msg and the animation starts before the dialog is created, so the
     * image is already animating when the caller shows the dialog.
     */
    public static Dialog createLoadingDialog(Context context,String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        // Alpha runs from 0 to 255, so 10 leaves the inflated root's background almost fully
        // transparent.
        v.getBackground().setAlpha(10);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		spaceshipImage.clearAnimation();
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Only dialog_view becomes the content, filling the window in both directions. Unlike the
        // other factories, this one keeps the window width that the style sets.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
    
    /**
     * Template for every factory below, which differ only in the layout they inflate. With
     * setCancelable(false), neither the back key nor a touch outside closes the dialog, so the
     * caller must dismiss it from controls in the layout.
     */
    public static Dialog createUnbindDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_icool, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog unBindDialog = new Dialog(context, R.style.loading_dialog);
        unBindDialog.setCancelable(false);
        unBindDialog.setContentView(layout);
        // The width is changed on the window's attribute object and written back with
        // setAttributes, which applies it; the height keeps the style's value.
        WindowManager.LayoutParams params = unBindDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        unBindDialog.getWindow().setAttributes(params);
        return unBindDialog;
    }
    
    /**
     * Same recipe as createUnbindDialog, built from dialog_rebind_air.
     */
    public static Dialog createRebindDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_rebind_air, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog rebindDialog = new Dialog(context, R.style.loading_dialog);
        rebindDialog.setCancelable(false);
        rebindDialog.setContentView(layout);
        WindowManager.LayoutParams params = rebindDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        rebindDialog.getWindow().setAttributes(params);
        return rebindDialog;
    }
    
    public static Dialog createSomeOneLoginDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_some_one_login, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog someOneLoginDialog = new Dialog(context, R.style.loading_dialog);
        someOneLoginDialog.setCancelable(false);
        someOneLoginDialog.setContentView(layout);
        WindowManager.LayoutParams params = someOneLoginDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        someOneLoginDialog.getWindow().setAttributes(params);
        return someOneLoginDialog;
    }
    
    public static Dialog createDeviceUpdateDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_device_update, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog deviceUpdateDialog = new Dialog(context, R.style.loading_dialog);
        deviceUpdateDialog.setCancelable(false);
        deviceUpdateDialog.setContentView(layout);
        WindowManager.LayoutParams params = deviceUpdateDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        deviceUpdateDialog.getWindow().setAttributes(params);
        return deviceUpdateDialog;
    }
    
    public static Dialog createSetDefaultSleepCurveDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_set_default_curve, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog setDefaultCurveDialog = new Dialog(context, R.style.loading_dialog);
        setDefaultCurveDialog.setCancelable(false);
        setDefaultCurveDialog.setContentView(layout);
        WindowManager.LayoutParams params = setDefaultCurveDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        setDefaultCurveDialog.getWindow().setAttributes(params);
        return setDefaultCurveDialog;
    }
    
    public static Dialog createUpdateAppDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_update_app, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog updateAppDialog = new Dialog(context, R.style.loading_dialog);
        updateAppDialog.setCancelable(false);
        updateAppDialog.setContentView(layout);
        WindowManager.LayoutParams params = updateAppDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        updateAppDialog.getWindow().setAttributes(params);
        return updateAppDialog;
    }

    /**
     * Named without the create prefix but built the same way as the create factories above, so it
     * also needs show() from the caller.
     */
    public static Dialog deleteSleepLineDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_sleep_line,null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog deleteSleepLineDialog = new Dialog(context,R.style.loading_dialog);
        deleteSleepLineDialog.setCancelable(false);
        deleteSleepLineDialog.setContentView(layout);
        WindowManager.LayoutParams params = deleteSleepLineDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        deleteSleepLineDialog.getWindow().setAttributes(params);
        return deleteSleepLineDialog;
    }

    public static Dialog deleteShareDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delete_share,null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        Dialog deleteShareDialog = new Dialog(context,R.style.loading_dialog);
        deleteShareDialog.setCancelable(false);
        deleteShareDialog.setContentView(layout);
        WindowManager.LayoutParams params = deleteShareDialog.getWindow().getAttributes();
        int w = AutoUtils.getPercentWidthSize(864);
        params.width = w;
        deleteShareDialog.getWindow().setAttributes(params);
        return deleteShareDialog;
    }

}
