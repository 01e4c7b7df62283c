package com.fennovel.app.modules.device;

import com.fennovel.app.GlobalData;
import com.fennovel.app.service.ServiceProcessProxy;

/**
 * The list tab's page of the devices not activated yet.
 */
public class ListItemFragmentActive extends ListItemFragmentByStatus {

    public ListItemFragmentActive() {
        super(3, "main_list_title_active");
    }

    /**
     * ListFragment may ask before the page is attached, so the proxy is taken here.
     */
    @Override
    public void getNetData() {
        // The base class only takes replies whose caller is "ListItemFragmentActive.getNetData",
        // so this call must stay here.
        ServiceProcessProxy.getInstance().Method("GetOrganizeForDevList", "inactive", GlobalData.getUser().id, "");
    }
}
