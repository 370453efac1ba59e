/*
 * Shows the splash layout for 1.5 seconds, then opens the welcome screen when the stored
 * firstOpenApp flag is true or missing, or the login screen otherwise, finishing itself either
 * way.
 */
package at.icool.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import at.icool.phone.ATApplication;
import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.utils.SPUtils;

public class SplashActivity extends ATActivityBase {
    private TextView tvAT;
    private ImageView ivAT;
    /**
     * Reuses the handler inherited from the base activity to post the delayed jump.
     */
    private Handler mHandler = handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvAT = (TextView) findViewById(R.id.tv_splash_at);
        ivAT = (ImageView) findViewById(R.id.iv_splash_at);
        JumpToLoginActivity();
    }

    private void JumpToLoginActivity() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The default true sends a fresh install to the welcome screen; this screen only
                // reads the flag and never clears it.
                boolean firstOpenApp = (Boolean) SPUtils.get(ATApplication.getContext(), "firstOpenApp", true);
                if (firstOpenApp) {
                    Intent intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so back from the next
                    // screen does not return here.
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }
}
