/*
 * Opens each screen that follows the consent check under Robolectric and follows its buttons. Main
 * leads to information, information goes through the interstitial to install, and install unpacks
 * the map into the worlds folder. The last screen's rate, start and share actions are checked too.
 * Other tests check that the consent answer held in GDPRActivity.PolicyUser reaches every ad
 * request as the npa extra. Screens share state through static fields and the Robolectric external
 * storage, so setUp resets PolicyUser and recreates the worlds folder before each test.
 */
package com.brideria.p0193888222;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The screens after the consent check, as their buttons join them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The web store address for this package. The share text and the rate fallback both use it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.brideria.p0193888222";
    /**
     * The folder under external storage that Main3Activity installs into. The install succeeds
     * only if it exists, as the missing-folder test shows.
     */
    private final File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");

    @Before
    public void setUp() {
        GDPRActivity.PolicyUser = 1;
        worlds.mkdirs();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Clicks the view and then runs pending main-thread work, so posted callbacks such as the stub
     * interstitial's onAdClosed happen. It returns the next started intent, or null if none was
     * started.
     */
    private static Intent click(Activity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mainScreenHandsOnDescriptionAndOpensInformation() {
        MainActivity main = open(MainActivity.class);

        // MainActivity fills the static description in onCreate, so it is already set before any
        // click.
        assertEquals(main.getString(R.string.description_00000), Main5Activity.tDescription);
        assertOpens(Main2Activity.class, click(main, R.id.btn00000Start));
    }

    @Test
    public void informationScreenShowsTextsAndNextGoesThroughInterstitial() {
        Main2Activity info = open(Main2Activity.class);

        assertTrue(text(info, R.id.text00000App).contains(info.getString(R.string.information_3_00000)));
        assertEquals(View.INVISIBLE, info.findViewById(R.id.Start99Screen).getVisibility());
        assertEquals(info.getString(R.string.app_name), info.getTitle());
        info.findViewById(R.id.btn00000Next).performClick();
        // Next does not open Main3Activity at once. The stub interstitial posts onAdClosed to the
        // main looper, so nothing is started until idle runs that callback.
        assertNull(shadowOf(info).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(Main3Activity.class, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void installUnpacksMapIntoWorldsFolderKeepingExistingEntries() throws IOException {
        // From "About#####Title" the install screen is expected to show "Title\n\nAbout\n\nTitle".
        // The part after ##### comes first and last, and the part before it goes in between.
        Main5Activity.tDescription = "About#####Title";
        // This file already holds other content and must survive the install unchanged. The
        // install must still add the file that the folder lacks.
        File kept = new File(worlds, "Operator/levelname.txt");
        File added = new File(worlds, "Operator/world_resource_packs.json");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "mine".getBytes());
        // The permission is granted before the screen opens, so no request is made and the fab can
        // install straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main3Activity install = open(Main3Activity.class);

        assertEquals("Title\n\nAbout\n\nTitle", text(install, R.id.text00000App));
        // The fab installs and then opens Main4Activity. The zip it copied is left in the worlds
        // folder.
        assertOpens(Main4Activity.class, click(install, R.id.fab));
        assertEquals("mine", new String(Files.readAllBytes(kept.toPath())));
        assertTrue(added.isFile());
        assertTrue(new File(worlds, "zipoperator.zip").isFile());
    }

    @Test
    public void installWithoutWorldsFolderShowsFailureAndHidesLoadingImage() {
        worlds.delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main3Activity install = open(Main3Activity.class);

        // A failed install starts nothing, hides the loading image and shows its failure message
        // in the title.
        assertNull(click(install, R.id.fab));
        assertEquals(View.INVISIBLE, install.findViewById(R.id.Start99Screen).getVisibility());
        assertEquals("INSTALL FAILED", install.getTitle());
    }

    @Test
    public void refusedStoragePermissionClosesInstallScreen() {
        Main3Activity install = open(Main3Activity.class);

        // Without the grant, opening the screen requests storage permission. A denial arriving
        // with request code 1 finishes the activity.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(install).getLastRequestedPermission().requestedPermissions);
        install.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(install.isFinishing());
    }

    @Test
    public void rateOpensMarketPage() {
        // Robolectric only checks whether an activity exists for an intent when checkActivities is
        // on, so here the market link counts as started.
        Intent rate = click(open(Main4Activity.class), R.id.button000001);

        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.brideria.p0193888222"), rate.getData());
    }

    @Test
    public void rateFallsBackToStorePageWithoutMarketApp() {
        // Only the web store link gets a resolving activity. With checkActivities on, starting the
        // unresolved market link throws ActivityNotFoundException, and the rate button must then
        // fall back to this web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertEquals(Uri.parse(STORE), click(open(Main4Activity.class), R.id.button000001).getData());
    }

    @Test
    public void startOpensMainScreenAgain() {
        assertOpens(MainActivity.class, click(open(Main4Activity.class), R.id.button000002));
    }

    @Test
    public void shareSendsAppNameAndStoreLink() {
        Main4Activity end = open(Main4Activity.class);
        // Share wraps an ACTION_SEND intent in a chooser. Its text is the app name, a space and
        // the store link.
        Intent chooser = click(end, R.id.button000003);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(end.getString(R.string.app_name) + " " + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads the screen's private requestADS field by reflection and returns the extras it added
     * for AdMobAdapter. It returns null when the screen added none.
     */
    private static Bundle npaExtras(Class<? extends Activity> screen) {
        AdRequest request = ReflectionHelpers.getField(open(screen), "requestADS");
        return request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void consentReachesEveryAdRequest() {
        // For each ad screen, PolicyUser 1 must add npa="1", and PolicyUser 0 must add no extras
        // bundle at all.
        for (Class<? extends Activity> screen : Arrays.asList(Main2Activity.class, Main3Activity.class, Main4Activity.class)) {
            GDPRActivity.PolicyUser = 1;
            assertEquals("1", npaExtras(screen).getString("npa"));
            GDPRActivity.PolicyUser = 0;
            assertNull(npaExtras(screen));
        }
    }
}
