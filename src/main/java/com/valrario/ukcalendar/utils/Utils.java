/*
 * Holds separate static helpers for dates, sharing, network checks, random numbers, ad sizing,
 * status bar styling and strike-through text. The date helpers parse "yyyy-MM-dd" strings and
 * format times with relative "today", "tomorrow" and "yesterday" labels taken from string
 * resources. The status bar helpers depend on the API level and act on the activity's window and
 * content view.
 */
package com.valrario.ukcalendar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrario.ukcalendar.R;
import com.google.android.gms.ads.AdSize;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * A collection of utility methods, all static.
 */
public class Utils {

    /**
     * The two Calendar objects hold the same instants as the inputs. The result is the absolute
     * gap in milliseconds divided by one day and truncated, so argument order doesn't matter, and
     * 36 hours gives 1.
     */
    public static int getDaysBetweenDates(Date start, Date end) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(start);

        Calendar endDate = Calendar.getInstance();
        endDate.setTime(end);

        long endInstant = endDate.getTimeInMillis();
        long startInstant = startDate.getTimeInMillis();
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int.
        return (int) (Math.abs(endInstant - startInstant) / (1000 * 60 * 60 * 24));
    }

    public static void shareApp(Context context, String link, String sharingAppMessage) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The message comes first and the link goes on the next line.
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharingAppMessage + "\n" + link);
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Returns false when the connectivity service is missing or there is no active network. A
     * connection still being set up counts as available.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } else {
            return false;
        }
    }

    /**
     * Both bounds are inclusive: (3, 5) gives nextInt(3) + 3, which is 3, 4 or 5. If maxNum is
     * less than minNum, the bound is zero or negative and nextInt throws IllegalArgumentException.
     */
    public static int randomNum(int minNum, int maxNum) {
        Random random = new Random();
        return random.nextInt(maxNum - minNum + 1) + minNum;
    }

    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, which the adaptive banner size expects;
        // for example, 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * On API 23 and up the status bar icons turn dark first. On API 21 and up the translucent flag
     * is then cleared, because a transparent color would not be used while it is set.
     */
    public static void setFullyTransparentStatusbar(Activity activity) {
        //make full transparent statusBar
        setSystemBarLight(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static void setSystemBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = activity.findViewById(android.R.id.content);
            // ORs the flag in, so the existing system UI visibility flags are kept.
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    /**
     * Sets the bits when on is true and clears them otherwise, then writes the changed attributes
     * back to the window.
     */
    private static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static Calendar dateToCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Relative labels compare only day-of-month inside the same year and month, so the last day of
     * one month and the first of the next fall through to the "MMMM d" form. The "K" pattern is
     * the hour from 0 to 11, so 12:30 in the afternoon shows as 0:30 PM.
     */
    public static String getFormattedDate(Context context, long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            if (calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                if ((calendar.get(Calendar.DATE) - now.get(Calendar.DATE)) == 1) {
                    return context.getString(R.string.tomorrow)
                            + ", " + DateFormat.format("K:mm aa", calendar);
                } else if (now.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                    return context.getString(R.string.today)
                            + ", " + DateFormat.format("K:mm aa", calendar);
                } else if ((now.get(Calendar.DATE) - calendar.get(Calendar.DATE)) == 1) {
                    return context.getString(R.string.yesterday)
                            + ", " + DateFormat.format("K:mm aa", calendar);
                } else {
                    return DateFormat.format("MMMM d, K:mm aa", calendar).toString();
                }
            } else {
                return DateFormat.format("MMMM d, K:mm aa", calendar).toString();
            }
        } else {
            // Only times in a different year show the year, with the day padded to two digits.
            return DateFormat.format("MMMM dd yyyy, K:mm aa", calendar).toString();
        }

    }

    /**
     * Returns a Date at local midnight of the given day, or null when the string cannot be parsed.
     */
    public static Date convertStringToDate(String dateString){
        Date date = null;
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try{
            date = df.parse(dateString);
        } catch (ParseException e){
            e.printStackTrace();
        }

        return date;
    }
    /**
     * month is a zero-based Calendar index. The day is set to 1 so the month can't roll over: on
     * the 31st, setting February would become March. "%tB" gives the full month name in the given
     * locale and "%tb" gives the abbreviation.
     */
    public static String getMonthName(int month, Locale availableLocale, boolean isAbbreviated) {
        String fmt = "%tB";
        if (isAbbreviated) {
            fmt = "%tb";
        }
        Calendar cal = Calendar.getInstance(availableLocale);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        return String.format(availableLocale, fmt, cal);
    }

    public static void setChecked(TextView textView) {
        // Adds the strike-through flag and keeps the other paint flags; removeChecked below clears
        // only that flag.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    public static void removeChecked(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
