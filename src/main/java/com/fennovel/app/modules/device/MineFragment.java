/*
 * Shows the user's own screen: localized labels for a list of entries, the user name and an
 * optional online-user count, and routes taps to other activities. Most views are bound by
 * annotation; onCreateView looks up the name view itself, and onResume refreshes it from shared
 * preferences each time the fragment returns. The fragment is registered on the default EventBus
 * from onCreate to onDestroy, and during that time onEventMainThread receives request results,
 * such as the reply to the request that getAppOnlineUserNum sends through mSProxy. The count label
 * becomes visible only when that reply reports success with code 0, a non-null record and
 * non-empty text; in every other case the label keeps its layout visibility.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.user.NewOpinionActivity;
import com.fennovel.app.utils.BuryingPointUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment {

    @ViewInject(R.id.tv_server)
    TextView tvServer;
    @ViewInject(R.id.tv_feedback)
    TextView tvFeedBack;
    @ViewInject(R.id.tv_settings)
    TextView tvSettings;
    @ViewInject(R.id.tv_problems)
    TextView tvProblems;
    @ViewInject(R.id.tv_command_log)
    TextView tvCommandLog;
    @ViewInject(R.id.fence_manager)
    TextView tvFenceManager;
    @ViewInject(R.id.mine_pay)
    TextView tvOrderFormTV;

    @ViewInject(R.id.status_bar_view)
    View mStatusBar;
    @ViewInject(R.id.tv_login_num)
    TextView tvLoginNum;

    private TextView mMineName;
    private SharedPre sharedPre;
    private String companyName;

    @ViewInject(R.id.mine_company_name)
    TextView mtvCompanyName;

    public void initNavigationBar(){
        // The title comes from mLanguageUtil keyed strings, as do the labels that initView sets.
        getNavigation().setNavTitle(mLanguageUtil.getString("myserver"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sharedPre = SharedPre.getInstance(activity);
        companyName = sharedPre.getUserCompany();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mMineName = (TextView) view.findViewById(R.id.mine_icon_name);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs in onActivityCreated, after onCreateView, so the views it writes to already exist;
        // the status bar view is passed on afterwards.
        initView();
        setStatusBarView(mStatusBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        //更新页面语言
        tvServer.setText(mLanguageUtil.getString("mine_server_text"));
        tvCommandLog.setText(mLanguageUtil.getString("mine_command_text"));
        tvFenceManager.setText(mLanguageUtil.getString("mine_fence_text"));
        tvFeedBack.setText(mLanguageUtil.getString("mine_feedback_text"));
        tvProblems.setText(mLanguageUtil.getString("mine_question_text"));
        tvSettings.setText(mLanguageUtil.getString("common_setting_text"));
        tvOrderFormTV.setText(mLanguageUtil.getString("mine_my_order_form"));
    }

    public void onEventMainThread(EventBusModel model){
        // Any EventBusModel delivered while the fragment is registered closes the progress dialog,
        // not only the online-count reply.
        closeProgressDialog();
        // All three checks must hold: success flag for GetAppOnlineUserNum, code 0, and a record
        // that is not null.
        if(model.flag.equals(C.message.getSuccessFlag("GetAppOnlineUserNum")) && model.getData().code == 0 && !model.getData().isNullRecord){
            // The payload is cast to String, so this branch expects a text value.
            String num = (String)model.getData().getData();
            if(!num.isEmpty()){
                // For a format such as "%s online" and num "12", the label shows "12 online".
                tvLoginNum.setText(String.format(mLanguageUtil.getString("mine_login_count"), num));
                tvLoginNum.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so a name saved to preferences while another
        // screen was open appears on return.
        mMineName.setText(SharedPre.getInstance(getActivity()).getUserName());
    }

    /**
     * Every listed id has a case below; mine_pay is not listed, so it gets no handler here, and
     * tv_problems is the only listed entry that records no analytics event.
     */
    @OnClick({R.id.mine_icon_layout, R.id.tv_server, R.id.tv_command_log, R.id.tv_feedback, R.id.tv_problems, R.id.tv_settings, R.id.fence_manager})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.mine_icon_layout:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_grzl_tb");
                startActivity(MineInfoActivity.class);
                break;
            case R.id.tv_server:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_fwsan");
                startActivity(MineServerProviderActivity.class);
                break;
            case R.id.tv_command_log:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_zlrz_tb");
                // For a trial account a toast is shown and the break skips the launch; the click
                // event above has already been recorded.
                if(Functions.isTasteAccount(getActivity())){
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    break;
                }
                Bundle bundle = new Bundle();
                // This screen always passes an empty imei to CommandLogActivity.
                bundle.putString("imei", "");
                startActivity(CommandLogActivity.class, bundle);
                break;
            case R.id.tv_problems:
                startActivity(UsualQuestionActivity.class);
                break;
            case R.id.tv_feedback:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_yjfk_tb");
                startActivity(NewOpinionActivity.class);
                break;
            case R.id.tv_settings:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_sz_tb");
                startActivity(SettingActivity.class);
                break;
            case R.id.fence_manager:
                BuryingPointUtils.onEvent(getActivity(), "c_app_tqzx_wd_wlgl_tb");
                startActivity(FenceManagerActivity.class);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void getAppOnlineUserNum(){
        // The dialog stays open until onEventMainThread closes it when the next event arrives.
        showProgressDialog(" ");
        mSProxy.Method("GetAppOnlineUserNum","");
    }
}
