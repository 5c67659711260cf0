/*
 * Stands in for the app's web service, which can't be had: a small HTTPS server on 127.0.0.1:443
 * that keeps its accounts in memory and answers every endpoint the app calls. The app's URLs stay
 * as they are: stubs/hosts (-Djdk.net.hosts.file) points the service's host names here, and the
 * build's self-signed keystore (the javax.net.ssl.trustStore properties) serves as its key store.
 *
 * Plain JDK plus org.json only, nothing Android: tests and runs load it through
 * ClassLoader.getSystemClassLoader() so that every Robolectric sandbox shares the one server.
 * Only the path's endpoint name counts (the last segment naming one), never the host or the
 * ".svc" prefix. Request keys are read case-insensitively; values may be strings or numbers.
 *
 * An account (see account(int)) holds: id, customerId ("" when none), facebookId, the profile
 * (sex, age, country, name, email, startDate, reminderHour, reminderMinute, omega3, omega6,
 * appInstalledDate, phoneModel, clientOsModel, appRegDate, appVersion), days, stepPoints,
 * healthPoints, steps (rows {dHealthkitDate, dGlobalDate, iNoOfSteps, sAppVersion}, one per
 * date, sorted by date), balanceTests and registrations (how many of each it received).
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class StubWebService {

    private static final List<String> ENDPOINTS = Arrays.asList("registerunit", "updatebalancetest",
            "zzuser_getcurrentpointsonlybycustomerid", "updatecustomerid",
            "zzuser_updatenumberofdaysandsteps", "getcurrentappversionandroid", "updatesettings_1");

    private static HttpsServer server;
    private static final Map<Integer, Map<String, Object>> accounts = new TreeMap<>();
    private static int nextId = 1;

    private StubWebService() {
    }

    /** Starts the server on 127.0.0.1:443, once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            String file = System.getProperty("javax.net.ssl.trustStore");
            String pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass");
            if (file == null) throw new IllegalStateException("javax.net.ssl.trustStore is not set");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                ks.load(in, pass.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS"); // no provider name: Conscrypt may be first
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-web-service");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubWebService::handle);
            // The dispatcher thread inherits daemon status from the thread that starts the
            // server: start it from a daemon thread so the JVM can still exit.
            Thread starter = new Thread(s::start, "stub-web-service-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stub web service did not start: " + e, e);
        }
    }

    /** Forgets all accounts; ids start again at 1. */
    public static synchronized void reset() {
        accounts.clear();
        nextId = 1;
    }

    /** A copy of one account's state (JDK types only), or null when there is no such account. */
    public static synchronized Map<String, Object> account(int id) {
        Map<String, Object> a = accounts.get(id);
        if (a == null) return null;
        Map<String, Object> copy = new LinkedHashMap<>(a);
        List<Object> rows = new ArrayList<>();
        for (Object row : (List<?>) a.get("steps")) rows.add(new LinkedHashMap<>((Map<?, ?>) row));
        copy.put("steps", rows);
        return copy;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            Object parsed = body.isEmpty() ? null : new JSONTokener(body).nextValue();
            JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
            String[] segs = ex.getRequestURI().getRawPath().split("/");
            String name = null;
            List<String> params = new ArrayList<>();
            for (int i = segs.length - 1; i >= 0 && name == null; i--) {
                String seg = URLDecoder.decode(segs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
                if (ENDPOINTS.contains(seg.toLowerCase())) name = seg.toLowerCase();
                else if (!seg.isEmpty()) params.add(0, seg);
            }
            synchronized (StubWebService.class) {
                reply = name == null ? null : answer(name, params, json);
            }
            if (reply == null) {
                code = 404;
                reply = "{\"error\":\"no such endpoint\"}";
            }
        } catch (Exception e) {
            code = 500;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(String name, List<String> p, JSONObject in) throws Exception {
        switch (name) {
            case "registerunit": return registerUnit(in);
            case "updatebalancetest": return balanceTest(in);
            case "zzuser_getcurrentpointsonlybycustomerid": return points(in);
            case "updatecustomerid": return updateCustomerId(p);
            case "zzuser_updatenumberofdaysandsteps": return daysAndSteps(in);
            case "getcurrentappversionandroid":
                return new JSONObject().put("version", System.getProperty("stubservice.version", "android.2.5.1")).toString();
            case "updatesettings_1": return updateSettings(p);
            default: return null;
        }
    }

    // ---- endpoints ----

    /** RegisterUnit: the account holding the real customer ID, else the sUserID one, else a new one. */
    private static String registerUnit(JSONObject in) throws Exception {
        String cid = str(in, "customerId");
        Map<String, Object> a = real(cid) ? byCustomer(cid) : null;
        if (a == null) a = accounts.get(num(in, "sUserID", 0));
        // A new account takes its real customer ID; an existing one keeps its own, so a new ID
        // goes through the app's overwrite path (points lookup answers null, then updatecustomerId).
        if (a == null) {
            a = newAccount();
            if (real(cid)) bind(a, cid);
        }
        copy(in, a, "facebookId", "facebookId");
        copy(in, a, "dAppRegDate", "appRegDate");
        copy(in, a, "sClientOsModel", "clientOsModel");
        copy(in, a, "sAppVersion", "appVersion");
        a.put("registrations", (Integer) a.get("registrations") + 1);
        return new JSONObject().put("iUserID", a.get("id")).put("sRegistrationStatus", "Registered").toString();
    }

    /** UpdateBalanceTest: the sUserID account (a new one for 0 or unknown) takes the profile. */
    private static String balanceTest(JSONObject in) throws Exception {
        Map<String, Object> a = accounts.get(num(in, "sUserID", 0));
        if (a == null) a = newAccount();
        String cid = str(in, "customerId");
        if (real(cid)) bind(a, cid);
        copy(in, a, "facebookId", "facebookId");
        for (String[] k : new String[][] {{"sAge", "age"}, {"sCountry", "country"}, {"sName", "name"},
                {"sTxtStartDate", "startDate"}, {"xEmail", "email"}, {"AppInstalledDate", "appInstalledDate"},
                {"sPhoneModel", "phoneModel"}, {"sAppVersion", "appVersion"}}) {
            copy(in, a, k[0], k[1]);
        }
        for (String[] k : new String[][] {{"sSex", "sex"}, {"sRemindMeHour", "reminderHour"},
                {"sRemindMeMinute", "reminderMinute"}, {"sOmega3", "omega3"}, {"sOmega6", "omega6"}}) {
            a.put(k[1], num(in, k[0], (Integer) a.get(k[1])));
        }
        // The service never loses days: a retried registration keeps the app's count.
        a.put("days", Math.max((Integer) a.get("days"), num(in, "sNumberOfDays", 0)));
        updatePoints(a);
        a.put("balanceTests", (Integer) a.get("balanceTests") + 1);
        return new JSONObject().put("iBalanceTestNumber", a.get("balanceTests")).put("sStartTestStatus", "Started")
                .put("iNumberOfDays", a.get("days")).put("iUserID", a.get("id")).toString();
    }

    /** Points by customer ID; the bare text null when no account holds it. */
    private static String points(JSONObject in) throws Exception {
        String cid = str(in, "customerId");
        Map<String, Object> a = real(cid) ? byCustomer(cid) : null;
        if (a == null) return "null";
        return new JSONObject().put("iUserID", a.get("id")).put("iPonts_Days", a.get("days"))
                .put("iPonts_HealthPoints", a.get("healthPoints")).put("iPonts_Steps", a.get("stepPoints")).toString();
    }

    /** GET updatecustomerId/{userId}/{customerId}. */
    private static String updateCustomerId(List<String> p) throws Exception {
        Map<String, Object> a = p.isEmpty() ? null : accounts.get(toInt(p.get(0), 0));
        String cid = p.size() > 1 ? p.get(1) : "";
        if (a != null) bind(a, cid);
        return new JSONObject().put("zzUser_Update_CustomerIDResult",
                new JSONObject().put("status", a != null ? "1" : "0").put("customerID", cid)).toString();
    }

    /** zzUser_UpdateNumberOfDaysAndSteps: days, reminder, omegas and the day rows of steps. */
    private static String daysAndSteps(JSONObject in) throws Exception {
        Map<String, Object> a = accounts.get(num(in, "iUserID", 0));
        if (a == null) return new JSONObject().put("OverRideNoOfDaysSettingsInApp", false).toString();
        a.put("days", num(in, "numberOfDays", (Integer) a.get("days")));
        a.put("reminderHour", num(in, "sRemindMeHour", (Integer) a.get("reminderHour")));
        a.put("reminderMinute", num(in, "sRemindMeMinute", (Integer) a.get("reminderMinute")));
        a.put("omega3", num(in, "sBalanceDigit1", (Integer) a.get("omega3")));
        a.put("omega6", num(in, "sBalanceDigit2", (Integer) a.get("omega6")));
        Object list = get(in, "listOfSteps");
        if (list instanceof String) list = new JSONTokener((String) list).nextValue();
        TreeMap<String, Object> byDate = new TreeMap<>();
        for (Object row : (List<?>) a.get("steps")) byDate.put((String) ((Map<?, ?>) row).get("dHealthkitDate"), row);
        for (int i = 0; list instanceof JSONArray && i < ((JSONArray) list).length(); i++) {
            Object r = ((JSONArray) list).get(i);
            if (r instanceof String) r = new JSONTokener((String) r).nextValue();
            if (!(r instanceof JSONObject)) continue;
            JSONObject o = (JSONObject) r;
            String date = str(o, "dHealthkitDate").isEmpty() ? str(o, "dGlobalDate") : str(o, "dHealthkitDate");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("dHealthkitDate", date);
            row.put("dGlobalDate", str(o, "dGlobalDate"));
            row.put("iNoOfSteps", num(o, "iNoOfSteps", 0));
            row.put("sAppVersion", str(o, "sAppVersion"));
            byDate.put(date, row); // a newer row for the same date replaces the older
        }
        a.put("steps", new ArrayList<>(byDate.values()));
        updatePoints(a);
        int days = (Integer) a.get("days");
        return new JSONObject().put("OverRideNoOfDaysSettingsInApp", true).put("iPonts_Days", days)
                .put("iPonts_Steps", a.get("stepPoints")).put("iPonts_HealthPoints", a.get("healthPoints"))
                .put("OfferReceivedFor120Days", days >= 120).toString();
    }

    /** GET updatesettings_1/{userId}/{hour}/{minute}/{days}/{omega6}/{omega3}/{version}. */
    private static String updateSettings(List<String> p) throws Exception {
        Map<String, Object> a = p.isEmpty() ? null : accounts.get(toInt(p.get(0), 0));
        if (a != null) {
            String[] keys = {null, "reminderHour", "reminderMinute", "days", "omega6", "omega3"};
            for (int i = 1; i < keys.length && i < p.size(); i++) a.put(keys[i], toInt(p.get(i), (Integer) a.get(keys[i])));
            if (p.size() > 6) a.put("appVersion", String.join("/", p.subList(6, p.size())));
            updatePoints(a);
        }
        return new JSONObject().put("zzUser_Updatedetails_V1_1Result", a != null).toString();
    }

    // ---- accounts ----

    private static Map<String, Object> newAccount() {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId++);
        a.put("customerId", "");
        a.put("facebookId", "");
        for (String k : new String[] {"sex", "reminderHour", "reminderMinute", "omega3", "omega6", "days",
                "stepPoints", "healthPoints", "balanceTests", "registrations"}) a.put(k, 0);
        a.put("steps", new ArrayList<Object>());
        accounts.put((Integer) a.get("id"), a);
        return a;
    }

    /** Gives the account the customer ID; a real ID is taken away from any other account. */
    private static void bind(Map<String, Object> a, String cid) {
        for (Map<String, Object> other : accounts.values()) {
            if (real(cid) && other != a && cid.equalsIgnoreCase((String) other.get("customerId"))) other.put("customerId", "");
        }
        a.put("customerId", cid);
    }

    private static Map<String, Object> byCustomer(String cid) {
        for (Map<String, Object> a : accounts.values()) if (cid.equalsIgnoreCase((String) a.get("customerId"))) return a;
        return null;
    }

    /** A step point per 1000 stored steps; health points are days plus step points. */
    private static void updatePoints(Map<String, Object> a) {
        long steps = 0;
        for (Object row : (List<?>) a.get("steps")) steps += (Integer) ((Map<?, ?>) row).get("iNoOfSteps");
        a.put("stepPoints", (int) (steps / 1000));
        a.put("healthPoints", (Integer) a.get("days") + (Integer) a.get("stepPoints"));
    }

    private static boolean real(String cid) {
        return cid != null && !cid.trim().isEmpty() && !cid.trim().equalsIgnoreCase("AnonymousUser");
    }

    // ---- case-insensitive reading ----

    private static Object get(JSONObject o, String key) {
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.equalsIgnoreCase(key)) {
                Object v = o.opt(k);
                return v == null || v == JSONObject.NULL ? null : v;
            }
        }
        return null;
    }

    private static String str(JSONObject o, String key) {
        Object v = get(o, key);
        return v == null ? "" : v.toString();
    }

    private static int num(JSONObject o, String key, int fallback) {
        Object v = get(o, key);
        return v instanceof Number ? ((Number) v).intValue() : toInt(v == null ? null : v.toString(), fallback);
    }

    private static int toInt(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void copy(JSONObject in, Map<String, Object> a, String key, String field) {
        Object v = get(in, key);
        if (v != null && !v.toString().isEmpty()) a.put(field, v.toString());
    }
}
