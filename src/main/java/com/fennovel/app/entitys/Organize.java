package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A device group of the device picker; total is the server's count, as text. devList is filled
 * only by a search (GetOrgAndDevice).
 */
public class Organize implements Serializable {
    public String id;
    public String organizeName;
    public String total;
    /**
     * Unset outside a search, so check it before use.
     */
    public List<OrganizeDetail> devList;
}
