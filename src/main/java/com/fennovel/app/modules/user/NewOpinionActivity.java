/*
 * Collects a feedback report: the user picks a category from a grid, writes a description while a
 * live character count updates, may give a phone number and may attach gallery images. Submitting
 * checks the description, shows a progress dialog, then either uploads the images through
 * ConnectServiceImpl.postFile or skips the upload. Both paths end in onResult, which sends the
 * AddSuggestion request through mSProxy. The reply arrives as an EventBus event handled in
 * onEventMainThread, which closes the dialog and finishes the screen on success. The activity is
 * registered on EventBus from onCreate to onDestroy.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OpinionTypePhotoBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.OpinionTypeAdapter;
import com.fennovel.app.modules.device.adapter.OpinionTypePhotoAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.BuryingPointUtils;
import com.fennovel.app.utils.getPhotoFromPhotoAlbum;
import com.fennovel.app.views.FixGridView;
import com.fennovel.map.listener.OnResultListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_new_opinion)
public class NewOpinionActivity extends BaseActivity implements OpinionTypePhotoAdapter.AddPhotoListener, OnResultListener {

    @ViewInject(R.id.opinion_type_gv)
    FixGridView mOpinionTypeGv;

    @ViewInject(R.id.opinion_type_photo)
    FixGridView mOpinionTypePhoto;

    @ViewInject(R.id.user_option_phone)
    EditText mPhone;

    @ViewInject(R.id.user_option_content)
    EditText mContent;

    @ViewInject(R.id.word_number)
    TextView mWordNumber;

    /**
     * The type adapter supplies the category through getType() as the first AddSuggestion
     * argument, and the photo adapter's list decides whether an upload runs before sending.
     */
    private OpinionTypeAdapter opinionTypeAdapter;
    private OpinionTypePhotoAdapter opinionTypePhotoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the UI is built, so AddSuggestion replies reach onEventMainThread for
        // the whole life of the screen.
        EventBus.getDefault().register(this);

        initView();
    }

    private void initView() {
        opinionTypeAdapter = new OpinionTypeAdapter(this, null);
        mOpinionTypeGv.setAdapter(opinionTypeAdapter);

        // The photo adapter calls addPhoto on this activity, through setAddPhotoListener, when the
        // user asks to attach an image.
        opinionTypePhotoAdapter = new OpinionTypePhotoAdapter(this, new ImageHelper(this));
        opinionTypePhotoAdapter.setAddPhotoListener(this);
        mOpinionTypePhoto.setAdapter(opinionTypePhotoAdapter);

        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The analytics event is logged only when the field gains focus, not when it loses
                // it.
                if (hasFocus) {
                    BuryingPointUtils.onEvent(NewOpinionActivity.this, "c_app_tqzx_wd_yjfk_dh");
                }
            }
        });

        mContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BuryingPointUtils.onEvent(NewOpinionActivity.this, "c_app_tqzx_wd_yjfk_yjsr");
                }
            }
        });

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is the length of the whole current text, not of the changed range, so
                // pasting "hello" into an empty field shows 5 through R.string.word_number, with
                // spaces and newlines included.
                mWordNumber.setText(getString(R.string.word_number,String.valueOf(mContent.getText().toString().length())));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_opinion_feedback_text"));
    }

    @OnClick(R.id.bt_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:

                // Newlines are removed before the length check, so "ab\ncd" counts as "abcd", 4
                // characters, and is rejected by the five-character minimum.
                String content = mContent.getText().toString().trim().replace("\n", "");

                if (content.length() < 5) {
                    showToast("请填写不少于5个字的问题描述！");
                    return;
                }

                showProgressDialog(mLanguageUtil.getString("common_sending_request"));

                // With no photos the upload is skipped and onResult gets an empty string as the
                // file reference; otherwise postFile takes this activity as its listener and
                // continues with onResult or onError.
                if (opinionTypePhotoAdapter.getList().size() == 0) {
                    onResult("");
                } else
                    ConnectServiceImpl.postFile(opinionTypePhotoAdapter.getList(), this);
                break;
        }
    }

    @Override
    public void addPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);//设置Action位动作选择
        intent.setType("image/*");//设置选择的数据为图片格式
        // The same request code is matched in onActivityResult to recognise the picked image.
        startActivityForResult(intent, 120);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick with the matching code is used; the content URI is resolved to a
        // file path, stored as the bean's icon and appended to the photo adapter.
        if (requestCode == 120 && resultCode == RESULT_OK) {
            OpinionTypePhotoBean photoBean = new OpinionTypePhotoBean();
            String path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
            photoBean.icon = path;
            opinionTypePhotoAdapter.addPhoto(photoBean);
        }
    }

    @Override
    public void onResult(String result) {

        // Here newlines become spaces instead of being removed, so "ab\ncd" is sent as "ab cd".
        String question = mContent.getText().toString().trim().replace("\n", " ");
        String contactModel = mPhone.getText().toString();

        // Arguments go in this order: category, description, phone, an empty string, and the
        // upload result, or "" when no photos were attached.
        mSProxy.Method("AddSuggestion", opinionTypeAdapter.getType(), question, contactModel, "", result);
    }

    public void onEventMainThread(EventBusModel event) {
        closeProgressDialog();
        // A success flag with code 0 thanks the user and closes the screen; any other code is
        // turned into a message by RetCode.
        if (event.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {

            if (event.getCode() == 0) {
                showToast("感谢您对我们的关注与支持，我们会尽快修复和完善相关功能。");
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("AddSuggestion"))) {
            closeProgressDialog();
            showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
        }
    }

    @Override
    public void onError(String msg) {
        // Upload failure ends the submit here: the dialog opened in onClick is closed and no
        // AddSuggestion request is sent.
        closeProgressDialog();
        showToast(msg);
    }
}
