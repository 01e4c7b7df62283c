package com.fennovel.app.modules.device;

import com.fennovel.app.GlobalData;
import com.fennovel.app.service.ServiceProcessProxy;

/**
 * The list tab's page of all the user's devices.
 */
public class ListItemFragmentAll extends ListItemFragmentByStatus {

    public ListItemFragmentAll() {
        // Tab 0. The title string takes this page's count as a format argument, so the key must
        // hold one integer slot.
        super(0, "main_list_title_all");
    }

    /**
     * ListFragment may ask before the page is attached, so the proxy is taken here.
     */
    @Override
    public void getNetData() {
        ServiceProcessProxy.getInstance().Method("GetOrganizeForDevList", "all", GlobalData.getUser().id, "");
    }
}
