/*
 * Builds a HEAD request from the url, tag, params, headers and id that the inherited GET builder
 * collects, handing them to OtherRequest with the method name "HEAD".
 */
package com.mibebex.data.okhttp.builder;

import com.mibebex.data.okhttp.request.OtherRequest;
import com.mibebex.data.okhttp.request.RequestCall;

public class HeadBuilder extends GetBuilder
{
    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
