/*
 * Settings screen that shows the app version and cache size and lets the user clear the cache,
 * check for an update, change language, read the user agreement or log out. Every row is routed
 * through onClick to its own method. The language picker is started with
 * REQUEST_CODE_LANGUAGE_CHANGE, and its int result only changes the tvLanguage label in
 * onActivityResult. Network work goes through MineApi, CommonApi and UserApi. An update check can
 * lead to showUpgradeDialog and a download into Constants.PATH_TEMP. Logout first asks for
 * confirmation in showLoginoutDialog and then calls loginOut.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mironix.family.R;
import com.mironix.family.activitys.LoginActivity;
import com.mironix.family.models.UpdateModel;
import com.mironix.family.network.api.CommonApi;
import com.mironix.family.network.api.MineApi;
import com.mironix.family.network.api.UserApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.common.FileDownLoadObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.config.Constants;
import com.mironix.wecaring.util.ActivityUtils;
import com.mironix.wecaring.util.AppUtils;
import com.mironix.wecaring.util.CleanUtils;
import com.mironix.wecaring.util.LogUtils;
import com.mironix.wecaring.util.SizeUtils;

import java.io.File;

/**
 * @description 我的设置
 */
public class SettingActivity extends BaseActivity {

    private RelativeLayout rlCheckVersion;
    private RelativeLayout rlCleanCache;
    private LinearLayout llChangeLanguage;
    private TextView tvCacheSize;
    private TextView tvAppCurrentVersion;
    private Button btnLoginOut;
    private LinearLayout llUserAgreement;
    private TextView tvLanguage;
    /**
     * Matched in onActivityResult so that only the language picker's result updates the label.
     */
    private final static int REQUEST_CODE_LANGUAGE_CHANGE = 1;

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void setListener(Context context) {
        rlCleanCache.setOnClickListener(this);
        rlCheckVersion.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        llChangeLanguage.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
    }


    @Override
    public void initView(View rootView) {
        setTitle(R.string.setting, R.string.mine);
        rlCleanCache = findViewById(R.id.rlCleanCache);
        rlCheckVersion = findViewById(R.id.rlCheckVersion);
        btnLoginOut = findViewById(R.id.btnLoginOut);
        tvAppCurrentVersion = findViewById(R.id.tvAppCurrentVersion);
        llChangeLanguage = findViewById(R.id.llChangeLanguage);
        llUserAgreement = findViewById(R.id.llUserAgreement);
        tvLanguage = findViewById(R.id.tvLanguage);
        LogUtils.v(AppUtils.getAppVersionName());

        tvAppCurrentVersion.setText(AppUtils.getAppVersionName());
        tvCacheSize = findViewById(R.id.tvCacheSize);
        // If the size cannot be read, the exception is swallowed and tvCacheSize keeps whatever
        // text the layout gives it.
        try {
            String totalCacheSize = CleanUtils.getTotalCacheSize(this);
            tvCacheSize.setText(totalCacheSize);
        } catch (Exception e) {
        }
    }

    @Override
    public void resume() {

    }


    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlCleanCache:
                clearAppCache();
                break;

            case R.id.rlCheckVersion:
                checkAppVersion();//检查版本更新
                break;

            case R.id.btnLoginOut:
                showLoginoutDialog();
                break;

            case R.id.llChangeLanguage:
                // Started for a result so the chosen language comes back through onActivityResult.
                ActivityUtils.startActivityForResult(this, LanguageChangeActivity.class, REQUEST_CODE_LANGUAGE_CHANGE);
                break;

            case R.id.llUserAgreement:
                ActivityUtils.startActivity(this, UserAgreementActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker returns no RESULT_OK, so the label stays as it was.
        if (requestCode == REQUEST_CODE_LANGUAGE_CHANGE && resultCode == RESULT_OK) {
            // A missing extra defaults to 1 (Chinese). Any value other than 1, such as the
            // picker's 2, shows English.
            int type = data.getIntExtra("language", 1);
            if (type == 1) {
                tvLanguage.setText(R.string.zh);
            } else {
                tvLanguage.setText(R.string.en);
            }
        }
    }


