/*
 * Takes the DictionaryItem serialized into the starting intent and copies its two texts into the
 * act_details views; the list rows start it this way.
 */
package com.valmevo.meddictionary.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valmevo.meddictionary.R;
import com.valmevo.meddictionary.models.DictionaryItem;

/**
 * Shows the word and meaning of the DictionaryItem sent as the extra "item".
 */
public class ActivityDetails extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.act_details);
        DictionaryItem mItem = (DictionaryItem) getIntent().getSerializableExtra("item");
        ((TextView) findViewById(R.id.tv_act_details_word)).setText(mItem.getWord());
        ((TextView) findViewById(R.id.tv_act_details_meaning)).setText(mItem.getMeaning());
    }

}
