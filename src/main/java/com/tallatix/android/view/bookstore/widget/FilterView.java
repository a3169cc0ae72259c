/*
 * Builds a filter panel from CategoryFilterData. Third-category tabs go into the inflated
 * FlowRadioGroup; activity type, book status and sort type each get a row of radio buttons
 * appended below, each row followed by a faint divider. Every button carries its
 * CategoryFilterTabBean as its tag, stamped with the tab kind. When a button becomes checked, the
 * matching field of the shared CategoryListParams takes the tab's id, the action is tracked, and
 * the params are posted on the default EventBus. Binding checks the first button of each non-empty
 * group, so binding itself posts one event per group.
 */
package com.tallatix.android.view.bookstore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.CategoryFilterTabBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryFilterData;
import com.tallatix.android.view.customControls.FlowRadioGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分类筛选面板：三级分类 / 活动类型 / 书籍状态 / 排序方式
 */
public class FilterView extends FrameLayout implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kind codes stamped on each tab bean. applyFilter switches on them to choose which params
     * field to set.
     */
    private static final int TAB_THIRD_CATEGORY = 1;
    private static final int TAB_ACTIVITY_TYPE = 2;
    private static final int TAB_BOOK_STATUS = 3;
    private static final int TAB_SORT_TYPE = 4;

    private LinearLayout rootLayout;
    private FlowRadioGroup tabGroup;

    /**
     * Created per category in bindData. applyFilter updates and posts this same object, so it
     * builds up all four choices.
     */
    private CategoryListParams params;
    private boolean dataLoaded;
    /**
     * One dp in pixels. Paddings and divider sizes are multiples of it, such as the 12 dp button
     * padding.
     */
    private int unitPx = CommonUtil.dpToPx(1.0f);

    public FilterView(Context context) {
        super(context);
        initView();
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own layout attributes are not applied.
        // It becomes the only child of this frame.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_category_filter, null);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_view);
        tabGroup = (FlowRadioGroup) view.findViewById(R.id.main_footer);
        addView(view);
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * params is replaced with a fresh object for the category even when data is null. dataLoaded
     * then stays false. Once bound, later data (a second load of the options) is ignored.
     */
    public void bindData(CategoryFilterData data, String categoryId) {
        if (dataLoaded) {
            return;
        }
        // params must exist before any button is checked below, because checking calls
        // applyFilter, which writes into it.
        params = new CategoryListParams(categoryId);
        if (data == null) {
            return;
        }
        dataLoaded = true;
        addTabs(data.getThirdCategory(), TAB_THIRD_CATEGORY);
        addTabRow(data.getActivityType(), TAB_ACTIVITY_TYPE);
        addTabRow(data.getBookStatus(), TAB_BOOK_STATUS);
        addTabRow(data.getSortType(), TAB_SORT_TYPE);
    }

    private void addTabs(List<CategoryFilterTabBean> tabs, int type) {
        // For a null or empty list, nothing is added: no divider and no checked default. The
        // divider goes in at index 1 of the root layout, not at the end.
        if (tabs != null && tabs.size() > 0) {
            for (CategoryFilterTabBean tab : tabs) {
                tabGroup.addView(createTabButton(tab, type));
            }
            rootLayout.addView(createDivider(), 1);
            ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * A null or empty list adds no row. Checking child 0 posts a filter event.
     */
    private void addTabRow(List<CategoryFilterTabBean> tabs, int type) {
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        RadioGroup row = new RadioGroup(getContext());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(rowParams);
        // Side padding is 4 dp. For example, when one dp is 3 px, that is 12 px on each side.
        row.setPadding(unitPx * 4, 0, unitPx * 4, 0);

        for (int i = 0; i < tabs.size(); i++) {
            row.addView(createTabButton(tabs.get(i), type));

            // 排序类型行添加竖线分隔符
            if (type == TAB_SORT_TYPE && i != tabs.size() - 1) {
                // Dividers sit only between buttons, so three sort tabs give five children:
                // button, divider, button, divider, button. Child 0 therefore stays a button.
                row.addView(createVerticalDivider());
            }
        }

        // Each row is appended at the end of the root layout and followed by a full-width divider.
        rootLayout.addView(row);
        rootLayout.addView(createDivider());
        ((RadioButton) row.getChildAt(0)).setChecked(true);
    }

    /**
     * The transparent button drawable hides the radio circle.
     */
    private RadioButton createTabButton(CategoryFilterTabBean tab, int type) {
        RadioButton button = new RadioButton(getContext());
        button.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        button.setText(tab.getName());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        button.setSingleLine();
        button.setPadding(unitPx * 12, unitPx * 12, unitPx * 12, unitPx * 12);
        button.setTextColor(getResources().getColorStateList(R.color.category_filter_tab_color));
        // Stamping the kind onto the bean lets onCheckedChanged route the choice without knowing
        // which group the button is in.
        tab.setType(type);
        button.setTag(tab);
        button.setOnCheckedChangeListener(this);
        return button;
    }

    private View createDivider() {
        View line = new View(getContext());
        // -1 is MATCH_PARENT, so the line spans the width and is one raw pixel high, not one dp.
        line.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        line.setBackgroundResource(R.color.mini_text_white);
        ViewHelper.setAlpha(line, 0.06f);
        return line;
    }

    private View createVerticalDivider() {
        View divider = new View(getContext());
        // The divider is 1 dp wide and 16 dp tall, centred vertically in the horizontal row.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(unitPx, unitPx * 16);
        params.topMargin = 1;
        params.gravity = Gravity.CENTER_VERTICAL;
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.mini_text_white);
        ViewHelper.setAlpha(divider, 0.06f);
        return divider;
    }

    private void trackEvent(String eventId) {
        // Each event id goes to both the Umeng MobclickAgent and EventTracker.
        MobclickAgent.onEvent(ApplicationData.instance, eventId);
        EventTracker.INSTANCE.trackEvent(eventId, false);
    }

    private void applyFilter(CategoryFilterTabBean tab) {
        switch (tab.getType()) {
            case TAB_THIRD_CATEGORY:
                params.thirdcategory = tab.getId();
                break;
            case TAB_ACTIVITY_TYPE:
                params.activitytype = tab.getId();
                break;
            case TAB_BOOK_STATUS:
                params.bookstatus = tab.getId();
                break;
            case TAB_SORT_TYPE:
                params.sorttype = tab.getId();
                break;
            // An unknown kind only logs; the event is still tracked and posted with params
            // unchanged.
            default:
                CommonUtil.log("tadu", "Invalid Type");
                break;
        }
        trackEvent("bookstore_catalog_cataloglist_DoFilter");
        // Posts EventMessage 8193 carrying the params field itself, not a copy.
        EventBus.getDefault().post(new EventMessage(8193, params));
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Turning a button off also fires this, so only the newly checked one applies its filter.
        if (isChecked) {
            applyFilter((CategoryFilterTabBean) view.getTag());
        }
    }
}
