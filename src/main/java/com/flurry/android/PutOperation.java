/*
 * Sends a form-encoded PUT to the path in the "url" entry, parses the reply as JSON and passes it
 * to the "del" handler on the UI thread. A logout path also clears the shared user session.
 */
package com.flurry.android;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PutOperation extends Operation {

	public PutOperation() throws Exception {
		super();
	}

	
    protected JSONObject doInBackground(HashMap... _params) {
    	JSONObject responseBody;
    	try{	
    		iResponse = (AppCloudResponseHandler) _params[0].get("del");
    		
    		HttpPut put = new HttpPut("https://"+ FlurryAppCloud.a() + "/" + (String) _params[0].get("url"));   		 
    		AddSessionAuthHeader(put, _params[0]);
    		put.setEntity(new UrlEncodedFormEntity((List<NameValuePair>) _params[0].get("data")));

    		HttpResponse responsePUT = Client.execute(Host, put, new BasicHttpContext());
    	    
    		String body = EntityUtils.toString(responsePUT.getEntity()).toString();
    		
    		// Matches paths such as "v1/user/42/logout". This runs after the body is read and
    		// before the JSON parse, so a reply that is not JSON still clears the session.
    		if(((String) _params[0].get("url")).matches(".*v1/user/.*/logout.*")){
    			FlurryAppCloud.UserSession = "";
    		}
    		
    		responseBody = new JSONObject(body);
    		
    	}
    	catch(Exception e)
    	{
    		// Any failure, including a failed parse, sends null on to onPostExecute.
    		responseBody = null;
    		e.printStackTrace();
    	}
    	return responseBody;
    }
    
    @Override
    protected void onPostExecute(JSONObject _body) {
    	try{
    		AppCloudResponse response = new AppCloudResponse(_body);
			iResponse.handleResponse(response);	
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    

}
