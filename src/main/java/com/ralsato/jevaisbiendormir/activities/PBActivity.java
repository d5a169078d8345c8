/*
 * Base activity that keeps the most recently created instance in a static field, so static
 * exitApplication can finish it from anywhere. Pressing back runs the normal back handling first,
 * then finishes that recorded instance.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class PBActivity extends AppCompatActivity
{
    public static PBActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Keep the current instance so that the application can be exited from anywhere.
        instance = this;
    }

    public static void exitApplication()
    {
        finishCurrentInstance();
    }

    protected static void finishCurrentInstance()
    {
        instance.finish();
    }

    @Override
    public void onBackPressed()
    {
        onBackPressedSuper();
        exitApplication();
    }

    public void onBackPressedSuper()
    {
        super.onBackPressed();
    }
}
