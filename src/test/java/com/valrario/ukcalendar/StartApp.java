package com.valrario.ukcalendar;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): opens the app through its launcher intent, waits for the
 * holiday download to finish, saves target/start.png and prints the title. Not part of the tests.
 */
public class StartApp extends AppTest {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        settleUntil(() -> api.requests().size() >= 3);
        settle();
        System.out.println("Screen saved to " + screenshot(activity, "start").getPath());
        System.out.println("Title: " + activity.getTitle());
    }
}
