/*
 * Receives the result of an FCM registration token request and logs it. A successful token is
 * passed, with the stored context, to PushRegistrar.sendTokenAsync. A failed task is logged and
 * dropped.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Class to manage listener about token firebase push
 */
public class TokenListener implements OnCompleteListener<String> {

    public final Context context;

    public TokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Task<String> task) {
        // On a failed task, getResult would throw, so the method returns before reaching it.
        if (!task.isSuccessful()) {
            Log.w("TOKEN: " , "Fetching FCM registration token failed", task.getException());
            return;
        }

        // Get new FCM registration token

        String token = task.getResult();
        // Log
        Log.d("TOKEN: " , token);
        PushRegistrar.sendTokenAsync(context,token);

    }
}
