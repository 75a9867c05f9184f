/*
 * Drives one launcher start and reports what the user would see, under native graphics on a fixed
 * 411 by 800 dp screen so the screenshot has real pixels. The launcher activity is resolved from
 * the manifest exactly as HomeTest.launch does, then loads for a fixed time rather than up to a
 * condition. print() walks the view tree depth first, printing non-empty texts and skipping hidden
 * or fully clipped subtrees. The bitmap is drawn from the decor view after printing and written as
 * a PNG under the working directory's target folder.
 */
package home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): does the host's part of a start. With the stub server up
 * (the test run starts it), it opens the manifest's launcher activity as a launcher would, lets
 * it load for a few seconds, prints the texts on screen (then those of a dialog it shows, such as
 * the privacy notice of a first start) and saves a screenshot of the activity to
 * target/home-start.png. Not a test of its own: run it by name (-Dtest=home.Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = shadows.ShadowXml.class, qualifiers = "w411dp-h800dp")
public class Start {

    @Test
    public void start() throws Exception {
        // setPackage limits the query to this app's activities; the first match is taken as the
        // launcher.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
                .setup().get();
        // No condition is awaited: 150 rounds give the loads 3 s of looper time and 1.5 s of real
        // sleep for network threads.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        print(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        // Sized from the decor view as laid out for the qualifiers' screen; native graphics mode
        // makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", "home-start.png");
        // Creates target when it is missing, relative to the working directory.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /** The texts of the views on screen, in the order they are drawn. */
    static void print(View view) {
        // A fully clipped view has no visible rect; returning here also skips its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
