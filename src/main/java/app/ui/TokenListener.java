package app.ui;

import android.content.Context;
import android.util.Log;

/**
 * Class to manage listener about token firebase push
 */
public class TokenListener implements a4.d_2<String> {

    public final Context context;

    public TokenListener(Context context) {
        this.context = context;
    }

    @Override
    public void f(a4.i_2<String> task) {
        // On failure the error is only logged and no token is sent.
        if (!task.n()) {
            Log.w("TOKEN: " , "Fetching FCM registration token failed", task.i());
            return;
        }

        // Get new FCM registration token

        String token = task.j();
        // Log
        Log.d("TOKEN: " , token);
        // Runs on every successful fetch, even if the token has not changed.
        PushRegistrar.sendTokenAsync(context,token);

    }
}
