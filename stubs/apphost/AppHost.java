/*
 * Stand-in for the Android host that starts the app (not part of the app): under Robolectric it
 * starts the stand-in game server on a free 127.0.0.1 port, points the app's server setting at it,
 * launches the manifest's launcher activity, idles through the splash and prints the screen the
 * app reached. Run: mvn -q test -Dtest=AppHost
 */
package apphost;

import android.content.Intent;
import android.os.Looper;

import com.lordara.lordara.activities.StartUpActivity;
import com.lordara.lordara.util.SaveSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(new InetSocketAddress("127.0.0.1", 0), "BETA", System.nanoTime());
        server.startAndWait();
        SaveSharedPreference.setServerAddress(RuntimeEnvironment.getApplication(), "ws://127.0.0.1:" + server.getPort());
        StartUpActivity splash = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        Intent reached = null;
        for (long end = System.currentTimeMillis() + 15000; reached == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reached = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + (reached == null ? "StartUpActivity (no answer from the server)" : reached.getComponent().getShortClassName()));
        server.stop(1000);
    }
}
