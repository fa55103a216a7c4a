/*
 * Reads the whole body as a string and returns it as is when the subclass's type argument is
 * String; otherwise it passes the string and that class to the supplied IGenericsSerializator.
 */
package com.mibebex.data.okhttp.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T>
{
    IGenericsSerializator mGenericsSerializator;

    public GenericsCallback(IGenericsSerializator mGenericsSerializator)
    {
        this.mGenericsSerializator = mGenericsSerializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException
    {
        String string = response.body().string();
        // T is read from the generic superclass, so this must run on a subclass that names a
        // concrete class, e.g. new GenericsCallback<User>(s){}; a raw subclass or an argument such
        // as List<User> fails with ClassCastException.
        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
        Type type = superclass.getActualTypeArguments()[0];
        Class<T> clazz = (Class<T>) type;
        if(clazz==String.class) return (T)string;
        T bean = mGenericsSerializator.transform(string, clazz);
        return bean;
    }

}
