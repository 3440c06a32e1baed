// Part of the host stand-in (see Start): launches the manifest's launcher activity, or the one named
// to Start, starts each activity the app asks for, and prints the final screen's texts and a PNG
// of it.
package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        m.find();
        // As a launcher does: a component of the app's package, the class named or the launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.createRelative(
                RuntimeEnvironment.getApplication().getPackageName(), System.getProperty("host.activity", m.group(1))));
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        // Unlike a device, the app runs only until 50 rounds (at least five seconds) pass with no
        // activity started, and with no back stack a finished activity never brings back the
        // previous one.
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // As on a device, where it starts a moment later: what the app queued meanwhile runs first.
                shadowOf(Looper.getMainLooper()).idle();
                // The replaced activity is never paused or stopped, unlike Android, which pauses
                // it before the new one resumes.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                step = 0;
            }
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
