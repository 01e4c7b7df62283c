/*
 * Loads a key-to-text table for the device locale into a static map shared by every caller.
 * loading asks a server for the current language file's URL and hash, and reuses a same-named file
 * in the external cache "language" directory if it parses to more than 300 entries. Otherwise it
 * downloads the file, checks its Qiniu Etag against the hash, parses it and deletes older files
 * sharing its name prefix. Any failure falls back to initDataforLocate: a cached file matching
 * language and country, then a bundled asset for the language, then "zh_ALL". requestWeb must
 * succeed before the download step, because it sets mFileUrl and mHash.
 */
package com.fennovel.app.common;

import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class LanguageUtil {
    /**
     * Returned by getString for keys absent from a loaded table.
     */
    public static final String DEFAULTMESSAGE = "****";
    private static LanguageUtil mInstance;
    /**
     * Static, so setInstance, the static loaders and the singleton all read and replace the same
     * table.
     */
    private static Map<String, String> mLanguageData;
    private String mFileUrl;
    /**
     * Expected Etag of the downloaded file, taken from the server's "hash" field.
     */
    private String mHash;

    public static LanguageUtil getInstance() {
        // Created on first call.
        if (mInstance == null) {
            mInstance = new LanguageUtil();
        }
        return mInstance;
    }

    private void handlerXmlToMap(File pFile) {
        mLanguageData = XmlUtils.xmlToMap(pFile);
        // A table of 300 entries or fewer counts as incomplete and is replaced from local files or
        // assets.
        if (mLanguageData == null || mLanguageData.size() <= 300) {
            reInitInstance();
        }
    }

    public void loading(final ILoadingLanguageListener pListener) {

        String vDirStr;
        File vFileRoot;
        // Without an external cache directory, the path <external
        // storage>/Android/data/<package>/cache/ is built by hand.
        if (MainApplication.getInstance().getExternalCacheDir() == null) {
            String root = Environment.getExternalStorageDirectory().getPath();
            String vCachePath = "/Android/data/" + MainApplication.getInstance().getPackageName() + "/cache/";
            vFileRoot = new File(root + vCachePath);
        } else {
            vFileRoot = MainApplication.getInstance().getExternalCacheDir();
        }
        vDirStr = vFileRoot + "/language";
        FileUtil.initDir(vDirStr);
        final File vDir = new File(vDirStr);

        final Locale locale = MainApplication.getInstance().getResources().getConfiguration().locale;
        Log.e("MainActivity", "-----语言：" + locale.getLanguage());
        Log.e("MainActivity", "-----地区：" + locale.getCountry());
        // An empty language or country falls back to "zh" or "CN".
        final String vLanguage = TextUtils.isEmpty(locale.getLanguage()) ? "zh" : locale.getLanguage();
        final String vCountry = TextUtils.isEmpty(locale.getCountry()) ? "CN" : locale.getCountry();

        requestWeb(vLanguage, vCountry, new ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                // If no URL was stored, this branch calls neither method of pListener.
                if (mFileUrl != null) {
                    // The local name is the URL's last path segment, e.g. ".../zh_CN_v3.xml" gives
                    // "zh_CN_v3.xml".
                    final String vFileName = mFileUrl.substring(mFileUrl.lastIndexOf("/") + 1);
                    File vFileAll = vDir;
                    File[] files = vFileAll.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file.getName().equals(vFileName)) {
                                mLanguageData = XmlUtils.xmlToMap(file);
                                // A cached copy is reused only if it parses to more than 300
                                // entries; otherwise it is deleted and downloaded again.
                                if (mLanguageData != null && mLanguageData.size() > 300) {
                                    pListener.onSuccess();
                                    return;
                                } else {
                                    file.delete();
                                    Log.e("启动页面：", "文件已存在加载本地文件-------- ");
                                }
                            }
                        }
                    }

                    final File vFile = new File(vDirStr, vFileName);
                    // The name from the URL must resolve to a direct child of the language
                    // directory; otherwise the local fallback runs.
                    if (!isInsideDir(vDir, vFile)) {
                        onFail();
                        return;
                    }
                    HttpUtils vHttpUtils = new HttpUtils();
                    vHttpUtils.configRequestThreadPoolSize(3);
                    vHttpUtils.download(mFileUrl, vFile.getAbsolutePath(), true, false,
                            new RequestCallBack<File>() {

                                @Override
                                public void onStart() {
                                    LogUtil.log("开始下载");
                                }

                                @Override
                                public void onCancelled() {
                                    LogUtil.log("下载取消");
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    LogUtil.log(total + "进度" + current);
                                }

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    LogUtil.log("下载成功");

                                    try {
                                        // Integrity check: the file's Qiniu Etag must equal the
                                        // hash from the same server response. A mismatch goes
                                        // through onFailure, which deletes the file and falls
                                        // back.
                                        if (mHash.equals(Etag.file(vFile))) {
                                            // If the parsed table is too small, handlerXmlToMap
                                            // reloads locally, yet pListener.onSuccess is still
                                            // called.
                                            handlerXmlToMap(vFile);
                                            pListener.onSuccess();
                                            Log.e("启动页面：", "检查文件的完整性 成功-------- ");
                                            File vFiles = vDir;
                                            File[] files = vFiles.listFiles();
                                            // The prefix runs up to the last underscore, e.g.
                                            // "zh_CN_v3.xml" gives "zh_CN", so other versions of
                                            // that locale are removed. The name needs an
                                            // underscore, or substring throws.
                                            String vFilePre = vFileName.substring(0, vFileName.lastIndexOf("_"));
                                            if (files != null && files.length > 0) {
                                                for (File file : files) {
                                                    if (file.getName().contains(vFilePre) && !file.getName().equalsIgnoreCase(vFileName)) {
                                                        file.delete();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Calls onFailure directly to reuse its
                                            // delete-and-fallback path.
                                            onFailure(null, null);
                                            Log.e("启动页面：", "检查文件的完整性 失败-------- ");
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        onFailure(null, null);
                                        Log.e("启动页面：", "检查文件的完整性 IOException-------- ");
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    LogUtil.log("下载失败");
                                    if (vFile.exists()) {
                                        vFile.delete();
                                    }
                                    Log.e("启动页面：", "检查文件的完整性 下载失败-------- ");
                                    onFail();

                                }
                            });
                }
            }

            @Override
            public void onFail() {
                Log.e("启动页面：", "下载失败 -------- ");
                // Reached after a failed server request or download; initDataforLocate also
                // accepts a null listing.
                initDataforLocate(vDir.listFiles(), vLanguage, vCountry, pListener);
            }
        });

    }

    /**
     * Canonical paths resolve ".." and links before the parent is compared; an IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File pDir, File pFile) {
        try {
            return pDir.getCanonicalFile().equals(pFile.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    private static void initDataforLocate(File[] files, String vLanguage, String vCountry, ILoadingLanguageListener pListener) {
        if (files != null && files.length > 0) {
            for (File file : files) {
                // A cached file matches when its name starts with the language and contains the
                // country anywhere, e.g. "zh_CN_v3.xml" for zh/CN. Files of 300 entries or fewer
                // are deleted, and the search goes on.
                if (file.getName().startsWith(vLanguage) && file.getName().contains(vCountry)) {
                    mLanguageData = XmlUtils.xmlToMap(file);
                    Log.e("启动页面：", "本地有资源文件 -------- ");
                    if (mLanguageData != null && mLanguageData.size() > 300) {
                        if (pListener != null) {
                            pListener.onSuccess();
                        }
                        return;
                    } else {
                        file.delete();
                    }
                }
            }
        }
        Log.e("启动页面：", "加载默认语言 -------- ");
        try {
            AssetManager assetManager = MainApplication.getInstance().getResources().getAssets();
            String[] fileList = assetManager.list("language");
            // Bundled assets skip the 300-entry check: the first asset whose name starts with the
            // language is used, and "zh_ALL" is the last choice.
            for (String s : fileList) {
                if (s.startsWith(vLanguage)) {
                    mLanguageData = XmlUtils.xmlToMap(assetManager.open("language/" + s));
                    if (pListener != null) {
                        pListener.onSuccess();
                    }
                    return;
                }
            }
            for (String s : fileList) {
                if (s.startsWith("zh_ALL")) {
                    mLanguageData = XmlUtils.xmlToMap(assetManager.open("language/" + s));
                    if (pListener != null) {
                        pListener.onSuccess();
                    }
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("启动页面：", "加载默认语言 printStackTrace-------- ");
        }
        Log.e("启动页面：", "加载默认语言 失败-------- ");
        // Reached when no asset matched or reading assets failed.
        if (pListener != null) {
            pListener.onFail();
        }
    }

    private void requestWeb(String vLanguage, String vCountry, final ILoadingLanguageListener pListener) {
        Map<String, String> params = new HashMap<>();
        // The full request URL, carrying language and region, is passed to DynamicUrl as the "url"
        // parameter.
        params.put("url", "http://download.example/appLanguage?language=" + vLanguage + "&region=" + vCountry);
        Log.e("langreq", "url = " + params.get("url"));
        ConnectServiceImpl.DynamicUrl(params, new Observer<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                pListener.onFail();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponseBody response) {
                try {

                    String vS = response.string();
                    LogUtil.e(vS);
                    Gson gson = new Gson();
                    PackageModel<String> model = null;
                    try {
                        // The body is parsed twice: Gson reads code and data, the file URL, and
                        // org.json reads the top-level "hash". A missing hash throws JSONException
                        // and ends in onFail.
                        model = gson.fromJson(vS, new TypeToken<PackageModel<String>>() {

                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        pListener.onFail();
                        return;
                    }
                    // Only code 0 counts as success.
                    if (model == null || model.code != 0) {
                        pListener.onFail();
                    } else {
                        mFileUrl = model.getData();
                        JSONObject vJSONObject = new JSONObject(vS);
                        mHash = vJSONObject.getString("hash");
                        pListener.onSuccess();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    pListener.onFail();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pListener.onFail();
                }
            }
        });
    }

    public String getString(String key) {
        // An empty table triggers a synchronous local reload. A missing key then gives
        // DEFAULTMESSAGE, and a table that is still null gives "".
        if (mLanguageData == null) {
            reInitInstance();
        }
        if (mLanguageData != null) {
            if (mLanguageData.containsKey(key)) {
                return mLanguageData.get(key);
            } else {
                return DEFAULTMESSAGE;
            }
        } else {
            return "";
        }
    }


    public boolean isInit() {
        return mLanguageData != null;
    }

    public static void setInstance(Map<String, String> mLanguageDatas) {
        // Replaces the shared table directly, skipping the size check.
        LanguageUtil.mLanguageData = mLanguageDatas;
    }

    public interface ILoadingLanguageListener {
        void onSuccess();

        void onFail();
    }

    /**
     * 重置数据
     */
    public static void reInitInstance() {
        // Repeats the directory and locale derivation of loading, without the network. It passes a
        // null listener, so the only effect is on the shared table.
        String vDirStr;
        File vFileRoot;
        if (MainApplication.getInstance().getExternalCacheDir() == null) {
            String root = Environment.getExternalStorageDirectory().getPath();
            String vCachePath = "/Android/data/" + MainApplication.getInstance().getPackageName() + "/cache/";
            vFileRoot = new File(root + vCachePath);
        } else {
            vFileRoot = MainApplication.getInstance().getExternalCacheDir();
        }
        vDirStr = vFileRoot + "/language";
        FileUtil.initDir(vDirStr);
        File vFileAll = new File(vDirStr);
        File[] files = vFileAll.listFiles();
        final Locale locale = MainApplication.getInstance().getResources().getConfiguration().locale;
        final String vLanguage = TextUtils.isEmpty(locale.getLanguage()) ? "zh" : locale.getLanguage();
        final String vCountry = TextUtils.isEmpty(locale.getCountry()) ? "CN" : locale.getCountry();
        Log.e("启动页面：", "防止字符资源为空 重置-------- ");
        initDataforLocate(files, vLanguage, vCountry, null);
    }
}
