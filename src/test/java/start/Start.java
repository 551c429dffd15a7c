package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import vodserver.DataServer;

/**
 * The README's start command (tools/start.sh runs it): starts the stand-in server on loopback, launches
 * MainActivity under Robolectric as Android would (the manifest's Application, the permissions granted as
 * a user grants them), then reads remote-control key names from standard input (DPAD_UP, DPAD_DOWN,
 * DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, BACK, MENU, 0-9, ..., several to a line), sends each to the app and
 * prints what the screen shows, writing a PNG of the window after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The step being run; the app may end the process during it (its exit calls System.exit). */
    private static volatile String running;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DataServer server = DataServer.start();
        System.setProperty("stub.host", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        Host host = new Host();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        host.launch(Class.forName("com.renbevia.MainActivity").asSubclass(Activity.class), launch);
        int step = 0;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (running != null) {
                System.out.println("== " + running + "\n(the app has closed: it ended the process)");
            }
        }));
        show(host, out, step++, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            for (String key : line.trim().split("\\s+")) {
                if (key.isEmpty()) {
                    continue;
                }
                running = step + " " + key;
                boolean known = host.key(key);
                running = null;
                if (!known) {
                    System.out.println("unknown key: " + key);
                    continue;
                }
                show(host, out, step++, key);
                if (host.top() == null) {
                    server.stop();
                    return;
                }
            }
        }
        server.stop();
    }

    private static void show(Host host, File out, int step, String what) throws Exception {
        File png = new File(out, String.format("step-%02d.png", step));
        if (host.top() == null) {
            System.out.println("== " + step + " " + what + "\n(the app has closed)");
            return;
        }
        host.png(png.getPath());
        System.out.println("== " + step + " " + what + " (" + png + ")\n" + host.describe());
        System.out.flush();
    }
}
