/*
 * Runs a database search on every change to the search text and lists the matches, with speak,
 * open and favourite actions on each row. Each edit starts performSearch, whose AsyncTask fills a
 * private list in the background and copies it into the adapter's shared list on the main thread.
 * When this becomes the current page, the search runs again with the text already typed.
 * Scrolling, speaking and opening an item each hide the soft keyboard first. Favourite toggles are
 * written through DBUtils and update the row in place, so unlike on the favourites page, no row is
 * removed.
 */
package com.valmevo.meddictionary.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevo.meddictionary.MedicalDictionaryApp;
import com.valmevo.meddictionary.R;
import com.valmevo.meddictionary.activities.ActivityDetails;
import com.valmevo.meddictionary.activities.ActivityMain;
import com.valmevo.meddictionary.adapters.MyAdapter;
import com.valmevo.meddictionary.models.DictionaryItem;
import com.valmevo.meddictionary.utils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentSearch extends Fragment implements MyAdapter.onAdapterItemClickedListener,
                                                        ActivityMain.SetCurrentPageListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private EditText EditTextSearch;
    private TextView TextViewNoResultsAvailable;
    /**
     * Created in onCreate and shared with the adapter; performSearch refills it in place, so the
     * adapter keeps seeing the same list.
     */
    private List<DictionaryItem> myDataset;

    public static FragmentSearch newInstance() {
        return new FragmentSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDataset = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_search, container, false);
        //  Get instances of the required components
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_frag_search);
        TextViewNoResultsAvailable = (TextView) mView.findViewById(R.id.tv_frag_search_no_results_available);
        //  RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new MyAdapter(myDataset, this);
        mRecyclerView.setAdapter(mAdapter);
        //  RecyclerView scroll listener
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll state change, including the start of a drag, hides the keyboard.
                hideSoftKeyboard(recyclerView);
            }
        });
        //  Search EditText
        EditTextSearch = (EditText) mView.findViewById(R.id.et_frag_search);
        EditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including deletions down to an empty string, which is
                // passed on to searchDatabase unchanged. With execute, tasks run one after another
                // on AsyncTask's default serial executor, so results are applied in the order the
                // edits were made.
                performSearch(s.toString());
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void performSearch(final String pattern) {
        new AsyncTask<Void, Void, Void>() {
            // Filled off the main thread, then copied into the adapter's list on the main thread.
            private final List<DictionaryItem> mResults = new ArrayList<>(myDataset);

            @Override
            protected Void doInBackground(Void... params) {
                // mResults starts as a copy of the rows shown now, so whether old matches remain
                // depends on how DBUtils.searchDatabase handles a list that is not empty.
                DBUtils.searchDatabase(mResults, pattern);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                myDataset.clear();
                myDataset.addAll(mResults);
                setAdapterOnRecyclerView();
            }
        }.execute();
    }

    private void setAdapterOnRecyclerView() {
        mAdapter.notifyDataSetChanged();
        // An empty result, such as text that matches nothing, hides the list and shows the
        // no-results text.
        if (myDataset.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            TextViewNoResultsAvailable.setVisibility(View.GONE);
        } else {
            TextViewNoResultsAvailable.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSpeakButtonClicked(String mInput) {
        hideSoftKeyboard(mRecyclerView);
        ((MedicalDictionaryApp) getContext().getApplicationContext()).mTextToSpeechObj.speak(mInput,
                                                                    TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onItemClicked(int index) {
        hideSoftKeyboard(mRecyclerView);
        Intent mIntent = new Intent(getContext(), ActivityDetails.class);
        // index is the adapter position; the item goes to ActivityDetails as the "item" extra, so
        // DictionaryItem must be Serializable or Parcelable.
        mIntent.putExtra("item", myDataset.get(index));
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCheckBoxCheckedChanged(String index, boolean isChecked, int listItemIndex) {
        // Both checking and unchecking are written to the database; the result is only logged, and
        // the row is updated whether or not the write succeeded.
        Log.d("updateBookmarkStatus = ", "" + DBUtils.updateBookmarkStatus(index, isChecked));
        mAdapter.updateItem(listItemIndex, isChecked);
    }

    private void hideSoftKeyboard(View mView) {
        InputMethodManager mInputManager = (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The given view's window token names the window whose keyboard is hidden; 0 passes no
        // flags.
        mInputManager.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }

    @Override
    public void onCurrentPageSet() {
        // Running the search again with the current text picks up words added, or favourites
        // changed, on other pages since the last search.
        performSearch(EditTextSearch.getText().toString());
    }

}
