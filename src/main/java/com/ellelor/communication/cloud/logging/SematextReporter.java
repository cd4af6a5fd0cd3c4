/*
 * Builds a diagnostic log record about the app, phone and paired health devices, and posts it as
 * JSON over HTTPS on a background pool. A caller first runs init with a Context and turns
 * reporting on with setEnabled; after that, each postMessage2 call gathers app, environment, SDK,
 * event and per-device details into a SingleResultMapper. sendMessage hands that record to a
 * PostThread run by the executor. Per-device success, failure and retry counters live in a private
 * SharedPreferences file and are read into each record. The increment methods update those
 * counters under the instance lock.
 */
package com.ellelor.communication.cloud.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.util.StringHelpers;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.ellelor.communication.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class SematextReporter {
    /**
     * Starts false, so postMessage2 sends nothing until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * Set only by init; while it is null, postMessage2 and the increment methods return at once.
     */
    private Context context = null;
    /**
     * Created in init; while it is null, sendMessage drops the message without any log.
     */
    private ExecutorService executor;
    /**
     * Optional override for the reported package name; when null, postMessage2 reports the
     * Context's own package.
     */
    private String packageName;

    /**
     * The single shared instance is created when Holder is first loaded, which happens on the
     * first call here, and JVM class initialization makes that creation thread-safe.
     */
    public static SematextReporter getInstance() {
        return Holder.INSTANCE;
    }

    public static class Holder {
        public static final SematextReporter INSTANCE = new SematextReporter();
    }

    /** Collects the devices known to the device manager, tagged with their type. */
    private List<SingleResultMapper.DeviceInfo> getDeviceTypes() {
        // Entries are added one device-type group after another in this fixed order, so the list's
        // order follows the order of the blocks below rather than pairing order.
        ArrayList<SingleResultMapper.DeviceInfo> devices = new ArrayList<>();

        // Each block checks size first and then asks the manager for its list a second time to
        // iterate, so an empty list adds nothing and never reaches
        // StringHelpers.addBuiltItemToList.
        if (iHealthDevicesManager.getInstance().getABPMDevices().size() > 0) {
            for (String mac : iHealthDevicesManager.getInstance().getABPMDevices()) {
                // The string passed with each address is the type label that goes into the report;
                // several labels differ from the getter name, for example the 550BT list is
                // reported as "KN-550BT".
                StringHelpers.addBuiltItemToList(mac, "ABP100", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getAm3Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getAm3Devices()) {
                StringHelpers.addBuiltItemToList(m, "AM3", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getAm3sDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getAm3sDevices()) {
                StringHelpers.addBuiltItemToList(m, "AM3S", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getAm4Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getAm4Devices()) {
                StringHelpers.addBuiltItemToList(m, "AM4", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBg5Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBg5Devices()) {
                StringHelpers.addBuiltItemToList(m, "BG5", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBg5sDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBg5sDevices()) {
                StringHelpers.addBuiltItemToList(m, "BG5S", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp3lDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp3lDevices()) {
                StringHelpers.addBuiltItemToList(m, "BP3L", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp5Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp5Devices()) {
                StringHelpers.addBuiltItemToList(m, "BP5", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp5sDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp5sDevices()) {
                StringHelpers.addBuiltItemToList(m, "BP5S", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp7Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp7Devices()) {
                StringHelpers.addBuiltItemToList(m, "BP7", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp7sDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp7sDevices()) {
                StringHelpers.addBuiltItemToList(m, "BP7S", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp550BTDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp550BTDevices()) {
                StringHelpers.addBuiltItemToList(m, "KN-550BT", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBp723Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp723Devices()) {
                StringHelpers.addBuiltItemToList(m, "KD-723", devices);

            }
        }

        if (iHealthDevicesManager.getInstance().getBp926Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBp926Devices()) {
                StringHelpers.addBuiltItemToList(m, "KD-926", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getHs2Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getHs2Devices()) {
                StringHelpers.addBuiltItemToList(m, "HS2", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getHs3Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getHs3Devices()) {
                StringHelpers.addBuiltItemToList(m, "HS3", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getHs4Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getHs4Devices()) {
                StringHelpers.addBuiltItemToList(m, "HS4", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getHs4sDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getHs4sDevices()) {
                StringHelpers.addBuiltItemToList(m, "HS4S", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getPo3Devices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getPo3Devices()) {
                StringHelpers.addBuiltItemToList(m, "PO3", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getTS28BDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getTS28BDevices()) {
                StringHelpers.addBuiltItemToList(m, "TS28B", devices);
            }
        }

        if (iHealthDevicesManager.getInstance().getBTMDevices().size() > 0) {
            for (String m : iHealthDevicesManager.getInstance().getBTMDevices()) {
                // The BTM list is reported under the label "FDIR-V3", not under its getter name.
                StringHelpers.addBuiltItemToList(m, "FDIR-V3", devices);
            }
        }

        return devices;
    }

    /** Posts a message as JSON to the Sematext log receiver. */
    public class PostThread extends Thread {
        private SingleResultMapper message;
        private PostThread() {}

        public void setMessage(SingleResultMapper m) {
            this.message = m;
        }

        @Override
        public void run() {
            // A thread created without setMessage only logs and exits, so no empty request is
            // sent.
            if (message == null) {
                Log.v("SemaTextHttpsPost", "message is null");
                return;
            }
            HttpsURLConnection conn = null;
            InputStream in = null;
            OutputStream os = null;

            try {
                // The JSON text is turned into bytes with the platform default charset, which is
                // UTF-8 on Android. Content-Length below is this byte count, not the character
                // count.
                byte[] byte_data = message.toJson().toString().getBytes();
                Log.d("SemaTextHttpsPost", message.toJson().toString() + "\n message length = " + byte_data.length);

                URL url = new URL("https://logsene-receiver.sematext.com/SEMATEXT_APP_TOKEN/android_sdk/");
                // The connection is wrapped by Firebase Performance so the request shows up in its
                // network traces. The cast assumes the https scheme yields an HttpsURLConnection.
                conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                // Both the connect and the read limits are 60000 ms, so one stalled post can hold
                // a pool thread for up to about two minutes.
                conn.setConnectTimeout(60000);
                conn.setReadTimeout(60000);

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Content-Length", String.valueOf(byte_data.length));

                // Getting the output stream sends the request headers, so every request property
                // must be set before this line.
                os = conn.getOutputStream();
                os.write(byte_data);
                os.flush();

                in = conn.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int length;
                // The response body is read fully in 1024-byte chunks, so the exchange completes
                // before the connection is released. An HTTP error status makes getInputStream
                // throw, and that lands in the catch below.
                while ((length = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();

                new String(outputStream.toByteArray(), "utf-8");

                Log.v("SemaTextHttpsPost", "start postThread ----ok----- ");
            } catch (Exception e) {
                // Any failure (bad URL, timeout, error status) is logged and dropped, and the
                // message is never retried.
                Log.i("SemaTextHttpsPost", "postThread failed: " + e);
            } finally {
                // The output and input streams are closed before disconnect; an IOException while
                // closing is printed but does not stop the disconnect.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private String getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

        // Only API levels above Lollipop query the capacity property; API 21 and below report
        // "NA". The result is the bare percentage, for example "87".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // android 5.0
            return StringHelpers.newBuilderWith("").append(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)).toString();
        } else {
            return "NA";
        }
    }

    private String getAppVersionName() {
        PackageManager manager = context.getPackageManager();
        // Used when the package lookup throws NameNotFoundException. If the lookup succeeds but
        // the package has no version name, null is returned instead.
        String name="0.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private int getAppVersionCode() {
        // Stays 0 when the package lookup fails, so the report then shows a version code of "0".
        int code=0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private String getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Fills mi with the system-wide memory snapshot; availMem is formatted into a size string
        // for reading, not a raw byte count.
        activityManager.getMemoryInfo(mi);

        return Formatter.formatFileSize(context, mi.availMem);
    }

    private String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        // Same snapshot as getAvailableMemory but reports totalMem. postMessage2 joins the two
        // with "|", for example "1.2 GB|3.8 GB".
        return Formatter.formatFileSize(context, mi.totalMem);
    }

    private String getNetworkType(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        Log.v("SemaTextHttpsPost", "ACCESS_NETWORK_STATE = " + permissionCheck);

        // Without ACCESS_NETWORK_STATE the active network cannot be queried, so "NA" is returned
        // rather than risking a SecurityException.
        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    // Gives the legacy type label of the active connection, such as "WIFI" or
                    // "MOBILE". A null NetworkInfo, meaning no active network, falls through to
                    // "NA".
                    return ni.getTypeName();
                } else {
                    return "NA";
                }
            } catch (Exception e) {
                return "NA";
            }
        } else {
            return "NA";
        }
    }

    private String getWifiInfo(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE");
        Log.v("SemaTextHttpsPost", "ACCESS_WIFI_STATE = " + permissionCheck);

        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
            try {
                // The WifiManager is taken from the application context rather than from the
                // Context passed in.
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wf = wm.getConnectionInfo();

                if (wf != null) {
                    // The whole WifiInfo toString text is reported, so its format depends on the
                    // platform version.
                    return wf.toString();
                } else {
                    return "NA";
                }
            } catch (Exception e) {
                return "NA";
            }

        } else {
            return "NA";
        }
    }

    public void init(Context context) {
        // A null context leaves any earlier context and executor in place.
        if (context == null) {
            return;
        }

        this.context = context;
        // A cached pool creates threads on demand and reuses idle ones, so many posts in a burst
        // can run at the same time.
        executor = Executors.newCachedThreadPool();
     }

     public void setEnabled(boolean ena) {
        this.enabled = ena;
     }

     public void setPackage2(String pac) {
        this.packageName = pac;
        // Only logs the new value; it takes effect on the next postMessage2 call.
        Log.i("SemaTextHttpsPost", "SemaTextHttpsPost setPackage() " + pac);
     }

     private void sendMessage(SingleResultMapper m) {
        PostThread thread = new PostThread();
        thread.setMessage(m);

        // If init has not run, the message is silently lost; PostThread.run never executes.
        if (executor != null) {
            executor.execute(thread);
        }
     }

     /**
      * Gathers a full report for one device and event. dt and dm name the device type and address
      * that select the counters, and ms, sv and ae are copied into the event section without being
      * checked.
      */
     public void postMessage2(String dt, String dm, String ms, String sv, String ae) {
        if (!enabled) {
            return;
        }

        if (context == null) {
            Log.v("SemaTextHttpsPost", "invalid context");
            return;
        }

        // The report is built and sent only when INTERNET is granted; otherwise the call returns
        // without any log beyond the permission value.
        int permissionCheck = ContextCompat.checkSelfPermission(context, "android.permission.INTERNET");
        Log.v("SemaTextHttpsPost", "INTERNET = " + permissionCheck);

        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {
            SingleResultMapper.Builder builder = new SingleResultMapper.Builder();

            SingleResultMapper.AppInfo.Builder appBuilder = new SingleResultMapper.AppInfo.Builder();
            // A package name set through setPackage2 wins; otherwise the Context's package is
            // used.
            builder.setApp(appBuilder.setPackageName(packageName == null ? context.getPackageName():packageName)
                    .setVersionCode("" + getAppVersionCode())
                    .setVersionName(getAppVersionName())
                    .build());

            SingleResultMapper.EnvironmentInfo.Builder environmentBuilder = new SingleResultMapper.EnvironmentInfo.Builder();
            // The environment id comes from DeviceIdentifier built on the same context. Locale and
            // Build values are read at call time, so each report reflects current settings.
            builder.setEnvironment(environmentBuilder.setId(new com.ellelor.communication.cloud.logging.DeviceIdentifier(context).getId())
                    .setModel(android.os.Build.MODEL)
                    .setOsVersion(android.os.Build.VERSION.RELEASE)
                    .setCountry(Locale.getDefault().getCountry())
                    .setLanguage(Locale.getDefault().getLanguage())
                    .setMemory(getAvailableMemory(context) + "|" + getTotalMemory(context))
                    .setBattery(getBatteryLevel(context))
                    .setNetwork(getNetworkType(context))
                    .setWifi(getWifiInfo(context))
                    .build());

            SingleResultMapper.SdkInfo.Builder sdkBuilder = new SingleResultMapper.SdkInfo.Builder();
            // The device list is rebuilt from the manager on every call, so it reflects devices
            // known at the time of posting.
            builder.setSdk(sdkBuilder
                          .setVersion("ASDK_2.9.4")
                          .setDevices(getDeviceTypes())
                          .build());

            SingleResultMapper.EventInfo.Builder eventBuilder = new SingleResultMapper.EventInfo.Builder();
            builder.setEvent(eventBuilder.setMs(ms)
                          .setSv(sv)
                          .setAe(ae)
                          .build());

            SingleResultMapper.DeviceInfo.Builder statBuilder = new SingleResultMapper.DeviceInfo.Builder();
            // The counters are read with a default of 0, so a device never counted reports "0" for
            // success, failure and retry.
            builder.setDevice(statBuilder.setType(dt)
                    .setMac(dm)
                    .setSuccessTimes("" + getPreferences().getLong(StringHelpers.concatThreeStrings(dt, dm, "success_times"), 0))
                    .setFailedTimes("" + getPreferences().getLong(StringHelpers.concatThreeStrings(dt, dm, "failed_times"), 0))
                    .setRetryTimes("" + getPreferences().getLong(StringHelpers.concatThreeStrings(dt, dm, "retry_times"), 0))
                    .build());

            // build() is called once for this log line and again for the send, so two separate
            // records are built from the same builder state.
            Log.i("SemaTextHttpsPost", "SemaTextHttpsPost postMessage()  " + builder.build().toString());
            sendMessage(builder.build());
        }
     }

    /** get sharedPreferences */
    private synchronized SharedPreferences getPreferences() {
        // Returns the private counter store; getSharedPreferences gives the same instance for the
        // same name inside one process.
        SharedPreferences preferences = context.getSharedPreferences("sp_connect_times_file", Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Read, add one and write happen under the instance lock, so concurrent increments through
     * this object are not lost. For example, two threads each adding one to a stored 4 leave 5 and
     * then 6.
     */
    public synchronized void incrementSuccessTimes(String dt, String dm) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(dt + dm + "success_times", getPreferences().getLong(dt + dm + "success_times", 0) + 1);
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next read here already sees the new count.
        editor.apply();
    }

    public synchronized void incrementFailedTimes(String dt, String dm) {
        if (context == null) {
            return;
        }

        // The key joins the type, the address and "failed_times" with no separator. A missing key
        // counts from 0, so the first failure stores 1.
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(dt + dm + "failed_times", getPreferences().getLong(dt + dm + "failed_times", 0) + 1);
        editor.apply();
    }

    public synchronized void incrementRetryTimes(String dt, String dm) {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        // Works like the other counters with the "retry_times" suffix; a missing context makes the
        // call a no-op, so counts made before init are lost.
        editor.putLong(dt + dm + "retry_times", getPreferences().getLong(dt + dm + "retry_times", 0) + 1);
        editor.apply();
    }
}
