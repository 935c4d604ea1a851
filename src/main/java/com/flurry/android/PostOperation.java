/*
 * Sends a multipart POST to the path in the "url" entry, carrying form fields and optional files
 * from the "data" list. It parses the reply as JSON and hands it to the "del" handler on the UI
 * thread. Any failure in the background step returns null, and that null still reaches
 * onPostExecute.
 */
package com.flurry.android;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostOperation extends Operation {


	public PostOperation() throws Exception {
		super();
	}

	
    /**
     * Only the first map is read; it is expected to hold "del", "url", "data", "auth" and
     * "session".
     */
    protected JSONObject doInBackground(HashMap... _params) {
    	JSONObject responseBody;
    	try{	
    		iResponse = (AppCloudResponseHandler) _params[0].get("del");
    		HttpPost post = new HttpPost("https://"+ FlurryAppCloud.a() + "/" + (String) _params[0].get("url"));
    		AddSessionAuthHeader(post, _params[0]);
    		post.setEntity(buildMultipartEntity((List<NameValuePair>)_params[0].get("data")));
    		
    		HttpResponse responsePOST = Client.execute(Host, post, new BasicHttpContext());
    		
    		// A body that is not valid JSON throws here and turns the result into null.
    		responseBody = new JSONObject(EntityUtils.toString(responsePOST.getEntity()).toString());
    	}
    	catch(Exception e)
    	{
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
    
    /**
     * A "file" entry becomes a binary part named after its last path segment, so
     * "/sdcard/pics/a.png" is sent as "a.png". A "filename" entry is skipped, and every other pair
     * becomes a text part; repeated "file" entries each add a part.
     */
    private static MultipartEntity buildMultipartEntity(List<NameValuePair> _data) throws Exception{
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE );
		
		for(int i = 0; i < _data.size(); i++){
			
			if(_data.get(i).getName().equals("file"))
			{
				String _value = _data.get(i).getValue();
				String[] pathnames = _value.split("/");
				String filename = pathnames[pathnames.length-1];
				entity.addPart("file", new FileBody(new File(_data.get(i).getValue()), filename, "application/octet-stream", "utf-8"));	
			} else {
				 String _valueName = _data.get(i).getName();
				 if(!"filename".equals(_valueName) && !"file".equals(_valueName))
				 {
					entity.addPart(_valueName,new StringBody(_data.get(i).getValue()));
				 }
			}
		}
		return entity;
	}

}
