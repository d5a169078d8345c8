package com.ralsato.jevaisbiendormir.activities;

/**
 * Show rate Application dialog
 * 
 * 
 */
public class RateApplicationActivity extends NotificationActivity {

}
