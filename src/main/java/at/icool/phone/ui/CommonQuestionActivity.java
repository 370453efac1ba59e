/*
 * Shows a static common-questions page from activity_common_question; its only behavior is closing
 * on the back icon.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;

/**
 * Shows the common questions (text_common_question_content). The back icon closes the screen.
 */
public class CommonQuestionActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_question);
		backIv = (ImageView) findViewById(R.id.iv_common_question_back);
		// The activity is the listener, so onClick needs a case for this id or the icon does
		// nothing.
		backIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_question_back:
			// Closing returns to the screen that started this one.
			finish();
			break;
		}
	}
}
