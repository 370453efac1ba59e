/*
 * Lists the devices passed in the "devicesList" intent extra and lets the user act on each row.
 * The list goes straight to DeviceShareListAdpter. A row click calls the adapter's openItem with
 * the row position, and the back arrow finishes the activity. findViews must run before initData,
 * because loading sets the adapter on the list view that findViews looks up.
 */
package at.icool.phone.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import at.icool.phone.R;
import at.icool.phone.adapter.DeviceShareListAdpter;
import at.icool.phone.bean.DevBean;
import at.icool.phone.frame.ATActivityBase;

import java.util.ArrayList;

public class DevicesShareActivity extends ATActivityBase implements OnClickListener {
    private ImageView backIv;
    private ListView devicesLv;
    private ArrayList<DevBean> mData;
    private DeviceShareListAdpter mDeviceShareListAdpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        findViews();
        initData();
    }

    private void initData() {
        loadDeviceData();
    }

    private void loadDeviceData() {
        // The extra must be an ArrayList put in as Serializable; its element type is not checked
        // by this cast.
        mData = (ArrayList<DevBean>) getIntent().getSerializableExtra("devicesList");
        mDeviceShareListAdpter = new DeviceShareListAdpter(this, mData);
        devicesLv.setAdapter(mDeviceShareListAdpter);
    }

    private void findViews() {
        backIv = (ImageView) findViewById(R.id.iv_device_share_back);
        devicesLv = (ListView) findViewById(R.id.lv_device_share);

        backIv.setOnClickListener(this);
        devicesLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row handling lives in the adapter; only the clicked position is passed to it.
                mDeviceShareListAdpter.openItem(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_device_share_back:
            finish();
            break;

        default:
            break;
        }
    }

}
