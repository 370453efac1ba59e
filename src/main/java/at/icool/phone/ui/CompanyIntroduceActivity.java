/*
 * Shows the company introduction page by loading the about address from ConfigUtils into a
 * WebView, with a back icon that closes the screen.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;
import at.icool.phone.utils.ConfigUtils;

public class CompanyIntroduceActivity extends ATActivityBase implements
		View.OnClickListener {

	private ImageView backIv;
	private WebView companyIntroduceWv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_introduce);
		initView();
	}

	private void initView() {
		backIv = (ImageView) findViewById(R.id.iv_company_introduce_back);
		backIv.setOnClickListener(this);
		companyIntroduceWv = (WebView) findViewById(R.id.wv_company_introduce);
		// The address is read from ConfigUtils each time the screen is created, not fixed in the
		// layout.
		String url = ConfigUtils.getAboutUrl();
		companyIntroduceWv.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_company_introduce_back:
			finish();
			break;
		}
	}
}
