/*
 * Base for a remote resource given by a URL and an integer code; opening a stream is handed to
 * AppUtils.
 */
package app.ui;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

abstract public class RemoteResource {
    public final int code;
    public final URL url;

    public RemoteResource(String spec, int code) {
        try {
            this.code = code;
            url = new URL(spec);
        }
        catch (MalformedURLException e) {
            // A malformed spec is rethrown unchecked, so construction fails rather than leaving
            // url unset.
            throw new RuntimeException(e);
        }
    }

    public InputStream openStream() {
        return AppUtils.openConnection(url);
    }

    public String getUrlString() {
        return url != null ? url.toString() : "";
    }
}
