/*
 * Runs a phone-number login screen. Two text watchers keep the login button enabled only while
 * both the number and the code are non-empty. The send-code button starts a 60-second countdown
 * driven by a Handler that re-posts itself each second, and a failed send stops that countdown.
 * Login sends the values last cached by checkLoginBtnUI and, on success, opens MainActivity and
 * finishes this screen. A country picker popup is built on first use, loads its list from an asset
 * JSON file, and writes the chosen name and dialing prefix into the header views.
 */
package com.mironix.family.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mironix.family.R;
import com.mironix.family.activitys.mine.UserAgreementActivity;
import com.mironix.family.adapter.CountryChangeListAdapter;
import com.mironix.family.models.CountryModel;
import com.mironix.family.models.OAuthModel;
import com.mironix.family.network.api.UserApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ActivityUtils;
import com.mironix.wecaring.util.DeviceUtils;
import com.mironix.wecaring.util.LogUtils;
import com.mironix.wecaring.util.ResourceUtils;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.views.SideIndexBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhoneNum, etYzm;
    private Button btnYzm, btnLogin;
    private LinearLayout tvUserAgreement, llCheckCountry;
    private final int MaxSecond = 60;
    /**
     * Counts down from MaxSecond while a code request is running, and is put back to MaxSecond
     * when the countdown ends or the send fails, so each press starts again at 60.
     */
    private int yzmCount = MaxSecond;
    /**
     * Created on the first tap of the country row and reused afterwards, so its list and letter
     * cache live as long as the activity.
     */
    PopupWindow popupWindow;
    private TextView tvCountry, tvCountryCode, tvErrorMessage;
    /**
     * Snapshots refreshed by checkLoginBtnUI on every edit; the login request reads these rather
     * than the fields.
     */
    String phone, yzm;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        etPhoneNum = findViewById(R.id.etPhoneNum);
        etYzm = findViewById(R.id.etYzm);
        btnYzm = findViewById(R.id.btnYzm);
        btnLogin = findViewById(R.id.btnLogin);
        tvUserAgreement = findViewById(R.id.tvUserAgreement);
        llCheckCountry = findViewById(R.id.llCheckCountry);
        tvCountry = findViewById(R.id.tvCountry);
        tvCountryCode = findViewById(R.id.tvCountryCode);
        tvErrorMessage = findViewById(R.id.tvErrorMessage);

        // Shows the default country and prefix from resources until the user picks one in the
        // popup.
        tvCountry.setText(getResources().getString(R.string.myCountry));
        tvCountryCode.setText(getResources().getString(R.string.myCountryCode));

        // Both watchers re-run checkLoginBtnUI on each change, so the button state always follows
        // the two fields.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginBtnUI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etYzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLoginBtnUI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 检查提交按钮
     */
    private void checkLoginBtnUI() {
        // For example, phone "13800000000" with an empty code gives the grey style and a disabled
        // button; typing one code digit switches it to the submit style and enables it.
        phone = etPhoneNum.getText().toString();
        yzm = etYzm.getText().toString();
        if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(yzm)) {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.btn_submit));
            btnLogin.setTextColor(getResources().getColor(R.color.white));
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_unable));
            btnLogin.setTextColor(getResources().getColor(R.color.hintColor));
            btnLogin.setEnabled(false);
        }
    }

    @Override
    public void loadData() {
    }


    @Override
    public void setListener(Context context) {
        // The activity is the click listener for all four views, and onClick tells them apart by
        // view id.
        btnYzm.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        llCheckCountry.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnYzm:
                // Shows the starting value (60) at once; the first handler tick one second later
                // shows 59. The button stays disabled until the countdown ends or sending fails.
                btnYzm.setEnabled(false);
                setBtnYzmText();
                handler.sendEmptyMessageDelayed(0, 1000);
                // The number is read straight from the field here; the result only gets logged,
                // and the countdown runs on independently of the reply.
                UserApi.getInstance().sendVerificationCode(etPhoneNum.getText().toString(), new BaseObserver<Boolean>(mCompositeDisposable) {

                    @Override
                    public void onNext(Boolean result) {
                        LogUtils.i("sendVerificationCode:" + result);
                    }

                    @Override
                    public void onError(ApiException e) {
                        tvErrorMessage.setText(e.getMessage());
                        btnYzm.setText(R.string.getYzm);
                        // Resets the counter and drops the queued tick, so the countdown stops.
                        yzmCount = MaxSecond;
                        handler.removeMessages(0);
                        btnYzm.setEnabled(true);
                    }
                });
                break;
            case R.id.btnLogin:
                // Clears the message from any earlier failed attempt before the new request.
                tvErrorMessage.setText("");
                // phone and yzm are non-empty here, because the button is enabled only after
                // checkLoginBtnUI has stored two non-empty values.
                UserApi.getInstance().login("", phone, yzm, "APPID", DeviceUtils.getAndroidID(), new BaseObserver<OAuthModel>(mCompositeDisposable) {
                    @Override
                    public void onNext(OAuthModel oAuthModel) {
                        ActivityUtils.startActivity(LoginActivity.this, MainActivity.class);
                        // Finishing after the start keeps this screen out of the back stack behind
                        // the main screen.
                        ActivityUtils.finishActivity(LoginActivity.this, true);
                    }

                    @Override
                    public void onError(ApiException e) {
                        tvErrorMessage.setText(e.getMessage());
                    }
                });
                break;
            case R.id.tvUserAgreement:
                ActivityUtils.startActivity(LoginActivity.this, UserAgreementActivity.class);
                break;
            case R.id.llCheckCountry:
                // The popup is built only once; later taps show the same instance.
                if (popupWindow == null) {
                    createPopuWindow();
                }
                popupWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
                break;
        }
    }


    /**
     * Each message 0 either lowers the count, shows it and schedules the next tick, or, at zero,
     * restores the button. From a press: 60 is shown at once, 59 after one second, and 0 after
     * sixty seconds. The tick after that re-enables the button, about 61 seconds after the press.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (yzmCount == 0) {
                    btnYzm.setText(R.string.getYzm);
                    yzmCount = MaxSecond;
                    btnYzm.setEnabled(true);
                } else {
                    yzmCount--;
                    setBtnYzmText();
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };


    private void setBtnYzmText() {
        // Formats the countdown string resource with the current yzmCount.
        btnYzm.setText(getResources().getString(R.string.verificationCodeCountdown, yzmCount));
    }


    @Override
    public void resume() {

    }

    @Override
    protected void onDestroy() {
        // Drops a running countdown's queued ticks, which would otherwise keep this screen alive.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 创建弹框
     */
    private void createPopuWindow() {
        // The list starts empty, and the adapter is bound to this same list object, so entries
        // added later show up after notifyDataSetChanged.
        View layout = getLayoutInflater().inflate(R.layout.popuwindow_country_change, null);
        List<CountryModel> countryModels = new ArrayList<>();
        ExpandableStickyListHeadersListView eslvList = layout.findViewById(R.id.eslvCountryChange);
        SideIndexBar sideIndexBar = layout.findViewById(R.id.sibCountryChange);
        CountryChangeListAdapter adapter = new CountryChangeListAdapter(this, countryModels);
        eslvList.setAdapter(adapter);
        LinearLayout layoutClose = layout.findViewById(R.id.layoutClose);
        layoutClose.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Posting defers the asset read and parse to a later main-thread message. If the file
        // content is empty, the list stays empty.
        handler.post(() -> {
            String countryContent = ResourceUtils.readAssets2String("country.json");
            if (!StringUtils.isEmpty(countryContent)) {
                Gson gson = new Gson();
                Type t = new TypeToken<List<CountryModel>>() {
                }.getType();
                countryModels.addAll(gson.fromJson(countryContent, t));
                adapter.notifyDataSetChanged();
            }
        });

        // Maps an index letter's char code, for example 'A' to 65, to the first list position
        // found for it, so each letter is searched at most once.
        Map<Integer, Integer> startSelected = new HashMap<>();
        sideIndexBar.setOnIndexChangedListener((letter, index) -> {

            if (startSelected.containsKey((int) letter.charAt(0))) {
                eslvList.setSelection(startSelected.get((int) letter.charAt(0)));
            } else {
                // Stops at the first country whose name starts with that pinyin letter, and
                // that position is what gets cached and selected.
                for (int i = 0; i < countryModels.size(); i++) {
                    // Converts the first character of the country's Chinese name to pinyin and
                    // compares its first letter with the chosen index letter. If no country
                    // matches, nothing is selected or cached.
                    if (Pinyin.toPinyin(countryModels.get(i).getZh().charAt(0)).charAt(0) == letter.charAt(0)) {
                        startSelected.put((int) letter.charAt(0), i);
                        eslvList.setSelection(i);
                        break;
                    }
                }
            }
        });

        eslvList.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position is used directly as an index into countryModels; the code is
            // formatted through the phonePrefix string.
            tvCountry.setText(countryModels.get(position).getZh());
            tvCountryCode.setText(getResources().getString(R.string.phonePrefix, countryModels.get(position).getCode()));
            popupWindow.dismiss();
        });

        // Full width and content height; with outside touches off, the popup is closed by the
        // close row or by picking a country.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.pop_anim_up_donw);
    }


}
