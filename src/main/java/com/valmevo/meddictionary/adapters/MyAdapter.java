/*
 * Binds a caller-owned list of DictionaryItem rows into a RecyclerView and forwards row events to
 * one listener. The constructor keeps a reference to the list it is given, so the owning fragment
 * can change that list and call notifyDataSetChanged, and addItem, removeItem and updateItem also
 * change that same list. Each bound row reports speak taps with the word, row taps with its
 * position, and checkbox changes with the item's getIndex value plus its position.
 */
package com.valmevo.meddictionary.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevo.meddictionary.R;
import com.valmevo.meddictionary.models.DictionaryItem;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    private onAdapterItemClickedListener mListener;
    private List<DictionaryItem> mDataset;

    public MyAdapter(List<DictionaryItem> myDataset, onAdapterItemClickedListener mListener) {
        mDataset = myDataset;
        this.mListener = mListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tmplt_dictionary_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DictionaryItem mItem = mDataset.get(position);
        //  Now assign the values to the respective fields
        holder.mTextViewWord.setText(mItem.getWord());
        holder.mTextViewMeaning.setText(mItem.getMeaning());
        // Clearing the listener first stops setChecked on a recycled holder from firing the
        // listener bound for the row it showed before.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(mItem.isFavourite());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is captured at bind time; removeItem calls notifyDataSetChanged, so the
                // remaining rows are rebound with fresh positions.
                mListener.onCheckBoxCheckedChanged(mItem.getIndex(), isChecked, position);
            }
        });
        holder.mImageButtonSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSpeakButtonClicked(mItem.getWord());
            }
        });
        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mListener.onItemClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public void addItem(DictionaryItem mItem) {
        mDataset.add(mItem);
        notifyDataSetChanged();
    }

    /**
     * index is a list position, not a getIndex value; a position outside the list makes remove
     * throw.
     */
    public void removeItem(int index) {
        mDataset.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Changes only the favourite flag and redraws that one row, leaving the other rows bound as
     * they are.
     */
    public void updateItem(int index, boolean isFavourite) {
        mDataset.get(index).setFavourite(isFavourite);
        notifyItemChanged(index);
    }

    /**
     * Looks up the row's widgets once per inflated view; the ids must exist in
     * tmplt_dictionary_item, or the matching fields stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextViewWord;
        public TextView mTextViewMeaning;
        public ImageButton mImageButtonSpeak;
        public CheckBox mCheckBox;
        public LinearLayout mItem;
        public ViewHolder(View v) {
            super(v);
            mTextViewWord = (TextView) v.findViewById(R.id.tv_tmplt_dictionary_item_word);
            mTextViewMeaning = (TextView) v.findViewById(R.id.tv_tmplt_dictionary_item_meaning);
            mImageButtonSpeak = (ImageButton) v.findViewById(R.id.ib_tmplt_dictionary_item_speak);
            mCheckBox = (CheckBox) v.findViewById(R.id.cb_tmplt_dictionary_item_bookmark);
            mItem = (LinearLayout) v.findViewById(R.id.ll_tmplt_dictionary_item);
        }
    }

    /**
     * Implemented by the fragments that own the list; listItemIndex is the adapter position, and
     * index is the item's getIndex string.
     */
    public interface onAdapterItemClickedListener {

        void onSpeakButtonClicked(String mInput);

        void onItemClicked(int index);

        void onCheckBoxCheckedChanged(String index, boolean isChecked, int listItemIndex);

    }

}
