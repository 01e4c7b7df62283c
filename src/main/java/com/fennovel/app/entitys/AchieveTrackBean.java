/*
 * One recorded trip, with every field held as a string, which can travel through an Android
 * Parcel. writeToParcel and the Parcel constructor handle the same 25 fields in the same order,
 * and CREATOR uses that constructor to rebuild the object. getAvgSpeed is the only field accessor,
 * and it adds a unit suffix for display.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class AchieveTrackBean implements Parcelable {
    public String imei;
    public String startTime;
    public String endTime;
    public String score;
    public String startLat;
    public String startLng;
    public String startAddr;
    public String endLat;
    public String endLng;
    public String endAddr;
    public String runTimeSecond;
    public String distance;
    public String fuel;
    public String avgFuel;
    public String avgSpeed;
    public String maxSpeed;
    public String acce;
    public String dece;
    public String lane;
    public String turn;
    public String coll;
    public String stab;
    public String roll;
    public String satt;
    public String ubiCount;//驾驶次数

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only would shift every later value into the wrong field.
     */
    protected AchieveTrackBean(Parcel in) {
        imei = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        score = in.readString();
        startLat = in.readString();
        startLng = in.readString();
        startAddr = in.readString();
        endLat = in.readString();
        endLng = in.readString();
        endAddr = in.readString();
        runTimeSecond = in.readString();
        distance = in.readString();
        fuel = in.readString();
        avgFuel = in.readString();
        avgSpeed = in.readString();
        maxSpeed = in.readString();
        acce = in.readString();
        dece = in.readString();
        lane = in.readString();
        turn = in.readString();
        coll = in.readString();
        stab = in.readString();
        roll = in.readString();
        satt = in.readString();
        ubiCount = in.readString();
    }

    /**
     * Parcelable requires this so the framework can recreate single instances and arrays of this
     * type from a parcel.
     */
    public static final Creator<AchieveTrackBean> CREATOR = new Creator<AchieveTrackBean>() {
        @Override
        public AchieveTrackBean createFromParcel(Parcel in) {
            return new AchieveTrackBean(in);
        }

        @Override
        public AchieveTrackBean[] newArray(int size) {
            return new AchieveTrackBean[size];
        }
    };

    public String getAvgSpeed() {
        // Appends " KM" to the raw text, so "42" gives "42 KM"; a null avgSpeed gives "null KM".
        return avgSpeed + " KM";
    }

    @Override
    public int describeContents() {
        // 0 because no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must stay identical to the read order in the Parcel constructor.
        parcel.writeString(imei);
        parcel.writeString(startTime);
        parcel.writeString(endTime);
        parcel.writeString(score);
        parcel.writeString(startLat);
        parcel.writeString(startLng);
        parcel.writeString(startAddr);
        parcel.writeString(endLat);
        parcel.writeString(endLng);
        parcel.writeString(endAddr);
        parcel.writeString(runTimeSecond);
        parcel.writeString(distance);
        parcel.writeString(fuel);
        parcel.writeString(avgFuel);
        parcel.writeString(avgSpeed);
        parcel.writeString(maxSpeed);
        parcel.writeString(acce);
        parcel.writeString(dece);
        parcel.writeString(lane);
        parcel.writeString(turn);
        parcel.writeString(coll);
        parcel.writeString(stab);
        parcel.writeString(roll);
        parcel.writeString(satt);
        parcel.writeString(ubiCount);
    }
}
