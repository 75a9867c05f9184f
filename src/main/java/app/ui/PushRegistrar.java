/*
 * Keeps the device's Firebase Messaging token registered with a push-notification service, using
 * HTTPS GET requests whose host is built from a code string. fetchToken requests the token when
 * Play services are usable and passes the result to TokenListener. sendToken, called directly or
 * on a background thread through sendTokenAsync, registers the token only when it differs from the
 * saved one or on a first install, and saves it once the server reports it added or updated.
 * getSubscriptions and updateSubscription list and change the notification types for a token. Each
 * request reads the whole reply as JSON and swallows errors, returning an empty list or false
 * where a result is expected.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tcc.android.torinogranata.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushRegistrar
{
    public static void sendToken(Context context, String token)
    {
        Log.d("TOKEN send: ", "<hidden>");
        try
        {
            // Both values live in the same private preferences file: the last token the server
            // accepted, and a first-install flag that stays true until it is cleared below.
            String tokenId = context.getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE).getString("tccShareGCMId", "");
            Boolean tokenIsFirstInstall = context.getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE).getBoolean("tccShareGCMIdInit", true);
            boolean notification_v2 = context.getResources().getBoolean(R.bool.notification_v2);

            Log.d("TOKEN isFirst: ", tokenIsFirstInstall.toString() );

            // A changed token, or any call made while the first-install flag is still set, leads
            // to registration. After that, an unchanged token causes no network request.
            if (!token.equals( tokenId ) || tokenIsFirstInstall )
            {
                PackageInfo packageInfo;
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String app_name = packageInfo.packageName;
                String app_version = packageInfo.versionName;
                String project = context.getResources().getString(R.string.gcm_project_number);

                // A blank project number stops the call before any request. The outer catch
                // swallows the exception, which also skips clearing the first-install flag.
                if (project.trim().length() == 0)
                    throw new Exception("No valid Project Number");

                String code = context.getResources().getString(R.string.url_code);

                // token_old is the saved token when it differs from the new one (saved A and new B
                // sends A). When they match, which inside this branch means a first install, it is
                // the new token itself.
                String tokenOld = ( token.equals( tokenId ) )?( tokenIsFirstInstall ? token: ""): tokenId ;

                Log.d("TOKEN old: ", "<hidden>");

                Uri.Builder builder = Uri.parse(String.format("https://%s.push.v1.notifyapi.example/", code)).buildUpon();
                builder
                    .appendQueryParameter("action", "register")
                    .appendQueryParameter("opt", "register")
                    .appendQueryParameter("active", "1")
                    .appendQueryParameter("token", token)
                    .appendQueryParameter("token_old", tokenOld)
                    .appendQueryParameter("project", project)
                    .appendQueryParameter("app_name", app_name)
                    .appendQueryParameter("app_version", app_version)
                    .appendQueryParameter("os", "1")
                    .appendQueryParameter("os_version", Build.VERSION.RELEASE);
                // The platform parameter is added only when the notification_v2 resource flag is
                // on, and each request in this class follows the same rule.
                if (notification_v2)
                    builder.appendQueryParameter("platform", "fcm");

                String myUrl = builder.build().toString();

                StringBuilder sb;
                BufferedReader r;

                sb = new StringBuilder();
                // The body is read line by line into one string. Dropping the line breaks does not
                // affect JSON parsing.
                r = new BufferedReader(new InputStreamReader(AppUtils.openConnection(new URL(myUrl)), "UTF-8"));
                String line;
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
                r.close();

                JSONObject json = new JSONObject(sb.toString());

                // The token is saved only on an added or updated reply. A changed token the server
                // did not accept is therefore sent again on the next call, because the saved one
                // still differs.
                if (json.getJSONObject("tmw").has("added") || json.getJSONObject("tmw").has("updated")) {
                    SharedPreferences prefs = context.getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE);
                    try {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("tccShareGCMId", token);
                        editor.apply();
                    }
                    catch (Exception ignore) {}
                }
            }

            // The flag is cleared only under notification_v2, so without it every call registers
            // the token again.
            if (tokenIsFirstInstall && notification_v2) {
                Log.d("TOKEN salvo isFirst: ", "false");
                SharedPreferences prefs = context.getSharedPreferences("tccShareGCMName", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("tccShareGCMIdInit", false);
                editor.apply();
            }
        }
        catch (Exception ignore) {}
    }

    public static void fetchToken(final Context context)
    {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Play services usable: available (0) or needing an update (2)
        boolean mGooglePlayServicesAvailable = (result == 0 || result == 2);

        if (mGooglePlayServicesAvailable)
        {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            Task<String> task = messaging.getToken();
            // The token arrives later through TokenListener. Nothing is requested when Play
            // services are unusable.
            task.addOnCompleteListener(new TokenListener(context));
        }
    }

    /**
     * Requests the subscription list and collects the type of each subscription entry. A reply
     * without subscriptions, or an error before any entry is read, gives an empty list; an error
     * partway through keeps the types already added.
     */
    public static ArrayList<String> getSubscriptions(Context context, String code, String token)
    {
        boolean notification_v2 = context.getResources().getBoolean(R.bool.notification_v2);
        Uri.Builder builder = Uri.parse(String.format("https://%s.push.v1.notifyapi.example/", code)).buildUpon();
        builder
            .appendQueryParameter("action", "subscribe")
            .appendQueryParameter("opt", "list")
            .appendQueryParameter("token", token);
        if (notification_v2)
            builder.appendQueryParameter("platform", "fcm");

        String myUrl = builder.build().toString();

        ArrayList<String> list = new ArrayList<>();

        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(AppUtils.openConnection(new URL(myUrl))));

            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            r.close();

            JSONObject json = new JSONObject(sb.toString());

            if (json.getJSONObject("tmw").has("subscriptions"))
            {
                JSONArray optsArray = json.getJSONObject("tmw").getJSONArray("subscriptions");
                for (int i=0; i < optsArray.length(); i++)
                {
                    list.add( optsArray.getJSONObject(i).getJSONObject("subscription").getString("type") );
                }
            }
        }
        catch (Exception ignore) {}

        return list;
    }

    public static void sendTokenAsync(final Context context, final String token)
    {
        // The request runs on an AsyncTask worker because it does network I/O, which Android does
        // not allow on the main thread. Its result is discarded.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try
                {
                    sendToken(context, token);
                }
                catch (Exception ignore) {}
                return null;
            }
        }.execute((Void)null, (Void)null, (Void)null);
    }

    public static boolean updateSubscription(Context context, String code, String opt, String token, String types)
    {
        boolean notification_v2 = context.getResources().getBoolean(R.bool.notification_v2);
        Uri.Builder builder = Uri.parse(String.format("https://%s.push.v1.notifyapi.example/", code)).buildUpon();
        builder
            .appendQueryParameter("action", "subscribe")
            .appendQueryParameter("opt", opt)
            .appendQueryParameter("token", token)
            .appendQueryParameter("types", types);
        if (notification_v2)
            builder.appendQueryParameter("platform", "fcm");

        String myUrl = builder.build().toString();

        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(AppUtils.openConnection(new URL(myUrl)), "UTF-8"));

            String line;
            while ((line = r.readLine()) != null) {
                sb.append(line);
            }
            r.close();

            JSONObject json = new JSONObject(sb.toString());

            // An empty tmw array counts as success. If tmw is missing, json.get throws, and the
            // catch turns that into false.
            if(json.get("tmw") instanceof JSONArray && json.getJSONArray("tmw").length() == 0)
                return true;

            // For a non-empty tmw array, getJSONObject throws, so that case also ends as false.
            return json.getJSONObject("tmw").has("added") || json.getJSONObject("tmw").has("deleted");
        }
        catch (Exception ignore) {}

        // Reached only after building, fetching or parsing the request threw an exception.
        return false;
    }

}
