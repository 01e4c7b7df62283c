package com.fennovel.map.listener;

import com.baidu.lbsapi.panoramaview.PanoramaViewListener;

/**
 * Street-view callbacks, without naming the Baidu listener type.
 */
public interface OnPanoramaReadyCallback extends PanoramaViewListener {

}
