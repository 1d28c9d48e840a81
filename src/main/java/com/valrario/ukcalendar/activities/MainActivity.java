/*
 * Hosts the main screen: it picks the light or dark theme, shows a banner ad unless removal was
 * bought, and swaps the calendar, notes and holiday fragments in one container, reopening the last
 * saved tab. On create it may refresh holiday data through a chain of three asynchronous requests
 * (current year, then next, then previous); each starts only after the prior one has stored its
 * list. Billing callbacks keep the remove-ads flag in step with the purchase state. MonthFragment
 * menu actions reach this activity through the listener set in onAttachFragment.
 */
package com.valrario.ukcalendar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valrario.ukcalendar.Constant;
import com.valrario.ukcalendar.R;
import com.valrario.ukcalendar.dialogs.DialogHelper;
import com.valrario.ukcalendar.fragments.HolidayFragment;
import com.valrario.ukcalendar.fragments.MonthFragment;
import com.valrario.ukcalendar.fragments.NoteFragment;
import com.valrario.ukcalendar.helpers.RateHelper;
import com.valrario.ukcalendar.models.CountryDataModel;
import com.valrario.ukcalendar.models.HolidayDataModel;
import com.valrario.ukcalendar.preferences.Preferences;
import com.valrario.ukcalendar.utils.AlarmUtils;
import com.valrario.ukcalendar.utils.Utils;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler,
        MonthFragment.OnMenuClickListener {

    private static final String TAG = "MainActivity";

    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Created in init through initBilling, used by purchase and onActivityResult, and released in
     * onDestroy; null before init runs.
     */
    BillingProcessor bp;

    /**
     * Returns true for every item so the tapped item is shown as checked; the screen swap itself
     * happens in displaySelectedScreen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        displaySelectedScreen(item.getItemId());
        return true;
    };

    /**
     * Runs for each attached fragment, including ones the fragment manager restores after
     * recreation, so a restored MonthFragment gets its menu listener again without passing through
     * displaySelectedScreen.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof MonthFragment) {
            ((MonthFragment) fragment).setOnMenuSelectedListener(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the theme from the manifest.
        if (Preferences.getInstance().isDarkTheme(this)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppThemeLight);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // initAd and init both look up views, so they must follow setContentView.
        initAd();

        init();

        generateCurrentHolidayList();
    }

    /**
     * Initializes the ads SDK and its request configuration on every launch. It then either builds
     * a banner inside the container or hides the whole container when the remove-ads flag is set.
     */
    private void initAd() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationStatus -> {
        });
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("BED0516F9920EDE5F1BDD75497E05E5F");
        testDeviceIds.add("4BA948661103D25B3BF5AA30B575CD1F");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // onBillingInitialized and onProductPurchased write this flag; a purchase calls recreate,
        // so this branch runs again with the new value.
        if (!Preferences.getInstance().isAdRemoved(this)) {
            // Gather the Ad view container.
            adContainerView = findViewById(R.id.ad_view_container);

            // Create an ad view.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob_banner_main_id));

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load collapses only the banner view, so it takes no space; the
                    // container itself stays visible.
                    MainActivity.this.adView.setVisibility(View.GONE);
                }
            });

            adContainerView.addView(adView);

            loadBanner();
        } else {
            adContainerView = findViewById(R.id.ad_view_container);
            adContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the banner adaptively: the width comes from Utils.getAdSize and the height in pixels
     * goes into the view's layout params before setAdSize. It must run after
     * adContainerView.addView, because the layout params only exist once the view has a parent.
     */
    private void loadBanner() {
        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        // Determine the screen width (less decorations) to use for the ad width.
        AdSize adSize = Utils.getAdSize(this);

        // Get Adaptive ad height
        int height = adSize.getHeightInPixels(this);

        // Set the adaptive ad's height in the LayoutParams
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        layoutParams.height = height;

        // Set the ad size in the new AdView.
        adView.setAdSize(adSize);

        // Finally, start loading the ad.
        adView.loadAd(adRequest);
    }

    private void init() {
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The saved index picks the opening tab. An unknown value falls through to default, which
        // shows no fragment and checks no item until the user taps one. Billing is initialized in
        // every case.
        int defaultScreen = Preferences.getInstance().getLastOpenScreen(this);
        switch (defaultScreen) {
            case Preferences.CALENDAR_INDEX:
                displaySelectedScreen(R.id.menu_calendar);
                // Items are checked by position 0, 1 and 2, so the order of calendar, notes and
                // holiday in the menu resource must match these cases.
                navigation.getMenu().getItem(0).setChecked(true);
                break;
            case Preferences.NOTE_INDEX:
                displaySelectedScreen(R.id.menu_notes);
                navigation.getMenu().getItem(1).setChecked(true);
                break;
            case Preferences.HOLIDAY_INDEX:
                displaySelectedScreen(R.id.menu_holiday);
                navigation.getMenu().getItem(2).setChecked(true);
                break;
            default:
                break;
        }

        initBilling();
    }

    /**
     * Builds a new fragment for the chosen item and replaces the container content, tagging it
     * with its class simple name. generatePreviousHolidayList finds the fragments by that tag. An
     * unknown id leaves fragment null, so an empty transaction is committed and the current screen
     * stays.
     */
    private void displaySelectedScreen(int id) {
        Fragment fragment = null;

        switch (id) {
            case R.id.menu_calendar:
                fragment = MonthFragment.newInstance();
                break;

            case R.id.menu_notes:
                fragment = NoteFragment.newInstance();
                break;

            case R.id.menu_holiday:
                fragment = HolidayFragment.newInstance();
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment != null) {
            transaction.replace(R.id.frame_layout, fragment, fragment.getClass().getSimpleName());
        }

        transaction.commit();
    }

    /**
     * First link of the holiday refresh. It returns early when no country is saved, or when the
     * last full download is fewer than Constant.DATE_DURATION_TO_DOWNLOAD_DATA days old.
     */
    private void generateCurrentHolidayList() {
        String countryCode = Preferences.getInstance().getHolidayCountry(this);
        if (countryCode == null) {
            //user can select country to get holiday.
            return;
        }

        //date difference between
        long savedTime = Preferences.getInstance().getLastDownloadedHolidayDate(this);
        // The saved time is written only at the end of the three-request chain. A chain that stops
        // part way therefore leaves the old time, and the next launch starts again from the
        // current year.
        int diff = Utils.getDaysBetweenDates(new Date(savedTime), new Date(System.currentTimeMillis()));
        if (diff < Constant.DATE_DURATION_TO_DOWNLOAD_DATA) {
            Log.d(TAG, "Don't update holiday duration: " + diff);
            //less than 2 weeks difference, don't update
            return;
        }
        Log.d(TAG, "Start update holiday duration: " + diff);

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.BASE_HOLIDAY_API_URL).newBuilder();

        // The query carries the API key from resources, the saved country code, the device
        // language and the year.
        urlBuilder.addQueryParameter(Constant.API_KEY, this.getString(R.string.holiday_api_key));
        urlBuilder.addQueryParameter(Constant.COUNTRY_KEY, countryCode);
        urlBuilder.addQueryParameter(Constant.LANGUAGE_KEY, Locale.getDefault().getLanguage());
        // This year value is passed down the chain, so the next and previous years are both
        // derived from the same number.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        urlBuilder.addQueryParameter("year", String.valueOf(currentYear));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        // enqueue runs these callbacks on an OkHttp background thread, so the parsing and storage
        // below are posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful reply closes the response and throws from the callback; nothing
                // is stored and the chain ends here.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // Read here, off the UI thread; reading also closes the body.
                String body = response.body().string();
                // Once the activity is finishing, the data is dropped; the chain stops and the
                // download time is not updated.
                if (!MainActivity.this.isFinishing()) {
                    MainActivity.this.runOnUiThread(() -> {
                        List<HolidayDataModel> holidayList = HolidayDataModel.fromCurrentJson(body);

                        // Old holiday alarms are cleared before new ones are added. Reminders are
                        // only ever scheduled from the current-year list, never from the next-year
                        // or previous-year lists.
                        AlarmUtils.clearOldHolidayNotification(MainActivity.this);
                        //This is a current holiday list, let's add a notification reminder
                        AlarmUtils.addHolidayReminder(MainActivity.this, holidayList);

                        Preferences.getInstance().setHoliday(getApplicationContext(), holidayList, Constant.CURRENT_HOLIDAY_LIST_KEY);
                        // The next-year request starts only after the current-year list is saved.
                        generateNextHolidayList(currentYear);
                    });
                }
            }
        });
    }

    /**
     * Second link: fetches currentYear + 1 and stores it under the next-year key. It reads the
     * country again, so a missing country still stops the chain.
     */
    private void generateNextHolidayList(final int currentYear) {
        String countryCode = Preferences.getInstance().getHolidayCountry(this);
        if (countryCode == null) {
            //user can select country to get holiday.
            return;
        }

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.BASE_HOLIDAY_API_URL).newBuilder();
        urlBuilder.addQueryParameter(Constant.API_KEY, this.getString(R.string.holiday_api_key));
        urlBuilder.addQueryParameter(Constant.COUNTRY_KEY, countryCode);
        urlBuilder.addQueryParameter(Constant.LANGUAGE_KEY, Locale.getDefault().getLanguage());
        int nextYear = currentYear + 1;
        urlBuilder.addQueryParameter("year", String.valueOf(nextYear));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // Read here, off the UI thread; reading also closes the body.
                String body = response.body().string();
                if (!MainActivity.this.isFinishing()) {
                    MainActivity.this.runOnUiThread(() -> {
                        // The next-year reply is parsed with the same fromCurrentJson parser as
                        // the current-year list.
                        List<HolidayDataModel> holidayList = HolidayDataModel.fromCurrentJson(body);

                        Preferences.getInstance().setHoliday(getApplicationContext(), holidayList, Constant.NEXT_HOLIDAY_LIST_KEY);
                        generatePreviousHolidayList(currentYear);
                    });
                }
            }
        });
    }

    /**
     * Last link: fetches currentYear - 1, stores it, stamps the download time and then refreshes
     * whichever holiday views are present.
     */
    private void generatePreviousHolidayList(final int currentYear) {
        String countryCode = Preferences.getInstance().getHolidayCountry(this);
        if (countryCode == null) {
            //user can select country to get holiday.
            return;
        }

        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.BASE_HOLIDAY_API_URL).newBuilder();
        urlBuilder.addQueryParameter(Constant.API_KEY, this.getString(R.string.holiday_api_key));
        urlBuilder.addQueryParameter(Constant.COUNTRY_KEY, countryCode);
        urlBuilder.addQueryParameter(Constant.LANGUAGE_KEY, Locale.getDefault().getLanguage());
        int previousYear = currentYear - 1;
        urlBuilder.addQueryParameter("year", String.valueOf(previousYear));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // Read here, off the UI thread; reading also closes the body.
                String body = response.body().string();
                if (!MainActivity.this.isFinishing()) {
                    MainActivity.this.runOnUiThread(() -> {
                        List<HolidayDataModel> holidayList = HolidayDataModel.fromCurrentJson(body);

                        Preferences.getInstance().setHoliday(getApplicationContext(), holidayList, Constant.PREVIOUS_HOLIDAY_LIST_KEY);
                        // This is the only place in the chain that records the download time,
                        // which generateCurrentHolidayList compares against on later launches.
                        Preferences.getInstance().setLastDownloadedHolidayDate(getApplicationContext(), System.currentTimeMillis());

                        Log.d(TAG, "New holiday updated start update again....");
                        //update holiday list
                        MonthFragment monthFragment = (MonthFragment) getSupportFragmentManager().findFragmentByTag(MonthFragment.class.getSimpleName());
                        if (monthFragment != null) {
                            monthFragment.updateHolidayDecorator();
                            monthFragment.refreshHolidayAtBottom();
                        }
                        HolidayFragment holidayFragment = (HolidayFragment) getSupportFragmentManager().findFragmentByTag(HolidayFragment.class.getSimpleName());
                        if (holidayFragment != null) {
                            // The holiday list is reset to the calendar year at the moment of
                            // refresh, not to the year passed along the chain.
                            holidayFragment.setAdapter(Calendar.getInstance().get(Calendar.YEAR));
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        //show rate dialog
        if (Utils.isInternetAvailable(this)) {
            RateHelper.showRateDialogIfNecessary(this);
        }
    }

    @Override
    public void onDestroy() {
        // Both may be null: bp if init never ran, and adView when ads are removed, because the
        // banner is then never created.
        if (bp != null) {
            bp.release();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase-flow results go to the billing processor first; only results it does not handle
        // reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Fetches the countries supported by the holiday API. A network failure shows the no-internet
     * dialog on the UI thread. A successful reply is parsed and sorted on the background thread,
     * and only the dialog is posted to the UI thread.
     */
    private void getSupportedCountry() {
        OkHttpClient client = new OkHttpClient();

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Constant.BASE_COUNTRY_API_URL).newBuilder();
        urlBuilder.addQueryParameter(Constant.API_KEY, this.getString(R.string.holiday_api_key));

        String url = urlBuilder.build().toString();

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                MainActivity.this.runOnUiThread(() -> DialogHelper.showNoInternetDialog(MainActivity.this));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // Read before the finishing check; reading also closes the body.
                String body = response.body().string();
                if (!MainActivity.this.isFinishing()) {
                    List<CountryDataModel> countryList = CountryDataModel.fromCurrentJson(body);
                    // When the parser returns null, no dialog is shown.
                    if (countryList != null) {
                        // Sorts by display name with String.compareTo, which is case-sensitive.
                        // For example, "france" sorts after "Spain" because upper-case letters
                        // come first.
                        Collections.sort(countryList, (data1, data2) -> data1.getName().compareTo(data2.getName()));
                        MainActivity.this.runOnUiThread(() -> showSupportedCountryDialog(countryList));
                    }
                }
            }
        });
    }


    private void showSupportedCountryDialog(final List<CountryDataModel> countryList) {
        String[] countryNameList = new String[countryList.size()];
        // Dialog item positions match the indices of countryList, so which maps straight to the
        // chosen country's code.
        for (int i = 0; i < countryList.size(); i++) {
            countryNameList[i] = countryList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_choose_country_holiday_title));
        builder.setItems(countryNameList, (dialog, which) -> {
            String countryCode = countryList.get(which).getCode();
            Preferences.getInstance().setHolidayCountry(getApplicationContext(), countryCode);
            // Saves the new country and resets the download time to 0L before starting the refresh
            // chain, so the age check is measured from time zero rather than from the previous
            // country's download. The calendar is then rebuilt.
            Preferences.getInstance().setLastDownloadedHolidayDate(getApplicationContext(), 0L);
            generateCurrentHolidayList();
            displaySelectedScreen(R.id.menu_calendar);
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void showStartDayDialog() {
        String[] startDayArray = getResources().getStringArray(R.array.week_start_day);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_set_start_day_title));
        // Item 0 saves Monday and item 1 saves Sunday, matching the order of the week_start_day
        // array; any other index saves nothing. In every case the calendar fragment is rebuilt so
        // it reads the current setting.
        builder.setItems(startDayArray, (dialog, which) -> {
            switch (which) {
                case 0:
                    Preferences.getInstance().setStartWeek(getApplicationContext(), Calendar.MONDAY);
                    break;
                case 1:
                    Preferences.getInstance().setStartWeek(getApplicationContext(), Calendar.SUNDAY);
                    break;
                default:
                    break;
            }

            displaySelectedScreen(R.id.menu_calendar);
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initBilling() {
        // Uses the license key from resources and this activity as the handler;
        // onBillingInitialized is called once the processor is ready.
        bp = new BillingProcessor(this, getString(R.string.license_key), this);
        bp.initialize();
    }

    private void purchase() {
        // Starts the remove-ads purchase; the outcome arrives through onActivityResult and then
        // onProductPurchased or onBillingError.
        bp.purchase(this, getString(R.string.remove_ad_id));
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Saves the flag, then recreates the activity so initAd runs again and hides the ad
        // container.
        Preferences.getInstance().setRemoveAds(this, true);
        Toast.makeText(this, "Thank for your support", Toast.LENGTH_LONG).show();
        //trigger a remove ad here
        recreate();
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d(TAG, "onPurchaseHistoryRestored");
        //we restored a purchase
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(this, "Unable to process purchase", Toast.LENGTH_SHORT).show();
        //there was an error when trying to purchase or restore a purchase
    }

    @Override
    public void onBillingInitialized() {
        //sync the remove-ads flag with the purchase state
        Log.d(TAG, "onBillingInitialized");
        // Overwrites the flag with the processor's purchase record in both directions. No recreate
        // happens here, so a change only shows on the next onCreate.
        if (bp.isPurchased(getString(R.string.remove_ad_id))) {
            Preferences.getInstance().setRemoveAds(this, true);
        } else {
            Preferences.getInstance().setRemoveAds(this, false);
        }
    }

    @Override
    public void onChangeCountryClick() {
        // The three MonthFragment menu callbacks: change country starts the country fetch, start
        // day opens its dialog, and remove ads starts the purchase.
        getSupportedCountry();
    }

    @Override
    public void onStartDayClick() {
        showStartDayDialog();
    }

    @Override
    public void onRemoveAds() {
        purchase();
    }
}
