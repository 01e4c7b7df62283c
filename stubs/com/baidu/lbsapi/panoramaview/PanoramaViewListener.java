// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaViewListener (the SDK
// is not available here): street-view loading and interaction callbacks.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onDescriptionLoadEnd(String description);

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onMessage(String message, int type);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
