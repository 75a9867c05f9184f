/*
 * Runs the stub server (stubs/server) in a process of its own while the tests run: in the
 * tests' JVM, Robolectric's security providers would break the server's TLS.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    /** A host of the hosts file that names no service: it lists the hits. */
    private static final String HITS_HOST = "hits.stub.example";
    private Process server;

    private static String ip() {
        return System.getProperty("stub.ip", "127.0.0.1");
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Dstub.keystore=" + System.getProperty("stub.keystore"), "-Dstub.ip=" + ip(), "stubserver.StubServer")
                .inheritIO().start();
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket(ip(), 443)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("the stub server did not start");
    }

    @Override
    public void testRunFinished(Result result) {
        if (server != null) {
            server.destroy();
        }
    }

    /** The requests the stub server has answered so far, as host + path + query. */
    public static List<String> hits() throws IOException {
        List<String> hits = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new URL("https://" + HITS_HOST + "/hits").openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                hits.add(line);
            }
        }
        return hits;
    }
}
