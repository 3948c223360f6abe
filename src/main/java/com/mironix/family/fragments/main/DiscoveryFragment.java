/*
 * Container for the discovery tab. It builds two DiscoveryListFragment pages, information first
 * and activities second, pairs them with localized tab titles and binds them to a tab strip
 * through a wrapping ViewPager. It holds no data of its own; loading, listeners and clicks are
 * empty because each page fetches its own list.
 */
package com.mironix.family.fragments.main;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mironix.family.R;
import com.mironix.family.adapter.ViewPagerAdapter;
import com.mironix.wecaring.base.BaseFragmentV4;

import java.util.ArrayList;
import java.util.List;

import xyz.santeri.wvp.WrappingViewPager;

/**
 * 发现：资讯、活动两页
 */
public class DiscoveryFragment extends BaseFragmentV4 {

    @Override
    public int bindLayout() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void initView(View view) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(DiscoveryListFragment.newInstance(false));
        fragments.add(DiscoveryListFragment.newInstance(true));
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.discoveryInformation));
        titles.add(getString(R.string.discoveryActivity));

        WrappingViewPager viewPager = view.findViewById(R.id.vpDiscovery);
        // 页面嵌在本 Fragment 中，用 ChildFragmentManager
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments, titles));
        TabLayout tabLayout = view.findViewById(R.id.tlDiscovery);
        // setupWithViewPager reads tab labels from the adapter's page titles, so the title order
        // must match the fragment order.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }
}
