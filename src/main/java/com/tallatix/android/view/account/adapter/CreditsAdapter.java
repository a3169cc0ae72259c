/*
 * Feeds a list view with credit history rows, each showing an entry's source, income date and
 * score in three text views from one inflated layout. The list can be given at construction or
 * swapped later through setCredits, which triggers a rebind. Recycled rows reuse their looked-up
 * views through a holder stored as the row's tag.
 */
package com.tallatix.android.view.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.model.json.result.CreditsListResultInfo;

import java.util.List;

public class CreditsAdapter extends BaseAdapter {

    private List<CreditsListResultInfo> credits;
    private LayoutInflater inflater;

    public CreditsAdapter(Context context, List<CreditsListResultInfo> creditsList) {
        inflater = LayoutInflater.from(context);
        credits = creditsList;
    }

    @Override
    public int getCount() {
        int credit_size = 0;
        try {
            credit_size = credits.size();
        } catch (Exception e) {
            // no list set yet: the adapter reports itself as empty
        }
        return credit_size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the given list reference itself, not a copy, and asks the attached list to rebind;
     * passing null makes getCount report 0.
     */
    public void setCredits(List<CreditsListResultInfo> creditsList) {
        credits = creditsList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditsHolder holder;
        // A null convertView means no recycled row is on offer, so the layout is inflated and its
        // three views are looked up once and cached in the holder for later binds.
        if (convertView == null) {
            holder = new CreditsHolder();
            convertView = inflater.inflate(R.layout.credits_detail_adapter, null);

            holder.content = (TextView) convertView.findViewById(R.id.tv_credits_detail_content);
            holder.date = (TextView) convertView.findViewById(R.id.tv_credits_detail_date);
            holder.count = (TextView) convertView.findViewById(R.id.tv_credits_detail_count);
            convertView.setTag(holder);
        } else {
            holder = (CreditsHolder) convertView.getTag();
        }

        // The list view asks only for positions below getCount, so a null list never reaches here;
        // a null entry leaves the recycled row showing its previous texts.
        CreditsListResultInfo item = credits.get(position);
        if (item != null) {
            holder.content.setText(item.getSource());
            holder.date.setText(item.getIncomeDate());
            holder.count.setText(item.getScore());
        }

        return convertView;
    }

    /**
     * Per-row cache of the three text views, kept as the row's tag so a recycled row skips
     * findViewById.
     */
    private class CreditsHolder {
        TextView content;
        TextView date;
        TextView count;
    }
}
