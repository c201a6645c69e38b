/*
 * Builds a GET URL by appending stored key/value pairs to a base URL as a query string. Parameters
 * accumulate in insertion order through addParam, duplicates included, and buildUrl renders them
 * afresh on each call; body and cache key come from ParamsBuilders.
 */
package com.tormelin.extend.data;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.tormelin.net.utils.NetLog;

import java.net.URLEncoder;
import java.util.LinkedList;

public class QueryParamsBuilder implements ParamsBuilder {

    LinkedList<Pair<String, Object>> params = new LinkedList<>();
    
    private final String baseUrl;

    public QueryParamsBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getBody() {
        return ParamsBuilders.getBodyOrEmpty(this);
    }

    @Override
    @NonNull
    public String buildUrl(int actionId) {
        // Example: base "/p" with a="x y", n=3 and actionId 7 gives "/p?&a=x+y&n=3&actionid=7";
        // every pair starts with "&", and keys are not encoded.
        StringBuilder builder = new StringBuilder(baseUrl);

        // 参数加在url的尾部，以"?"相连
        if (!baseUrl.contains("?")) {
            builder.append("?");
        }

        for (Pair<String, Object> pair : params) {
            Object object = pair.second;
            String value;
            if (object instanceof String) {
                value = (String) object;
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (Throwable e) {
                    NetLog.e(e);
                }
            } else {
                value = String.valueOf(object);
            }

            builder.append("&");
            builder.append(pair.first);
            builder.append("=");
            builder.append(value);
        }

        // An actionId of 0 adds no actionid parameter.
        if (actionId != 0) {
            builder.append("&");
            builder.append("actionid");
            builder.append("=");
            builder.append(actionId);
        }

        return builder.toString();
    }

    @Override
    public String build() {
        return ParamsBuilders.toUrl(this);
    }

    @Override
    public String getCacheKey() {
        return ParamsBuilders.getCacheKeyOrEmpty(this);
    }

    @Override
    public void addParam(@NonNull String key, @NonNull Object value) {
        params.add(new Pair<>(key, value));
    }
}
