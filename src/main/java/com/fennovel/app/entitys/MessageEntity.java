/*
 * Data and UI state for one device record entry. Callers fill it through setters, and holder keeps
 * the adapter view holder last assigned to it. Playback flags start as hasPlayed true, playNext
 * true and isPlaying false, so a new entry reads as already played.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;

public class MessageEntity {

    private String id;
    private String username;
    private String device;
    private String downloadRUL;
    private String fname;
    private int duration;
    private String notes;
    private long timestamps;
    /**
     * stype starts at 0 and status at -1, and the getters return these values until a setter
     * replaces them.
     */
    private int stype = 0;
    private int status = -1;
    private String recordType;
    /**
     * Set and read only through setHolder and getHolder, so it holds whichever view holder was
     * assigned last.
     */
    private DeviceRecordAdapter.ViewHoder holder;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    private String key;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    private boolean isChecked;

    /**
     * Reads the same field as hasPlayed(), so the two accessors always agree.
     */
    public boolean isHasPlayed() {
        return hasPlayed;
    }

    public DeviceRecordAdapter.ViewHoder getHolder() {
        return holder;
    }

    public void setHolder(DeviceRecordAdapter.ViewHoder holder) {
        this.holder = holder;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    private boolean isPlaying;
    /**
     * Defaults to true, as playNext below does, so isHasPlayed, hasPlayed and isPlayNext all
     * report true until a setter changes them.
     */
    private boolean hasPlayed=true;
    private boolean playNext=true;
    public boolean hasPlayed() {
        return hasPlayed;
    }

    /**
     * Starts as an empty string, unlike the other String fields, so getAvinfo returns "" rather
     * than null until it is set.
     */
    private String avinfo = "";

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Public field with no accessor, so callers read and write it directly. It is false unless
     * changed.
     */
    public boolean isShowShareIcon=false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDownloadRUL() {
        return downloadRUL;
    }

    public void setDownloadRUL(String downloadRUL) {
        this.downloadRUL = downloadRUL;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getAvinfo() {
        return avinfo;
    }

    public void setAvinfo(String avinfo) {
        this.avinfo = avinfo;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
