package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The share panel at the bottom of the screen: WeChat, Moments, QQ, QZone, Weibo and copy link,
 * with the QR code of the app's download page above them. It shows itself when it is made; the
 * caller sets what a tap on an item does. Each item is a map of "ItemImage" (icon) and "ItemText"
 * (the label the callers match).
 */
public class ShareDialog extends Dialog {

    private GridView mGridView;
    private ImageView mQRcode;
    private TextView mCancel;

    public ShareDialog(Context context) {
        super(context, R.style.views_alert_dialog);
        // The constructor shows the dialog, so the setters below act on a dialog already on
        // screen.
        setContentView(R.layout.views_share_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LanguageUtil language = LanguageUtil.getInstance();

        mQRcode = (ImageView) findViewById(R.id.share_qrcode);
        mQRcode.setImageBitmap(qrCode(Constant.SHARE_URL, 320));
        mCancel = (TextView) findViewById(R.id.share_cancel);
        mCancel.setText(language.getString("common_cancel_text"));

        // images and texts must keep the same length and order; a grid position is an index into
        // both.
        int[] images = {R.drawable.share_wechat, R.drawable.share_friend, R.drawable.share_qq,
                R.drawable.share_qzone, R.drawable.share_weibo, R.drawable.share_copy};
        String[] texts = {language.getString("wechat"), language.getString("friend"), "QQ",
                language.getString("qzone"), language.getString("weibo"), language.getString("copy")};
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", images[i]);
            item.put("ItemText", texts[i]);
            items.add(item);
        }
        mGridView = (GridView) findViewById(R.id.share_gridview);
        mGridView.setAdapter(new SimpleAdapter(context, items, R.layout.views_share_dialog_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_item_image, R.id.share_item_text}));
        show();
    }

    public void setQRcodeGone(boolean gone) {
        mQRcode.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setCancelButtonOnClickListener(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGridView.setOnItemClickListener(listener);
    }

    /** The QR code of the text, black on white, size by size pixels. */
    private static Bitmap qrCode(String text, int size) {
        try {
            // Example: 320 by 320 gives 102400 ints, about 400 KB, before the bitmap is made.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The matrix is read as (x, y), and the pixels are stored row by row.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // With no bitmap the QR image stays empty.
            return null;
        }
    }
}
