/*
 * Runs the startup consent flow before MainActivity opens. LoadSettingsTask downloads a settings
 * page off the main thread, and onPostExecute stores the publisher and ad unit ids in static
 * fields that the later screens read. GetLinkPolicy then asks ConsentInformation for the consent
 * status under that publisher id. Outside the EEA PolicyUser becomes 0; otherwise a ConsentForm is
 * loaded and shown, and its closing status sets PolicyUser. Each failure along the way still
 * starts MainActivity, with PolicyUser left unchanged.
 */
package com.brideria.p0193888222;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GDPRActivity extends AppCompatActivity {
    private ConsentInformation consentInformation;
    private String[] publisherIds;
    private URL privacyUrl = null;
    ConsentForm form;
    /**
     * Every ad screen reads this: 1 makes them request non-personalized ads, 0 personalized ones.
     * It starts at 1, so a path that never sets it keeps ads non-personalized.
     */
    public static Integer PolicyUser=1;
    /**
     * These are filled in onPostExecute from the fetched document, before any later screen reads
     * them. They stay null when the document can't be fetched.
     */
    public static String PUBID;
    public static String ADS0;
    public static String ADS1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch has to finish before consent can be asked, because it supplies the publisher
        // id that requestConsentInfoUpdate is called with.
        new LoadSettingsTask().execute();
    }
    
    
    /**
     * Sets the publisher list and the policy URL that the form links to; RequestConsentUpdate and
     * BuildConsentForm read these fields, so they must be set first.
     */
    private void GetLinkPolicy(String PubID) {
        consentInformation = ConsentInformation.getInstance(this);
        publisherIds = new String[]{PubID};
        try {
            privacyUrl = new URL("https://privacy-policy.example/policy");
            RequestConsentUpdate();   
        } catch (MalformedURLException e) {
                // Without a policy URL no form can be built, so the app goes on without asking.
                StartMainActivity("Error URL Policy");
            e.printStackTrace();
        }
            
    }

    private void RequestConsentUpdate () {
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(GDPRActivity.this);
                // isRequestLocationInEeaOrUnknown is also true when the location couldn't be
                // determined, so those users see the form too.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    BuildConsentForm();
                }
                else{
                    PolicyUser=0;
                    StartMainActivity("UPDATED NOT EEA");
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                StartMainActivity("FailedToUpdateConsentInfo");

            }
        });

    }


    /**
     * The form offers both the personalized and the non-personalized choice. load() fetches it
     * asynchronously, and show() is called from onConsentFormLoaded once it is ready.
     */
    private void BuildConsentForm () {
        form = new ConsentForm.Builder(GDPRActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();

                    }

                    @Override
                    public void onConsentFormOpened() {
                    }


                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only these two statuses lead on. Any other status, such as UNKNOWN,
                        // starts no activity and leaves PolicyUser as it was.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            PolicyUser=0;
                            StartMainActivity("UPDATED PERSONALIZED");
                        }
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            PolicyUser=1;
                            StartMainActivity("UPDATED NON_PERSONALIZED");
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        StartMainActivity("Error Consent Form");
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }
    
    private void StartMainActivity(String Message){

        Intent intent = new Intent(this, MainActivity.class);

        startActivity(intent);
    }

    /**
     * doInBackground runs on a worker thread, as Android requires for network access, and hands
     * the parsed page to onPostExecute through the doc field.
     */
    class LoadSettingsTask extends AsyncTask<Void, Void, Void>{

        Document doc;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The address is built from the xml_serv host and id_xml path string resources and
                // uses plain HTTP.
                String myUrl = "http://"+getString(R.string.xml_serv)+"/"+getString(R.string.id_xml)+"/sysjjjsd.txt";
                // Jsoup parses the response as an HTML document. On IOException doc stays null,
                // which onPostExecute checks.
                doc = Jsoup.connect(myUrl).get();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Expects elements with ids ADPUB, ADS0 and ADS1 in the fetched page; a missing one reads
            // as empty. This runs on the UI thread after the download. If the download failed,
            // MainActivity opens with PolicyUser unchanged.
            if (doc == null) {
                StartMainActivity("Error Load Settings");
                return;
            }
            PUBID = doc.select("#ADPUB").text();
            ADS0 = doc.select("#ADS0").text();
            ADS1 = doc.select("#ADS1").text();
            GetLinkPolicy(PUBID);
        }

    }

    
    
}
