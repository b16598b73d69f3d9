/*
 * Drives the update flow through Robolectric against the local HTTP server that AppServer
 * controls. The first test publishes a version code one above the installed one and reaches the
 * home through the launch screen. It follows the prompt's button to UpdateAppActivity and then to
 * the UpdateService intent, runs that service, and checks the install intent, the downloaded bytes
 * and the ordered progress broadcasts. The second test checks that the server's default version
 * raises no prompt, and the third that a download from a missing path shows the failure toast and
 * starts no installer. Each test starts the server before it builds any screen.
 */
package com.dralelia.android.activity.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import appserver.AppServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The version check at the start: a newer version on the server is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Publishing installCode() + 1 makes the server's version newer whatever the manifest
        // holds; an installed code of 1, for example, makes the server offer 2.
        AppServer.publishVersion("1.1.0", installCode() + 1);
        Activity home;
        try {
            home = startHome();
            TestServices.waitFor("the update prompt", () -> prompt() != null);
        } finally {
            // The default is put back in finally, so a failed wait cannot leave an update on offer
            // for later tests; the prompt has already been found by then, so the steps below work
            // on the dialog in hand.
            AppServer.publishVersion("1.0.0", 1);
        }
        assertEquals("修复已知问题，提升稳定性", ((TextView) prompt().findViewById(R.id.textViewContent)).getText().toString());
        prompt().findViewById(R.id.updateButton).performClick();

        Activity update = Robolectric.buildActivity(UpdateAppActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        update.findViewById(R.id.update).performClick();
        Intent start;
        // The update screen may start other services first, so started services are discarded
        // until the UpdateService intent comes up.
        do {
            start = shadowOf(update).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(UpdateService.class.getName()));
        // The URL is kept so the test can fetch the same file itself and compare it byte for byte
        // with what the service wrote.
        String url = start.getStringExtra("downloadPath");
        // startCommand(0, 1) delivers the intent as a first start, with no flags and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // A one-element array lets the lambda store the intent it finds, because a captured local
        // must be effectively final.
        Intent[] install = new Intent[1];
        TestServices.waitFor("the install intent", () -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The service must have written the file under DownloadConfig.pictureDir as "car", then
        // the new version code, then ".apk".
        File apk = new File(new File(Environment.getExternalStorageDirectory(), DownloadConfig.pictureDir), "car" + (installCode() + 1) + ".apk");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // progress: started, rising percentages, done at 100 with the file's path
        List<Integer> steps = new ArrayList<>();
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dralelia.android.Update".equals(b.getAction())) {
                // Each broadcast is folded into one number, isStartDownload * 1000 + progress, so
                // a single list checks both the phase and the percentage: isStartDownload 1 with
                // progress 0 gives 1000, and 3 with 100 gives 3100.
                steps.add(b.getIntExtra("isStartDownload", 0) * 1000 + b.getIntExtra("progress", -1));
            }
        }
        assertEquals(Integer.valueOf(1000), steps.get(0));
        assertEquals(Integer.valueOf(3100), steps.get(steps.size() - 1));
        // The rise must be strict, so a repeated percentage or a phase that goes backwards fails,
        // and the list is printed in the message.
        for (int i = 1; i < steps.size(); i++) assertTrue(steps.toString(), steps.get(i) > steps.get(i - 1));
        assertEquals("立即更新", ((TextView) update.findViewById(R.id.update)).getText().toString());
    }

    @Test
    public void plainStartShowsNoPrompt() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        // latestVersion is reset to -1 so the wait below passes only once the app has stored the
        // server's answer, and not on a value left by an earlier test.
        DownloadConfig.latestVersion = -1;
        startHome();// the server offers its default version
        TestServices.waitFor("the version answer", () -> DownloadConfig.latestVersion == installCode());
        long end = System.currentTimeMillis() + 2000;// the advert answers call checkUpdate too
        // For two seconds of wall time the main looper is drained again and again, and a prompt
        // must never appear, which covers the later checks that the advert answers start.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNull(prompt());
        }
    }

    @Test
    public void failedDownloadIsToldAndInstallsNothing() throws Exception {
        // startServer returns the port, and the test builds the base URL from it.
        String base = "http://127.0.0.1:" + TestServices.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The service intent is built by hand and points at a path that has no file on the server;
        // this test skips prepareDevice.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("titleId", "car9").putExtra("downloadPath", base + "/xxx/download/missing.zip");
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        TestServices.waitFor("the failure toast", () -> "下载失败.请重试!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the failure no installer activity may have been started.
        assertNull(shadowOf(service).getNextStartedActivity());
    }

    /** The app's own version code, as the manifest gives it. */
    private static int installCode() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The version code is read from the package manager for the app's own package, so the
        // tests follow whatever the manifest declares.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    private static Dialog prompt() {
        return TestServices.shownDialog(R.id.updateButton, null);// the home may show its advert popup after the prompt
    }

    private static Activity startHome() throws Exception {
        // A click on the countdown text skips the launch wait. The started intent is then replayed
        // into whichever activity class it names, so the tests follow the app's own choice of
        // home.
        Activity splash = Robolectric.buildActivity(LanchurActivity.class).setup().get();
        splash.findViewById(R.id.launcher_countdown_text).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
    }
}
