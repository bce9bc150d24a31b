/*
 * Robolectric tests for HttpTokenInterceptor. A real OkHttpClient sends each request body through
 * the interceptor, and a last interceptor records the rewritten request. With a stored login, uid
 * and token are added to form, empty and multipart bodies; without one, form and multipart bodies
 * are sent unchanged.
 */
package com.allelin.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.SPUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTokenInterceptorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearLogin() {
        // Each test starts logged out; the tests that need a login store one with login().
        SPUtils.clearUserToken(context);
    }

    /** Sends the request through the interceptor and returns the body that would go out. */
    private String sentBody(RequestBody body) throws IOException {
        // A one-slot array lets the lambda below record the request, since a lambda can only use
        // effectively final locals.
        final Request[] sent = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpTokenInterceptor(context))
                .addInterceptor(chain -> {
                    sent[0] = chain.request();
                    return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                }).build();
        // The response is closed at once because only the captured request matters.
        client.newCall(new Request.Builder().url("http://127.0.0.1/api").post(body).build()).execute().close();
        Buffer buffer = new Buffer();
        sent[0].body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private void login() {
        LoginEntity login = new LoginEntity();
        login.uid = "7";
        login.token = "tk7";
        SPUtils.setUserToken(context, login);
    }

    @Test
    public void addsUidAndTokenToEveryKindOfBodyOnceLoggedIn() throws IOException {
        login();
        // The login fields come after the fields already in the body, uid before token: "tel=1"
        // becomes "tel=1&uid=7&token=tk7".
        assertEquals("tel=1&uid=7&token=tk7", sentBody(new FormBody.Builder().add("tel", "1").build()));
        // An empty body with no media type still comes out as a form body holding only the login
        // fields.
        assertEquals("uid=7&token=tk7", sentBody(RequestBody.create(null, new byte[0])));
        String multipart = sentBody(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_key", "face").build());
        assertTrue(multipart.contains("name=\"file_key\""));
        // In a multipart body each value follows its part headers after a blank line and ends with
        // CRLF, so "\r\n\r\n7\r\n" finds the uid value.
        assertTrue(multipart.contains("name=\"uid\"") && multipart.contains("\r\n\r\n7\r\n"));
        assertTrue(multipart.contains("name=\"token\"") && multipart.contains("\r\n\r\ntk7\r\n"));
    }

    @Test
    public void addsNothingWithoutALogin() throws IOException {
        assertEquals("tel=1", sentBody(new FormBody.Builder().add("tel", "1").build()));
        assertFalse(sentBody(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file_key", "face").build()).contains("uid"));
    }
}
