package com.fennovel.app.modules.device;

import com.fennovel.app.GlobalData;
import com.fennovel.app.service.ServiceProcessProxy;

/**
 * The list tab's page of the activated devices that are offline.
 */
public class ListItemFragmentOffline extends ListItemFragmentByStatus {

    public ListItemFragmentOffline() {
        super(2, "main_list_title_off");
    }

    /**
     * ListFragment may ask before the page is attached, so the proxy is taken here.
     */
    @Override
    public void getNetData() {
        ServiceProcessProxy.getInstance().Method("GetOrganizeForDevList", "offline", GlobalData.getUser().id, "");
    }
}
