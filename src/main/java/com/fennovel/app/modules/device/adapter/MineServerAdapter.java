/*
 * Shows each ServiceProvider as a row with its account, contact name and phone number.
 * createItemView inflates the row and fills its two caption labels from localized strings,
 * createAndBindViewHolder caches the three value fields, and bindDataToView copies the bean's
 * parent fields into them.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class MineServerAdapter extends BaseViewHolderAdapter<ServiceProvider, MineServerAdapter.ViewHolder> {

    public MineServerAdapter(Context mCtx, ImageHelper mImageLoader) {
        super(mCtx, mImageLoader);
        this.mCtx=mCtx;
    }

    class ViewHolder{
        TextView account, phone, name;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // With a null parent, the layout_* attributes on the row's root element in XML are not
        // applied.
        View view=inflater.inflate(R.layout.mine_server_item, null);
        ((TextView)view.findViewById(R.id.mine_command_text)).setText(mLanguageUtil.getString("common_connect_nick"));
        ((TextView)view.findViewById(R.id.mine_tel_text)).setText(mLanguageUtil.getString("common_connet_tel"));
        return view;
    }


    @Override
    public ViewHolder createAndBindViewHolder(View view, int position) {
        ViewHolder holder = new ViewHolder();
        holder.account = (TextView) view.findViewById(R.id.mine_account_tv);
        holder.name = (TextView) view.findViewById(R.id.mine_name_tv);
        holder.phone = (TextView) view.findViewById(R.id.mine_tel_tv);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, final ServiceProvider bean, int position) {
        // The account field shows parentName; the contact and phone fields below show
        // parentContact and parentPhone.
        holder.account.setText(bean.parentName);

        holder.name.setText(bean.parentContact);
        holder.phone.setText(bean.parentPhone);
    }
}
