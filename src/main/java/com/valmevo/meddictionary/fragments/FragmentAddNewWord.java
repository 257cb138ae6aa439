/*
 * Shows a two-field form for a new word and its meaning, and inserts the entry through DBUtils
 * when the button is pressed. validateForm must pass first. The item is built with id "-1" and not
 * marked favourite, and the insert result decides between a success toast and an error toast. Each
 * time ActivityMain reports this page as current, both fields are cleared, so every visit starts
 * with an empty form.
 */
package com.valmevo.meddictionary.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valmevo.meddictionary.R;
import com.valmevo.meddictionary.activities.ActivityMain;
import com.valmevo.meddictionary.models.DictionaryItem;
import com.valmevo.meddictionary.utils.DBUtils;

public class FragmentAddNewWord extends Fragment implements ActivityMain.SetCurrentPageListener {

    private EditText EditTextAddNewWord;
    private EditText EditTextAddNewWordMeaning;

    /**
     * Takes no arguments, so the fragment keeps no state beyond its view.
     */
    public static FragmentAddNewWord newInstance() {
        return new FragmentAddNewWord();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_add_word, container, false);
        EditTextAddNewWord = (EditText) mView.findViewById(R.id.et_frag_add_new_word);
        EditTextAddNewWordMeaning = (EditText) mView.findViewById(R.id.et_frag_add_new_word_meaning);
        mView.findViewById(R.id.btn_frag_add_new_word)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When validation fails, the error markers stay on the fields and nothing
                        // is inserted.
                        if(validateForm()) {
                            DictionaryItem mItem = new DictionaryItem(
                                    "-1",
                                    EditTextAddNewWord.getText().toString(),
                                    EditTextAddNewWordMeaning.getText().toString(),
                                    false
                            );
                            // A return of -1L is treated as a failed insert; any other value
                            // counts as success.
                            if(DBUtils.addNewItem(mItem) != -1L) {
                                Toast.makeText(getContext(), R.string.item_successfully_inserted,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.something_went_wrong,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        return mView;
    }

    private boolean validateForm() {
        // Both fields are checked without stopping early, so two empty fields get their errors at
        // the same time; a lone space has length 1 and passes.
        boolean status = true;
        if(EditTextAddNewWord.getText().toString().length() == 0) {
            status = false;
            EditTextAddNewWord.setError(getString(R.string.required));
        }
        if(EditTextAddNewWordMeaning.getText().toString().length() == 0) {
            status = false;
            EditTextAddNewWordMeaning.setError(getString(R.string.required));
        }
        return status;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCurrentPageSet() {
        // Uses the EditTexts assigned in onCreateView, so the view must exist before the page is
        // set current.
        resetFields();
    }

    private void resetFields() {
        EditTextAddNewWord.setText("");
        EditTextAddNewWordMeaning.setText("");
    }

}
