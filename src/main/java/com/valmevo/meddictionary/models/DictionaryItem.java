/*
 * Plain serializable record for one dictionary entry: an index string, the word, its meaning and a
 * favourite flag, each with a getter and setter. DBUtils builds one per query row, and addNewItem
 * reads only its word and meaning.
 */
package com.valmevo.meddictionary.models;

import java.io.Serializable;

public class DictionaryItem implements Serializable {

    /**
     * Holds the text of column field1, which updateBookmarkStatus uses as the row key.
     */
    private String Index;
    private String Word;
    private String Meaning;
    /**
     * True only when the row's field7 text is exactly "1".
     */
    private boolean Favourite;

    public DictionaryItem(String Index, String Word, String Meaning, boolean Favourite)
    {
        this.Index = Index;
        this.Word = Word;
        this.Meaning = Meaning;
        this.Favourite = Favourite;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public boolean isFavourite() {
        return Favourite;
    }

    public void setFavourite(boolean favourite) {
        Favourite = favourite;
    }

    public String getWord() {
        return Word;
    }

    public void setWord(String word) {
        Word = word;
    }

    public String getMeaning() {
        return Meaning;
    }

    public void setMeaning(String meaning) {
        Meaning = meaning;
    }
}
