package com.lanrevel.zz120;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/** Sets up accounts on the stub web service through its own API, as another device would. */
final class ServiceApi {

    private ServiceApi() {
    }

    /** RegisterUnit: answers the account's id (a new one for "0" without a held customer ID). */
    static int registerUnit(String userId, String customerId) throws Exception {
        JSONObject body = new JSONObject().put("sUserID", userId).put("customerId", customerId);
        return post("https://api.example/service.svc/RegisterUnit/", body).getInt("iUserID");
    }

    /** The account's day count, as the app's daily update sends it. */
    static void updateDays(int userId, int days) throws Exception {
        post("https://api.example/service.svc/zzUser_UpdateNumberOfDaysAndSteps/",
                new JSONObject().put("iUserID", userId).put("numberOfDays", days));
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
