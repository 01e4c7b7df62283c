/*
 * Offers a grid of remote-control actions for one device, built from capability flags in the
 * launching intent. Tapping the photo/video cell opens MediaPhotographActivity with the same
 * flags. Tapping the real-time cell sends a device-state command through mSProxy and shows a
 * waiting dialog. The reply comes back as an EventBusModel on the main thread, and a code of 255
 * leads to RemoteRealTimeActivity, after RECORD_AUDIO has been granted on Android 6.0 and later.
 * The shoudCansel flag ties the waiting dialog, the reply handler and onDestroy together, so a
 * reply is ignored once the wait is abandoned or the screen is gone.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.ControlBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_remote_control)
public class RemoteControlActivity extends BaseActivity {

    @ViewInject(R.id.mGridView)
    GridView mGridView;
    private GridAdapter mGridAdapter;
    private List<ControlBean> listData;
    /**
     * Replaced in onCreate by the "imei" extra, which is null when the extra is absent.
     */
    private String mImei = "000000000000000";
    private boolean cameraFlag;
    private boolean videoFlag;
    private boolean photoFlag;
    private boolean rvcFlag;
    /**
     * While true, onEventMainThread ignores replies. It is cleared when a state request starts and
     * set again when the waiting dialog is dismissed or the activity is destroyed.
     */
    private boolean shoudCansel = false;

    private boolean isC18Device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request can be sent and paired with the unregister call in
        // onDestroy, so replies reach this instance only while it lives.
        EventBus.getDefault().register(this);
        mImei = getIntent().getStringExtra("imei");
        rvcFlag = getIntent().getBooleanExtra("rvcFlag", false);
        photoFlag = getIntent().getBooleanExtra("photoFlag", false);
        cameraFlag = getIntent().getBooleanExtra("cameraFlag", false);
        videoFlag = getIntent().getBooleanExtra("videoFlag", false);
        isC18Device = getIntent().getBooleanExtra("c18", false);
        initView();
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointUtils.onEvent(RemoteControlActivity.this, "c_app_tqzx_yckz_fhan");
                finish();
            }
        });
    }

    /**
     * Builds the cells from the flags. For example, photoFlag true, videoFlag false and rvcFlag
     * true give two cells: the photo-labelled cell with id 1, then the real-time cell with id 2.
     * With all flags false the grid is empty.
     */
    private void initView() {
        listData = new ArrayList<>();
        // Photo and video share one cell with id 1 and differ only in the label. The combined
        // label is chosen only when both flags are set.
        if (photoFlag && videoFlag) {
            ControlBean bean = new ControlBean();
            bean.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            bean.text = mLanguageUtil.getString("activity_remote_control_shipingpaizhao");
            bean.id = 1;
            listData.add(bean);
        } else if (photoFlag) {
            ControlBean bean = new ControlBean();
            bean.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            bean.text = mLanguageUtil.getString("activity_remote_control_paizhao");
            bean.id = 1;
            listData.add(bean);
        } else if (videoFlag) {
            ControlBean bean = new ControlBean();
            bean.imgRes = R.drawable.activity_remote_control_icon_shipinpaizhao;
            bean.text = mLanguageUtil.getString("activity_remote_control_shiping");
            bean.id = 1;
            listData.add(bean);
        }
        // Added after the id 1 cell, so when it is present it is always the last cell.
        if (rvcFlag) {
            ControlBean bean = new ControlBean();
            bean.imgRes = R.drawable.activity_remote_control_icon_shishishipin;
            bean.text = mLanguageUtil.getString("activity_remote_control_shishishiping");
            bean.id = 2;
            listData.add(bean);
        }

        mGridAdapter = new GridAdapter(listData, RemoteControlActivity.this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatches on the bean id rather than the position, because positions shift with
                // the flags. The real-time cell is at position 0 or 1 depending on whether an id 1
                // cell exists.
                if (listData.get(position).id == 1) {
                    BuryingPointUtils.onEvent(RemoteControlActivity.this, "c_app_tqzx_yckz_sppzan");
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putBoolean("cameraFlag", cameraFlag);
                    bundle.putBoolean("videoFlag", videoFlag);
                    bundle.putBoolean("photoFlag", photoFlag);
                    // Passes the capability flags on, so the next screen can offer the same photo
                    // and video choices.
                    startActivity(MediaPhotographActivity.class, bundle);
                } else if (listData.get(position).id == 2) {
                    BuryingPointUtils.onEvent(RemoteControlActivity.this, "c_app_tqzx_yckz_sspzan");
                    LogUtil.d("csy 实时视频发送指令");
                    getDeviceState();
                }
            }
        });
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowRightImage(false);
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("home_menu_remote_control"));
    }


    /**
     * Adapter over the list built in initView. It keeps the same list object, so the item click
     * handler and getView see the same beans at the same positions.
     */
    public class GridAdapter extends BaseAdapter {

        private List<ControlBean> mDatas;
        private LayoutInflater mInflater;
        private ImageHelper mImageHelper;


        public GridAdapter(List<ControlBean> mDatas, Context context) {
            this.mDatas = mDatas;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlBean controlBean = mDatas.get(position);
            ViewHolder holder = null;
            // Inflates and caches the two child views only for a new row. Recycled rows reuse the
            // holder stored in the view tag and just rebind the icon and text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.activity_remote_control_gride_item, null);
                holder.ivRmoteView = (ImageView) convertView.findViewById(R.id.ivRmoteView);
                holder.tvRmoteView = (TextView) convertView.findViewById(R.id.tvRmoteView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ivRmoteView.setImageResource(controlBean.imgRes);
            holder.tvRmoteView.setText(controlBean.text);
            return convertView;
        }


        class ViewHolder {
            ImageView ivRmoteView;
            TextView tvRmoteView;
        }
    }

    private Intent remoteRealTimeIntent;

    /**
     * Sends the command, then shows the waiting dialog and clears shoudCansel. This works because
     * onEventMainThread is delivered on the main thread, so the reply can only be handled after
     * this method has returned with the flag cleared.
     */
    public void getDeviceState() {
        if (isFinishing())
            return;
        mSProxy.Method("send_Seach_Device_State", mImei, "DVR,ON");
        showProgressDialog(mLanguageUtil.getString("common_wait_text"));
        // Any dismissal of the waiting dialog, such as the user backing out of it, sets
        // shoudCansel, so a reply that arrives after that is dropped.
        mProgressDialog.getDailog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shoudCansel = true;
            }
        });
        Log.e("", "===请求参数==mImei=" + mImei);
        Log.e("", "===请求参数==Uuid=" + mImei);
        // Cleared last, after the dismiss listener is attached, so the reply to this new request
        // is handled even if an earlier dialog was dismissed.
        shoudCansel = false;
    }

    /**
     * The greenrobot EventBus calls this method on the main thread for every posted EventBusModel.
     * Only the success and failure replies tagged for "send_Seach_Device_State" are acted on, and
     * any other flag is ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (shoudCansel) {
            return;
        }
        if (model.flag.equals(C.message.getSuccessFlag("send_Seach_Device_State"))) {
            closeProgressDialog();
            // A code of 255 means the device can start real-time video. Any other code is shown as
            // the message that RetCode maps it to.
            if (model.getCode() == 255) {
                if (isC18Device) {
                    // C18 devices open the same player; the IMEI is passed as both IMEI and UUID.
                    remoteRealTimeIntent = new Intent(this, RemoteRealTimeActivity.class);
                } else {
                    remoteRealTimeIntent = new Intent(this, RemoteRealTimeActivity.class);
                }
                // The IMEI is sent under both the IMEI and the UUID keys for every device type.
                remoteRealTimeIntent.putExtra("IMEI", mImei);
                remoteRealTimeIntent.putExtra("UUID", mImei);
                // The camera capability is sent as the string "1" or "0", not as a boolean.
                if (cameraFlag) {
                    remoteRealTimeIntent.putExtra("CAMER_FLAG", "1");
                } else {
                    remoteRealTimeIntent.putExtra("CAMER_FLAG", "0");
                }

                // On Android 6.0 and later, recording audio needs a runtime grant before the
                // player opens. Earlier versions start the player at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is matched in onRequestPermissionsResult. The intent is
                        // kept in a field so it can be started there after the grant.
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    } else {
                        startActivity(remoteRealTimeIntent);
                    }
                } else {
                    startActivity(remoteRealTimeIntent);
                }
            } else {
                LogUtil.d("csy code" + model.getCode());
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("send_Seach_Device_State"))) {
            closeProgressDialog();
            showToast(LanguageUtil.getInstance().getString("version_operation_failed"));
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was interrupted
        if (requestCode == 1 && grantResults.length > 0) {
            // The player opens only when the single requested permission was granted. A denial
            // shows a toast asking the user to allow audio.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(remoteRealTimeIntent);
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showToast(getString(R.string.please_allow_audio_permisssion));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Set after unregistering, so any reply still in flight is ignored.
        shoudCansel = true;
    }
}
