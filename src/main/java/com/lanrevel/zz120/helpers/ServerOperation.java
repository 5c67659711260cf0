/*
 * Sends one named JSON POST request off the main thread, stores what the reply holds in the
 * "zzApp_Preferences" store, and reports a short result string to a callback. doInBackground picks
 * one of six post methods by operation name. Each post method sends the constructor's JSON object
 * as a UTF-8 body, reads the reply into one string, and hands it to its own parser. The parsers
 * write preferences and may set the shared field values, which onPostExecute passes to the
 * listener on the main thread. Registration and customer-ID updates start a second instance named
 * "GetPointsByUserID", and that parser can fall back to a blocking GET through ServiceHandler.
 */
package com.lanrevel.zz120.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.lanrevel.zz120.LoggedInActivity.offer.VCLoggedIn_Offer;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Takes no parameters, reports no progress and yields a String. An AsyncTask can be executed only
 * once, so each request needs a new instance, which is why the parsers build fresh ones for
 * follow-up calls.
 */
public class ServerOperation extends AsyncTask<Void, Void, String> {

    /**
     * Gets values once this task's background work ends. The same listener is handed to chained
     * instances, so one registration can reach it twice: first with this task's values and then
     * with the follow-up's.
     */
    private OnTaskCompleted listener;
    private final Context context;
    /**
     * The request body for every operation; each post method sends its toString() form unchanged.
     */
    protected JSONObject UpdateTestDetailJSonObject;
    private String postRequestUrl;
    /**
     * Must match one of the six case labels exactly, including case; any other name sends nothing
     * and the listener receives an empty string.
     */
    private final String operationName;
    /**
     * The result handed to the listener. It stays empty unless the days, points or version parser
     * sets it. It is written on the background thread and read in onPostExecute, which AsyncTask
     * runs only after doInBackground returns.
     */
    String values = "";
    private static final String TAG = "GoogleFit";

    /**
     * Only stores its arguments; nothing is sent until execute() is called.
     */
    public ServerOperation(Context context, String url, JSONObject json, String Name, OnTaskCompleted listener)
    {
        this.context = context;
        postRequestUrl = url;
        UpdateTestDetailJSonObject = json;
        operationName = Name;
        this.listener = listener;
    }


    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        try {
            // Dispatch only; each case runs its request and parser to the end on this background
            // thread before the method returns.
            switch (operationName) {
                case "RegisterUser":
                    PostRequestRegisterUser();
                    break;
                case "RegisterBalanceTest":
                    PostRequestBalanceTest();
                    break;
                case "UpdateDays":
                    PostNumberOfDays();
                    break;
                case "GetPointsByUserID":
                    PostUserIDAndGetPointsInLogin();
                    break;
                case "UpdateCustomerID":
                    PostRequestUpdatedUser();
                    break;
                case "GetAndroidVersion":
                    PostRequestAndroidVersion();
                    break;

            }

        }

