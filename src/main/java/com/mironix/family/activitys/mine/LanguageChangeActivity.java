/*
 * Lets the user pick Chinese or English and passes the choice back to the calling screen instead
 * of applying it here. Tapping either row sets RESULT_OK with an int extra "language" and finishes
 * the activity. The extra is 1 for Chinese and 2 for English. SettingActivity starts this screen
 * for a result and reads that extra in its onActivityResult.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mironix.family.R;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ActivityUtils;

/**
 * @description 语言切换
 */
public class LanguageChangeActivity extends BaseActivity {

    private LinearLayout llLanguageZH, llLanguageEN;

    private ImageView ivZHRight, ivENRight;

    @Override
    public int bindLayout() {
        return R.layout.activity_language_change;
    }

    @Override
    public void setListener(Context context) {
        // 英语
        llLanguageEN.setOnClickListener(this);
        // 中文
        llLanguageZH.setOnClickListener(this);
    }


    @Override
    public void initView(View rootView) {
        setTitle(R.string.languageChange);
        llLanguageZH = findViewById(R.id.llLanguageZH);
        llLanguageEN = findViewById(R.id.llLanguageEN);
        ivZHRight = findViewById(R.id.ivZHRight);
        ivENRight = findViewById(R.id.ivENRight);
    }

    @Override
    public void onClick(View v) {
        // Both rows are registered in setListener, so only these two ids can arrive here; any
        // other view falls to the empty default.
        switch (v.getId()) {
            case R.id.llLanguageZH:
                Intent ZHintent = new Intent();
                ZHintent.putExtra("language", 1);
                // The result has to be set before finishing, otherwise the caller receives no data
                // and its RESULT_OK check fails.
                setResult(RESULT_OK, ZHintent);
                ActivityUtils.finishActivity(this, true);
                break;
            case R.id.llLanguageEN:
                Intent ENintent = new Intent();
                ENintent.putExtra("language", 2);
                setResult(RESULT_OK, ENintent);
                ActivityUtils.finishActivity(this, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void resume() {

    }


}
