package com.milenor.caltaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command: Android (Robolectric) starts the launcher activity, which starts its
 * service; this plays the Bluetooth side and the band, then prints what the main screen and the
 * notification show. Run it with
 * mvn -q test -Dtest=Start -Dband="MI Band 2" -Dreadings=72,95 -Dsteps=1200/900/50,1500/1100/62
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws IOException {
        Host host = Host.start();
        host.findAndConnect(Host.band(System.getProperty("band", "MI Band 2"), System.getProperty("address", "C8:0F:10:32:A4:01")));
        host.waitForInit();
        // An absent or empty property splits into one blank item, which is skipped; "72,95" sends
        // 72, then 95.
        for (String reading : System.getProperty("readings", "").split(",")) {
            if (!reading.isBlank()) {
                host.band().notifyHeartRate(Integer.parseInt(reading.trim()));
            }
        }
        for (String count : System.getProperty("steps", "").split(",")) {
            if (!count.isBlank()) {
                // Each item holds three numbers split on "/": "1200/900/50" passes 1200, 900 and
                // 50 in that order, and an item with fewer parts throws.
                String[] values = count.trim().split("/");
                host.band().notifySteps(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
            }
        }
        // Runs the main thread for a second, in 50 ms frames, so the screen shows the readings
        // before it is read.
        host.idle(1000);

        System.out.println("Main screen");
        System.out.println("  band:       " + host.text(R.id.band));
        System.out.println("  heart rate: " + host.text(R.id.heartrate));
        System.out.println("  " + host.text(R.id.hr_values));
        System.out.println("  " + host.text(R.id.steps_values));
        NotificationManager manager = (NotificationManager) host.main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2233);
        // Inflates the notification's remote view into a throwaway frame so its text views can be
        // read.
        View shown = notification.contentView.apply(host.main, new FrameLayout(host.main));
        System.out.println("Notification");
        System.out.println("  heart rate " + ((TextView) shown.findViewById(R.id.title)).getText()
                + ", average " + ((TextView) shown.findViewById(R.id.text)).getText()
                + ", maximum " + ((TextView) shown.findViewById(R.id.text1)).getText()
                + ", steps " + ((TextView) shown.findViewById(R.id.text2)).getText());

        View screen = host.main.getWindow().getDecorView();
        // Uses the decor view's laid-out size; native graphics mode makes the draw produce pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen picture: main-screen.png");
    }
}
