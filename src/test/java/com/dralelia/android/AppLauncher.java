/*
 * Starts the app from the launcher activity its manifest declares and follows each activity that
 * activity starts, for at most five hops. Between hops it advances the main looper by
 * launcher.waitMs, so posts with a delay can run before the next started intent is read. For the
 * last activity reached, it prints the view tree through print and safeName and draws the decor
 * view at 1080x1920. It then draws every dialog that is still showing, centred over a dimming
 * layer and sized by windowSpec, and writes the bitmap as a PNG.
 */
package com.dralelia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the launcher activity from the manifest, then each activity it
 * starts, until the chain stops. Prints the view tree and writes a screenshot, shown dialogs over it
 * (-Dscreenshot=..., default target/app-screen.png). Its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Runs before the launcher activity exists, so the activity already has every requested
        // permission and a device id when it is created.
        TestServices.prepareDevice();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest must declare a launcher activity; otherwise intent is null and this line
        // throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The default is 6000 ms unless -Dlauncher.waitMs is set. Each hop advances the looper
        // clock by this much, so anything posted with a shorter delay runs before the next intent
        // is read.
        long waitMs = Long.getLong("launcher.waitMs", 6000);
        // A chain that keeps starting activities is cut off after five hops, and the last activity
        // built becomes the one that is captured.
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(waitMs));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component and so no class to build, so it also ends the
            // chain.
            if (next == null || next.getComponent() == null) break;
            System.out.println("started: " + next.getComponent().getClassName());
            Class<? extends Activity> nc = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(nc, next).setup().get();
        }
        // Runs whatever the last setup posted, so the tree that is printed is the settled one.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName());
        print(root, "");
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        // Layout gives the views their bounds; without it the views have zero size and draw paints
        // nothing.
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {// shown dialogs, in their order, dimming what is under them
            // Dialogs that were dismissed are still in the shown list, so they are skipped here
            // and left out of both the printout and the picture.
            if (!dialog.isShowing()) continue;
            View top = dialog.getWindow().getDecorView();
            System.out.println("dialog:");
            print(top, "  ");
            android.view.WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
            top.measure(windowSpec(size.width, w), windowSpec(size.height, h));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            // This colour has alpha 0x99 and is painted once per dialog, so with two dialogs the
            // screen under both is darkened twice.
            canvas.drawColor(0x99000000);
            // save and restore undo the translate, so each dialog is centred from the canvas
            // origin.
            canvas.save();
            // This centres the dialog on the screen. For example, a 900x600 dialog on 1080x1920
            // lands at (90, 660).
            canvas.translate((w - top.getMeasuredWidth()) / 2f, (h - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        // The relative default resolves against the working directory.
        File out = new File(System.getProperty("screenshot", "target/app-screen.png"));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** A dialog window's size as the window manager gives it: its own size, the whole screen, or what it wraps. */
    private static int windowSpec(int size, int screen) {
        // A fixed size is capped at the screen: 1200 on a 1080 screen gives EXACTLY 1080.
        // MATCH_PARENT fills the screen. WRAP_CONTENT, zero and any other value give AT_MOST the
        // screen, so the dialog takes its content's size.
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(Math.min(size, screen), View.MeasureSpec.EXACTLY);
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    private static void print(View v, String indent) {
        // Only views with a positive id get a name; views with NO_ID or a non-positive id print
        // with their class alone.
        String name = v.getId() != View.NO_ID && v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // The suffix is empty for VISIBLE views; otherwise it is " GONE" or " INVISIBLE".
        String vis = v.getVisibility() == View.VISIBLE ? "" : (v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        System.out.println(indent + v.getClass().getSimpleName() + name + text + vis);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are printed depth first, each level indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * If the resource lookup throws, the raw id number is printed instead, so an id with no
     * resource entry does not stop the printout.
     */
    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return " #" + v.getId();
        }
    }
}
