/*
 * Sets up process-wide state at application start: builds the database output path, copies the
 * bundled "dictionary" asset to it once on a background thread, and prepares the DBUtils instance
 * and text-to-speech engine that the fragments reach by casting the application context. The copy
 * is gated by the PREF_DB_COPIED flag. That flag is written only after every byte has been written
 * and both streams closed, so a copy that throws IOException is tried again on the next start. The
 * DBUtils and TextToSpeech setup runs straight away, without waiting for the copy task.
 */
package com.valmevo.meddictionary;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.valmevo.meddictionary.utils.DBUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class MedicalDictionaryApp extends Application {

    private static final String DB_NAME = "med_dictionary";
    //  Database output file name
    public static String OUTPUT_FILE_NAME;
    public TextToSpeech mTextToSpeechObj;
    public DBUtils mDBUtils;
    public SharedPreferences mPreferences;

    //  Important to init OUTPUT_FILE_NAME here
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the copy task starts, because copydatabase writes to this path.
        OUTPUT_FILE_NAME = getFilesDir() + DB_NAME;
        //  Get an instance of Preferences -- SharedPreferences
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        //  Check whether database is copied already
        boolean isDBCopied = mPreferences.getBoolean(Constants.PREF_DB_COPIED, false);
        if(!isDBCopied) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        copydatabase();
                    } catch (IOException e) {
                        Log.e("IOException", e.toString());
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }
        mDBUtils = new DBUtils();
        //  Ready the text to speech
        mTextToSpeechObj = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
        mTextToSpeechObj.setLanguage(Locale.getDefault());
    }

    private void copydatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myinput = getAssets().open("dictionary");

        //Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(OUTPUT_FILE_NAME);

        // transfer byte to inputfile to outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written as
        // chunks of 1024, 1024 and 452 bytes.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        //close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();

        // commit writes synchronously on this background thread, and is reached only if nothing
        // above threw an IOException.
        mPreferences.edit().putBoolean(Constants.PREF_DB_COPIED, true).commit();
        Log.d("PREF_DB_COPIED", "Database copied successfully");

    }

}
