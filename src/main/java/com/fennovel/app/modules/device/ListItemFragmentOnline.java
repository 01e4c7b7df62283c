package com.fennovel.app.modules.device;

import com.fennovel.app.GlobalData;
import com.fennovel.app.service.ServiceProcessProxy;

/**
 * The list tab's page of the devices online (moving or still).
 */
public class ListItemFragmentOnline extends ListItemFragmentByStatus {

    public ListItemFragmentOnline() {
        super(1, "main_list_title_on");
    }

    /**
     * ListFragment may ask before the page is attached, so the proxy is taken here.
     */
    @Override
    public void getNetData() {
        ServiceProcessProxy.getInstance().Method("GetOrganizeForDevList", "online", GlobalData.getUser().id, "");
    }
}
