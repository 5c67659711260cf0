package com.lanrevel.zz120.helpers;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Performs one request on the calling thread, with the same HTTP client as ServerOperation, and
 * returns the reply's body. Callers run it from a background thread.
 */
public class ServiceHandler {

    /** The method value of a GET, the one the callers use; any other value posts. */
    public final static int GET = 1;

    /**
     * Returns the body of the reply, or null when there is none or the request fails. The values
     * travel in the URL's path, so a space (as in "AndroidApp = 2.4") is sent as %20.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String encodedUrl = url.replace(" ", "%20");
            HttpUriRequest request = (method == GET) ? new HttpGet(encodedUrl) : new HttpPost(encodedUrl);
            HttpResponse httpResponse = httpClient.execute(request);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity == null)
                return null;
            return EntityUtils.toString(httpEntity, "UTF-8");
        } catch (IOException e) {
            Log.d("ServiceHandler", "Request failed: " + e.getLocalizedMessage());
            return null;
        }
    }
}
