/*
 * Replacement for the unserved multi-image-selector library: lists the device's images (from the
 * media store, newest first), with a camera row first when asked for; the tapped image's file path
 * goes back as the one entry of the "select_result" extra. Must be declared in the manifest.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

	static final String EXTRA_SHOW_CAMERA = "show_camera";
	private static final int REQUEST_CAMERA = 1;
	private static final String CAMERA_ROW = "拍照";

	private ArrayList<String> rows = new ArrayList<String>();
	private boolean showCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		if (showCamera) {
			rows.add(CAMERA_ROW);
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0));
			}
			cursor.close();
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
				} else {
					finishWith(rows.get(position));
				}
			}
		});
		setContentView(listView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			// Without an output file the camera returns its picture in the "data" extra; it is
			// saved so that a path can be returned like any other image.
			Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
			if (bitmap != null) {
				File file = new File(getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					finishWith(file.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void finishWith(String path) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(path);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, result));
		finish();
	}
}
