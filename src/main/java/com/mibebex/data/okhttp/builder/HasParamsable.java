/*
 * Lets a request builder accept query parameters, either a whole map at once or one key and value
 * at a time.
 */
package com.mibebex.data.okhttp.builder;

import java.util.Map;

public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String,String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
