/*
 * Five public parent-account strings, each null until assigned.
 */
package com.fennovel.app.entitys;

public class ServiceProvider  {
    public String parentAccount;
    public String parentName;
    public String parentPhone;
    public String parentContact;
    public String parentType;
}