    /**
     * @description 清除App缓存
     */
    public void clearAppCache() {
        // The decision rests on the displayed text. Only the exact string "0.00K" counts as an
        // empty cache, so any other text opens the confirmation dialog, including text left from a
        // failed size read.
        if (tvCacheSize.getText().equals("0.00K")) {
            showToast(R.string.noCache);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialogClearCacheTitle);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        CleanUtils.clearAllCache(SettingActivity.this);
                        // The size is re-read after clearing so the label shows what remains. If
                        // it then reads "0.00K", the next tap only shows the noCache toast.
                        String totalCacheSize = CleanUtils.getTotalCacheSize(SettingActivity.this);
                        tvCacheSize.setText(totalCacheSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed clear shows no finished toast; the dialog closes by itself.
                        return;
                    }
                    dialog.dismiss();
                    showFinishToast();
                }
            });
            builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * @description 清除缓存完成
     */
    public void showFinishToast() {
        // Builds the toast content in code: a 120dp-square rounded background with a 40dp icon
        // above a line of text. toastLayout is wrapped in toastParentLayout because LayoutParams
        // only take effect through a parent LinearLayout. As the toast's root view, its 120dp size
        // would not be applied.
        LinearLayout toastLayout = new LinearLayout(this);
        LinearLayout toastParentLayout = new LinearLayout(this);
        toastParentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams toastParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(120), SizeUtils.dp2px(120));
        toastLayout.setLayoutParams(toastParams);
        toastLayout.setBackgroundResource(R.drawable.dialog_toast);
        toastLayout.setOrientation(LinearLayout.VERTICAL);
        toastLayout.setGravity(Gravity.CENTER);

        // 上层图标
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ic_clear_finish);
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(40));
        iv.setLayoutParams(ivParams);

        // 文字
        TextView tv = new TextView(this);
        tv.setText(R.string.clearFinish);
        tv.setTextColor(getResources().getColor(R.color.primary));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(0, SizeUtils.dp2px(10), 0, 0);
        tv.setGravity(Gravity.CENTER);


        toastLayout.addView(iv);
        toastLayout.addView(tv);

        toastParentLayout.addView(toastLayout);


        // The text passed here is empty because setView replaces the toast's whole content with
        // the custom layout.
        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setView(toastParentLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * @description 版本更新
     */
    public void showUpgradeDialog(String downLoadUrl, String upgradeDetail) {
        // Long notes are cut to keep the dialog short. An 80-character note shows its first 50
        // characters plus an ellipsis, and a note of 50 characters or fewer is shown whole.
        String showUpgradeDetail = upgradeDetail;
        TextView tv = new TextView(this);
        if (upgradeDetail.length() > 50) {
            showUpgradeDetail = upgradeDetail.substring(0, 50) + "…";
        }
        tv.setText(showUpgradeDetail);
        tv.setPadding(SizeUtils.dp2px(25), 10, SizeUtils.dp2px(25), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.titleColor));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.versionUpdate);
        builder.setView(tv);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The package goes into the app's temp cache, named after the URL's last segment.
                CommonApi.getInstance().download(downLoadUrl, Constants.PATH_TEMP, Uri.parse(downLoadUrl).getLastPathSegment(), new FileDownLoadObserver<File>() {
                    @Override
                    public void onDownLoadSuccess(File file) {
                        // A successful download only reports the saved file's absolute path in a
                        // toast; no install is started from this screen.
                        showToast(getString(R.string.downloadFinish, file.getAbsolutePath()));
                    }

                    @Override
                    public void onDownLoadFail(Throwable throwable) {
                        showToast(getString(R.string.downloadFail, throwable.getMessage()));
                    }

                    // Progress is ignored, so the user sees only the final success or failure
                    // toast.
                    @Override
                    public void onProgress(int progress, long current, long total) {
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * @description 检查App版本
     */
    public void checkAppVersion() {
        // The "android" argument asks the server for this platform's latest release.
        MineApi.getInstance().checkUpdate("android", new BaseObserver<UpdateModel>(mCompositeDisposable) {
            @Override
            public void onNext(UpdateModel model) {
                LogUtils.v(new Gson().toJson(model));
                // An update is offered only when the server's versionCode is strictly greater than
                // the installed one. An equal or lower code shows the newestVersion toast.
                if (AppUtils.getAppVersionCode() < model.getVersionCode()) {
                    showUpgradeDialog(model.getDownloadUrl(), model.getUpdateNote());
                } else
                    showToast(R.string.newestVersion);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * @description 退出登录确认窗口
     */
    public void showLoginoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialogLogoutTitle);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loginOut();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * @description 退出登录
     */
    public void loginOut() {
        // The mask stays up on success because the whole activity stack is closed; only the error
        // path hides it.
        showLoading(R.anim.anim_loading, "正在退出…");
        UserApi.getInstance().logout(new BaseObserver<String>(mCompositeDisposable) {
            @Override
            public void onNext(String model) {
                // Finishing every activity before opening LoginActivity means Back from the login
                // screen cannot return to a logged-in screen.
                ActivityUtils.finishAllActivities(true);
                ActivityUtils.startActivity(LoginActivity.class);
            }

            @Override
            public void onError(ApiException e) {
                // A failed logout just removes the mask and leaves the user on this screen, with
                // no message shown.
                hideMaskView();
            }
        });
    }


}
