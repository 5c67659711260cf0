/*
 * Handles two kinds of broadcast. After device boot it rebuilds the daily reminder alarm from the
 * stored hour and minute. On any other broadcast, which is the alarm firing, it posts a reminder
 * notification and then tries a background upload. The upload path reads "zzApp_Preferences": if
 * there is no positive UserId it sends a registration request, and otherwise, while
 * "isTestRegistered" is false, it sends the balance test data. Both requests build a JSONObject
 * from stored values and device details, and hand it to ServerOperation with this receiver as the
 * callback.
 */
package com.lanrevel.zz120.LoggedInActivity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanrevel.zz120.R;
import com.lanrevel.zz120.helpers.ServerOperation;
import com.lanrevel.zz120.interfaces.OnTaskCompleted;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver implements OnTaskCompleted {
    NotificationManager mNM;
    Notification notification;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The literal comes first, so a null action on the alarm intent gives false and falls
        // through to the notification branch.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            startAlarmService(context, intent);

        }
        else {
            Log.d("MyAlarmReceiver:::::", "Created Alarm Service");
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            // From Android O a notification needs a channel. Creating channel "3000" again on
            // every alarm is allowed, because re-creating an existing channel id only updates its
            // name and description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("3000", "snoozereminder", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription("lanrevel");
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.BLUE);
                mNM.createNotificationChannel(mChannel);
                mBuilder = new NotificationCompat.Builder(context, "3000");
            }
            else{
                mBuilder = new NotificationCompat.Builder(context);

            }
            Intent intent_new = new Intent(context,VCLoggedIn_Start.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent_new, 0);

            mBuilder.setSmallIcon(R.drawable.logo).
                    setContentTitle("LANREVEL")
                    .setContentText("Did you take your Balance product today?")//this message will appear in notification bar
                    .setContentIntent(contentIntent)
                    .setSound(defaultSoundUri);
            notification = mBuilder.build();
            // Auto-cancel removes the notification when it is tapped. Notify id 0 means each new
            // reminder replaces the last one rather than stacking.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNM.notify(0, notification);

            SharedPreferences sharedPref = context.getSharedPreferences("zzApp_Preferences", Context.MODE_PRIVATE);
            Boolean isRegisteredUser = sharedPref.getBoolean("isTestRegistered",false);

            // do background registration if it was not happened
            int userId = sharedPref.getInt("UserId", 0);
            // A UserId of 0 (the default when the key is absent) or lower triggers registration.
            // The balance test is posted only when the id is positive, and only while
            // isTestRegistered is false.
            if(userId<=0){
                PostRegisterUser(context);
            } else if(!isRegisteredUser){
                PostBalanceTestData(context);
            }
        }
    }

    /**
     * Cancels any alarm using the same broadcast PendingIntent, then schedules a repeating
     * RTC_WAKEUP alarm at RemindMeHour:RemindMeMinute. It starts today or tomorrow depending on
     * NotificationReceivedDay. Missing values default to 00:00 and to day -1, which never equals a
     * DAY_OF_WEEK value (1 to 7), so in that case the alarm starts today.
     */
    public void startAlarmService(Context context, Intent intent) {

        try {

            SharedPreferences sharedPref = context.getSharedPreferences("zzApp_Preferences",Context.MODE_PRIVATE);

            Date currentTime = new Date();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(currentTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            int mHour = sharedPref.getInt("RemindMeHour", 0);
            int mMinute = sharedPref.getInt("RemindMeMinute", 0);
            Calendar cal = Calendar.getInstance();
            int today = cal.get(Calendar.DAY_OF_WEEK);
            int lastReceivedDay = sharedPref.getInt("NotificationReceivedDay", -1);

            cal.set(Calendar.HOUR_OF_DAY, mHour);
            cal.set(Calendar.MINUTE, mMinute);
            cal.set(Calendar.SECOND, 0);


            // The FromApp extra plays no part in PendingIntent matching. Cancelling this intent
            // therefore reaches an alarm set for the same component with request code 0.
            Intent intent_cancel = new Intent(context, MyReceiver.class);
            intent_cancel.putExtra("FromApp",true);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, intent_cancel,0);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(am != null){
                // The alarm is removed first and then the PendingIntent itself is cancelled, so
                // the getBroadcast calls below create a new token and do not return the cancelled
                // one.
                am.cancel(pendingIntent);
                pendingIntent.cancel();
            }


        //Above is all stopping procces now here start procces

        if(today!=lastReceivedDay) {


                // The reminder has not yet arrived today, so the first trigger is today at the
                // stored time. If that time has already passed, AlarmManager delivers it at once.
                // For example, a boot at 14:00 with a 09:30 reminder fires once right away, then
                // every INTERVAL_DAY from 09:30.
                Calendar cal2 = Calendar.getInstance();
                cal2.set(Calendar.HOUR_OF_DAY, mHour);
                cal2.set(Calendar.MINUTE, mMinute);
                cal2.set(Calendar.SECOND, 0);
                long timeToStart = cal2.getTimeInMillis();

                PendingIntent pendingIntent_repeat = PendingIntent.getBroadcast(context, 0, intent_cancel, 0);
                AlarmManager alarmManager_repeat = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager_repeat.setRepeating(AlarmManager.RTC_WAKEUP, timeToStart, AlarmManager.INTERVAL_DAY, pendingIntent_repeat);
            }
            else{

                // The reminder already arrived today, so the date moves forward one day before the
                // time is set. After a 14:00 boot, a 09:30 reminder first fires at 09:30 tomorrow.
                // Calendar.add handles month and year rollover.
                Calendar cal2 = Calendar.getInstance();

                cal2.add(Calendar.DAY_OF_MONTH, 1);
                cal2.set(Calendar.MINUTE, mMinute);
                cal2.set(Calendar.SECOND, 0);
                cal2.set(Calendar.HOUR_OF_DAY, mHour);

                long timeToStart = cal2.getTimeInMillis();

                PendingIntent pendingIntent_repeat = PendingIntent.getBroadcast(context,0, intent_cancel,0);
                AlarmManager alarmManager_repeat = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager_repeat.setRepeating(AlarmManager.RTC_WAKEUP, timeToStart, AlarmManager.INTERVAL_DAY, pendingIntent_repeat);
            }
        }
        catch (NullPointerException ex)
        {
            // Only NullPointerException is caught here, for example from a null AlarmManager in
            // the scheduling branches. Any other exception propagates out of onReceive.
            ex.printStackTrace();
        }
    }

    /**
     * The payload carries the stored UserId as a string ("0" when absent), CustomerId (default
     * "AnonymousUser"), FacebookId (default empty), the first-install time formatted by
     * convertTime, a device string and the app version. Any exception, such as
     * NameNotFoundException from the package lookup or a JSONException, is printed, and the
     * request is not sent.
     */
    private void PostRegisterUser(Context context){
        try{
            SharedPreferences sharedPref = context.getSharedPreferences("zzApp_Preferences",
                    Context.MODE_PRIVATE);

            String _facebookId = sharedPref.getString("FacebookId", "");

            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
            String appFile = appinfo.sourceDir;
            long installed = getAppFirstInstallTime(context);

            String _manufacturer = Build.MANUFACTURER;
            String _brand = Build.BRAND;
            String _sdkVersion = Build.VERSION.SDK;
            String _model = Build.MODEL;
            Log.d("Manufacturer:" + _manufacturer, " Brand:" + _brand + " SdkVersion:" + _sdkVersion + " Model:" + _model);

            // Takes the form Brand=<brand>,Model=<model>,SDK=<api level>, where Build.VERSION.SDK
            // is the API level as a string, for example SDK=28.
            String phoneModel = "Brand=" + _brand + ","+"Model=" + _model + "," + "SDK=" + _sdkVersion;

            int userId = sharedPref.getInt("UserId", 0);
            String AppInstalledDate = convertTime(installed);
            String customerId = sharedPref.getString("CustomerId","AnonymousUser");
            JSONObject jObject = new JSONObject();
            jObject.put("sUserID", Integer.toString(userId));
            jObject.put("customerId", customerId);
            jObject.put("facebookID", _facebookId);
            jObject.put("dAppRegDate", AppInstalledDate);
            jObject.put("sClientOsModel", phoneModel);
            jObject.put("sAppVersion", getAppVersion());

            //For sending device info.

            Log.i("NewUser_JSON_Object",jObject.toString());

            String uriString = "https://api-host.example/appservice.svc/" +
                    "RegisterUnit" + "/";
            // The tag "RegisterUser" goes with the request, and this receiver is passed as the
            // OnTaskCompleted callback.
            ServerOperation serverOperation = new ServerOperation(context,
                    uriString, jObject, "RegisterUser",this);
            serverOperation.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends the stored balance test answers with user, reminder and device details. Missing
     * preferences fall back to defaults: a placeholder email, sex "Male", age and country "0", an
     * empty name, start date "2015", and 0 for every numeric value.
     */
    private void PostBalanceTestData(Context context){
        try{

            SharedPreferences sharedPref = context.getSharedPreferences("zzApp_Preferences",
                    Context.MODE_PRIVATE);

            String _Email = sharedPref.getString("Email", "anonymous@mail.example");
            String _UserSex = sharedPref.getString("UserSex", "Male");
            String _UserAge = sharedPref.getString("UserAge", "0");
            String _Country = sharedPref.getString("Country", "0");
            String _FullName = sharedPref.getString("UserName", "");
            String _UserDate = sharedPref.getString("UserDate", "2015");

            int userId = sharedPref.getInt("UserId", 0);
            int _RemindMehour = sharedPref.getInt("RemindMeHour", 0);
            int _RemindMemin = sharedPref.getInt("RemindMeMinute", 0);
            int _Omga6 = sharedPref.getInt("Omega6", 0);
            int _Omga3 = sharedPref.getInt("Omega3", 0);
            int _NumberOfDays = sharedPref.getInt("NumberOfDays", 0);

            int sexCode = 1;

            // Any value other than "Male" (case ignored) maps to 2, including "female" and an
            // empty string.
            if(_UserSex.equalsIgnoreCase("Male"))
                sexCode = 1;
            else
                sexCode=2;

            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo("com.lanrevel.zz120", 0);
            String appFile = appinfo.sourceDir;
            long installed = getAppFirstInstallTime(context);
            String _manufacturer = Build.MANUFACTURER;
            String _brand = Build.BRAND;
            String _sdkVersion = Build.VERSION.SDK;
            String _model = Build.MODEL;
            Log.d("Manufacturer:" + _manufacturer, " Brand:" + _brand + " SdkVersion:" + _sdkVersion + " Model:" + _model);

            String phoneModel = "Brand=" + _brand + ","+"Model=" + _model + "," + "SDK=" + _sdkVersion;
            String AppInstalledDate = convertTime(installed);
            // Keeps the part after the last colon, so "Region:Name" becomes "Name". With no colon,
            // lastIndexOf returns -1 and substring(0) keeps the whole string, which is why the
            // same expression applied again below leaves the value unchanged.
            _Country = _Country.substring(_Country.lastIndexOf(":") + 1);
            String customerId = sharedPref.getString("CustomerId","AnonymousUser");
            JSONObject jObject = new JSONObject();
            jObject.put("sUserID", Integer.toString(userId));
            jObject.put("customerId", customerId);
            jObject.put("sSex", sexCode);
            jObject.put("sAge", _UserAge);
            jObject.put("sCountry", _Country.substring(_Country.lastIndexOf(":") + 1));
            jObject.put("sName", _FullName);
            jObject.put("sRemindMeHour", _RemindMehour);
            jObject.put("sRemindMeMinute", _RemindMemin);
            jObject.put("sTxtStartDate",_UserDate);
            jObject.put("xEmail",_Email);
            jObject.put("sOmega3", _Omga3);
            jObject.put("sOmega6", _Omga6);
            jObject.put("AppInstalledDate", AppInstalledDate);
            // NumberOfDays and UserId are sent as strings, while sexCode, the omega values and the
            // reminder time are sent as JSON numbers.
            jObject.put("sNumberOfDays", Integer.toString(_NumberOfDays));
            jObject.put("sPhoneModel", phoneModel);
            jObject.put("sAppVersion", getAppVersion());

            //For sending device info.

            Log.i("BalanceTestJSON_Object",jObject.toString());

            String uriString = "https://api-host.example/appservice.svc/" +
                    "UpdateBalanceTest" + "/";
            ServerOperation serverOperation = new ServerOperation(context,
                    uriString, jObject, "RegisterBalanceTest",this);
            serverOperation.execute();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onTaskCompleted(String result) {

    }

    /**
     * Formats epoch milliseconds as "yyyy MM dd HH:mm:ss" in the default time zone and locale. For
     * example, 0 gives "1970 01 01 00:00:00" on a UTC device, so a 0 from getAppFirstInstallTime
     * yields that date.
     */
    public String convertTime(long time){
        Date date = new Date(time);
        Format format = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Returns the first install time in epoch milliseconds. Above API 8 it comes from
     * PackageInfo.firstInstallTime; otherwise it is the APK file's last-modified time. If the
     * package is not found, it returns 0.
     */
    public static long getAppFirstInstallTime(Context context) {

        long installed = 0;

        try {
            if (Build.VERSION.SDK_INT > 8) {
                installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                String appFile = appinfo.sourceDir;
                installed = new File(appFile).lastModified(); // Epoch Time
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    /**
     * Fixed version label that both request payloads send as sAppVersion.
     */
    public String getAppVersion() {
        return "AndroidApp=2.4";
    }

}
