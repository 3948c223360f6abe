/*
 * Full-screen image viewer that pages through the image paths or URLs passed in the "imgPaths"
 * extra. Each page is a single ImageView that Picasso loads. The adapter creates each ImageView
 * when the ViewPager asks for its page and removes it when the pager drops that page. A page
 * listener keeps an "n/total" indicator in step with the current page. The viewer opens at the
 * index given by the "showfirst" extra, which defaults to 0.
 */
package com.mironix.family.activitys;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.family.R;
import com.squareup.picasso.Picasso;

/**
 * 图片预览：左右翻看 "imgPaths"，从第 "showfirst" 张开始
 */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        final String[] imgPaths = getIntent().getStringArrayExtra("imgPaths");
        final TextView tvIndicator = findViewById(R.id.tvIndicator);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgPaths.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The ImageView returned by instantiateItem is itself the page key, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PreviewActivity.this);
                Picasso.get().load(imgPaths[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the third of five images shows "3/5".
                tvIndicator.setText((position + 1) + "/" + imgPaths.length);
            }
        });
        int showFirst = getIntent().getIntExtra("showfirst", 0);
        // Set by hand because setCurrentItem only calls onPageSelected when the page changes, and
        // for showfirst 0 it stays on page 0.
        tvIndicator.setText((showFirst + 1) + "/" + imgPaths.length);
        // false skips the scroll animation, so the viewer opens directly on the chosen image.
        viewPager.setCurrentItem(showFirst, false);
    }
}
