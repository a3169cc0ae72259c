/*
 * Lists growth levels as a vertical timeline. Each row shows a level's number and required growth
 * value, a progress bar segment, a status icon with a claim button, and up to three gifts (tadou,
 * point and book). Levels below userLevel are drawn complete, the equal level is filled by its
 * share of progress toward the next threshold, and higher levels are empty. activity, userLevel,
 * requesting and clickTime are package-visible because GrowthTakeClickListener and
 * GrowthTakeCallback read and write them; each bind attaches a fresh GrowthScrollListener and
 * click listener to the row.
 */
package com.tallatix.android.view.account.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.result.RankGrowthResult;
import com.tallatix.android.model.json.result.RankGrowthResultInfo;
import com.tallatix.android.view.customControls.CustomHorizontalScrollView;

public class RankGrowthAdapter extends BaseAdapter {

    /**
     * Views of one row; the three gift groups reuse one sub-layout with the same ids, so each icon
     * and text is looked up inside its own gift container rather than the whole row.
     */
    class RankGrowthHolder {
        ImageView line;
        ImageView order;
        ProgressBar progress;
        View contentAll;
        TextView curLevel;
        TextView value;

        ImageView stateShadow;
        ImageView getedIcon;
        Button getedButton;
        LinearLayout content;
        CustomHorizontalScrollView scrollView;

        View tadouGift;
        ImageView tadouIcon;
        TextView tadouText;
        View pointGift;
        ImageView pointIcon;
        TextView pointText;
        View bookGift;
        ImageView bookIcon;
        TextView bookText;

        private RankGrowthHolder() {
        }
    }

    /**
     * Holds the level list plus the user's current and next growth values; every count and bind
     * reads it.
     */
    private RankGrowthResult result;
    Integer userLevel;
    Activity activity;
    /**
     * True while a claim request is pending; set by GrowthTakeClickListener and cleared by
     * GrowthTakeCallback.
     */
    boolean requesting = false;
    private LayoutInflater inflater = LayoutInflater.from(ApplicationData.instance);
    /**
     * Time of the last accepted claim tap, shared by all rows for the 500 ms debounce.
     */
    long clickTime;

    public RankGrowthAdapter(Activity activity, RankGrowthResult result, Integer userLevel) {
        this.activity = activity;
        this.result = result;
        this.userLevel = userLevel;
    }

    @Override
    public int getCount() {
        return result.getLevels().size();
    }

    @Override
    public Object getItem(int position) {
        return result.getLevels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankGrowthHolder holder;

        if (convertView == null) {
            holder = new RankGrowthHolder();
            convertView = inflater.inflate(R.layout.rank_growth_adapter, null);

            holder.line = (ImageView) convertView.findViewById(R.id.adapter_rank_growth_line);
            holder.order = (ImageView) convertView.findViewById(R.id.adapter_rank_growth_order);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.adapter_rank_growth_pb);
            holder.contentAll = convertView.findViewById(R.id.adapter_rank_growth_content_all);
            holder.curLevel = (TextView) convertView.findViewById(R.id.adapter_rank_growth_curLevel);
            holder.value = (TextView) convertView.findViewById(R.id.adapter_rank_growth_value);
            holder.stateShadow = (ImageView) convertView.findViewById(R.id.adapter_rank_growth_state_shadow);
            holder.getedIcon = (ImageView) convertView.findViewById(R.id.adapter_rank_growth_getedorwillget_iv);
            holder.getedButton = (Button) convertView.findViewById(R.id.adapter_rank_growth_getedorwillget_btn);
            holder.content = (LinearLayout) convertView.findViewById(R.id.adapter_rank_growth_content);
            holder.scrollView = (CustomHorizontalScrollView) convertView.findViewById(R.id.adapter_rank_growth_scrollview);

            holder.tadouGift = convertView.findViewById(R.id.rank_growth_gift_tadou);
            holder.tadouIcon = (ImageView) holder.tadouGift.findViewById(R.id.rank_growth_gift_iv);
            holder.tadouText = (TextView) holder.tadouGift.findViewById(R.id.rank_growth_gift_tv);
            holder.pointGift = convertView.findViewById(R.id.rank_growth_gift_point);
            holder.pointIcon = (ImageView) holder.pointGift.findViewById(R.id.rank_growth_gift_iv);
            holder.pointText = (TextView) holder.pointGift.findViewById(R.id.rank_growth_gift_tv);
            holder.bookGift = convertView.findViewById(R.id.rank_growth_gift_book);
            holder.bookIcon = (ImageView) holder.bookGift.findViewById(R.id.rank_growth_gift_iv);
            holder.bookText = (TextView) holder.bookGift.findViewById(R.id.rank_growth_gift_tv);

            convertView.setTag(holder);
        } else {
            holder = (RankGrowthHolder) convertView.getTag();
        }

