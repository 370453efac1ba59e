/*
 * Shows the welcome layout and defines a JavaScript bridge whose jumbToLogin, when page script
 * calls it, records that the app has been opened, starts the login screen and finishes this
 * activity.
 */
package at.icool.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.users.LoginActivity;
import at.icool.phone.utils.SPUtils;

/**
 * 欢迎页
 */
public class WelcomeWebViewActivity extends ATActivityBase {

	private WebView welcomeWv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	public class WebAppInterface {
		Context mWebContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mWebContext = c;
		}
		/**
		 *跳转至登录界面 
		 */
		@JavascriptInterface
		public void jumbToLogin() {
			// 标记已不是第一次打开APP
			SPUtils.put(mWebContext, "firstOpenApp", false);
			// The intent is built from the stored context, while startActivity and finish act on
			// the enclosing activity.
			startActivity(new Intent(mWebContext,LoginActivity.class));
			finish();
		}

	}

}
