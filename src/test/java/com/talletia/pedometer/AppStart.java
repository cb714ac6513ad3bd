/*
 * Walks the app's start-up chain under Robolectric. Each pass builds the activity the current
 * intent names, draws its decor view to a saved PNG and prints its title and visible texts. It
 * then takes the next intent that activity started. The walk ends when an activity starts nothing
 * or after ten screens, and it asserts nothing.
 */
package com.talletia.pedometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app's launch activity under Robolectric, follows each activity it
 * starts in turn, saves each screen as target/screens/N-Name.png and prints the texts it shows.
 * Run alone: mvn test -Dtest=AppStart (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is the launch intent of the app's own package. It is null when the manifest has no
        // launcher activity, and then the loop never runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        new File("target/screens").mkdirs();
        for (int n = 1; intent != null && n <= 10; n++) {
            // setup runs create, start, postCreate, resume and visible, so the views are laid out
            // before drawing.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and createBitmap throws on a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String name = n + "-" + activity.getClass().getSimpleName();
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + " (" + activity.getTitle() + ")");
            printTexts(root);
            // Takes the oldest started intent not yet taken, or null, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the tree depth first and prints each shown TextView that has text, subclasses such as
     * buttons included. isShown is false when the view or any ancestor is not VISIBLE.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
