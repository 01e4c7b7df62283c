/*
 * Recharge details screen whose only own behavior is setting the navigation title from the
 * localized "common_recharge_title" string.
 */
package com.fennovel.app.modules.device;

import com.fennovel.app.modules.BaseActivity;

public class DeviceRechargeDetailsActivity extends BaseActivity {
    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("common_recharge_title"));
    }
}
