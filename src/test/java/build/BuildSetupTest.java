package build;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tcc.android.torinogranata.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServerListener;

/** The app's resources load under Robolectric, and its hosts reach the stub server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void appHostAnswersFromStubServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = context.getString(R.string.url_code) + ".banner.v1.api.example";
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + "/?a=1").openConnection();
        assertEquals(404, connection.getResponseCode());
        List<String> hits = StubServerListener.hits();
        assertEquals(host + "/?a=1", hits.get(hits.size() - 1));
    }
}
