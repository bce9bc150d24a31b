/*
 * Adds the stored uid and token to each outgoing request body when a login token is saved;
 * otherwise requests pass through unchanged. Multipart bodies are rebuilt with the old parts plus
 * two form-data parts. Form bodies are rebuilt with the old fields plus two fields. Any other
 * case, including no body, gets a new form body holding only uid and token.
 */
package com.allelin.app.net;

import android.content.Context;

import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.SPUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description: token 拦截
 * uid token 拦截进行添加
 */
public class HttpTokenInterceptor implements Interceptor {

    private Context mContext;

    public HttpTokenInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read on every request, so a login or logout takes effect on the next call.
        LoginEntity token = SPUtils.getUserToken(mContext);

        // 如果用户信息为空 不添加
        if (token == null) {
            return chain.proceed(chain.request());
        }

        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        RequestBody requestBody = originalRequest.body();
        if (requestBody instanceof MultipartBody) {
            List<MultipartBody.Part> oldParts = ((MultipartBody) requestBody).parts();
            MultipartBody.Builder multBuilder = new MultipartBody.Builder();
            // The type is forced to FORM rather than copied from the original body.
            multBuilder.setType(MultipartBody.FORM);
            for (MultipartBody.Part part : oldParts) {
                multBuilder.addPart(part);
            }
            // If the body already has a uid or token part, a second copy is appended rather than
            // replacing it.
            multBuilder.addFormDataPart("uid", token.uid);
            multBuilder.addFormDataPart("token", token.token);
            builder.method(originalRequest.method(), multBuilder.build());
        } else if (requestBody instanceof FormBody) {
            FormBody oldBody = (FormBody) requestBody;
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                formBuilder.add(oldBody.name(i), oldBody.value(i));
            }
            formBuilder.add("uid", token.uid);
            formBuilder.add("token", token.token);
            builder.method(originalRequest.method(), formBuilder.build());
        } else {
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("uid", token.uid).add("token", token.token);
            builder.method(originalRequest.method(), formBody.build());
        }
        return chain.proceed(builder.build());
    }
}
