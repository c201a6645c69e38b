/*
 * Contract for collecting request parameters and producing a URL, body and cache key.
 */
package com.tormelin.extend.data;

/**
 * Url构建器
 */
public interface ParamsBuilder {
    // 以key 和 value添加下一个param
    void addParam(String key, Object value);

    String buildUrl(int actionId);

    String getBody();

    String getCacheKey();

    String build();
}
