package com.fennovel.app.utils;

import android.content.Context;

import com.fennovel.app.entitys.ADListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the ad list in a file of the app's private storage between runs.
 */
public class FileSaveUtil {

    private static final String FILE_NAME = "ad_list";

    /**
     * Saves the list; null deletes the saved one.
     */
    public static void saveObject(Context context, ADListBean bean) {
        // Serialization requires ADListBean to be Serializable; any failure is only printed, and a
        // write that fails partway can leave a truncated file that getObject then reads as null.
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (bean == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(bean);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * The saved list, or null when there is none.
     */
    public static ADListBean getObject(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // A missing file, a truncated file and a saved class that no longer matches all come back
        // as null.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (ADListBean) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
