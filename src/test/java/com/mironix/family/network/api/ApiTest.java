/*
 * Tests of the HomeApi, UserApi, MineApi and CommonApi calls against a local ApiServer, each
 * reporting through a Result observer that the test blocks on. The api.base system property
 * chooses the host the calls reach, and some tests point it elsewhere. restore calls TestApi.start
 * again after every test. The cases cover an error envelope, a refused connection, a badly typed
 * body, paging, read-status state, upload progress, download and token refresh.
 */
package com.mironix.family.network.api;

import com.mironix.family.TestApi;
import com.mironix.family.models.MessageModel;
import com.mironix.family.models.OAuthModel;
import com.mironix.family.models.OldPeopleModel;
import com.mironix.family.models.UpdateModel;
import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.common.FileDownLoadObserver;
import com.mironix.family.network.common.FileUploadObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.exception.CustomException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.service.UserService;
import com.sun.net.httpserver.HttpServer;

import apistub.ApiServer;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private ApiServer server;

    /** 记录一次回调的结果 */
    static class Result<T> extends BaseObserver<T> {
        /**
         * volatile makes a value written by the callback visible to the thread that polls in
         * await.
         */
        volatile T value;
        volatile ApiException error;

        Result() {
            // BaseObserver takes a CompositeDisposable, and each Result gets its own new one.
            super(new CompositeDisposable());
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(ApiException e) {
            error = e;
        }

        /**
         * Waits through TestApi.waitFor until onNext or onError has stored something. A successful
         * call whose value is null would not satisfy this condition.
         */
        Result<T> await() {
            TestApi.waitFor(() -> value != null || error != null);
            return this;
        }
    }

    @Before
    public void setUp() {
        // Keeps the ApiServer returned by TestApi.start, so the refresh-token test can read the
        // verification code it issued.
        server = TestApi.start();
    }

    @After
    public void restore() {
        TestApi.start();
    }

    @Test
    public void nonSuccessEnvelopeReachesOnErrorWithServerMessage() {
        Result<Boolean> r = new Result<>();
        // ApiServer refuses an empty phone number inside an HTTP 200 response, with code 400 and
        // the message in the envelope. The observer must turn that envelope into an ApiException
        // with the same code and message.
        UserApi.getInstance().sendVerificationCode("", r);
        assertEquals("请输入手机号", r.await().error.getMessage());
        assertEquals(400, r.error.getCode());
    }

    @Test
    public void refusedConnectionIsNetworkError() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there. The connection is then refused, which must map to NETWORK_ERROR.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + port);
        Result<MessageModel> r = new Result<>();
        HomeApi.getInstance().getLatestMessage(r);
        assertEquals(CustomException.NETWORK_ERROR, r.await().error.getCode());
    }

    @Test
    public void settingRedirectsCallAndIllTypedJsonIsParseError() throws Exception {
        // A second server on a free port records the request URI and answers code 200 with data as
        // a plain string where a page object is expected. That mismatch must surface as
        // PARSE_ERROR.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder seen = new StringBuilder();
        other.createContext("/", ex -> {
            seen.append(ex.getRequestURI());
            byte[] body = "{\"code\":200,\"message\":\"成功\",\"data\":\"不是分页\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        other.start();
        try {
            System.setProperty("api.base", "http://127.0.0.1:" + other.getAddress().getPort());
            Result<ListResponseModel<MessageModel>> r = new Result<>();
            HomeApi.getInstance().getMessageList(2, 5, r);
            assertEquals(CustomException.PARSE_ERROR, r.await().error.getCode());
            // The recorded URI shows the call went to the new api.base under /mock/30/ and carried
            // pageIndex 2 and pageSize 5 as query parameters.
            assertEquals("/mock/30/GetMessageList?pageIndex=2&pageSize=5", seen.toString());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void pageParsesIntoListResponseModel() {
        Result<ListResponseModel<MessageModel>> r = new Result<>();
        // ApiServer computes pageCount as (count + size - 1) / size. With size 10, three pages and
        // four items on page 3, the message list holds 24 entries (20 on the first two pages plus
        // 4).
        HomeApi.getInstance().getMessageList(3, 10, r);
        ListResponseModel<MessageModel> page = r.await().value;
        assertEquals(3, page.getPageCount());
        assertEquals(4, page.getListData().size());
        assertTrue(page.getListData().get(0).getSendTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void homeCallsAnswerAndUnreadFlipsAfterMarkingRead() {
        // A separate server on its own port is used because ApiServer keeps read flags in memory.
        // This test's marking of every message as read therefore stays on that instance.
        ApiServer own = ApiServer.start(0);
        System.setProperty("api.base", own.baseUrl());
        try {
            Result<List<OldPeopleModel>> elders = new Result<>();
            HomeApi.getInstance().getOldPeopleInfo(elders);
            assertEquals("张秀英", elders.await().value.get(0).getName());
            Result<MessageModel> latest = new Result<>();
            HomeApi.getInstance().getLatestMessage(latest);
            assertEquals("账单", latest.await().value.getMessageType());
            Result<Boolean> unread = new Result<>();
            HomeApi.getInstance().getUnReadMessageStatus(unread);
            // The status is true before marking. UpdateMessageReadStatus sets read on every
            // message and answers true, so the next status query must answer false.
            assertTrue(unread.await().value);
            Result<Boolean> marked = new Result<>();
            HomeApi.getInstance().updateMessageReadStatus(marked);
            assertTrue(marked.await().value);
            Result<Boolean> after = new Result<>();
            HomeApi.getInstance().getUnReadMessageStatus(after);
            assertFalse(after.await().value);
        } finally {
            own.stop();
        }
    }

    @Test
    public void uploadReportsProgressTo100AndServerStoresFile() throws Exception {
        // Creates 200 000 bytes from a fixed seed. The test requires that an upload of this size
        // reports progress more than once.
        File file = File.createTempFile("upload", ".bin");
        byte[] bytes = new byte[200_000];
        new Random(1).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // progress[0] holds the last percent and progress[1] counts onProgress calls. Arrays let
        // the anonymous observer write to them.
        int[] progress = {0, 0};
        String[] answer = {null};
        // ApiServer saves the part named "file" under api.store/uploads with its own file name, so
        // the stored bytes can be compared with the original.
        CommonApi.getInstance().upload(NetworkManager.BASE_URL + "UploadFile", file, new FileUploadObserver<ResponseBody>() {
            @Override
            public void onUploadSuccess(ResponseBody body) {
                try {
                    answer[0] = body.string();
                } catch (Exception e) {
                    answer[0] = e.toString();
                }
            }

            @Override
            public void onUploadFail(Throwable e) {
                answer[0] = e.toString();
            }

            @Override
            public void onProgress(int percent, long current, long total) {
                progress[0] = percent;
                progress[1]++;
            }
        });
        // Success and failure both set answer, so the wait ends either way. On failure, the error
        // text becomes the assertion message.
        TestApi.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"code\":200"));
        assertEquals(100, progress[0]);
        assertTrue(progress[1] > 1);
        // Uses the same default, target/api-store, that ApiServer falls back on when api.store is
        // unset.
        File stored = new File(System.getProperty("api.store", "target/api-store"), "uploads/" + file.getName());
        assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void downloadSavesTheUpdatePackage() throws Exception {
        Result<UpdateModel> update = new Result<>();
        // The update check supplies the download URL. ApiServer turns files/ paths into URLs on
        // itself, using the request's Host header.
        MineApi.getInstance().checkUpdate("android", update);
        String url = update.await().value.getDownloadUrl();
        File dir = Files.createTempDirectory("download").toFile();
        File[] saved = {null};
        Throwable[] failure = {null};
        CommonApi.getInstance().download(url, dir.getPath(), "family.apk", new FileDownLoadObserver<File>() {
            @Override
            public void onDownLoadSuccess(File file) {
                saved[0] = file;
            }

            @Override
            public void onDownLoadFail(Throwable e) {
                failure[0] = e;
            }

            @Override
            public void onProgress(int progress, long current, long total) {
            }
        });
        TestApi.waitFor(() -> saved[0] != null || failure[0] != null);
        // The saved file must match, byte for byte, the package file at this path, which is
        // resolved against the working directory.
        assertArrayEquals(Files.readAllBytes(new File("stubs/apistub/files/family_2.apk").toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void refreshTokenExchangesTokenFromRealLogin() throws Exception {
        String phone = "13800138000";
        Result<Boolean> sent = new Result<>();
        UserApi.getInstance().sendVerificationCode(phone, sent);
        assertTrue(sent.await().value);
        Result<OAuthModel> login = new Result<>();
        // server.codeFor returns the code ApiServer generated for this phone. Login deletes that
        // code once it has been accepted.
        UserApi.getInstance().login("", phone, server.codeFor(phone), "APPID", "device", login);
        String refreshToken = login.await().value.getRefreshToken();
        UserService service = NetworkManager.getInstance().create(UserService.class);
        // The Retrofit service is called directly so the test can read the raw HTTP response,
        // status code included.
        Response<OAuthModel> fresh = service.refreshToken("refresh_token", refreshToken, "APPID").execute();
        assertTrue(fresh.isSuccessful());
        assertNotEquals(login.value.getAccessToken(), fresh.body().getAccessToken());
        // ApiServer removes a refresh token when it is exchanged, so presenting the same token
        // again gives HTTP 401.
        assertEquals(401, service.refreshToken("refresh_token", refreshToken, "APPID").execute().code());
    }
}
