/*
 * Lists VIP levels, each row showing the level badge loaded with Glide, the required experience
 * and the privilege text. The list passed in is read directly by the count, item and view lookups.
 * Inflation uses the application context, while image loading is tied to the activity.
 */
package com.tallatix.android.view.account.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.RankVipResultInfo;

import java.util.List;

public class RankVipAdapter extends BaseAdapter {

    /**
     * Per-row cache of the badge, experience and privilege views, kept as the row's tag.
     */
    private class RankVipHolder {
        ImageView icon;
        TextView values;
        TextView privilege;
    }

    private List<RankVipResultInfo> vipList;
    private Activity activity;
    private LayoutInflater inflater = LayoutInflater.from(ApplicationData.instance);

    public RankVipAdapter(Activity activity, List<RankVipResultInfo> vipList) {
        this.activity = activity;
        this.vipList = vipList;
    }

    @Override
    public int getCount() {
        return vipList.size();
    }

    @Override
    public Object getItem(int position) {
        return vipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankVipHolder holder;

        if (convertView == null) {
            holder = new RankVipHolder();
            convertView = inflater.inflate(R.layout.rank_vip_adapter, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.adapter_rank_vip_iv);
            holder.values = (TextView) convertView.findViewById(R.id.adapter_rank_vip_values);
            holder.privilege = (TextView) convertView.findViewById(R.id.adapter_rank_vip_privilege);

            convertView.setTag(holder);
        } else {
            holder = (RankVipHolder) convertView.getTag();
        }

        RankVipResultInfo item = vipList.get(position);

        // The item's badge path is appended to the base URL; Glide ties the request to the
        // activity's lifecycle, and loading into a recycled view replaces that view's earlier
        // request.
        String url = CommonUtil.getBaseUrl() + item.getLevelImgPath();
        Glide.with(activity)
                .load(url)
                .into(holder.icon);

        // Concatenating with an empty string turns the experience value into a String for setText.
        holder.values.setText("" + item.getExp());
        holder.privilege.setText(item.getPrivilege());

        return convertView;
    }
}
