/*
 * Tests sharing boxes from the user centre. The owner account has two boxes and logs in, opens the
 * user centre and its share screen, and from a list row either manages existing shares or adds
 * one. Shares live in CloudStandIn's per-box shares map, keyed by friend with the owner as value,
 * and tests seed and check that map directly. devicesToShare and row chain, so each test reaches
 * its screen by the same taps a user would make.
 */
package at.icool.phone.usercenter;

import static at.icool.phone.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import at.icool.phone.R;
import at.icool.phone.bean.DevBean;
import at.icool.phone.ui.AddShareActivity;
import at.icool.phone.ui.DevicesShareActivity;
import at.icool.phone.ui.ShareManageActivity;
import at.icool.phone.ui.UserCenterActivity;
import standin.CloudStandIn;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Sharing a box from the user centre: the boxes to share, who a box is shared with and deleting
 * a share, adding a share by phone number with each answer the cloud gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	static final String OWNER = "13800000001", FRIEND = "13800000002";
	/**
	 * Box ids returned by addBox, in the order the share list shows them.
	 */
	String living, bedroom;

	@Before
	public void setUp() throws Exception {
		startCloud();
		CloudStandIn.addAccount(OWNER, "123456");
		CloudStandIn.addAccount(FRIEND, "123456");
		living = CloudStandIn.addBox(OWNER, "Living");
		bedroom = CloudStandIn.addBox(OWNER, "Bedroom");
	}

	@After
	public void tearDown() throws Exception {
		stopCloud();
	}

	/** Logs in as the owner and opens the user centre's sharing screen. */
	static Activity devicesToShare() throws Exception {
		Activity main = login(OWNER, "123456");
		// Waits until the second box has reached the main screen, so both boxes exist in the app
		// before the user centre opens.
		until(() -> screen(main).contains("Bedroom"));
		click(main, R.id.iv_main_user);
		Activity center = next();
		assertTrue(center instanceof UserCenterActivity);
		click(center, R.id.ll_share_usercenter);
		return next();
	}

	static Activity row(Activity share, int row, int button) throws Exception {
		ListView list = (ListView) share.findViewById(R.id.lv_device_share);
		// getChildAt counts the rows the list has drawn, so the list must already be laid out.
		list.getChildAt(row).findViewById(button).performClick();
		return next();
	}

	@Test
	public void devicesToShareListsTheBoxesAndOpensTheirShares() throws Exception {
		Activity share = devicesToShare();
		assertTrue(share instanceof DevicesShareActivity);
		assertTrue(screen(share), screen(share).endsWith("Living | Bedroom"));
		Activity manage = row(share, 1, R.id.tv_device_share_manage);
		assertTrue(manage instanceof ShareManageActivity);
		assertEquals(bedroom, manage.getIntent().getStringExtra("to_username"));
		Activity add = row(share, 0, R.id.tv_device_share_add);
		assertTrue(add instanceof AddShareActivity);
		assertEquals(living, add.getIntent().getStringExtra("to_username"));
	}

	@Test
	public void shareManageListsTheShareAndDeletesIt() throws Exception {
		// Seeds a share of the living box with the friend before the owner logs in.
		CloudStandIn.box(living).shares.put(FRIEND, OWNER);
		Activity manage = row(devicesToShare(), 0, R.id.tv_device_share_manage);
		ListView list = (ListView) manage.findViewById(R.id.lv_share_manage);
		until(() -> list.getChildCount() == 1);
		assertTrue(screen(manage), screen(manage).contains("已分享给：" + FRIEND));
		list.getChildAt(0).findViewById(R.id.tv_share_manage_del).performClick();
		// Deleting asks first; the confirm button in the dialog sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm_delete_sleep_line).performClick();
		assertTrue(until(() -> CloudStandIn.box(living).shares.isEmpty()));
		// The row disappears only once the list reloads after the cloud removed the share.
		until(() -> list.getChildCount() == 0);
		assertFalse(screen(manage).contains(FRIEND));
	}

	@Test
	public void addShareGivesEachAnswerAndTheFriendSeesTheBox() throws Exception {
		Activity share = devicesToShare();
		Activity add = row(share, 0, R.id.tv_device_share_add);
		// Three tries in order: an unknown number, the owner's own number, and the friend. Only
		// the last succeeds and finishes the screen.
		String[][] tries = { { "13800000009", "该用户不存在" }, { OWNER, "对方不允许添加分享" }, { FRIEND, "分享成功" } };
		for (String[] t : tries) {
			type(add, R.id.add_share_edt_number_phone, t[0]);
			click(add, R.id.btn_add_share);
			assertTrue(t[1], until(() -> t[1].equals(toast())));
		}
		assertTrue(add.isFinishing());
		assertEquals(OWNER, CloudStandIn.box(living).shares.get(FRIEND));
		// Adding the same friend again from a fresh screen must give the already-shared toast, not
		// a second share.
		add = row(share, 0, R.id.tv_device_share_add);
		type(add, R.id.add_share_edt_number_phone, FRIEND);
		click(add, R.id.btn_add_share);
		assertTrue(until(() -> "已分享给该用户".equals(toast())));

		Activity main = login(FRIEND, "123456");
		assertTrue(until(() -> screen(main).contains("Living")));
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_main)).getRefreshableView();
		// The first item after the list's headers is the shared box. Its device_name holds the box
		// id and its type is "share".
		DevBean box = (DevBean) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals(living, box.device_name);
		assertEquals("share", box.type);
	}
}
