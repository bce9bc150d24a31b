/*
 * Robolectric tests for the toasts BaseResultObserver shows. An answer whose status is not a
 * success shows its info text and still reaches onRequestComplete. Each kind of error shows its
 * own message and then completes with null. The main looper is idled after each call so the posted
 * toast appears before it is read.
 */
package com.allelin.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.allelin.app.net.convert.GsonConverterFactory;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseResultObserverTest {

    /**
     * Holds the value passed to onRequestComplete, so the anonymous observer can write it and the
     * tests can read it.
     */
    private final Object[] completed = new Object[1];

    private BaseResultObserver<CommEntity<String>> observer() {
        // Each new observer resets this marker, so assertNull proves onRequestComplete ran with
        // null rather than not running at all.
        completed[0] = "not called";
        return new BaseResultObserver<CommEntity<String>>() {
            @Override
            protected void onRequestComplete(CommEntity<String> o) {
                completed[0] = o;
            }
        };
    }

    /**
     * Passes the error to a fresh observer and returns the toast it showed, after checking that
     * the observer completed with null.
     */
    private String toastAfter(Throwable e) {
        observer().onError(e);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(completed[0]);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedAnswerShowsItsInfoAndStillCompletes() {
        CommEntity<String> entity = new CommEntity<>();
        entity.status = "0";
        entity.info = "账号或密码错误";
        observer().onNext(entity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(entity, completed[0]);
    }

    @Test
    public void errorsAreToldApartAndCompleteWithNull() {
        assertEquals("请求超时", toastAfter(new SocketTimeoutException()));
        assertEquals("您的手机网络不通畅，请检查网络", toastAfter(new UnknownHostException()));
        assertEquals("数据异常，解析失败", toastAfter(new JsonSyntaxException("bad")));
        assertEquals("请关闭手机代理模式", toastAfter(new ProxyInterceptException()));
        assertEquals("请求出现错误", toastAfter(new IllegalStateException()));
    }

    @Test
    public void anAnswerThatIsNoJsonObjectShowsTheParseMessage() {
        Throwable error = null;
        try {
            // Converting an HTML page as CommEntity should throw an IOException, which is caught
            // and passed on so the observer treats it as a parse failure.
            GsonConverterFactory.create(null).responseBodyConverter(CommEntity.class, new Annotation[0], null)
                    .convert(ResponseBody.create(MediaType.get("text/html"), "<html><body>502 Bad Gateway</body></html>"));
        } catch (IOException e) {
            error = e;
        }
        assertEquals("数据异常，解析失败", toastAfter(error));
    }
}
