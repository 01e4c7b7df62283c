/*
 * Lists score deductions as rows. Each AchieveScoreInfo becomes a label of its type plus an
 * optional bracketed value, next to its score shown as a negative. Row views are inflated from a
 * layout, their two text views are cached in a ViewHolder, and bindDataToView fills them for each
 * position.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.AchieveScoreInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;

public class AchieveGradeAlarmAdapter extends BaseViewHolderAdapter<AchieveScoreInfo, AchieveGradeAlarmAdapter.ViewHolder>{

    public AchieveGradeAlarmAdapter(Context context, ImageHelper imageHelper) {
        super(context, imageHelper);
    }

    /**
     * Passes a null ImageHelper; no code in this class reads the helper.
     */
    public AchieveGradeAlarmAdapter(Context context){
        this(context, null);
    }

    @Override
    public View createItemView(LayoutInflater inflater,  ViewGroup parent, int position) {
        return inflater.inflate(R.layout.item_achieve_grade_alarm, parent, false);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        // Only the overload that receives a parent inflates a row; this one yields no view.
        return null;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        holder.alarm_name = (TextView) convertView.findViewById(R.id.alarm_name);
        holder.score = (TextView) convertView.findViewById(R.id.score);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder vh, AchieveScoreInfo data, final int position) {
        // A score of 5 is shown as "-5分".
        String score = "-"+data.score+"分";
        vh.score.setText(score);

        // TextUtils.isEmpty treats null and "" alike, so either adds nothing; a value of "80"
        // appends "(80)" to the type.
        String value = TextUtils.isEmpty(data.value) ? "" : "("+ data.value + ")";
        String name = data.getType()+value;
        vh.alarm_name.setText(name);
    }

    class ViewHolder{
        TextView alarm_name;
        TextView score;
    }

}
