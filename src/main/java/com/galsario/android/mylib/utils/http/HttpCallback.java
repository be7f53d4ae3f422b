/*
 * Handles OkHttp call results: it logs each response, wraps the status and body in an
 * HttpBaseEntity and routes it to overridable hooks by status code. A 200 goes to onSuccess, and a
 * JsonSyntaxException thrown there becomes onError. Any other status calls onError, then also
 * onBadRequest for 400 or onUnauthorized for 401 and 403. Subclasses parse the body with
 * parseResult, then read data through getContent or getField, which give null unless the result
 * code is "0", and reshape it with convert or toList.
 */
package com.galsario.android.mylib.utils.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galsario.android.mylib.entity.HttpBaseEntity;
import com.galsario.android.mylib.entity.HttpResultEntity;
import com.galsario.android.mylib.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Http 回调
 */

public class HttpCallback implements Callback {
    private static final String TAG = HttpCallback.class.getSimpleName();


    @Override
    public final void onFailure(Call call, final IOException e) {
        String url = String.valueOf(call.request().url());
        String msg = e.getMessage();
        Logger.log(TAG, "error  " + url + "  " + msg);
        onError();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is buffered into a string here before logging and
        // dispatch.
        String responseString = response.body().string();
        int code = response.code();
        String url = String.valueOf(response.request().url());
        Logger.log(TAG, code + "  " + url + "  " + responseString);
        handleResponse(new HttpBaseEntity(response.code(), responseString));
    }

    protected void onError() {

    }

    /**
     * 处理响应
     */
    protected final void handleResponse(final HttpBaseEntity httpBaseEntity) {
        if (httpBaseEntity.getCode() == HttpURLConnection.HTTP_OK) {
            try {
                // Only JsonSyntaxException is caught; any other exception thrown by onSuccess
                // propagates out of onResponse.
                onSuccess(httpBaseEntity.getBody());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Logger.log(TAG, e.getMessage());
                onError();
            }
        } else {
            // onError runs first for every non-200 status, so a 401 reaches both onError and
            // onUnauthorized, while a 500 reaches only onError.
            onError();

            if (httpBaseEntity.getCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                onBadRequest();
            } else if (httpBaseEntity.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                    || httpBaseEntity.getCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                onUnauthorized();
            }

        }
    }


    protected void onBadRequest() {
    }

    protected void onUnauthorized() {
    }

    protected void onSuccess(String result) throws JsonSyntaxException {
    }

    /**
     * 解析 http 结果
     */
    protected HttpResultEntity parseResult(String result) {
        return new Gson().fromJson(result, HttpResultEntity.class);
    }

    protected Object getField(HttpResultEntity httpResultBean, String name) {
        Object field = null;
        if (httpResultBean != null && "0".equals(httpResultBean.getResultCode())) {
            // The content is round-tripped through JSON to get a map. Gson turns JSON numbers into
            // Double, so content {"n":3} with name "n" yields 3.0.
            Map<String, Object> stringObjectMap = new Gson().fromJson(new Gson().toJson(httpResultBean.getContent()), new TypeToken<Map<String, Object>>() {
            }.getType());
            // A missing name, or no content at all, gives null.
            if (stringObjectMap != null) field = new Gson().fromJson(new Gson().toJson(stringObjectMap.get(name)), Object.class);
        }
        return field;
    }

    protected Object getContent(HttpResultEntity httpResultBean) {
        Object content = null;
        if (httpResultBean != null && "0".equals(httpResultBean.getResultCode())) {
            content = httpResultBean.getContent();
        }
        return content;
    }

    protected <T> T convert(Object object, Class<T> clazz) {
        return new Gson().fromJson(new Gson().toJson(object), clazz);
    }

    /** 取数组字段 */
    protected <T> List<T> toList(Object object, Class<T[]> clazz) {
        // Round-trips through JSON to the array type. A null or empty array gives null rather than
        // an empty list, and the list from Arrays.asList has a fixed size.
        T[] ts = new Gson().fromJson(new Gson().toJson(object), clazz);
        if (ts != null && ts.length != 0) {
            return Arrays.asList(ts);
        }
        return null;
    }

}
