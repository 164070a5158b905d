/*
 * First screen after consent. It shows three information strings, loads an interstitial and a
 * banner, and moves on to Main3Activity when Next is pressed. The interstitial's callbacks hide
 * the start image and restore the app title. When an ad was shown, closing it is what leads on.
 */
package com.brideria.p0193888222;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Main2Activity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private ImageView startScreen;
    private AdRequest requestADS;

    /**
     * Coming back to this screen recreates it: the old instance finishes and the same intent
     * starts a new one, so onCreate runs again and a fresh interstitial is requested.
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
        setContentView(R.layout.activity_main2);

        // With PolicyUser 1 the AdMob adapter bundle gets the npa extra set to "1", which asks for
        // non-personalized ads; 0 sends a plain request. The interstitial and the banner share
        // this one request.
        if (GDPRActivity.PolicyUser==1){
            Bundle b = new Bundle();
            b.putString("npa","1");
            requestADS = new  AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, b).build();
        }else{
            requestADS = new  AdRequest.Builder().build();
        }

        setTitle(Main5Activity.tLoading);
        startScreen = findViewById(R.id.Start99Screen);
        TextView infoText = findViewById(R.id.text00000App);

        infoText.setText(Html.fromHtml(getString(R.string.information_1_00000)
                +"<br/><br/>" +getString(R.string.information_2_00000)
                +"<br/><br/>" +getString(R.string.information_3_00000)));


        Button btnNext = findViewById(R.id.btn00000Next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // If the interstitial hasn't loaded yet, or failed to load, Next goes straight on.
                // After the ad is shown, navigation waits for onAdClosed.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(Main2Activity.this, Main3Activity.class));

                }
            }
        });
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();


        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(GDPRActivity.ADS0);
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(requestADS);
    }


    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Either load outcome ends the waiting state, so the start image doesn't stay up
                // when no ad is available.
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

                startActivity(new Intent(Main2Activity.this, Main3Activity.class));


            }
        });
        return interstitialAd;
    }

    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);

    }  



}
