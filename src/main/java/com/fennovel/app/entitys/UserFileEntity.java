/*
 * Moves one device photo or video record between Android components in a Parcel. writeToParcel
 * writes the file type and then its location, and the Parcel constructor reads them back in that
 * same order; CREATOR calls that constructor to rebuild each instance.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video taken by a device: fileType "PIC" or "VIDEO", and where the file is.
 */
public class UserFileEntity implements Parcelable {
    private String fileType;
    private String fileUrl;

    public UserFileEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Swapping the order on either side
     * would load the location into fileType.
     */
    protected UserFileEntity(Parcel in) {
        fileType = in.readString();
        fileUrl = in.readString();
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileType);
        dest.writeString(fileUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFileEntity> CREATOR = new Creator<UserFileEntity>() {
        @Override
        public UserFileEntity createFromParcel(Parcel in) {
            return new UserFileEntity(in);
        }

        @Override
        public UserFileEntity[] newArray(int size) {
            return new UserFileEntity[size];
        }
    };
}
