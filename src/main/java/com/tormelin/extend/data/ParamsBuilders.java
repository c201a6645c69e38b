/*
 * Static helpers for ParamsBuilder; toUrl calls buildUrl with action id 0, which in
 * QueryParamsBuilder adds no actionid parameter.
 */
package com.tormelin.extend.data;

public final class ParamsBuilders {

    public static void addParam(ParamsBuilder builder, String key, Object value) {
    }

    public static String getBodyOrEmpty(ParamsBuilder builder) {
        return "";
    }

    public static String getCacheKeyOrEmpty(ParamsBuilder builder) {
        return "";
    }

    public static String toUrl(ParamsBuilder builder) {
        return builder.buildUrl(0);
    }
}
