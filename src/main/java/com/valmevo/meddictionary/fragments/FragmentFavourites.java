/*
 * Lists the items DBUtils reports as favourites and lets the user unmark, open or hear each one.
 * One list, created in onCreate, is shared with the adapter from onCreateView. It is refilled when
 * ActivityMain reports this page as current, and the only other change is when a row is unmarked.
 * After a refresh or a removal, the list size decides whether the RecyclerView or the no-results
 * text is shown.
 */
package com.valmevo.meddictionary.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentFavourites extends Fragment implements MyAdapter.onAdapterItemClickedListener,
                                                            ActivityMain.SetCurrentPageListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    private TextView TextViewNoResultsAvailable;
    /**
     * Created once per fragment instance in onCreate and handed to the adapter, so it must be
     * changed in place rather than replaced, or the adapter will not see the changes.
     */
    private List<DictionaryItem> myDataset;

    public static FragmentFavourites newInstance() {
        return new FragmentFavourites();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDataset = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_favourites, container, false);
        //  Get instances of the required components
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_frag_favourites);
        TextViewNoResultsAvailable = (TextView) mView.findViewById(R.id.tv_frag_favourites_no_results_available);
        //  RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new MyAdapter(myDataset, this);
        mRecyclerView.setAdapter(mAdapter);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void retrieveFavourites() {
        // The query runs off the main thread into its own list. The adapter's list is changed and
        // the adapter notified only in onPostExecute, on the main thread.
        new AsyncTask<Void, Void, Void>() {
            // Starts as a copy of the items shown now, so what DBUtils.retrieveFavourites does
            // with existing entries decides whether old rows survive the refresh.
            private final List<DictionaryItem> mResults = new ArrayList<>(myDataset);

            @Override
            protected Void doInBackground(Void... params) {
                DBUtils.retrieveFavourites(mResults);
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

    @Override
    public void onSpeakButtonClicked(String mInput) {
        ((MedicalDictionaryApp) getContext().getApplicationContext()).mTextToSpeechObj.speak(
                mInput, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onItemClicked(int index) {
        Intent mIntent = new Intent(getContext(), ActivityDetails.class);
        // Sends the item itself as the "item" extra, which requires DictionaryItem to be
        // Serializable or Parcelable; index is the position the adapter reported.
        mIntent.putExtra("item", myDataset.get(index));
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCheckBoxCheckedChanged(String index, boolean isChecked, int listItemIndex) {
        // Only unmarking acts here: after the database update the row is dropped from this list,
        // because it is no longer a favourite. A checked event is ignored.
        if(!isChecked) {
            Log.d("updateBookmarkStatus = ", "" + DBUtils.updateBookmarkStatus(index, isChecked));
            // listItemIndex is the adapter position; removing it shifts later rows up, and the
            // notifyDataSetChanged in removeItem rebinds them with their new positions.
            mAdapter.removeItem(listItemIndex);
            setViewsVisibility();
        }
    }

    private void setAdapterOnRecyclerView() {
        mAdapter.notifyDataSetChanged();
        setViewsVisibility();
    }

    /**
     * With an empty list, for example after the last favourite is unmarked, the RecyclerView is
     * hidden and the no-results text is shown.
     */
    private void setViewsVisibility() {
        if (myDataset.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            TextViewNoResultsAvailable.setVisibility(View.GONE);
        } else {
            TextViewNoResultsAvailable.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCurrentPageSet() {
        // The favourites are reloaded every time this page becomes current, so bookmarks toggled
        // on the search page appear here.
        retrieveFavourites();
    }

}
