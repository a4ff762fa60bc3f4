package com.raltazo.iweight.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.services.DownloadService;
import com.raltazo.iweight.ui.customview.DialogTips;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the main screen's start, and the download of a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /** StringConstant.URL_UPDATE_SERVER's files on the replacement server (README). */
    private static final File UPDATES = new File("target/stubs-www/vendor-cloud.example/apkUpdateiweightFat");
    private final Application app = RuntimeEnvironment.getApplication();

    /** The server's version: its code and name in ver.json, the notes in updateInfo.xml. */
    private static void serverVersion(int code, String name) throws Exception {
        UPDATES.mkdirs();
        Files.write(new File(UPDATES, "ver.json").toPath(),
                ("[{\"appVerName\":\"" + name + "\",\"appVerCode\":" + code + "}]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(UPDATES, "updateInfo.xml").toPath(),
                "<updates><update><info>Faster sync</info></update></updates>".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void removeTheServersFiles() {
        for (File f : UPDATES.listFiles()) {
            f.delete();
        }
    }

    /** The update dialog, once the check at the start has offered it; null if none comes within 4 s. */
    private Dialog offer() throws Exception {
        for (int i = 0; i < 80; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof DialogTips && d.isShowing() && app.getString(R.string.software_update)
                    .equals(((TextView) d.findViewById(R.id.tv_dialog_title)).getText().toString())) {
                return d;
            }
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return null;
    }

    /** A newer version is offered; OK downloads it through DownloadService and asks for its install. */
    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        serverVersion(6, "1.0.2");
        byte[] apk = new byte[8279];
        new Random(6).nextBytes(apk);
        Files.write(new File(UPDATES, "6_aifit.apk").toPath(), apk);
        // Robolectric can't check an apk's signature (it can't map the file): the host's package
        // manager is told what the saved file holds, version 6 signed with the installed app's key
        Signature release = new Signature("3082c0de");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{release};
        File saved = new File(StringConstant.SAVE_FILEPATH, "6_" + apk.length + "_aifit.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.versionCode = 6;
        archive.signatures = new Signature[]{release};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getAbsolutePath(), archive);

        MainMenuJobsTest.start();
        Dialog offer = offer();
        assertEquals("Current version: 1.0.1\nNew version: 1.0.2\nWhat is new:\nFaster sync",
                ((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString());
        offer.findViewById(R.id.btn_query).performClick();
        Intent download;
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(download.getComponent().getClassName()));
        assertEquals(6, download.getIntExtra("appVerCode", 0));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        Intent[] started = new Intent[1];
        ScreensFixture.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()));
        Intent install = started[0];
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName(), saved), install.getData());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) { // as the installer reads it
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Nothing is offered when the server's version is not newer, nor at the start after a "not now". */
    @Test
    public void noOfferWithoutANewerVersionOrAfterACancel() throws Exception {
        serverVersion(5, "1.0.1");
        MainMenuJobsTest.start();
        assertNull(offer());

        serverVersion(6, "1.0.2");
        MainMenuJobsTest.restart();
        offer().findViewById(R.id.btn_cancel).performClick();
        MainMenuJobsTest.restart();
        assertNull(offer());
    }
}
