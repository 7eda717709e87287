package hr.telleza.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hr.telleza.android.login.ActivateActivity;
import hr.telleza.android.standin.StandInServer;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host here, as Android starts it: the manifest's application
 * and its launcher activity, against the stand-in bank server. Prints the first screen's texts and
 * writes a picture of it to target/first-screen.png (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void newInstallStartsAtTheActivation() throws Exception {
        StandInServer server = AppDriver.startServer();
        try {
            Activity first = AppDriver.launch();
            assertTrue(first instanceof ActivateActivity);

            View screen = first.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream png = new FileOutputStream("target/first-screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println(first.getTitle() + "\n" + AppDriver.texts(screen));
        } finally {
            server.stop();
        }
    }
}
