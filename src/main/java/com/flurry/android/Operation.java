/*
 * Abstract base for AppCloud HTTP requests run as AsyncTasks. The constructor builds a client for
 * HTTPS on port 443 to the host from FlurryAppCloud.a(). Subclasses send their request in
 * doInBackground and parse the reply into a JSONObject. They then pass it to the stored handler on
 * the UI thread.
 */
package com.flurry.android;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public abstract class Operation extends AsyncTask<HashMap,Void,JSONObject> {

	protected HttpHost Host = null;
	protected HttpClient Client = null;
	/**
	 * Subclasses set this from the "del" map entry in doInBackground and read it in onPostExecute.
	 */
	protected AppCloudResponseHandler iResponse;
   
    @SuppressWarnings("deprecation")
	protected Operation() throws Exception {
	   try {
		   Host = new HttpHost(FlurryAppCloud.a(), 443, "https");
		   SchemeRegistry registry = new SchemeRegistry();  
		   registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));  
	       HttpParams params = new BasicHttpParams();
		   // SingleClientConnManager keeps a single connection, so each client suits one request
		   // at a time.
		   ClientConnectionManager mg = new SingleClientConnManager(params, registry);  
		   Client = new DefaultHttpClient(mg, params);
	   }
	   catch(Exception e)
	   {
		   throw e;
	   }
   }
  
   /**
    * Copies the "auth" and "session" map entries into headers.
    */
   protected void AddSessionAuthHeader(AbstractHttpMessage _message, HashMap _params){
	    _message.setHeader("Authorization", (String) _params.get("auth"));
	    _message.setHeader("APPCLOUD-USER-SESSION", (String) _params.get("session"));
   }
   
}
