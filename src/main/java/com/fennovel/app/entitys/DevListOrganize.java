package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A device group of the device list; total is the server's count, as text.
 */
public class DevListOrganize implements Serializable {
    public String id;
    public String organizeName;
    /**
     * Text, so parse it before any arithmetic.
     */
    public String total;
    public List<Device> deviceInfoList;
}
