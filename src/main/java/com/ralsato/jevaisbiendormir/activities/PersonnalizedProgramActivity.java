/*
 * Builds the personalized program dialog content: a layout whose list is filled by a new
 * PersonnalizedProgramAdapter, handed to the NotificationActivity parent.
 */
package com.ralsato.jevaisbiendormir.activities;

import android.view.View;
import android.widget.ListView;

import com.ralsato.jevaisbiendormir.model.PersonnalizedProgramAdapter;
import com.ralsato.jevaisbiendormirlibrary.R;

/**
 * Show personnalized program dialog
 * 
 * 
 */
public class PersonnalizedProgramActivity extends NotificationActivity {

  @Override
  protected View getViewForBuildingContent() {
    View infosView = View.inflate(this, R.layout.personnalized_program, null);
    ListView listView = (ListView) infosView.findViewById(R.id.personnalizedProgramListView);
    // A new adapter is made each time the content is built, and this class keeps no reference to
    // it.
    listView.setAdapter(new PersonnalizedProgramAdapter());
    return infosView;
  }

}
