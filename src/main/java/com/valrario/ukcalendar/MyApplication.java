/*
 * An application subclass that runs the multidex base setup and then initializes the ThreeTen
 * date-time backport.
 */
package com.valrario.ukcalendar;

import androidx.multidex.MultiDexApplication;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AndroidThreeTen.init(this);
    }
}
