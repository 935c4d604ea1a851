/*
 * Performs an HTTPS GET against the app cloud domain plus the caller's "url" path and parses the
 * reply as JSON. It passes the result, wrapped in an AppCloudResponse, to the handler given under
 * the "del" key. A successful reply may also refresh the shared FlurryAppCloud.UserSession value.
 */
package com.flurry.android;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetOperation extends Operation {

    public GetOperation() throws Exception {
        super();
    }

    @Override
    protected JSONObject doInBackground(HashMap... _params) {

        HttpResponse response;
        JSONObject jsonObj = null;

        try {
            String resp;
            iResponse = (AppCloudResponseHandler) _params[0].get("del");
            HttpGet get = new HttpGet("https://" + FlurryAppCloud.getDomain() + "/" + (String) _params[0].get("url"));
            AddSessionAuthHeader(get, _params[0]);
            response = Client.execute(Host, get, new BasicHttpContext());
            resp = EntityUtils.toString(response.getEntity()).toString();
            jsonObj = new JSONObject(resp);
            // A reply without a numeric "code" throws here and ends as a null result even though
            // it parsed.
            int resultCode = jsonObj.getInt("code");
            // Only non-400 replies that carry the session field overwrite the shared session
            // value.
            if (resultCode != 400 && jsonObj.has("APPCLOUD_USER_SESSION")) {
                FlurryAppCloud.UserSession = jsonObj.getString("APPCLOUD_USER_SESSION");
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }

        return jsonObj;
    }

    @Override
    protected void onPostExecute(JSONObject res) {

        try {
            AppCloudResponse aRes = new AppCloudResponse(res);

            iResponse.handleResponse(aRes);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
