package start;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity under Robolectric with the stub server up,
 * saves a PNG of the screen (property start.png, default target/start/screen.png) and prints the
 * screen's texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Device.boot();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Device.idle(Long.getLong("start.wait", 3000L));
        File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        Device.savePng(activity, png);
        System.out.println("Launcher: " + launcher.getName());
        System.out.println("Screen saved to " + png.getAbsolutePath());
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
