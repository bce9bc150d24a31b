/*
 * Converts a Retrofit response body into T. The text is parsed with org.json, a "data" member
 * whose text is "{}", "[]" or empty is removed, and the rewritten JSON goes to the Gson adapter. A
 * body that is not a JSON object is rethrown as Gson's MalformedJsonException, and the finally
 * block closes the body.
 */
package com.allelin.app.net.convert;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        JSONObject object = null;
        try {
            object = new JSONObject(response);
            // Drop an empty "data" field so the adapter does not choke on "{}", "[]" or ""
            if (object.has("data")) {
                // getString returns a nested object or array as its JSON text, so an empty object
                // value compares equal to "{}".
                String dataStr = object.getString("data");
                if (TextUtils.equals(dataStr, "{}")
                        || TextUtils.equals(dataStr, "[]")
                        || TextUtils.equals(dataStr, "")) {
                    object.remove("data");
                }
            }
            return adapter.fromJson(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new MalformedJsonException(e.getMessage(), e);
        } finally {
            value.close();
        }
    }
}
