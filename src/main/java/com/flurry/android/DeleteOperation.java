/*
 * Sends an HTTPS DELETE to the app cloud domain plus the caller's "url" path and parses the reply
 * body as JSON. It then hands the result, wrapped in an AppCloudResponse, to the handler passed
 * under the "del" key. Request or parse failures give a null result instead of throwing.
 */
package com.flurry.android;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeleteOperation extends Operation {

    public DeleteOperation() throws Exception {
        super();
    }

    @Override
    protected JSONObject doInBackground(HashMap... _params) {

        HttpResponse response;
        JSONObject jsonObj = null;
        try {
            String resp;

            // The handler is kept in iResponse because onPostExecute, not this method, calls it,
            // so onPostExecute depends on this line having run.
            iResponse = (AppCloudResponseHandler) _params[0].get("del");
            HttpDelete del = new HttpDelete("https://" + FlurryAppCloud.getDomain() + "/" + (String) _params[0].get("url"));
            AddSessionAuthHeader(del, _params[0]);
            response = Client.execute(Host, del, new BasicHttpContext());
            resp = EntityUtils.toString(response.getEntity()).toString();

            jsonObj = new JSONObject(resp);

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
