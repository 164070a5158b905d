/*
 * Runs GDPRActivity under Robolectric against a local SettingsServer that serves the settings page
 * from stubs/settings. The tests check what the activity reads from that page and which screen it
 * starts once the consent check ends. setUp resets the static PolicyUser and makes AsyncTask work
 * run inline, so everything is done by the time setup() returns. Each test gets its own server,
 * which tearDown stops. GDPRActivity keeps its state in static fields, so each test first sets the
 * values it depends on.
 */
package com.brideria.p0193888222;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.ads.consent.ConsentFormListener;
import com.sun.net.httpserver.HttpServer;

import adsettings.SettingsServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The ad settings fetched from the stand-in server, then the consent check. */
@RunWith(RobolectricTestRunner.class)
public class GDPRActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        GDPRActivity.PolicyUser = 1;
        // A paused looper would otherwise hand AsyncTask work to a background executor. Running it
        // on the calling thread means anything an activity hands to an AsyncTask is finished when
        // setup() returns, so assertions can follow at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        serve(new File("stubs/settings"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(File settings) throws IOException {
        // The host:port comes from the app's own xml_serv string, so the server listens exactly
        // where the activity fetches from.
        server = SettingsServer.start(RuntimeEnvironment.getApplication().getString(R.string.xml_serv), settings);
    }

    /**
     * Opens GDPRActivity and presses the given dialog button, where 0 presses none. It then drains
     * the main looper and returns the class name of the activity that was started. If nothing was
     * started, getComponent is called on null and the test fails.
     */
    private static String startedAfterConsent(int button) {
        GDPRActivity activity = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        if (button != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // AlertDialog delivers button clicks through a handler message, so the looper must run
            // before the listener's effect can be seen.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void fetchesAdSettingsAndAsksConsentWithThem() {
        Robolectric.buildActivity(GDPRActivity.class).setup();

        assertEquals("pub-0000000000000000", GDPRActivity.PUBID);
        assertEquals("ca-app-pub-0000000000000000/1111111111", GDPRActivity.ADS0);
        assertEquals("ca-app-pub-0000000000000000/2222222222", GDPRActivity.ADS1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class).setup().get();
        Object interstitial = ReflectionHelpers.getField(screen, "mInterstitialAd");
        assertEquals(GDPRActivity.ADS1, ReflectionHelpers.getField(interstitial, "adUnitId"));
    }

    @Test
    public void consentAnswerSetsPolicyUserAndOpensMainActivity() {
        // In the stub form, positive is "Personalized ads" and leads to PolicyUser 0. Negative is
        // "Non-personalized ads" and leads to 1. Both answers go on to MainActivity.
        assertEquals(MainActivity.class.getName(), startedAfterConsent(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, (int) GDPRActivity.PolicyUser);

        assertEquals(MainActivity.class.getName(), startedAfterConsent(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, (int) GDPRActivity.PolicyUser);
    }

    @Test
    public void failedConsentUpdateOpensMainActivityWithPolicyUserUnchanged() throws IOException {
        server.stop(0);
        // SettingsServer maps the request path onto this folder, so the page must sit at
        // id_xml/sysjjjsd.txt below the root.
        File page = new File(folder.getRoot(), RuntimeEnvironment.getApplication().getString(R.string.id_xml) + "/sysjjjsd.txt");
        page.getParentFile().mkdirs();
        // The empty ADPUB sends the consent update down its failure path, because the stub
        // ConsentInformation rejects an empty publisher id. ADS0 and ADS1 are set to "a" and "b".
        Files.write(page.toPath(), "<p id=ADPUB></p><p id=ADS0>a</p><p id=ADS1>b</p>".getBytes());
        serve(folder.getRoot());
        // Starting from 0 rather than the setUp value of 1 proves that the failure path leaves
        // PolicyUser untouched.
        GDPRActivity.PolicyUser = 0;

        // No dialog is shown on this path, so no button is pressed.
        assertEquals(MainActivity.class.getName(), startedAfterConsent(0));
        assertEquals(0, (int) GDPRActivity.PolicyUser);
    }

    @Test
    public void unreachableSettingsOrFailedFormStillOpensMainActivity() {
        GDPRActivity asked = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        // The stub ConsentForm keeps its Builder, and the Builder keeps the listener GDPRActivity
        // gave it, both in private fields. Reflection reaches the listener so the test can raise a
        // form error by hand, since the stub never raises one itself.
        ConsentFormListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(asked.form, "builder"), "listener");
        listener.onConsentFormError("no network");
        assertEquals(MainActivity.class.getName(), shadowOf(asked).getNextStartedActivity().getComponent().getClassName());

        // With the server gone the settings fetch fails. The activity must still go on to
        // MainActivity and leave PolicyUser at its setUp value of 1.
        server.stop(0);
        assertEquals(MainActivity.class.getName(), startedAfterConsent(0));
        assertEquals(1, (int) GDPRActivity.PolicyUser);
    }
}
