/*
 * Drives LoginActivity against the shared ApiServer from TestApi, with a fresh activity built
 * before each test. The tests cover fetching and using a verification code, the server's message
 * for a bad code, and when the login button is enabled. They also cover the 60-second countdown on
 * the code button, the country popup with its side letter index, and the user agreement link.
 * Server replies are awaited with TestApi.waitFor, which idles the main looper between checks
 * until the condition holds or ten seconds pass.
 */
package com.mironix.family.activitys;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.mine.UserAgreementActivity;
import com.mironix.family.models.CountryModel;
import com.mironix.wecaring.views.SideIndexBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void setUp() {
        // TestApi.start() reuses the one server per JVM and resets api.base to it, undoing any
        // other address a previous test left behind. It runs before the activity is built so the
        // activity's requests reach that server.
        TestApi.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * setText runs the field's TextWatchers just as typed input does.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void loginWithIssuedCodeOpensMainAndFinishes() {
        type(R.id.etPhoneNum, "13800000001");
        login.findViewById(R.id.btnYzm).performClick();
        // Waits until the server reports a code for this number, which means the get-code request
        // has been handled; that code is then typed in.
        TestApi.waitFor(() -> TestApi.server.codeFor("13800000001") != null);
        type(R.id.etYzm, TestApi.server.codeFor("13800000001"));
        login.findViewById(R.id.btnLogin).performClick();
        // isFinishing turns true once the activity has called finish(). The intent it started
        // before that must name MainActivity.
        TestApi.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        // The code button is never clicked for this number, so 000000 was never issued. The
        // server's error text must appear unchanged in tvErrorMessage, and the activity must stay
        // open.
        type(R.id.etPhoneNum, "13800000003");
        type(R.id.etYzm, "000000");
        login.findViewById(R.id.btnLogin).performClick();
        TestApi.waitFor(() -> !text(R.id.tvErrorMessage).isEmpty());
        assertEquals("验证码错误或已过期", text(R.id.tvErrorMessage));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginButtonNeedsPhoneAndCode() {
        // The button is enabled only while both fields are non-empty: disabled at first, disabled
        // with only the phone, enabled with both, and disabled again once the phone is cleared.
        Button btnLogin = login.findViewById(R.id.btnLogin);
        assertFalse(btnLogin.isEnabled());
        type(R.id.etPhoneNum, "13800000004");
        assertFalse(btnLogin.isEnabled());
        type(R.id.etYzm, "123456");
        assertTrue(btnLogin.isEnabled());
        type(R.id.etPhoneNum, "");
        assertFalse(btnLogin.isEnabled());
    }

    @Test
    public void getCodeSendsTypedPhoneAndCountsDown() {
        type(R.id.etPhoneNum, "13800000002");
        Button btnYzm = login.findViewById(R.id.btnYzm);
        btnYzm.performClick();
        // The countdown already reads 60 right after the click, before any server reply is
        // awaited. The label is the verificationCodeCountdown format filled with the seconds left.
        assertEquals(login.getString(R.string.verificationCodeCountdown, 60), btnYzm.getText().toString());
        // 倒计时期间不能再点，结束后恢复
        assertFalse(btnYzm.isEnabled());
        TestApi.waitFor(() -> TestApi.server.codeFor("13800000002") != null);
        // idleFor advances the main looper's clock by one second and runs whatever falls due, so
        // 60 becomes 59.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(login.getString(R.string.verificationCodeCountdown, 59), btnYzm.getText().toString());
        // Another 61 seconds carry the countdown past zero, which must bring back the getYzm label
        // and re-enable the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.getYzm), btnYzm.getText().toString());
        assertTrue(btnYzm.isEnabled());
    }

    /**
     * Opens the popup kept in login.popupWindow; the idle lets posted work run before isShowing is
     * checked.
     */
    private ExpandableStickyListHeadersListView openCountries() {
        login.findViewById(R.id.llCheckCountry).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(login.popupWindow.isShowing());
        return login.popupWindow.getContentView().findViewById(R.id.eslvCountryChange);
    }

    @Test
    public void pickingCountrySetsNameAndCode() {
        ListView list = openCountries().getWrappedList();
        int position = 0;
        // A linear search finds the first row whose Chinese name is 日本.
        while (!((CountryModel) list.getAdapter().getItem(position)).getZh().equals("日本")) {
            position++;
        }
        // performItemClick with a null view still reaches the list's item click listener. The pick
        // must fill in the name and the +81 code and close the popup.
        list.performItemClick(null, position, position);
        assertEquals("日本", text(R.id.tvCountry));
        assertEquals("+81", text(R.id.tvCountryCode));
        assertFalse(login.popupWindow.isShowing());
    }

    @Test
    public void indexLetterSelectsItsFirstCountry() {
        ExpandableStickyListHeadersListView list = openCountries();
        SideIndexBar bar = login.popupWindow.getContentView().findViewById(R.id.sibCountryChange);
        // The idle gives the popup time to lay out, so bar.getHeight() is non-zero before the
        // touch position is computed from it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // The bar is split into 26 equal bands, A to Z, and the touch lands in the middle of M's
        // band at 12.5/26 of the height. For a 520 px bar that is 250 px.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * ('M' - 'A' + 0.5f) / 26, 0);
        bar.dispatchTouchEvent(down);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        int firstM = 0;
        // Finds the first row whose name's first character has a pinyin spelling starting with M.
        // That row must become the first visible position.
        while (Pinyin.toPinyin(((CountryModel) list.getWrappedList().getAdapter().getItem(firstM)).getZh().charAt(0)).charAt(0) != 'M') {
            firstM++;
        }
        assertEquals(firstM, list.getFirstVisiblePosition());
    }

    @Test
    public void userAgreementOpensFromLogin() {
        login.findViewById(R.id.tvUserAgreement).performClick();
        // getNextStartedActivity returns the intent without launching it, so the agreement
        // activity is then built from that intent by hand.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
        // getLastLoadedUrl is the shadow's record of the last URL passed to the WebView; no page
        // is fetched.
        assertEquals("about:blank", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
