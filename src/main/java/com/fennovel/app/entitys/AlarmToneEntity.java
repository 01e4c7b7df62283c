/*
 * A selectable alarm tone with a display name, a tone name, a checked flag and an int duration,
 * all reached only through getters and setters.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class AlarmToneEntity implements Serializable{
    private String PromptToneShowName;
    private String PromptToneName;
    private boolean Checked;
    private int duration;

    public String getPromptToneShowName() {
        return PromptToneShowName;
    }

    public void setPromptToneShowName(String promptToneShowName) {
        PromptToneShowName = promptToneShowName;
    }

    public String getPromptToneName() {
        return PromptToneName;
    }

    public void setPromptToneName(String promptToneName) {
        PromptToneName = promptToneName;
    }

    public boolean isChecked() {
        // False until setChecked(true) is called; duration likewise starts at 0.
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
