// Stand-in for the carrier sign-in SDK: only the callback interface the app implements.
package cm.pass.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject result);
}
