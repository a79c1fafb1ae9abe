/*
 * Lets the user pick a language (English or Hindi) and a theme (light or dark), saves the choice
 * and opens MainActivity. Each pair of tick images works like a radio group: a row click shows its
 * own tick and hides its partner, and the tick visibility is the only record of the current
 * choice. On confirm, the visible ticks are read back into the codes "en"/"hi" and "light"/"dark".
 * These are stored under "lang" and "theme" with "first_time" set, and the language is applied to
 * the base context's resource configuration before the main screen starts. An AdMob interstitial
 * is built and loaded in onCreate and shown after confirm if it has finished loading.
 */
package com.fensabex.railways.pnr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import media.photo.editor.tool.livetrainstatus.R;

public class Lang_Theme extends AppCompatActivity {

    /**
     * Clickable option rows; ll_confirm commits whatever the four tick images currently show.
     */
    private LinearLayout ll_english, ll_hindi, ll_confirm, ll_light, ll_dark;
    private ImageView tick_english, tick_hindi, tick_light, tick_dark;

    /**
     * Opened on the same preferences file name that LiveStatus uses for its saved input.
     */
    private SharedPreferences prefs;
    /**
     * The base context's live Configuration object; confirm changes its locale in place and then
     * hands it back to updateConfiguration.
     */
    Configuration config;


    /**
     * Only builds the interstitial. Closing it triggers a reload, so a later show has a fresh ad,
     * unless the screen is finishing and no later show can come.
     */
    private InterstitialAd createAdmobInterstitial() {
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                if (!isFinishing()) loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    private InterstitialAd mInterstitialAdMob;

    /**
     * mInterstitialAdMob must already be assigned; onCreate calls createAdmobInterstitial first
     * for that reason.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing if the ad has not loaded yet; it never waits for a load.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lang_theme);

        // The field must be assigned before loadAdmobAd runs, because loadAdmobAd dereferences it
        // without a null check.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

        prefs = getSharedPreferences("media.photo.editor.tool.livetrainstatus", MODE_PRIVATE);

        config = getBaseContext().getResources().getConfiguration();

        ll_english = findViewById(R.id.ll_english);
        ll_hindi = findViewById(R.id.ll_hindi);
        ll_confirm = findViewById(R.id.ll_confirm);
        ll_light = findViewById(R.id.ll_light);
        ll_dark = findViewById(R.id.ll_dark);


        tick_english = findViewById(R.id.tick_english);
        tick_hindi = findViewById(R.id.tick_hindi);
        tick_light = findViewById(R.id.tick_light);
        tick_dark = findViewById(R.id.tick_dark);

        // English and light start selected, so tapping confirm with no other tap yields "en" and
        // "light".
        tick_english.setVisibility(View.VISIBLE);
        tick_hindi.setVisibility(View.INVISIBLE);
        tick_light.setVisibility(View.VISIBLE);
        tick_dark.setVisibility(View.INVISIBLE);

        // Each row listener sets both ticks of its pair, so exactly one tick per pair stays
        // visible.
        ll_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.VISIBLE);
                tick_hindi.setVisibility(View.INVISIBLE);
            }
        });

        ll_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_english.setVisibility(View.INVISIBLE);
                tick_hindi.setVisibility(View.VISIBLE);
            }
        });

        ll_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.VISIBLE);
                tick_dark.setVisibility(View.INVISIBLE);
            }
        });

        ll_dark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tick_light.setVisibility(View.INVISIBLE);
                tick_dark.setVisibility(View.VISIBLE);
            }
        });

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String language = null, theme = null;
                // Any state where the English tick is not visible maps to "hi"; the theme works
                // the same way, with any non-light state mapping to "dark".
                if (tick_english.getVisibility() == View.VISIBLE) {
                    language = "en";
                } else {
                    language = "hi";
                }

                if (tick_light.getVisibility() == View.VISIBLE) {
                    theme = "light";
                } else {
                    theme = "dark";
                }


                if (language == null) {
                    Toast.makeText(Lang_Theme.this, "Please select a Language first.", Toast.LENGTH_SHORT).show();
                } else if (theme == null) {
                    Toast.makeText(Lang_Theme.this, "Please select a Theme first.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Three separate editors, each written with commit, which writes synchronously
                    // before returning.
                    prefs.edit().putString("theme", theme).commit();
                    prefs.edit().putBoolean("first_time", true).commit();
                    prefs.edit().putString("lang", language).commit();

                    // A language-only Locale such as "hi" changes the JVM default, and
                    // updateConfiguration rebuilds the base resources, so MainActivity resolves
                    // its strings in the chosen language.
                    Locale myLocale = new Locale(language);
                    Locale.setDefault(myLocale);
                    config.locale = myLocale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so back from MainActivity
                    // does not return here.
                    finish();

                    showAdmobInterstitial();
                }

            }


        });

    }
}
