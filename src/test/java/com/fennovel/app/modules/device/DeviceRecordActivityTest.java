package com.fennovel.app.modules.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.testsupport.StandIn;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.standin.StandInServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceRecordActivityTest {

    private static final String IMEI = "868120000000001";
    private DeviceRecordActivity activity;
    private PullToRefreshListView list;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        SharedPre sp = SharedPre.getInstance(RuntimeEnvironment.getApplication());
        sp.saveAccount(StandIn.ACCOUNT);
        sp.saveUserPswd(StandIn.PASSWORD);
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = StandIn.ACCOUNT;
        GlobalData.setUser(user);
        Field dao = MessageCenterDao.class.getDeclaredField("mInstance");
        dao.setAccessible(true);
        dao.set(null, null);

        // As the device menus (MoreOperationActivity, DeviceSingleActivity) open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceRecordActivity.class);
        intent.putExtra("imei", IMEI);
        intent.putExtra("mctype", "GT06");
        intent.putExtra("isSetTime", "0");
        intent.putExtra("longRecordValue", "0");
        activity = Robolectric.buildActivity(DeviceRecordActivity.class, intent).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.common_listview);
        StandIn.waitFor(() -> rows() == 1 && activity.findViewById(R.id.bt_send).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordRequestAddsARecordingAfterARefresh() {
        activity.findViewById(R.id.bt_send).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.time_select_complete).performClick();
        StandIn.waitFor(() -> "Sent".equals(row(rows() - 1).getNotes()));
        assertEquals(2, StandInServer.data().where("recordings", "imei", IMEI).size());

        list.setAutoPullUpLoading(true);
        activity.onRefresh(list);

        String fname = StandInServer.data().where("recordings", "imei", IMEI).get(1).get("fname").getAsString();
        StandIn.waitFor(() -> rows() == 3);
        boolean shown = false;
        for (int i = 0; i < rows(); i++) {
            shown |= fname.equals(row(i).getFname());
        }
        assertTrue(shown);
    }

    @Test
    public void deleteRemovesTheRecordingAtTheStandIn() {
        row(0).setChecked(true);
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> rows() == 0);
        assertTrue(StandInServer.data().where("recordings", "imei", IMEI).isEmpty());
    }

    @Test
    public void clearEmptiesTheList() {
        activity.findViewById(R.id.tv_clear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StandIn.waitFor(() -> rows() == 0);
        assertTrue(StandInServer.calls().contains("clearRecord"));
        assertTrue(StandInServer.data().where("recordings", "imei", IMEI).isEmpty());
    }

    /** DeviceRecordAdapter, behind the list's loading header. */
    private ListAdapter adapter() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        return adapter == null ? null : adapter.getWrappedAdapter();
    }

    private int rows() {
        return adapter() == null ? 0 : adapter().getCount();
    }

    private MessageEntity row(int i) {
        return (MessageEntity) adapter().getItem(i);
    }
}
