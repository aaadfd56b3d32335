package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the server stand-in (stubs/server) once per test run, in a process of its own that logs to
 * target/backend.log, and waits on the app's asynchronous requests.
 */
public final class Backend {

    private static final File LOG = new File("target/backend.log");

    private Backend() {
    }

    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process server = new ProcessBuilder(java, "-cp", new File("target/test-classes").getAbsolutePath(),
                "stub.server.BackendServer", new File("stubs/server/server.p12").getAbsolutePath())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(LOG))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!listening()) {
            if (!server.isAlive() || System.nanoTime() > deadline) {
                throw new IllegalStateException("the server stand-in did not start; see " + LOG);
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Signs a login id in straight through the stand-in's sign-in actions and returns its access token. */
    public static String signIn(String login) throws Exception {
        post("action=call_to_generate_otp&logintype=Mobile&username=" + login);
        String answer = post("action=user_auth&username=" + login + "&password=" + otpSentTo(login));
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(answer);
        if (!token.find()) {
            throw new IllegalStateException(answer);
        }
        return token.group(1);
    }

    /**
     * Sends one action to the stand-in as the app would (a form of key, value pairs; the values are URL-encoded
     * here) and returns its JSON answer.
     */
    public static JSONObject call(String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        return new JSONObject(post(form.toString()));
    }

    private static String post(String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("https://pollster.example/wp-admin/admin-ajax.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A ten-digit mobile number that no earlier run signed in with. */
    public static String newPhoneNumber() {
        return "9" + String.format("%09d", (long) (Math.random() * 1_000_000_000L));
    }

    /** The last OTP that the stand-in's log shows as sent to a login id. */
    public static String otpSentTo(String login) {
        String log;
        try {
            log = new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher matcher = Pattern.compile("OTP for " + Pattern.quote(login) + ": (\\d+)").matcher(log);
        String otp = null;
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads), for at most 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(50);
        }
    }
}
