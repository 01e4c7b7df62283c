// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions (the SDK is not available
// here): builds a Text.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private int mBgColor;
    private int mFontSize = 12;
    private int mFontColor = 0xFF000000;
    private String mText;
    private LatLng mPosition;

    public TextOptions bgColor(int bgColor) {
        mBgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        mFontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        mFontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Text text = new Text();
        text.mBgColor = mBgColor;
        text.mFontSize = mFontSize;
        text.mFontColor = mFontColor;
        text.mText = mText;
        text.mPosition = mPosition;
        return text;
    }
}