        catch (Exception e)
        {
            // A failure here is logged and the method still returns whatever values holds, so the
            // listener is called either way.
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }
        // onPostExecute reads the field directly rather than its parameter, but both refer to this
        // same string.
        return values;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Runs on the main thread. It is reached even when the request failed, so the listener
        // must tell failure apart by the string it gets, such as an empty one.
        listener.onTaskCompleted(values);
    }

    /**
     * Every post method follows the same steps: a new DefaultHttpClient for each call, JSON
     * headers, and the reply body read whatever the HTTP status. Only the parser called at the end
     * differs.
     */
    private void PostRequestRegisterUser()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            // The entire JSON object passed to the constructor is sent.
            String requestBody = UpdateTestDetailJSonObject.toString();

            // The explicit charset makes the body UTF-8 regardless of the platform default,
            // matching the charset named in the Content-type header.
            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            // With no content stream, placeholder text that is not JSON reaches the parser, whose
            // JSON parsing throws; the parser catches it, so no preference is written.
            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("RegisteredUser:Result::", json);
            // Besides storing the reply, this parser starts the follow-up points request.
            SaveNewUserDetailsFromJson(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void PostRequestBalanceTest()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            String requestBody = UpdateTestDetailJSonObject.toString();

            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("BalanceTest:Result::", json);
            // Stores the test number, status text and, for a positive user ID, the registration
            // details.
            SaveBalanceTestDetailsFromJson(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    private void PostNumberOfDays()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            String requestBody = UpdateTestDetailJSonObject.toString();

            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("BalanceTest:Result::", json);
            // The only parser that can set values to "RefreshHP" and open the offer screen.
            SaveUpdatedNumberOfDaysAndStepsFromJson(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    private void PostUserIDAndGetPointsInLogin()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            String requestBody = UpdateTestDetailJSonObject.toString();

            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("Result::", json);
            // Sets values to "ExchangeCustomerId" or, on its fallback path, possibly
            // "OverwriteCustomerId".
            GetPointsByUseridFromJsonLogin(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    private void PostRequestUpdatedUser()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            String requestBody = UpdateTestDetailJSonObject.toString();

            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("RegisteredUser:Result::", json);
            // Parsed the same way as a new registration, including the chained points request.
            SaveUpdatedCustomerIDFromJson(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    private void PostRequestAndroidVersion()
    {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(postRequestUrl);
            String json = "";

            String requestBody = UpdateTestDetailJSonObject.toString();

            StringEntity se = new StringEntity(requestBody, "UTF-8");
            httpPost.setEntity(se);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json; charset=utf-8");

            HttpResponse httpResponse = httpclient.execute(httpPost);
            org.apache.http.HttpEntity httpEntity = httpResponse.getEntity();
            InputStream is = httpEntity.getContent();

            if (is != null)
                json = convertInputStreamToString(is);
            else
                json = "Did not work!";

            Log.d("RegisteredUser:Result::", json);
            // Sets values to the reported version string when the reply is a JSON object.
            GetAndroidVersion(json);

        }
        catch (Exception e)
        {
            Log.d("InputStream", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }


    /**
     * Joins the lines with no separator, so line breaks are dropped: a reply such as "{" newline
     * "\"a\":1" newline "}" becomes {"a":1}. JSON ignores whitespace between tokens, so parsing is
     * unaffected unless a line break sits inside a string value.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;
    }

    /**
     * Scans only top-level keys, matched case-insensitively. getString turns numbers into text, so
     * Integer.parseInt works on numeric values. A non-numeric value throws NumberFormatException,
     * which the outer catch handles before anything is applied.
     */
    private void SaveBalanceTestDetailsFromJson(String result)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            try
            {
                if(result != null)
                {

                    Log.d("Response: ", "> " + result);
                    JSONObject jObject = new JSONObject(result);
                    Iterator<?> keys = jObject.keys();
                    // Defaults used when a key is missing from the reply; they are still written
                    // below for the test number and status.
                    int numberOfDays = 0;
                    String serverResponse = null;
                    int iuserId = 0;
                    int balanaceTestNumber = 0;

                    while( keys.hasNext() )
                    {
                        String key = (String)keys.next();
                        String value = jObject.getString(key);
                        if(key.equalsIgnoreCase("iBalanceTestNumber"))
                        {
                            balanaceTestNumber = Integer.parseInt(value);
                        }
                        if(key.equalsIgnoreCase("sStartTestStatus"))
                        {
                            serverResponse = value;

                        }
                        if(key.equalsIgnoreCase("iNumberOfDays"))
                        {
                            numberOfDays = Integer.parseInt(value);

                        }
                        if(key.equalsIgnoreCase("iUserID"))
                        {
                            iuserId = Integer.parseInt(value);

                        }

                    }

                    // Written on every parsed reply: a missing test number stores 0, and a null
                    // status passed to putString removes the "ServerResponse" entry.
                    editor.putInt("UserBalanceTestNumber", balanaceTestNumber);
                    editor.putString("ServerResponse", serverResponse);

                    // The registration flag, day count and user ID are only written for a positive
                    // ID. For example, a reply without iUserID keeps 0 here, and those three
                    // entries keep their previous values.
                    if(iuserId > 0)
                    {
                        editor.putBoolean("isTestRegistered", true);
                        editor.putInt("NumberOfDays", numberOfDays);
                        editor.putInt("UserId", iuserId);
                    }

                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();

                }
                else
                {
                    Log.e("ServiceHandler", "Couldn't get any data from the startTestURL");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the registration outcome, then always requests the user's current points with the
     * resulting user ID and the stored Facebook and customer IDs.
     */
    private void SaveNewUserDetailsFromJson(String result)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            try
            {
                if(result != null)
                {


                    // Read before the reply is parsed so they can be sent with the follow-up
                    // points request.
                    String facebookId = settings.getString("FacebookId", "");
                    String customerId = settings.getString("CustomerId","");

                    Log.d("Response: ", "> " + result);
                    JSONObject jObject = new JSONObject(result);
                    // The fallback user ID is read from the "iUserID" entry; a positive ID from
                    // the reply replaces it, and the result is written under "UserId".
                    int iuserId = settings.getInt("iUserID",0);
                    if(Integer.toString(iuserId) == null)
                        iuserId = 0;
                    if(facebookId == null)
                        facebookId = "";
                    String serverResponse = null;
                    Iterator<?> keys = jObject.keys();

                    while( keys.hasNext() )
                    {
                        String key = (String)keys.next();
                        String value = jObject.getString(key);

                        if(key.equalsIgnoreCase("sRegistrationStatus"))
                        {
                            serverResponse = value;

                        }
                        if(key.equalsIgnoreCase("iUserID"))
                        {
                            iuserId = Integer.parseInt(value);

                        }
                    }

                    // Always written; it is null when the reply had no sRegistrationStatus key.
                    editor.putString("ServerResponse", serverResponse);

                    // The "RegisterUnit" flag and user ID are only stored when the ID is positive,
                    // from the reply or from the stored fallback.
                    if(iuserId > 0)
                    {
                        editor.putBoolean("RegisterUnit", true);
                        editor.putInt("UserId", iuserId);
                    }

                    editor.apply();

                    // Endpoint for the follow-up points lookup.
                    String fetchPointsInlogin = "https://app-service.example/zzappservice.svc/zzUser_GetCurrentPointsOnlyByCustomerID/";

                    Log.d("Login::", "fetchPointsInlogin::" + fetchPointsInlogin);
                    JSONObject json = new JSONObject();
                    // The ID is sent as text, e.g. 42 becomes "42"; it is "0" when neither the
                    // reply nor the stored value gave a positive ID.
                    json.put("iUserID", String.valueOf(iuserId));
                    json.put("facebookID", facebookId);
                    json.put("customerID", customerId);
                    Log.i("Setting_UpdateStepsDays", json.toString());

                    // A new instance runs the follow-up, so the listener is called once for this
                    // task (its values is still empty) and again with the points result.
                    ServerOperation serverOperation = new ServerOperation(context, fetchPointsInlogin, json, "GetPointsByUserID", listener);
                    serverOperation.execute();

                }
                else
                {
                    Log.e("ServiceHandler", "Serverm return null");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and follow-up as a new registration, used for the customer-ID update operation.
     * A null reply skips everything without logging an error.
     */
    private void SaveUpdatedCustomerIDFromJson(String result)
    {
        try
        {
            SharedPreferences settings = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            try
            {
                Log.d("Response: ", "> " + result);
                if(result != null)
                {

                    Log.d("Response: ", "> " + result);
                    // Throws JSONException for a reply that is not a JSON object, e.g. the
                    // placeholder text, so nothing below runs.
                    JSONObject jObject = new JSONObject(result);
                    String facebookId = settings.getString("FacebookId", "");
                    String customerId = settings.getString("CustomerId","");
                    int iuserId = settings.getInt("iUserID", 0);
                    if(Integer.toString(iuserId) == null)
                        iuserId = 0;
                    if(facebookId == null)
                        facebookId = "";
                    Iterator<?> keys = jObject.keys();
                    String serverResponse = null;
                    while( keys.hasNext() )
                    {
                        String key = (String)keys.next();
                        String value = jObject.getString(key);
                        if(key.equalsIgnoreCase("sRegistrationStatus"))
                        {
                            serverResponse = value;

                        }
                        if(key.equalsIgnoreCase("iUserID"))
                        {
                            iuserId = Integer.parseInt(value);

                        }
                    }

                    editor.putString("ServerResponse", serverResponse);

                    if(iuserId > 0)
                    {
                        editor.putBoolean("RegisterUnit", true);
                        editor.putInt("UserId", iuserId);
                    }

                    // The preferences are applied before the follow-up starts, but the follow-up
                    // builds its body from the local values rather than re-reading them.
                    editor.apply();

                    String fetchPointsInlogin = "https://app-service.example/zzappservice.svc/zzUser_GetCurrentPointsOnlyByCustomerID/";

                    Log.d("setting::", "fetchPointsInsetting::" + fetchPointsInlogin);
                    JSONObject json = new JSONObject();
                    json.put("iUserID", String.valueOf(iuserId));
                    json.put("facebookID", facebookId);
                    json.put("customerID", customerId);
                    Log.i("Setting_UpdateStepsDays", json.toString());

                    // Chains the points lookup exactly as after registration, with the same
                    // listener.
                    ServerOperation serverOperation = new ServerOperation(context, fetchPointsInlogin, json, "GetPointsByUserID", listener);
                    serverOperation.execute();

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies a server override of the stored points, may open the offer screen, and sets values
     * to "RefreshHP" for any reply that is a JSON object.
     */
    private void SaveUpdatedNumberOfDaysAndStepsFromJson(String result)
    {
        int iPointsDays = 0;
        int iPointsSteps = 0;
        int iPoints_HP = 0;
        boolean offerReceivedfor120Days = false;
        boolean upDateDaySettingStatus = false;

        try
        {
            SharedPreferences settings = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try
            {
                Log.d("Response: ", "> " + result);
                if(result != null)
                {
                    // nextValue parses only the first token, telling an object apart from an
                    // array, string, number or JSON null. An empty reply throws JSONException
                    // instead, which the catch below handles.
                    Object checkFor = new JSONTokener(result).nextValue();
                    if (checkFor instanceof JSONObject) {

                        JSONObject jObject = new JSONObject(result);
                        // Read before the keys are scanned. This class reads the flag but never
                        // writes it.
                        boolean isOfferAlreadyReceived = settings.getBoolean("HasReceived120DaysOffer", false);

                        Iterator<?> keys = jObject.keys();

                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (key.equalsIgnoreCase("OverRideNoOfDaysSettingsInApp")) {
                                // getBoolean accepts a JSON boolean or the strings "true"/"false";
                                // other values throw and end parsing with nothing saved.
                                upDateDaySettingStatus = jObject.getBoolean(key);
                            }
                            if (key.equalsIgnoreCase("iPonts_Days")) {
                                // getInt accepts numbers and numeric strings; a fractional value
                                // such as 12.7 is cut to 12.
                                iPointsDays = jObject.getInt(key);
                            }

                            if (key.equalsIgnoreCase("OfferReceivedFor120Days")) {
                                offerReceivedfor120Days = jObject.getBoolean(key);
                            }

                            if (key.equalsIgnoreCase("iPonts_Steps")) {
                                iPointsSteps = jObject.getInt(key);
                            }

                            if (key.equalsIgnoreCase("iPonts_HealthPoints")) {
                                iPoints_HP = jObject.getInt(key);
                            }

                        }

                        // Points are copied into preferences only when the server sets the
                        // override flag; otherwise the stored values stay as they are.
                        if (upDateDaySettingStatus == true) {
                            editor.putInt("NumberOfDays", iPointsDays);
                            editor.putInt("noOfStepPoints", iPointsSteps);
                            editor.putInt("noOfHP", iPoints_HP);
                        }

                        // The offer screen opens only when the server reports the offer and the
                        // stored flag is not yet set.
                        if (offerReceivedfor120Days == true && !isOfferAlreadyReceived) {
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context
                            // that is not an Activity, such as an application context.
                            final Intent intent = new Intent(context, VCLoggedIn_Offer.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }


                        // Always written for an object reply, so a reply without the override key
                        // stores false.
                        editor.putBoolean("UpdateSettingsStatus", upDateDaySettingStatus);
                        editor.apply();
                        // Set for every JSON-object reply, even when the override flag left the
                        // points unchanged.
                        values = "RefreshHP";
                    }
                    else {
                        Log.e("Return null", "Couldn't get any data from the startTestURL");
                    }
                }
                else
                {
                    Log.e("ServiceHandler", "Couldn't get any data from the startTestURL");
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An object reply updates the stored user ID and points. Any other JSON value instead makes a
     * blocking GET that moves the stored customer ID to a previously stored user ID. An empty
     * reply throws in nextValue and falls to the outer catch, leaving values empty.
     */
    private void GetPointsByUseridFromJsonLogin(String result)
    {
        int iUserID = 0;
        String Points_Days = null;
        String Points_HealthPoints = null, Points_Steps = null;
        try
        {
            SharedPreferences settings = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // The post method never passes null, so the type check below decides which path runs.
            if (result != null) {

                Object checkFor = new JSONTokener(result).nextValue();
                if (checkFor instanceof JSONObject) {
                    Log.d("Response: ", "> " + result);
                    JSONObject jObject = new JSONObject(result);
                    int iuserId = settings.getInt("iUserID",0);
                    if(Integer.toString(iuserId) == null)
                        iuserId = 0;

                    Iterator<?> keys = jObject.keys();
                    while( keys.hasNext() ){
                        String key = (String)keys.next();
                        String value = jObject.getString(key);

                        if(key.equalsIgnoreCase("iUserID"))
                        {
                            // A non-numeric ID throws NumberFormatException, caught by the outer
                            // catch before anything is applied.
                            iuserId = Integer.parseInt(value);
                        }

                        if(key.equalsIgnoreCase("iPonts_Days"))
                        {
                            Points_Days = value;
                        }

                        if(key.equalsIgnoreCase("iPonts_HealthPoints"))
                        {
                            Points_HealthPoints = value;
                        }

                        if(key.equalsIgnoreCase("iPonts_Steps"))
                        {
                            Points_Steps = value;
                        }

                    }

                    // Nothing is stored unless the ID is positive. The points are kept as text
                    // during the scan so that a missing key can be told apart from 0.
                    if(iuserId > 0)
                    {
                        editor.putInt("UserId", iuserId);

                        // A points key that is absent leaves its stored value as it is.
                        if (Points_Days != null)
                            editor.putInt("NumberOfDays", Integer.parseInt(Points_Days));
                        if (Points_Steps != null)
                            editor.putInt("noOfStepPoints", Integer.parseInt(Points_Steps));
                        if (Points_HealthPoints != null)
                            editor.putInt("noOfHP", Integer.parseInt(Points_HealthPoints));
                    }
                    editor.apply();
                    // Set for every object reply, even when no positive user ID was found and
                    // nothing was stored.
                    values = "ExchangeCustomerId";

                }
                else {
                    // Fallback path, taken when the reply is a JSON array, string, number or null
                    // rather than an object.
                    Log.e("Return null", "Couldn't get any data from the startTestURL");
                    /*replace the old customer with new Customer ID*/
                    String customerID;
                    try {
                        customerID = settings.getString("CustomerId", "");
                        // The ID comes from the "beforeUserID" entry, which this class never
                        // writes; it defaults to 0.
                        iUserID = settings.getInt("beforeUserID", 0);
                        Log.d("zzApp", "Settings:URL_UpdateCustomerID and iuserID:" + customerID + "\n" + iUserID);
                        // All whitespace is stripped from the customer ID before it goes into the
                        // path, e.g. "AB 12" becomes "AB12". The default "" leaves the last path
                        // segment empty.
                        String URL_UpdateCustomerID = "https://app-service.example/zzappservice.svc/updatecustomerId/" + iUserID + "/" + customerID.replaceAll("\\s","");
                        ServiceHandler updateCustomerID = new ServiceHandler();
                        // A blocking call, which is allowed here because this method runs inside
                        // doInBackground.
                        String responseUpdateCustomerID = updateCustomerID.makeServiceCall(URL_UpdateCustomerID, ServiceHandler.GET);
                        Log.d("zzApp", "Settings:updateCustomerID.makeServiceCall.Response:" + responseUpdateCustomerID);

                        // A null response counts as failure and only logs; values keeps its empty
                        // default.
                        if (responseUpdateCustomerID != null) {

                            try {
                                Log.d("golfapp", "SettingActivity.LoginEmail parsing json result");

                                // The useful fields sit inside the object under this key; a
                                // missing key or a non-object reply throws JSONException, which
                                // the catch below logs.
                                JSONObject jObjUpdateCustomerID = new JSONObject(responseUpdateCustomerID).getJSONObject("zzUser_Update_CustomerIDResult");
                                String UpdateCustomeridStatus = "";
                                String updatedCustomerID = "";
                                Iterator<?> keysUpdateCustomerID = jObjUpdateCustomerID.keys();
                                while (keysUpdateCustomerID.hasNext()) {
                                    String key = (String) keysUpdateCustomerID.next();
                                    String value = jObjUpdateCustomerID.getString(key);
                                    if (key.equalsIgnoreCase("status")) {
                                        UpdateCustomeridStatus = value;
                                    }
                                    if (key.equalsIgnoreCase("customerID")) {
                                        updatedCustomerID = value;
                                    }
                                }


                                // Only the exact text "1" counts as success; getString turns a
                                // numeric 1 into "1", so both forms pass.
                                if (UpdateCustomeridStatus.equals("1")) {
                                    Log.d("zzApp", "UpdateCustomerID == Success");
                                    // On success the new customer ID and the earlier user ID are
                                    // stored together, and the listener receives
                                    // "OverwriteCustomerId".
                                    editor.putString("CustomerId", updatedCustomerID);
                                    editor.putInt("UserId", iUserID);
                                    editor.apply();
                                    values = "OverwriteCustomerId";

                                } else {
                                    Log.d("zzApp", "UpdateCustomerID. Error");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("zzApp", "UpdateCustomerID. Failed JSON Exception");
                            }
                        } else {
                            Log.d("zzApp", "UpdateCustomerID.Update Failed");
                        }


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "version" key from a JSON object reply. If the reply is an object without that
     * key, values becomes the four-letter text "null", not a null reference. A non-object reply
     * leaves values empty.
     */
    private void GetAndroidVersion(String result)
    {
        String version = "null";
        try
        {
            context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE).edit();
            // An empty reply makes nextValue throw JSONException, which the catch below handles.
            Object checkFor = new JSONTokener(result).nextValue();
            if (checkFor instanceof JSONObject) {
                Log.d("Response: ", "> " + result);
                JSONObject jObject = new JSONObject(result);

                Iterator<?> keys = jObject.keys();
                while( keys.hasNext() ){
                    String key = (String)keys.next();
                    String value = jObject.getString(key);

                    if(key.equalsIgnoreCase("version"))
                    {
                        version = value;
                    }


                }

                // Only the last matching key counts, though a JSON object can hold a given key
                // only once.
                values = version;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
