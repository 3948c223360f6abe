/*
 * Runs the main screen: a bottom TabLayout of three custom tabs switches among three fragments
 * that share one container. All three are added once and then toggled with show and hide, so each
 * keeps its state between switches. Tab positions 0, 1 and 2 must stay in the same order as the
 * fragments named in onTabSelected. The back key finishes the screen only when pressed twice
 * within two seconds.
 */
package com.mironix.family.activitys;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.fragments.main.DiscoveryFragment;
import com.mironix.family.fragments.main.HomeFragment;
import com.mironix.family.fragments.main.MineFragment;
import com.mironix.wecaring.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    TabLayout tabLayout;
    /**
     * Kept as fields so tab selection can show the right fragment by reference.
     */
    Fragment homeFragment, discoveryFragment, mineFragment;

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        // After a recreation the manager has restored the three fragments under their tags; they
        // are taken back instead of being added again.
        FragmentManager manager = getSupportFragmentManager();
        // Only the "home" tag is checked, since all three fragments are added together in one
        // transaction.
        boolean restored = manager.findFragmentByTag("home") != null;
        homeFragment = restored ? manager.findFragmentByTag("home") : new HomeFragment();
        discoveryFragment = restored ? manager.findFragmentByTag("discovery") : new DiscoveryFragment();
        mineFragment = restored ? manager.findFragmentByTag("mine") : new MineFragment();

        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.home));
        titles.add(getResources().getString(R.string.discovery));
        titles.add(getResources().getString(R.string.mine));

        tabLayout = view.findViewById(R.id.tabLayout);
        // setTabs loops over the icon array and indexes titles with the same i, so titles needs at
        // least as many entries; both have three here.
        setTabs(getLayoutInflater(), titles.toArray(), new int[]{R.drawable.ic_home, R.drawable.ic_discovery, R.drawable.ic_mine});
        FragmentTransaction transaction = manager.beginTransaction();
        if (!restored) {
            transaction.add(R.id.tlContainer, homeFragment, "home")
                    .add(R.id.tlContainer, discoveryFragment, "discovery")
                    .add(R.id.tlContainer, mineFragment, "mine");
        }
        // The home tab is the one selected, so its fragment is the one shown.
        transaction.show(homeFragment)
                .hide(discoveryFragment)
                .hide(mineFragment)
                .commit();
    }

    /**
     * 设置底部tab
     */
    private void setTabs(LayoutInflater layoutInflater, Object[] titles, int[] imgs) {
        // Tabs are added in array order, so tab position i matches title i, icon i and the switch
        // case i below.
        for (int i = 0; i < imgs.length; i++) {
            TabLayout.Tab customTab = tabLayout.newTab();
            View view = layoutInflater.inflate(R.layout.custom_tab, null);
            customTab.setCustomView(view);
            TextView tvTab = view.findViewById(R.id.tvTab);
            tvTab.setText(titles[i].toString());

            ImageView imgTab = view.findViewById(R.id.imgTab);
            imgTab.setImageResource(imgs[i]);
            tabLayout.addTab(customTab);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setListener(Context context) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hides every fragment the manager holds, not only the three, before showing one;
                // a position outside 0 to 2 would leave them all hidden.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    transaction.hide(fragment);
                }
                switch (tab.getPosition()) {
                    case 0:
                        transaction.show(homeFragment);
                        break;
                    case 1:
                        transaction.show(discoveryFragment);
                        break;
                    case 2:
                        transaction.show(mineFragment);
                        break;
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Starts at 0, so the first back press always falls into the toast branch.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at time t shows the toast and stores t; a second press at
            // t+1500 finishes, while one at t+2500 shows the toast again and stores the new time.
            if (System.currentTimeMillis() - exitTime <= 2000){
                finish();
            }else {
                showToast(R.string.exitMessage);
                exitTime = System.currentTimeMillis();
            }
            // Both branches return false without calling super, so the default back handling never
            // runs for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void resume() {

    }
}
