/*
 * Installs a bundled archive into the games/com.mojang folders on external storage. onCreate
 * builds the description text from Main5Activity.tDescription, starts an interstitial load and
 * asks for write access to external storage, closing the screen if access is refused. The floating
 * button runs copyResource, which copies the raw archive to a path chosen by the id_type resource
 * and hands it to unzipArchive. unzipArchive unpacks the archive beside itself and then shows the
 * interstitial or opens Main4Activity directly. Failures in the copy and in the unpack are both
 * reported through showInstallFailed.
 */
package com.brideria.p0193888222;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Main3Activity extends AppCompatActivity {

    private ImageView startScreen;
    private InterstitialAd mInterstitialAd;
    private AdRequest requestADS;

    /**
     * Returning to this screen finishes it and starts it again from the same intent, so the text,
     * the interstitial and the permission check are all redone.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        // Same consent choice as the other screens: PolicyUser 1 adds npa=1 to ask for
        // non-personalized ads.
        if (GDPRActivity.PolicyUser==1){
            Bundle b = new Bundle();
            b.putString("npa","1");
            requestADS = new  AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        }else{
            requestADS = new  AdRequest.Builder().build();
        }

        setTitle(Main5Activity.tLoading);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle("INSTALLING...");
                startScreen.setVisibility(View.VISIBLE);
                // The copy and the unpack run on the UI thread. startScreen stays visible until
                // unzipArchive finishes or an IOException shows the failure.
                copyResource(R.raw.zipoperator,"zipoperator.zip");

            }
        });

        // The part before the first "#####" is shown between two copies of the part after it. For
        // "A#####B" the text is B, A, B. With no mark, parts has one element and secondPart stays
        // empty.
        String[] parts = Main5Activity.tDescription.split("#####");
        String firstPart = parts[0];
        String secondPart = "";
        try {
            secondPart = parts[1];
        }catch (Exception e){

        }

        String resultText = secondPart+"<br/><br />"+
                firstPart+"<br/><br/>"+secondPart;
        TextView infoText = findViewById(R.id.text00000App);
        infoText.setText(Html.fromHtml(resultText));
        // This is assigned after the button listener is set and before the interstitial is
        // created. The listener and the ad callbacks read it only when they fire, which is after
        // onCreate has returned.
        startScreen = findViewById(R.id.Start99Screen);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // Request code 1 is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Both branches act alike: unless the first result is a grant, the screen finishes. A
        // grant leaves it open with nothing more to do.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    finish();
                }
                return;
            }

            default: {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                        } else {
                            finish();
                        }

                return;
            }

        }
    }

    /**
     * Name is both the copied file name and part of the archive path passed to the unpack. For
     * id_type "MAP" the target is under worldsPath, otherwise directly under /games/com.mojang/.
     * The full path is stored in archivePath.
     */
    private void copyResource(int resource,String Name){
        // Example: for id_type MAP and Name zipoperator.zip, the copy lands at the storage root
        // plus /games/com.mojang/minecraftWorlds/zipoperator.zip.
        if (getString(R.string.id_type).equals("MAP")) {
            Main5Activity.archivePath = Environment.getExternalStorageDirectory()
                    + Main5Activity.worldsPath +Name;
        }else{
            Main5Activity.archivePath = Environment.getExternalStorageDirectory()
                    + "/games/com.mojang/" +Name;
        }

        // Copies in chunks of up to 1024 bytes. read returns -1 at the end of the stream, which
        // ends the loop.
        try {
            InputStream in = getResources().openRawResource(resource);
            FileOutputStream out = new FileOutputStream(Main5Activity.archivePath);
            byte[] buff = new byte[1024];
            int read = 0;

            // The unpack sits in the finally block, so it runs once both streams have closed, even
            // if the copy loop threw. That exception still reaches the catches below afterwards.
            try {
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } finally {
                in.close();
                out.close();

                // The archive path repeats the one stored in archivePath, and the unpack target is
                // the folder that holds it, so entries land next to the copied archive.
                if (getString(R.string.id_type).equals("MAP")) {
                    unzipArchive(Environment.getExternalStorageDirectory()
                            + Main5Activity.worldsPath +Name
                            ,Environment.getExternalStorageDirectory()
                            + Main5Activity.worldsPath);
                }else{
                    unzipArchive(Environment.getExternalStorageDirectory()
                            + "/games/com.mojang/" +Name
                            ,Environment.getExternalStorageDirectory()
                            + "/games/com.mojang/");

                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showInstallFailed();
        } catch (IOException e) {
            e.printStackTrace();
            showInstallFailed();
        }
    }



    /**
     * Walks the archive entry by entry and joins each entry name onto Extpath, which must end with
     * a slash. An entry whose target already exists is skipped, so existing files are never
     * overwritten and a repeat install only adds what is missing. Directory entries become folders
     * through mkdirs. A file entry needs its parent folder to exist already; otherwise opening it
     * throws and the install is reported as failed.
     */
    private void unzipArchive(String archive,String Extpath){
        try
        {

            FileInputStream fileInputStream = new FileInputStream(archive);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                String zipEntryName = zipEntry.getName();
                // Example: for an Extpath ending in /minecraftWorlds/ and the entry
                // World/level.dat, the file is written to .../minecraftWorlds/World/level.dat.
                File file = new File(Extpath+ zipEntryName);
                if (file.exists()){
                    continue;
                }
                if (zipEntry.isDirectory())
                {
                    file.mkdirs();
                }
                else
                {
                    byte[] buffer = new byte[4096];
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream,4* 1024);
                    int count = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the archive, so each entry is copied on its own.
                    while ((count = zipInputStream.read(buffer,0,buffer.length))!=-1)
                    {
                        bufferedOutputStream.write(buffer, 0, count);

                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            }
            zipInputStream.close();
            // Reached only after every entry has been handled. An IOException jumps to
            // showInstallFailed instead and leaves the user on this screen.
            startScreen.setVisibility(View.INVISIBLE);
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startActivity(new Intent(Main3Activity.this, Main4Activity.class));

            }

        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            showInstallFailed();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            showInstallFailed();
        }

    }


    /**
     * A missing target folder, a refused write or a broken archive hides the start image and says so
     * in the title.
     */
    private void showInstallFailed() {
        startScreen.setVisibility(View.INVISIBLE);
        setTitle("INSTALL FAILED");
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Any load outcome hides the start image and restores the title. Only closing a
                // shown ad moves on to Main4Activity.
                startScreen.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.app_name));

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                startScreen.setVisibility(View.INVISIBLE);

                setTitle(getString(R.string.app_name));

            }

            @Override
            public void onAdClosed() {
                startScreen.setVisibility(View.INVISIBLE);

                setTitle(getString(R.string.app_name));

                startActivity(new Intent(Main3Activity.this, Main4Activity.class));


            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);

    }  



}
