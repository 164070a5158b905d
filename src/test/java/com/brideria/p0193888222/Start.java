/*
 * Starts the app as a launcher would, from the launch intent in the manifest, with the settings
 * server and worlds folder already in place. It then prints the consent dialog, or the name of the
 * next opened screen, to standard output. AsyncTask work is not run inline here, unlike in
 * GDPRActivityTest. That is why the loop sleeps and drains the main looper until something
 * answers.
 */
package com.brideria.p0193888222;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import adsettings.SettingsServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (README: mvn -B -q test -Dtest=Start), not a test: it does the host's part and no
 * more. It serves the ad settings from the stand-in, makes the worlds folder as the program that
 * owns it would, launches the manifest's launcher activity under Robolectric, runs the main looper
 * until the fetch and the consent check have answered, and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = SettingsServer.start(app.getString(R.string.xml_serv), new File("stubs/settings"));
        new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds").mkdirs();
        // The launcher activity is resolved from the manifest rather than named, so the run starts
        // wherever the app itself starts.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // At most 1000 rounds of 10 ms, about ten seconds. The loop stops as soon as a dialog is
        // showing or an activity has been started.
        for (int i = 0; i < 1000 && ShadowAlertDialog.getLatestAlertDialog() == null
                && shadowOf(launcher).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // A shown form takes precedence over a started activity. For a form it prints the title,
        // the message and both button labels.
        if (form != null) {
            System.out.println(shadowOf(form).getTitle() + "\n" + shadowOf(form).getMessage()
                    + "\n[" + form.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                    + "] [" + form.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        } else {
            Intent opened = shadowOf(launcher).peekNextStartedActivity();
            System.out.println(opened == null ? "Nothing answered" : "Opened " + opened.getComponent().getClassName());
        }
    }
}