        RankGrowthResultInfo item = result.getLevels().get(position);

        Integer currentGrowthValue = result.getCurrentGrowthValue();
        Integer growthValue = item.getGrowthValue();
        Integer nextGrowthValue = result.getNextGrowthValue();

        // ratio is how far the user is from this level's threshold to the next: with current 150,
        // this level 100 and next 300 it is (150-100)/(300-100) = 0.25, giving progress 25. It
        // stays 0 when next is 0 or current exceeds next, and only the equal-level branch below
        // uses it.
        float ratio = 0;
        if (nextGrowthValue != 0) {
            if (currentGrowthValue <= nextGrowthValue) {
                ratio = (float) (currentGrowthValue - growthValue) / (float) (nextGrowthValue - growthValue);
            }
        }

        // Only this branch's line visibility lasts: the gift check below resets contentAll
        // visibility and bar height for every row, to 28 dp without gifts or 120 dp with any.
        if (position == 0) {
            holder.line.setVisibility(View.INVISIBLE);
            holder.contentAll.setVisibility(View.GONE);
            setBarHeight(holder.progress, 28);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.contentAll.setVisibility(View.VISIBLE);

            setBarHeight(holder.progress, 110);
        }

        Integer growthLevel = item.getGrowthLevel();

        // Text colors are reset to the dimmed default first, because a recycled row may still
        // carry the highlight of the user's level.
        holder.curLevel.setTextColor(Color.parseColor("#80FFFFFF"));
        holder.value.setTextColor(Color.parseColor("#80FFFFFF"));
        holder.curLevel.setText("Lv." + growthLevel);
        holder.value.setText("所需成长值" + item.getGrowthValue());


        // Levels below userLevel get a full bar and teal line, the equal-level branch gets teal
        // labels and a partial bar, and the rest get a grey line and an empty bar.
        if (growthLevel < userLevel) {
            holder.line.setBackgroundColor(Color.parseColor("#cc25c4a6"));
            holder.order.setSelected(true);
            holder.progress.setProgress(100);
        } else if (growthLevel == userLevel) {
            holder.curLevel.setTextColor(Color.parseColor("#24c4a5"));
            holder.value.setTextColor(Color.parseColor("#24c4a5"));
            holder.order.setSelected(true);
            holder.progress.setProgress((int) (ratio * 100));
            holder.line.setBackgroundColor(Color.parseColor("#cc25c4a6"));
        } else {
            holder.line.setBackgroundColor(Color.parseColor("#cc737373"));
            holder.order.setSelected(false);
            holder.progress.setProgress(0);
        }

        Integer status = item.getStatus();
        // Status 0 shows a claimable row with the claim button, -1 hides the button, and 1 shows
        // the claimed look; any other value leaves the recycled row's previous styling.
        setStatusStyle(status, holder.contentAll, holder.getedIcon, holder.getedButton);

        // All gift groups are hidden first and then shown one by one for each non-null amount, so
        // a recycled row never keeps a gift the current level lacks.
        holder.tadouGift.setVisibility(View.GONE);
        holder.pointGift.setVisibility(View.GONE);
        holder.bookGift.setVisibility(View.GONE);

        Integer tadou = item.getTadou();
        Integer point = item.getPoint();
        Integer bookZoneId = item.getBookZoneId();

        setGiftStyle(status, holder.tadouIcon, holder.tadouText,
                holder.pointIcon, holder.pointText,
                holder.bookIcon, holder.bookText);

