/*
 * Shows the area codes from resources in a plain list and hands the tapped entry back to the
 * calling screen as the activity result. onCreate wires the back icon and the list. The item
 * listener indexes the same areas array the adapter was built from, so a list position maps
 * straight to its entry.
 */
package at.icool.phone.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import at.icool.phone.R;
import at.icool.phone.frame.ATActivityBase;

/**
 * Lists R.array.areacode; the tapped item ("<name> <+code>") goes back unchanged in extra "area"
 * with RESULT_OK.
 */
public class AreaCodeActivity extends ATActivityBase implements View.OnClickListener {
	private ImageView backIv;
	private ListView areaLv;
	private String[] areas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_code);
		backIv = (ImageView) findViewById(R.id.iv_area_code_back);
		backIv.setOnClickListener(this);
		areaLv = (ListView) findViewById(R.id.lv_area_code);
		// Kept in a field because the click listener reads it by position; adapter rows and array
		// entries share one order.
		areas = getResources().getStringArray(R.array.areacode);
		areaLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, areas));
		areaLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("area", areas[position]);
				setResult(RESULT_OK, data);
				// setResult must come before finish so the caller receives RESULT_OK with the
				// extra; the back icon finishes without setting a result, which leaves
				// RESULT_CANCELED.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_area_code_back:
			finish();
			break;
		}
	}
}
