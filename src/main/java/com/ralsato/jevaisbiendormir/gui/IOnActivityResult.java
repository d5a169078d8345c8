/*
 * Mirrors the Activity result callback signature, so another object can be handed the request
 * code, result code and returned Intent.
 */
package com.ralsato.jevaisbiendormir.gui;

import android.content.Intent;

public interface IOnActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