        if (tadou == null && point == null && bookZoneId == null) {
            holder.contentAll.setVisibility(View.GONE);

            setBarHeight(holder.progress, 28);
        } else {
            holder.contentAll.setVisibility(View.VISIBLE);

            setBarHeight(holder.progress, 120);
        }
        if (tadou != null) {
            holder.tadouGift.setVisibility(View.VISIBLE);

            holder.tadouIcon.setImageResource(R.drawable.rank_growth_gift_taquan);
            holder.tadouText.setText(tadou + "塔券");

        }
        if (point != null) {
            holder.pointGift.setVisibility(View.VISIBLE);

            holder.pointIcon.setImageResource(R.drawable.rank_growth_gift_point);
            holder.pointText.setText(point + "积分");

        }
        if (bookZoneId != null) {
            holder.bookGift.setVisibility(View.VISIBLE);

            holder.bookIcon.setImageResource(R.drawable.rank_growth_gift_book);
            holder.bookText.setText("神秘书包");
        }

        // The pre-draw listener measures the gift row only after the texts set above have changed
        // its width; a new one is added on every bind and removes itself after one pass.
        holder.scrollView.getViewTreeObserver().addOnPreDrawListener(new GrowthScrollListener(this, holder));

        // Each bind creates a listener carrying this row's level, item and holder, which
        // GrowthTakeCallback later uses to mark the row claimed.
        holder.getedButton.setOnClickListener(new GrowthTakeClickListener(this, growthLevel, item, holder));

        return convertView;
    }

    /**
     * Converts the dp target to pixels and reassigns the layout params so the bar is laid out
     * again at the new height.
     */
    private void setBarHeight(ProgressBar bar, float target) {
        ViewGroup.LayoutParams params = bar.getLayoutParams();
        params.height = CommonUtil.dpToPx(target);
        bar.setLayoutParams(params);
    }

    /**
     * Colors the three gift icons and labels by status: 0 gives white text and unselected icons,
     * -1 grey text, and 1 slightly translucent white with selected icons; other values change
     * nothing. It is package-visible because GrowthTakeCallback calls it with 1 after a successful
     * claim.
     */
    final void setGiftStyle(int status,
                            ImageView tadouIcon, TextView tadouText,
                            ImageView pointIcon, TextView pointText,
                            ImageView bookIcon, TextView bookText) {
        int white;
        switch (status) {
            case 0:
                white = Color.parseColor("#ffffff");

                tadouIcon.setSelected(false);
                tadouText.setTextColor(white);
                pointIcon.setSelected(false);
                pointText.setTextColor(white);
                bookIcon.setSelected(false);
                bookText.setTextColor(white);

                break;
            case -1:
                int grey = Color.parseColor("#666666");

                tadouIcon.setSelected(false);
                tadouText.setTextColor(grey);
                pointIcon.setSelected(false);
                pointText.setTextColor(grey);
                bookIcon.setSelected(false);
                bookText.setTextColor(grey);

                break;
            case 1:
                int white2 = Color.parseColor("#e6ffffff");

                tadouIcon.setSelected(true);
                tadouText.setTextColor(white2);
                pointIcon.setSelected(true);
                pointText.setTextColor(white2);
                bookIcon.setSelected(true);
                bookText.setTextColor(white2);

                break;
        }
    }

    /**
     * Styles the row frame, state icon and claim button for status 0, -1 or 1; status 1 swaps to
     * the obtained background and leaves contentAll's selected flag as it was.
     */
    private void setStatusStyle(int status, View contentAll, ImageView icon, Button button) {
        switch (status) {
            case 0:
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_bg);
                contentAll.setSelected(true);
                button.setText("领取");
                button.setVisibility(View.VISIBLE);
                button.setSelected(false);
                icon.setImageResource(R.drawable.adapter_growth_state_bg_will_obtain);

                break;
            case -1:
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_bg);
                contentAll.setSelected(false);
                button.setVisibility(View.INVISIBLE);
                icon.setImageResource(R.drawable.adapter_growth_state_bg_no_obtain);

                break;
            case 1:
                contentAll.setBackgroundResource(R.drawable.adapter_growth_content_obtain_bg);
                button.setText("已领取");
                button.setVisibility(View.VISIBLE);
                button.setSelected(true);
                icon.setImageResource(R.drawable.adapter_growth_state_bg_obtained);

                break;
        }
    }
}
