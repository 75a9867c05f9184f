package app.ui;

import android.os.AsyncTask;

import com.tcc.android.torinogranata.R;

/**
 * Abstract class created to load information about a service
 *
 *
 */
public abstract class UrlTask<E> extends AsyncTask<String, Integer, E> {

    public String url = "";

    /**
     * Return the activity that uses this task
     *
     * @return the activity
     */
    public abstract androidx.fragment.app.FragmentActivity getActivity();

    public UrlTask(androidx.fragment.app.FragmentActivity act){
        // Read once at construction. act must not be null.
        url = act.getResources().getString(R.string.url_code);
    }

}
