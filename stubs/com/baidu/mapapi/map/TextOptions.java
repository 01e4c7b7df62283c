// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions (the SDK is not available
// here): builds a Text.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private final Text mText = new Text();

    public TextOptions bgColor(int bgColor) {
        mText.mBgColor = bgColor;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        mText.mFontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        mText.mFontColor = fontColor;
        return this;
    }

    public TextOptions text(String text) {
        mText.mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mText.mPosition = position;
        return this;
    }

    @Override
    Overlay overlay() {
        // Returns the one Text the setters fill, so later setters change it; the SDK builds a new
        // one each call.
        return mText;
    }
}
