/*
 * Last screen. It has buttons to start over at MainActivity, to rate the app in the store and to
 * share its store link, plus a banner and an interstitial. The interstitial's load callbacks, on
 * success or failure, hide the start image and replace the finish text in the title with the app
 * name.
 */
package com.brideria.p0193888222;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Main4Activity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private ImageView startScreen;
    private AdRequest requestADS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);

        // With PolicyUser 1 the request carries npa=1, which asks for non-personalized ads; 0
        // sends a plain request.
        if (GDPRActivity.PolicyUser==1){
            Bundle b = new Bundle();
            b.putString("npa","1");
            requestADS = new  AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        }else{
            requestADS = new  AdRequest.Builder().build();
        }

        // tLoadingF stays in the title until the interstitial has loaded or failed.
        setTitle(Main5Activity.tLoadingF);
        startScreen = findViewById(R.id.Start99Screen);

        Button Rate = findViewById(R.id.button000001);
        Button Start = findViewById(R.id.button000002);
        Button Share = findViewById(R.id.button000003);

        Start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                startActivity(new Intent(Main4Activity.this, MainActivity.class));
            }
        });

        Rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // The market: URI opens the store app. When no app handles it, startActivity
                // throws ActivityNotFoundException and the store web page opens instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                // Shares plain text made of the app name and a store web link built from the
                // package name. createChooser lets the user pick the target app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString( R.string.app_name)
                        + " https://play.google.com/store/apps/details?id=" + appPackageName);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString( R.string.app_name)));

            }
        });

        startScreen = findViewById(R.id.Start99Screen);
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(GDPRActivity.ADS0);
        // The layout's banner is loaded with the same consent-dependent request.
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(requestADS);

    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            // Success and failure both end the waiting state. Closing the ad leaves the user on
            // this screen.
            @Override
            public void onAdLoaded() {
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



            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);
    }  


    Context context;



}
