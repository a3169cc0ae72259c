/*
 * Screen with two tabs, growth levels and VIP levels. onCreate wires the views, adds the growth
 * fragment on first creation, and opens the tab named by the entry extra. showTab toggles
 * selection, text colours and which container is visible. The first time the VIP tab opens,
 * showTab requests RankGrowth with this activity as the callback, and callBack fills the VIP list.
 */
package com.tallatix.android.view.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowth;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.RankVipAdapter;
import com.tallatix.android.view.account.task.RankGrowthFragment;

/**
 * Growth levels (tab 0) and the VIP levels (tab 1); the "entry" extra picks the first tab.
 */
public class RankActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {

    private TextView growthTab;
    private TextView vipTab;
    private View growthContainer;
    private ListView vipListView;
    /**
     * Set only after a successful answer, so a failed load is requested again the next time the
     * VIP tab is shown.
     */
    private boolean vipLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.rank_activity);
        findViewById(R.id.rank_back_iv).setOnClickListener(this);
        growthTab = (TextView) findViewById(R.id.rank_tab_growth);
        growthTab.setOnClickListener(this);
        vipTab = (TextView) findViewById(R.id.rank_tab_vip);
        vipTab.setOnClickListener(this);
        growthContainer = findViewById(R.id.rank_growth_container);
        vipListView = (ListView) findViewById(R.id.rank_vip_lv);
        // On re-creation the fragment manager restores the fragment by itself. Adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rank_growth_container, RankGrowthFragment.newInstance()).commit();
        }
        // Any entry value other than 1, including a missing extra (default 0), opens the growth
        // tab.
        showTab(getIntent().getIntExtra("entry", 0));
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rank_back_iv:
                finish();
                break;
            case R.id.rank_tab_growth:
                showTab(0);
                break;
            case R.id.rank_tab_vip:
                showTab(1);
                break;
            default:
                break;
        }
    }

    private void showTab(int tab) {
        boolean vip = tab == 1;
        growthTab.setSelected(!vip);
        vipTab.setSelected(vip);
        // The selected tab's text gets 0xFF25C4A6 and the other tab's gets 0xFF222222. Both are
        // opaque ARGB values.
        growthTab.setTextColor(vip ? 0xFF222222 : 0xFF25C4A6);
        vipTab.setTextColor(vip ? 0xFF25C4A6 : 0xFF222222);
        growthContainer.setVisibility(vip ? View.GONE : View.VISIBLE);
        vipListView.setVisibility(vip ? View.VISIBLE : View.GONE);
        // VIP data is fetched only on demand, so a visit that stays on the growth tab never
        // requests it.
        if (vip && !vipLoaded) {
            new UserTaskManager().submitBean(this, new RankGrowth(), this, "加载中...", true, true, false, true, true);
        }
    }

    /**
     * The VIP levels arrive with the growth answer.
     */
    @Override
    public Object callBack(Object object) {
        // Each check guards the next getter, so a wrong type, another code, or missing data or
        // list shows the network toast instead of throwing.
        if (object instanceof RankGrowth && ((RankGrowth) object).getCode() == 100 && ((RankGrowth) object).getData() != null
                && ((RankGrowth) object).getData().getVipList() != null) {
            vipLoaded = true;
            vipListView.setAdapter(new RankVipAdapter(this, ((RankGrowth) object).getData().getVipList()));
        } else {
            CommonUtil.showToast("网络异常，请检查网络！", false);
        }
        return null;
    }
}
