/*
 * Renders a list of Device entries as rows showing an icon, the name, the IMEI, a status with idle
 * time, and a positioning-type label, all styled by the device's activation flag, expiry flag and
 * status. Icon bitmaps are downloaded on a background thread into the inherited mBitmaps list
 * whenever the inherited needGetWebData flag is set. Each device's bitmap field records its index
 * in that list so later binds can find its icon. The row and four action labels open detail,
 * tracking, history, command and more-operation screens, and a stored preference chooses between
 * the native and web-map screen variants. Several bitmap helpers darken, brighten, gray or recolor
 * icons.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DevicePointWebActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.DeviceTrackActivity;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.utils.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for Device items; the row views are looked up once per inflated row in ViewHolder
 * and refilled on each bind.
 */
public class CarListviewAdapter extends BaseViewHolderAdapter<Device, CarListviewAdapter.ViewHolder> {

    private ImageHelper mImageHelper;
    /**
     * Holds the last value read from preferences; it is re-read on every click rather than once at
     * construction.
     */
    private boolean mIsShowWebMap;
    /**
     * Opened in the constructor on the "web_map_shared" file; the "is_show_web_map" key, default
     * false, chooses the web-map activity variants.
     */
    private SharedPreferences mSharedPreferences;

    public CarListviewAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
        mCtx = context;
        mImageHelper = imageHelper;
        mSharedPreferences = mCtx.getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        // With a null root, the layout_ attributes on the row layout's root element are not
        // applied to the returned view.
        View itemView = inflater.inflate(R.layout.device_list_item, null);
        return itemView;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int viewType) {
        // Looks up every row view once so bindDataToView only sets values; the texts fixed for all
        // devices are set here through initWidgets.
        ViewHolder holder = new ViewHolder();
        holder.ll_car = itemView.findViewById(R.id.ll_car);
        holder.icon = (ImageView) itemView.findViewById(R.id.device_list_item_car_img);
        holder.tv_name = (TextView) itemView.findViewById(R.id.device_list_item_car_name);
        holder.tv_state = (TextView) itemView.findViewById(R.id.device_list_item_car_state);
        holder.tv_imei = (TextView) itemView.findViewById(R.id.device_list_item_car_imei);
        holder.tv_distance = (TextView) itemView.findViewById(R.id.device_list_item_car_distance);
        holder.tv_track = (TextView) itemView.findViewById(R.id.device_list_item_track);
        holder.tv_history = (TextView) itemView.findViewById(R.id.device_list_item_history);
        holder.tv_command = (TextView) itemView.findViewById(R.id.device_list_item_command);
        holder.tv_more = (TextView) itemView.findViewById(R.id.device_list_item_more);
        initWidgets(holder);
        return holder;
    }

    private void initWidgets(ViewHolder holder) {

        // Placeholder only: bindDataToView always overwrites the state text with the device's own
        // status.
        holder.tv_state.setText(mLanguageUtil.getString("common_item_state_going_text"));
        holder.tv_track.setText(mLanguageUtil.getString("main_list_track"));
        holder.tv_history.setText(mLanguageUtil.getString("main_list_trace"));
        holder.tv_command.setText(mLanguageUtil.getString("main_list_commond"));
        holder.tv_more.setText(mLanguageUtil.getString("main_list_more"));
    }

    /**
     * Clears the cache and the flag before the thread starts, so binds that run during the
     * download do not start a second one.
     */
    private void getWebBitmap() {
        mBitmaps.clear();
        needGetWebData = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Appends in list order after the clear, so the index stored in each device's
                // bitmap field matches that device's position in mBitmaps. Until the loop reaches
                // a device, mBitmaps is shorter than its index and binding falls back to the
                // bundled icon.
                for (int i = 0; i < getList().size(); i++) {
                    String url = getPngName(getList().get(i));
                    mBitmaps.add(mImageHelper.getBitmap(url));
                    getList().get(i).bitmap = i;
                }
            }
        }).start();
    }

    /**
     * Chooses styling in a fixed precedence: activationFlag "0" first (unactivated), then
     * expireFlag "0" (expired), then status "0" offline, "2" moving, "1" static. For example,
     * activation "1", expiry "1", status "2" and speedType "1" loads the icon from its URL, then
     * the online override replaces the text, giving "(" + online label + ")".
     */
    @Override
    public void bindDataToView(ViewHolder holder, final Device pDevice, int position) {
        String iconUrl;
        String status;
        String timetick = "";
        String tv_degree = "";
        // The first bind after the flag is set starts the icon download for the whole list.
        if (needGetWebData)
            getWebBitmap();
        // An empty time leaves timetick empty, so the state shows only the status in parentheses.
        if (!pDevice.time.equals(""))
            timetick = Functions.getIdelTiem(pDevice.time);
        iconUrl = getPngName(pDevice);

        Bitmap tBitmap = null;
        // The size check skips indices the download has not filled yet.
        if (mBitmaps.size() > pDevice.bitmap)
            tBitmap = mBitmaps.get(pDevice.bitmap);    //本地获取图标

        // Falls back to the bundled list icon when nothing is cached for this device or the cached
        // entry is null.
        if (tBitmap == null) {
            tBitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.device_list_icon);
        }

        if (pDevice.activationFlag.equals("0")) {
            if (tBitmap == null) {
                return;
            }
            // Saturation 0 gives a fully gray copy; unactivated, expired and offline rows all use
            // it.
            Bitmap map = toGrayscale(tBitmap, 0);
            if (map != null)
                holder.icon.setImageBitmap(map);
            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            status = mLanguageUtil.getString("main_device_status_unactivated");

            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            // The positioning label is hidden for unactivated and expired devices.
            holder.tv_distance.setVisibility(View.GONE);
        } else if (pDevice.expireFlag.equals("0")) {
            if (tBitmap == null) {
                return;
            }
            Bitmap map = toGrayscale(tBitmap, 0);
            if (map != null)
                holder.icon.setImageBitmap(map);
            holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            status = mLanguageUtil.getString("device_expire");
            holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
            holder.tv_distance.setVisibility(View.GONE);
        } else {
            // Made visible again, since a holder hidden by an earlier bind for an unactivated or
            // expired device would otherwise stay hidden.
            holder.tv_distance.setVisibility(View.VISIBLE);
            switch (pDevice.status) {
                case "0":
                    if (tBitmap == null) {
                        return;
                    }
                    Bitmap map = toGrayscale(tBitmap, 0);
                    if (map != null)
                        holder.icon.setImageBitmap(map);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    status = mLanguageUtil.getString("main_device_status_offline");

                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));

                    break;
                case "2":
                    // Moving devices load their icon straight from the URL through ImageHelper
                    // instead of using the cached bitmap.
                    mImageHelper.loadImage(iconUrl, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_4bde1c));
                    status = mLanguageUtil.getString("common_item_state_going_text");
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                case "1":
                    if (tBitmap == null) {
                        return;
                    }
                    // Number 10 scales each color channel by (64 + 10) / 128 ≈ 0.58, so a channel
                    // of 200 becomes about 115.
                    Bitmap map1 = getTransparentBitmap(tBitmap, 10);
                    if (map1 != null)
                        holder.icon.setImageBitmap(map1);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_f10627));
                    status = mLanguageUtil.getString("main_device_status_static");
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
                default:
                    mImageHelper.loadImage(iconUrl, holder.icon);
                    holder.tv_state.setTextColor(mCtx.getResources().getColor(R.color.common_color_bcbcbc));
                    // No status label is chosen here; the online override below sets one unless
                    // speedType is "0".
                    status = null;
                    holder.tv_name.setTextColor(mCtx.getResources().getColor(R.color.common_text_4));
                    holder.tv_imei.setTextColor(mCtx.getResources().getColor(R.color.common_color_5d5d5d));
                    holder.tv_distance.setTextColor(mCtx.getResources().getColor(R.color.common_color_9a9a9a));
                    break;
            }

            // The empty branch keeps the status label and idle time when speedType is "0" or the
            // device is offline. In every other case the label becomes the online text and the
            // idle time is dropped.
            if (pDevice.speedType.equalsIgnoreCase("0") || pDevice.status.equalsIgnoreCase("0")) {
            } else {
                status = mLanguageUtil.getString("common_online");
                timetick = "";
            }
        }
        if (TextUtils.isEmpty(timetick)) {
            holder.tv_state.setText("(" + status + ")");
        } else {
            holder.tv_state.setText("(" + status + "" + timetick + ")");
        }

        holder.tv_name.setText(pDevice.deviceName);
        holder.tv_imei.setText("IMEI:" + pDevice.imei);
        //定位类型 根据定位类型显示
        switch (pDevice.posType) {
            case "GPS":
                tv_degree = mLanguageUtil.getString("main_device_list_locate_gps");
                break;
            case "LBS":
                tv_degree = mLanguageUtil.getString("main_device_list_locate_lbs");
                break;
            case "WIFI":
                tv_degree = mLanguageUtil.getString("main_device_list_locate_wifi");
                break;
            case "BEACON":
                tv_degree = mLanguageUtil.getString("main_device_list_locate_bluetooth");
                break;
            case "":
                break;
        }
        holder.tv_distance.setText(tv_degree);
        // New listeners are created on every bind and replace those of the previously bound
        // device, so each click acts on the device captured here.
        holder.ll_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices with activationFlag "1" and expireFlag "0" are blocked with a toast;
                // getDeviceList drops the same devices from the list passed to other screens.
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent it = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", pDevice);
                // getDeviceList also clears latLng and marker on every device in the adapter's
                // data.
                bundle.putSerializable("arraylist", getDeviceList());

                // Read at click time, so changing the preference takes effect without rebuilding
                // the adapter.
                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DeviceSingleWebActivity.class);
                } else {
                    it = new Intent(mCtx, DeviceSingleActivity.class);
                }

                it.putExtras(bundle);
                mCtx.startActivity(it);
            }
        });

        holder.tv_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent it = null;
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("devicename", pDevice.deviceName);
                bundle.putString("speedType", pDevice.speedType);
                bundle.putString("ActivationFlag", pDevice.activationFlag);
                bundle.putString("ExpireFlag", pDevice.expireFlag);
                bundle.putSerializable("arraylist", getDeviceList());
                // The user id is added only when a user and its id are both present.
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null)
                    bundle.putSerializable("userid", GlobalData.getUser().id);

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DeviceTrackWebActivity.class);
                } else {
                    it = new Intent(mCtx, DeviceTrackActivity.class);
                }

                it.putExtras(bundle);
                mCtx.startActivity(it);
            }
        });

        holder.tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }

                Intent it = null;
                Bundle bundle = new Bundle();
                bundle.putString("imei", pDevice.imei);
                bundle.putString("icon", pDevice.icon);
                bundle.putString("devicename", pDevice.deviceName);
                // The history screen receives the trip and OBD flags but no device list.
                bundle.putString("tripflag", pDevice.tripFlag);
                bundle.putString("isobd", pDevice.isOBDflag);

                mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
                if (mIsShowWebMap) {
                    it = new Intent(mCtx, DevicePointWebActivity.class);
                } else {
                    it = new Intent(mCtx, DevicePointActivity.class);
                }

                it.putExtras(bundle);
                mCtx.startActivity(it);
            }
        });

        holder.tv_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test-account check runs first, so a test account gets the no-right toast
                // whatever the device's flags are.
                if (Functions.isTasteAccount(mCtx)) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("protocol_test_account_no_right"));
                } else {
                    if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                        return;
                    }
                    Intent it = new Intent(mCtx, CommandActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", pDevice.imei);
                    bundle.putString("icon", pDevice.icon);
                    it.putExtras(bundle);
                    mCtx.startActivity(it);
                }
            }
        });

        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("user_cant_use_device"));
                    return;
                }
                Intent it = new Intent(mCtx, MoreOperationActivity.class);
                it.putExtra("device", pDevice);
                // The Serializable cast selects the putExtra overload for Serializable values.
                it.putExtra("arraylist", (Serializable) getDeviceList());
                mCtx.startActivity(it);
            }
        });
    }

    /**
     * Despite the name, this darkens the image rather than making it transparent: the matrix
     * multiplies R, G and B and copies alpha into a new ARGB_8888 bitmap of the same size.
     */
    private Bitmap getTransparentBitmap(Bitmap sourceImg, int number) {
        Bitmap bitmap = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);

        // scales RGB by (64 + number) / 128, alpha unchanged
        float brightness = (float) ((64 + number) / 128.0);
        float areg[] = new float[]{
                brightness, 0f, 0f, 0f, 0f,
                0f, brightness, 0f, 0f, 0f,
                0f, 0f, brightness, 0f, 0f,
                0f, 0f, 0f, 1f, 0f};
        ColorMatrix clm = new ColorMatrix(areg);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(clm));

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(sourceImg, 0, 0, paint);
        return bitmap;
    }

    /**
     * Brightens rather than grays: each channel becomes channel × 1.1 + 30, capped at 255, and
     * alpha is kept. For example, red 200 becomes 250, and red 210 gives 261, which is capped to
     * 255.
     */
    public Bitmap lineGrey(Bitmap img) {
        int red, green, blue, alpha;
        int w = img.getWidth();
        int h = img.getHeight();
        Bitmap bitmap = img.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = img.getPixel(i, j);
                // Alpha stays in its high bits unshifted, so the OR below restores it unchanged.
                alpha = color & 0xFF000000;
                red = ((color & 0x00FF0000) >> 16);
                green = ((color & 0x0000FF00) >> 8);
                blue = color & 0x000000FF;
                red = (int) (red * 1.1 + 30);

                green = (int) (green * 1.1 + 30);
                blue = (int) (blue * 1.1 + 30);
                if (red >= 255) {
                    red = 255;
                }

                if (green >= 255) {
                    green = 255;
                }

                if (blue >= 255) {
                    blue = 255;
                }

                color = alpha | (red << 16) | (green << 8) | blue;
                bitmap.setPixel(i, j, color);
            }
        }
        return bitmap;
    }

    /**
     * Returns null for null input. Otherwise it draws the original into a new ARGB_8888 bitmap
     * through a saturation filter, leaving the original untouched: 0 gives full gray and 1 leaves
     * colors unchanged.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, double grayPercent) {
        if (null == bmpOriginal) {
            return bmpOriginal;
        }
        Paint paint = new Paint();
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation((float) grayPercent);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Every pixel is made opaque. The result is stored as RGB_565, so the gray level loses
     * precision, and for example (100, 200, 50) gives a gray of 153.
     */
    public Bitmap convertGreyImg(Bitmap img) {
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高
        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        img.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];
                //分离三原色
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                //转化成灰度像素
                //灰度值 = 0.3 * 红色 + 0.59 * 绿色 + 0.11 * 蓝色
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Works on a mutable ARGB_8888 copy and replaces only pixels whose full ARGB value equals
     * oldColor, so a color with a different alpha does not match.
     */
    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWdith = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        int[] mArrayColor = new int[mBitmapWdith * mBitmapHeight];
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWdith; j++) {
                if (mBitmap.getPixel(j, i) == oldColor) {
                    mBitmap.setPixel(j, i, newColor);
                }
            }
        }
        return mBitmap;
    }

    /**
     * Holds each row's views so they are looked up once per inflated row.
     */
    class ViewHolder {
        private ImageView icon;
        private View ll_car;
        private TextView tv_name, tv_state, tv_imei, tv_distance;
        private TextView tv_track, tv_history, tv_command, tv_more;
    }

    /**
     * Builds ICON_HOST + "list_" + icon, or "list_other" when icon is empty, plus a density
     * suffix. For example, icon "car" at a screen width of 1080 gives ICON_HOST +
     * "list_car_3.png", and at 720 it gives "list_car_2.png". The icon must not be null.
     */
    private String getPngName(Device device) {
        StringBuffer urlSbf = new StringBuffer(Constant.ICON_HOST);//图标请求共用的一部分url
        urlSbf.append(device.icon.isEmpty() ? "list_other" : "list_" + device.icon);
        if (GlobalData.mScreenWidth > 720)
            urlSbf.append("_3.png");
        else
            urlSbf.append("_2.png");
        return urlSbf.toString();
    }

    /**
     * Keeps every device except those with activationFlag "1" and expireFlag "0". It clears latLng
     * and marker on every device in the adapter's data, kept or not, and returns the same Device
     * objects in a new ArrayList. An empty data set gives an empty list.
     */
    private Serializable getDeviceList() {
        List<Device> list = new ArrayList<Device>();

        if (mDatas.size() > 0)
            for (Device pDevice : mDatas) {
                pDevice.latLng = null;
                pDevice.marker = null;
                if (pDevice.activationFlag.equalsIgnoreCase("1") && pDevice.expireFlag.equalsIgnoreCase("0")) {
                } else
                    list.add(pDevice);

            }
        return (Serializable) list;
    }
}
