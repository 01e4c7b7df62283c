/*
 * Builds one Retrofit interface over OkHttp3Utils' client and runs each call on RxJava's io
 * scheduler, handing the ResponseBody to the observer on the Android main thread. Each instance
 * method takes a ready map of request parameters. The static helpers build their own parameters
 * with ServiceProcessProxy.getCommonParams, sign them with HttpCrypto, and parse the JSON answer
 * into PackageModel inside a TObserver. The cached Api is rebuilt whenever Constant.API_HOST
 * changes, so every call goes to the current host.
 */
package com.fennovel.app.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.OpinionTypePhotoBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SaveGeoBean;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The HTTP calls to the platform (Retrofit over OkHttp3Utils' client, RxJava 1). AssistProcessService
 * picks reg / connect / GET / fiel / DynamicUrl by the method's name and calls it by reflection with
 * the query map; the screens call the static ones directly. Answers reach the observer on the main
 * thread.
 */
public class ConnectServiceImpl {

    /**
     * The leading slash makes Retrofit resolve this from the host's root, dropping any path in the
     * base URL.
     */
    private static final String UPLOAD = "/api/upload";

    interface Api {
        /**
         * Form POST; encoded = true sends keys and values exactly as given, so they must already
         * be URL-encoded.
         */
        @FormUrlEncoded
        @POST(C.message.CONNECTSETVICEIMPL_REG)
        Observable<ResponseBody> reg(@FieldMap(encoded = true) Map<String, String> map);

        @FormUrlEncoded
        @POST(C.message.CONNECTSETVICEIMPL_CONNECT)
        Observable<ResponseBody> connect(@FieldMap(encoded = true) Map<String, String> map);

        /**
         * Same path as connect, but the parameters travel in the query string.
         */
        @GET(C.message.CONNECTSETVICEIMPL_CONNECT)
        Observable<ResponseBody> get(@QueryMap(encoded = true) Map<String, String> map);

        /**
         * Multipart POST: the parameters go in the query and a single file goes as the body part.
         */
        @Multipart
        @POST(C.message.CONNECTSETVICEIMPL_CONNECT)
        Observable<ResponseBody> fiel(@QueryMap(encoded = true) Map<String, String> map, @Part MultipartBody.Part file);

        /**
         * The parameters go in the query and the payload goes as a raw request body.
         */
        @POST(C.message.CONNECTSETVICEIMPL_CONNECT)
        Observable<ResponseBody> json(@QueryMap(encoded = true) Map<String, String> map, @Body RequestBody body);

        @Multipart
        @POST(UPLOAD)
        Observable<ResponseBody> upload(@Part List<MultipartBody.Part> files);

        @GET
        Observable<ResponseBody> dynamicUrl(@Url String url);
    }

    private static Api mApi;
    private static String mApiHost;

    /** Built again when Constant.API_HOST has been switched. */
    private static synchronized Api getService() {
        // synchronized stops two threads from building the service at the same time. A host switch
        // is noticed on the next call by comparing the stored host with the current one.
        if (mApi == null || !Constant.API_HOST.equals(mApiHost)) {
            mApiHost = Constant.API_HOST;
            mApi = new Retrofit.Builder()
                    .baseUrl(mApiHost)
                    .client(OkHttp3Utils.getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return mApi;
    }

    private static void subscribe(Observable<ResponseBody> observable, Observer<ResponseBody> observer) {
        // subscribeOn(io) keeps the network work off the main thread, and observeOn(mainThread)
        // lets observers update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void reg(Map<String, String> map, Observer<ResponseBody> observer) {
        subscribe(getService().reg(map), observer);
    }

    public void connect(Map<String, String> map, Observer<ResponseBody> observer) {
        subscribe(getService().connect(map), observer);
    }

    public void GET(Map<String, String> map, Observer<ResponseBody> observer) {
        subscribe(getService().get(map), observer);
    }

    /**
     * Uploads the file whose path is the map's "file" entry; the other entries are the query.
     */
    public void fiel(Map<String, String> map, Observer<ResponseBody> observer) {
        // A copy is made so removing "file" leaves the caller's map intact; the remaining entries
        // become the query.
        Map<String, String> query = new HashMap<String, String>(map);
        // The map must hold "file", because a missing entry gives null and new File(null) throws.
        File file = new File(query.remove("file"));
        // The part is named "file" and carries the base name, so /sdcard/a/log.txt is sent as
        // log.txt.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        subscribe(getService().fiel(query, part), observer);
    }

    /**
     * GET of the full address in the map's "url" entry.
     */
    public static void DynamicUrl(Map<String, String> map, Observer<ResponseBody> observer) {
        subscribe(getService().dynamicUrl(map.get("url")), observer);
    }

    /**
     * The query string "?k1=v1&k2=v2" of the map (values as given).
     */
    public static String getApi(Map<String, String> map) {
        // A null or empty map gives "", so the base address is used as it is.
        if (map == null || map.size() <= 0) {
            return "";
        }
        int i = 0;
        StringBuffer buffer = new StringBuffer();
        buffer.append("?");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            // An & goes between entries but not after the last one: {a=1, b=2} gives "?a=1&b=2",
            // in the map's iteration order.
            if (i < (map.size() - 1)) {
                buffer.append("&");
            }
            i++;
        }
        return buffer.toString();
    }

    /**
     * The address of a point "lat,lng" (map coordinates), worked out by the platform.
     */
    public static void geocoderForBaiDu(final String latlng, final OnGetAddressCallback callback) {
        Map<String, String> params = ServiceProcessProxy.getCommonParams("geocoderForBaiDu", false);
        params.put("latlng", latlng);
        // The sign covers every parameter, latlng included, so it is added only after all the
        // others.
        params.put("sign", HttpCrypto.getInstance(MainApplication.getInstance()).signTopRequest2(params));
        Map<String, String> url = new HashMap<String, String>();
        // The whole GET address is built here (host, connect path and signed query) and sent
        // through DynamicUrl.
        url.put("url", Constant.API_HOST + C.message.CONNECTSETVICEIMPL_CONNECT + getApi(params));
        DynamicUrl(url, new TObserver(url) {
            @Override
            public void tNext(String json) {
                PackageModel<String> model = new Gson().fromJson(json, new TypeToken<PackageModel<String>>() {
                }.getType());
                // The callback runs only for code 0 with data; any other answer ends without a
                // call.
                if (model != null && model.code == 0 && model.getData() != null) {
                    callback.onGetAddress(model.getData());
                }
            }

            @Override
            public void reload(Map<String, String> maps) {
                // Repeats the whole request, building and signing the parameters afresh.
                geocoderForBaiDu(latlng, callback);
            }

            @Override
            public void onError(Throwable e) {
                // An error is only printed; the address callback is not called.
                e.printStackTrace();
            }
        });
    }

    /**
     * Uploads the feedback photos; the listener gets the server's list of their addresses.
     */
    public static void postFile(final List<OpinionTypePhotoBean> photos, final OnResultListener listener) {
        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
        for (OpinionTypePhotoBean photo : photos) {
            // photo.icon is used as a local file path; each photo becomes one part named "file".
            File file = new File(photo.icon);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        // TObserver gets null here because this upload has no parameter map.
        subscribe(getService().upload(parts), new TObserver(null) {
            @Override
            public void tNext(String json) {
                PackageModel<String> model = new Gson().fromJson(json, new TypeToken<PackageModel<String>>() {
                }.getType());
                if (model != null && model.code == 0) {
                    listener.onResult(model.getData());
                } else {
                    // When the JSON parses to null, the listener gets an empty message.
                    listener.onError(model == null ? "" : model.msg);
                }
            }

            @Override
            public void reload(Map<String, String> maps) {
                postFile(photos, listener);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e.getMessage());
            }
        });
    }

    /**
     * Saves which devices a fence's alarms apply to; the listener gets the answer's code as text.
     */
    public static void saveGeoAlarmSetJson(final SaveGeoBean geo, final OnResultListener listener) {
        Map<String, String> params = ServiceProcessProxy.getCommonParams("saveGeoAlarmSet", false);
        // Only the common parameters are signed; the fence settings travel in the JSON body,
        // outside the sign.
        params.put("sign", HttpCrypto.getInstance(MainApplication.getInstance()).signTopRequest2(params));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(geo));
        subscribe(getService().json(params, body), new TObserver(params) {
            @Override
            public void tNext(String json) {
                PackageModel model = new Gson().fromJson(json, PackageModel.class);
                // Every parsed answer reaches onResult, success or not, as its code in text (0
                // becomes "0"); the listener tells the cases apart by that code.
                listener.onResult(String.valueOf(model.code));
            }

            @Override
            public void reload(Map<String, String> maps) {
                // Repeats the save with the same SaveGeoBean, building and signing the parameters
                // afresh.
                saveGeoAlarmSetJson(geo, listener);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e.getMessage());
            }
        });
    }
}
