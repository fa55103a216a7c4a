package com.mibebex.data.api;

/**
 * One request to the carrier page: the request type, the JavaScript call that WebJsAPI runs in
 * the page, and the callback that receives the page's reply.
 */
public class JsRequest {

    private String type;
    private String function;
    private WebJsAPI.WebJsCallBack jsCallBack;

    public void setType(String type) {
        this.type = type;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public WebJsAPI.WebJsCallBack getJsCallBack() {
        return jsCallBack;
    }

    public void setJsCallBack(WebJsAPI.WebJsCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
    }
}
