/*
 * Converts a response body string into an instance of the requested class for GenericsCallback.
 */
package com.mibebex.data.okhttp.callback;

public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
