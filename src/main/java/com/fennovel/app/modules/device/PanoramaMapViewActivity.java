/*
 * Shows a street-level panorama for a coordinate pair passed in the launching intent. The activity
 * closes when the user taps the switch icon or the panorama fails to load. onCreate ties the
 * panorama view to a Map helper, registers the activity as the panorama listener and asks for the
 * panorama, and each lifecycle event is forwarded to the same helper. Load callbacks become
 * messages on a handler, so the reaction to them runs on the main thread.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.fennovel.app.R;
import com.fennovel.map.Map;
import com.fennovel.map.listener.OnPanoramaReadyCallback;

public class PanoramaMapViewActivity extends AppCompatActivity implements OnPanoramaReadyCallback {
    private final static int PANORAMA_BEGIN = 10;
    private final static int PANORAMA_END = 11;
    private final static int PANORAMA_ERRO = 12;


    private PanoramaView mPanoramaView;
    private Map mMap;
    private ImageView mScreenSwitch;
    private double longitude;
    private double latitude;

    private boolean isErroPanoramaOpen;

    /**
     * The extras keys "longitude" and "latitude" must match the keys read in onCreate, or both
     * values fall back to -1.
     */
    public static Intent newIntent(Context context, double longitude, double latitude) {
        Intent intent = new Intent(context, PanoramaMapViewActivity.class);
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama_map_view);
        mPanoramaView = (PanoramaView) findViewById(R.id.panorama_view);
        mScreenSwitch = (ImageView) findViewById(R.id.panorama_full_screen_switch);
        mMap = new Map();
        // The helper is set up with the view before any panorama is requested, so showPanorama
        // below has a prepared view to draw into.
        mMap.initPanorama(this, mPanoramaView, savedInstanceState);
        mPanoramaView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
        // A missing extra yields -1, which the check below treats as no coordinate. A real
        // longitude or latitude of exactly -1 is skipped the same way, and the view then stays
        // blank.
        longitude = getIntent().getDoubleExtra("longitude", -1);
        latitude = getIntent().getDoubleExtra("latitude", -1);
        // The listener is attached before showPanorama, so the begin, end and error callbacks for
        // this request reach this activity.
        mPanoramaView.setPanoramaViewListener(this);
        if (longitude != -1 && latitude != -1) {
            mMap.showPanorama(longitude, latitude);
        }
        mScreenSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        // Each lifecycle event goes to the helper before the matching super call.
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMap.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaBegin() {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }


    /**
     * Built on the main thread without a looper argument, so messages are handled on the main
     * looper. Only END and ERRO messages cause work; BEGIN passes through the switch with no
     * effect, and ERRO closes the screen.
     */
    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                case PANORAMA_ERRO:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onLoadPanoramaEnd(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }


    @Override
    public void onDescriptionLoadEnd(String s) {

    }

    @Override
    public void onCustomMarkerClick(String s) {

    }

    @Override
    public void onMessage(String s, int i) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }
}
