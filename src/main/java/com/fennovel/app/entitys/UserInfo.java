/*
 * Account profile fields. email, phone and companyName start as empty strings, the other Strings
 * start null, and isPermitte starts false.
 */
package com.fennovel.app.entitys;

public class UserInfo {
    public String id;
    public String account;
    public String name;
    public String type;
    public String parentFlag;
    public String email = "";
    public String phone = "";
    public boolean isPermitte;
    public String timeZones;
    public String companyName = "";
    public String loginToken;
    public String language;
}
