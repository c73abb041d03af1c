/*
 * Loads melodies and artist lists from the SQLite file "melodies.db" and plays them note by note
 * on MainActivity's piano view. The constructor opens the database, fills the genre map and starts
 * Asin, which reads the artist table into artId, artName and bands, then loads the last or a
 * random start melody through MelAsin. MelAsin builds a MelodyDatas, which parses one part of a
 * melody row into the shared nota, pauza and dlitelnost lists and the timing factor kof;
 * PlayFromNote, Play2 and the Peremotka methods then work on those lists. JukeAsin runs JukeBox to
 * fill the parallel Juke* lists, Realphabet reorders them, and WordLister shows them in a ListView
 * whose clicks go to Kliker. The AsyncTask subclasses run database work in doInBackground and view
 * updates in onPostExecute.
 */
package com.elnenia.pianizator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Melody
    {
    /**
     * Back reference through which every view change, flag and shared list of the activity is
     * reached; the constructor reads izRussian and izChina from it at once.
     */
    MainActivity mainActivity;
    public DatabaseHelper HelperMelody;
    /**
     * Read handle used by every query in this class; if opening throws anything but SQLException,
     * that catch only prints the error and the handle stays null.
     */
    public SQLiteDatabase MelodyBaza;
    MelodyDatas melodyDatas;
    ContentValues cv;
    /**
     * Next slot in the Potoki ring of 40 threads; it wraps from 39 back to 0, so a slot's
     * reference is overwritten every 40 notes.
     */
    public int potokChet = 0;
    String selection, orderBy;
    String[] columns, selectionArgs;
    Cursor cursor = null;
    ListView lvSiblings;
    Map<String, Object> item;
    ArrayList<Map<String, Object>> data;
    /**
     * Set to 0 when MelodyDatas builds without error and increased by one by each failed MelAsin;
     * PlayFromNote plays nothing unless it is 0.
     */
    Integer izError = 0;
    Asin asin;
    MelAsin melasin;
    JukeAsin jukeasin;
    Handler handler77;
    /**
     * Parallel lists filled by allTable: index i of artId and of artName describe the same artist
     * row, which is how Kliker turns a list position into an artist id.
     */
    ArrayList<String> artId, artName;
    ArrayList<Integer> JukeParts;
    SimpleAdapter artAdapter, sAdapter, sibAdapter;
    /**
     * JukeArtistName, JukeSongName, JukeSongID, JukeParts and JukeSuper are parallel: index i in
     * each describes the same song, and JukeSuper holds the lower-case "artist—song" key that
     * Realphabet sorts by.
     */
    ArrayList<String> JukeArtistName, JukeSongName, JukeSongID, JukeSuper, StartMelodies, SiblingsSongID, VsegoJukeSongID;
    /**
     * Artist id to display name, filled by allTable; JukeBox and MelodyDatas look artist names up
     * here, so the artist list must be loaded before either runs.
     */
    ArrayMap<String, String> bands = new ArrayMap<String, String>();
    /**
     * Maps a genre label from the app resources to a numeric id string, so its keys follow the
     * device's language.
     */
    ArrayMap<String, String> genres = new ArrayMap<String, String>();
    final String ATTRIBUTE_NAME_TEXT="text";


    /**
     * Per-note parallel lists, rebuilt by each MelodyDatas: index i gives the pause before, the
     * pitch value and the length value of note i.
     */
    ArrayList<Integer> nota, dlitelnost, pauza;
    float bpm = 0.0f;
    float tempo = 0.0f;
    float konstanta = 60000.0f;
    /**
     * Milliseconds per pause unit, set by MelodyDatas as konstanta / bpm / tempo.
     */
    float kof = 0.0f;
    float DeltaTempo;
    int tonNoty;
    int songparts;
    String [] melodytakt;
    String chetverti = "", artistID="", genre="", mood="", skill="", artist="";
    Boolean OddAnim =false;
    int PrevNota, NextNota, Povtor;
    /**
     * poz is the last clicked list row, zaderzhka the delay in ms before the next note, and
     * melodyLenght the note count set from nota.size() in MelAsin.
     */
    int poz=0, poz2, zaderzhka, melodyLenght;
    /**
     * izArtVirgin stays true until WordLister has set the artist list adapter once; izPlayMelody
     * decides whether PlayFromNote schedules the following note.
     */
    Boolean izZisArt = false, izArtVirgin = true, izPlayMelody=false, izPauza=true, izLoop=true, izFromHere=true, izFromHereForNextPrev=true, izMelodyLoaded=false;
    /**
     * Localized prefix for the first-load status text, to which MelAsin appends "ок".
     */
    String lo_mel = "";

/**
 * Resets the neighbour notes, picks the status text by language, opens the database, fills genres
 * and starts the artist load. An IOException from updateDataBase ends construction with an Error,
 * an SQLException from opening is rethrown, and any other exception in either step is only
 * printed.
 */
public Melody(MainActivity mainactivity){
    PrevNota=0;
    NextNota=0;
    Povtor=1;
    mainActivity=mainactivity;
    if(mainActivity.izRussian){
        lo_mel = mainactivity.getResources().getString(R.string.lo_mel);}
    else{
        if(mainActivity.izChina){lo_mel = mainactivity.getResources().getString(R.string.lo_mel3);}
        else{lo_mel = mainactivity.getResources().getString(R.string.lo_mel2);}
    }

    // The file name is passed to DatabaseHelper, which provides updateDataBase and the readable
    // database.
    HelperMelody =new DatabaseHelper(mainActivity, "melodies.db");

    try {
        HelperMelody.updateDataBase();
    } catch (IOException mIOException) {
        mIOException.printStackTrace();
        throw new Error("UnableToUpdateDatabase");
    }catch (Exception ee){ee.printStackTrace();}
    try {
        MelodyBaza = HelperMelody.getReadableDatabase();
    } catch (SQLException mSQLException) {
        mSQLException.printStackTrace();
        throw mSQLException;
    }catch (Exception ex){ex.printStackTrace();}



    // Keys come from resources, so the same id is stored under whatever text the current locale
    // gives.
    genres.put(mainActivity.getResources().getString(R.string.folk), "15");
    genres.put(mainActivity.getResources().getString(R.string.classics), "16");
    genres.put(mainActivity.getResources().getString(R.string.punk), "17");
    genres.put(mainActivity.getResources().getString(R.string.jazz), "18");
    genres.put(mainActivity.getResources().getString(R.string.rap), "19");
    genres.put(mainActivity.getResources().getString(R.string.ska), "20");
    genres.put(mainActivity.getResources().getString(R.string.roll), "21");
    genres.put(mainActivity.getResources().getString(R.string.ost), "22");
    genres.put(mainActivity.getResources().getString(R.string.synth), "23");
    genres.put(mainActivity.getResources().getString(R.string.disco), "24");
    genres.put(mainActivity.getResources().getString(R.string.techno), "25");
    genres.put(mainActivity.getResources().getString(R.string.pop), "26");
    genres.put(mainActivity.getResources().getString(R.string.rock), "27");
    genres.put(mainActivity.getResources().getString(R.string.alter), "28");
    genres.put(mainActivity.getResources().getString(R.string.razn), "31");
    genres.put(mainActivity.getResources().getString(R.string.musicle), "32");
    genres.put(mainActivity.getResources().getString(R.string.russrock), "33");
    genres.put(mainActivity.getResources().getString(R.string.shanson), "34");
    genres.put(mainActivity.getResources().getString(R.string.estrada), "35");
    genres.put(mainActivity.getResources().getString(R.string.russrap), "36");

    // Runs last because Asin's allTable queries MelodyBaza, which is set only by the steps above.
    getArtList();

    }


/**
 * Stores id and part in mainActivity so Asin can reload the same melody later, sets the favourite
 * button by whether beloved holds the id, resets the play counter and neighbour notes, then starts
 * MelAsin. The melody can't be played until that task's onPostExecute has set melodyLenght.
 */
public void  LoadMelody(String id, int part)
    {
    mainActivity.izPustoy = false;
    if(mainActivity.izFisrtStarted){}
    mainActivity.LastMelodyID2 = id;
    mainActivity.LastMelodyPart = part;
    // The button shows ic_my for an id in beloved and ic_my2 otherwise.
    if (mainActivity.beloved.contains(id)){mainActivity.blovedbtn.setBackgroundResource(R.drawable.ic_my);}
    else {mainActivity.blovedbtn.setBackgroundResource(R.drawable.ic_my2);}
    mainActivity.globalcounter = 0;
    PrevNota=0;
    NextNota=0;
    izFromHere=true;
    izFromHereForNextPrev=true;
    mainActivity.izMelodyVirgin=true;
    melasin= new MelAsin(id, part);
    melasin.execute();
    }


    /**
     * Plays note counter and, while izPlayMelody is set, posts itself on handler7 for counter + 1,
     * so playback is a chain of delayed calls that ends at the last note or when handler7's
     * callbacks are removed.
     */
    public void PlayFromNote(final int counter) {
    if (izError == 0) {
        mainActivity.izMelodyVirgin = false;
        mainActivity.globalcounter = counter;
        // Dropping pending callbacks before making a new Handler means a call during playback
        // restarts the chain here instead of running two chains at once.
        handler7.removeCallbacksAndMessages(null);
        handler7 = new Handler();
        zaderzhka = 0;

        // The delay uses the pause of the next note; on the last note iz stays 0, giving zaderzhka
        // 0.
        int iz = 0;
        if ((counter + 1) < melodyLenght) {
            iz = pauza.get(counter + 1);
        }

        // With kof 250 and pauza 2 for the next note, the next note starts Math.round(250 * 2) =
        // 500 ms later.
        zaderzhka = Math.round(kof * iz);
        // A stored value of 60 gives tonNoty 24, and playSound is called with 25.
        tonNoty = nota.get(counter) - 36;
        mainActivity.pianoCanvas.ClearPiano();

        // A final copy is needed because the Runnables below read it and tonNoty may change before
        // they run.
        final int finalTon = tonNoty;
        // The highlight runs 20 ms later on a new Handler, after ClearPiano has already run in
        // this call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainActivity.pianoCanvas.SetAktivAuto(finalTon, counter);
            }
        }, 20);

        // Each sound starts on its own thread so the caller doesn't wait for playSound; the thread
        // is kept in the current Potoki slot.
        Potoki[potokChet] = new Thread(new Runnable() {
            public void run() {
                mainActivity.zvuki.playSound(finalTon + 1);
            }
        });
        Potoki[potokChet].start();


        potokChet++;
        if (potokChet > 39) {potokChet = 0;}

        // izSuperPauza replaces the computed delay with a fixed 4000 ms.
        if (mainActivity.izSuperPauza){ zaderzhka = 4000;}

        // With izPlayMelody false only this one note sounds and nothing is scheduled.
        if (izPlayMelody) {
            if ((counter + 1) < melodyLenght) {
                handler7.postDelayed(new Runnable() {
                    public void run() {
                        PlayFromNote(counter + 1);
                    }
                }, zaderzhka);
            } else {// KONEC MELODII

                // With izRepeat the chain starts again at note 0 one second after the last note.
                if (mainActivity.izRepeat) {
                    handler7.postDelayed(new Runnable() {
                        public void run() {
                            PlayFromNote(0);
                            }
                        }, 1000);
                } else {
                    // Without repeat, playback ends here: the buttons return to their play, next
                    // and prev icons and the play flags are cleared.
                    mainActivity.pausebtn.setBackgroundResource(R.drawable.ic_play);
                    mainActivity.nextbtn.setBackgroundResource(R.drawable.ic_next);
                    mainActivity.prevbtn.setBackgroundResource(R.drawable.ic_prev);
                    Povtor = 1;
                    izFromHere = false;
                    izPlayMelody = false;
                }
            }
        } //if izplaymel
    }
}


    /**
     * Plays note counter at once with nothing scheduled, marks the key at the old globalcounter
     * green, then moves the cursor one note forward. With melodyLenght 10 and counter 9, the
     * cursor wraps to 0.
     */
    public void Play2(int counter) {
        mainActivity.izMelodyVirgin = false;
        tonNoty = nota.get(counter) - 36;
        final int finalTon = tonNoty;
        Potoki[potokChet] = new Thread(new Runnable() {
            public void run() {mainActivity.zvuki.playSound(finalTon + 1);}});
        Potoki[potokChet].start();
        potokChet++;
        if (potokChet > 39) {
            potokChet = 0;
        }

        mainActivity.pianoCanvas.SetAktivGreen(mainActivity.globalcounter);
        counter++;
        if(counter>=melodyLenght) counter=0;
        mainActivity.globalcounter=counter;
        mainActivity.pianoCanvas.Peremotka(counter);
    }

    /**
     * Moves the cursor one note forward without sound, first clearing both green key rectangles;
     * past the last note it wraps to 0.
     */
    public void PeremotkaNext(int counter) {
        mainActivity.izMelodyVirgin = false;
        mainActivity.pianoCanvas.greenRectWhite=null;
        mainActivity.pianoCanvas.greenRectBlack=null;
        counter++;
        if(counter>=melodyLenght) counter=0;
        mainActivity.globalcounter=counter;
        mainActivity.pianoCanvas.Peremotka(counter);
    }

    /**
     * Moves the cursor one note back without sound; unlike PeremotkaNext it stops at 0 instead of
     * wrapping, so counter 0 stays 0.
     */
    public void PeremotkaPrev(int counter) {
        mainActivity.izMelodyVirgin = false;
        mainActivity.pianoCanvas.greenRectWhite=null;
        mainActivity.pianoCanvas.greenRectBlack=null;
        counter--;
        if(counter<0) counter=0;
        mainActivity.globalcounter=counter;
        mainActivity.pianoCanvas.Peremotka(counter);
    }

    /**
     * Puts the cursor on the given note as is, with no range check, and clears the green key
     * rectangles.
     */
    public void PeremotkaHere(int counter) {
        mainActivity.izMelodyVirgin = false;
        mainActivity.pianoCanvas.greenRectWhite=null;
        mainActivity.pianoCanvas.greenRectBlack=null;
        mainActivity.globalcounter=counter;
        mainActivity.pianoCanvas.Peremotka(counter);
        }




    /**
     * Returns every column of the melodies row whose id is iform, as strings in column order;
     * MelodyDatas reads the result by position, so it depends on this column order. No matching
     * row gives an empty list, and an exception gives a list holding only "error".
     */
    public ArrayList<String> Perevod(String iform)
    {
        ArrayList<String> melody = new ArrayList<String>();
        cv = new ContentValues();
        columns=null;
        // The id is bound as a selection argument; columns null asks for all columns.
        selection="id= ?";
        orderBy="id";
        selectionArgs=new String[]{iform};
        try {
            // Uses the shared cursor field, so overlapping calls share it.
            cursor = MelodyBaza.query(
                    "melodies",
                    columns,
                    selection,
                    selectionArgs,
                    null, null, orderBy);
            if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    for (String cn : cursor.getColumnNames()) {
                        // Each column is read with getString, so a NULL column yields a null entry
                        // at its position.
                        melody.add(cursor.getString(cursor.getColumnIndex(cn)));}}
                while (cursor.moveToNext());}
            cursor.close();}
        else {Log.d("888", "Cursor is null");}}
    catch (Exception m){m.printStackTrace();
        System.out.println("Ошибка");
        // Any rows read before the exception are dropped.
        melody=new ArrayList<String>();
        melody.add("error");}

    return melody;
    }


/**
 * Starts with empty artist lists, then Asin fills them by running allTable on a background thread.
 */
public void getArtList(){
    artId = new ArrayList<String>();
    artName = new ArrayList<String>();
    asin = new Asin();
    asin.execute();
    }

/**
 * Stores the ids that Asin picks from when no earlier melody is known, then reads all artist rows
 * sorted by the name column for the current language and adds each usable name to artId, artName
 * and bands.
 */
public void allTable(){

    StartMelodies=new ArrayList<String>();
    StartMelodies.add("4266");
    StartMelodies.add("1537");
    StartMelodies.add("1787");
    StartMelodies.add("970");
    StartMelodies.add("1722");
    StartMelodies.add("2739");
    StartMelodies.add("3082");
    StartMelodies.add("406");
    StartMelodies.add("3414");
    // Asin indexes this list with a number from 0 to 9, so it must keep at least 10 entries.
    StartMelodies.add("4466");

String s_name="";
// Selects which artist column gives the shown name.
if(mainActivity.izRussian){s_name="name";}else{s_name="name_eng";}

Cursor cursor2;
    // In this mode rows sort by name_eng and then by name, so rows without an English name keep a
    // stable order.
    if(!mainActivity.izRussian && mainActivity.izBabilon){
        cursor2 = MelodyBaza.query(
                "artist",
                null,
                null,
                null,
                null,
                null,
                "name_eng, name");
    }
    else {
        cursor2 = MelodyBaza.query(
                "artist",
                null,
                null,
                null,
                null,
                null,
                s_name);
    }

        if (cursor2.moveToFirst()) {
            int idid=cursor2.getColumnIndex("id");
            int namenameid = cursor2.getColumnIndex(s_name);

            // output rows until end
            do {
                // trim means a name made only of spaces counts as empty in the check below.
                String st=String.valueOf(cursor2.getString(namenameid)).trim();

                // Always taken from the name column; it is used only as the fallback name below.
                String st2=String.valueOf(cursor2.getString(cursor2.getColumnIndex("name"))).trim();

                if(st!=null) {
                    // Empty names and the literal text "null", which a NULL name reads as, both
                    // count as missing.
                    if (!st.equals("")&& !st.equals("null")) {
                        artId.add(cursor2.getString(idid));
                        artName.add(st);
                        // All three collections get the same name for the same id.
                        bands.put(cursor2.getString(idid),st);

                    }
                else{
                        // Only in this mode does the name column stand in for an empty localized
                        // name; rows with no usable name are left out of all three collections.
                        if(!mainActivity.izRussian && mainActivity.izBabilon){
                            if (!st2.equals("")&& !st2.equals("null"))
                            {
                                artId.add(cursor2.getString(idid));
                                artName.add(st2);
                                bands.put(cursor2.getString(idid),st2);
                            }
                        }
                    }
                }
            } while (cursor2.moveToNext());

        }cursor2.close();

}


/**
 * JukeAsin hides main_wrapper, runs JukeBox in the background and then calls WordLister, which
 * shows main_wrapper again.
 */
public void getJukeBoxList(String kolonka, String parametr){
    jukeasin = new JukeAsin(kolonka, parametr);
    jukeasin.execute();
    }


/**
 * kolonka picks the query: "vse", "bukva", "new", "poisk", "my" and "parts" are special, and any
 * other value is taken as a column name matched exactly to parametr. The rows are then filtered,
 * added to fresh Juke* lists, and sorted by Realphabet.
 */
public void JukeBox(String kolonka, String parametr)
    {
    JukeArtistName = new ArrayList<String>();
    JukeSongName = new ArrayList<String>();
    JukeSongID = new ArrayList<String>();
    JukeSuper = new ArrayList<String>();
    JukeParts = new ArrayList<Integer>();

    Cursor cursor;
    // Default filter: the column name is built into the SQL text and only the value is bound.
    String selections = kolonka + "= ?";
    String[] selectionArgs = {parametr};

        if (kolonka.equals("vse"))
        {
        selectionArgs = null;
        selections = null;
            // All melodies, ordered by artist id and then name.
            cursor = MelodyBaza.query(
                "melodies",
                null,
                selections,
                selectionArgs,
                null,
                null,
                "artist_id, name"//orderBy
                );
        }
        else if(kolonka.equals("bukva"))
        {
        selectionArgs = null;
        selections = null;
        // All rows; the first-letter filter on the artist name is applied in the loop below.
        cursor = MelodyBaza.query(
                "melodies",
                null,
                selections,
                selectionArgs,
                null,
                null,
                "artist_id, name"//orderBy
        );}
        else if(kolonka.equals("new"))
        {
        selectionArgs = null;
        selections = null;
        // The 50 melodies with the highest ids, newest first; Realphabet leaves this order as is
        // for NEW.
        cursor = MelodyBaza.query(
            "melodies",
            null,
            selections,
            selectionArgs,
            null,
            null,
            "id desc",//orderBy
            "50"
        );}
        else if(kolonka.equals("poisk"))
        {
        selections = null;
        selectionArgs = null;
        // All rows; the text search is done in the loop below.
        cursor = MelodyBaza.query(
            "melodies",
            null,
            selections,
            selectionArgs,
            null,
            null,
            "name"//orderBy
        );}
        else if(kolonka.equals("my"))
        {
            // One condition per favourite: three ids give "id= ? OR id = ? OR id = ?" with three
            // bound values.
            selections = "id= ?";
            for (int ii=0;ii<mainActivity.beloved.size()-1;ii++){selections+=(" OR id = ?");}
            String[] selectionArgs1=new String[mainActivity.beloved.size()];
            for (int iii=0;iii<mainActivity.beloved.size();iii++){selectionArgs1[iii]=mainActivity.beloved.get(iii);}

            cursor = MelodyBaza.query(
                    "melodies",
                    null,
                    selections,
                    selectionArgs1,
                    null,
                    null,
                    "artist_id, name"//orderBy
            );
        }
        else if(kolonka.equals("parts"))
        {
            // Bounds are strict: xs keeps parts 1, s keeps 2 to 5, m keeps 6 to 10 and l keeps 11
            // to 98, so no melody falls in two sizes.
            switch (parametr) {
                case "xs":
                    selectionArgs = new String[]{"0", "2"};
                    break;
                case "s":
                    selectionArgs = new String[]{"1", "6"};
                    break;
                case "m":
                    selectionArgs = new String[]{"5", "11"};
                    break;
                case "l":
                    selectionArgs = new String[]{"10", "99"};
                    break;
                default:
                    selectionArgs = new String[2];
                    break;
            }
            selections = "parts > ? AND parts < ?";
            cursor = MelodyBaza.query(
                "melodies",
                null,
                selections,
                selectionArgs,
                null,
                null,
                "artist_id, name"//orderBy
                );
        }
        else
            {
            cursor = MelodyBaza.query(
                    "melodies",
                    null,
                    selections,
                    selectionArgs,
                    null,
                    null,
                    "artist_id, name"//orderBy
            );
            }



    if (cursor.moveToFirst())
        {
        int idIndex = cursor.getColumnIndex("id");
        int colIndex = cursor.getColumnIndex("name");
        // The localized title column, name or name_eng, chosen by izRussian.
        int nOrRyIndex = 0;
            if(mainActivity.izRussian){
                nOrRyIndex = cursor.getColumnIndex("name");
            }
            else{
               nOrRyIndex = cursor.getColumnIndex("name_eng");
            }
        int artistIndex = cursor.getColumnIndex("artist_id");
        do {

            // A row is kept when its localized title or its artist's name contains parametr; both
            // sides are lower-cased only on the row side, so parametr must already be lower case
            // to match.
            if (kolonka.equals("poisk")) {
                int ch = nOrRyIndex;
                // Every mode parses the parts column as an integer, so each row's parts text must
                // be a whole number.
                int ch2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("parts")).trim());


                String st=cursor.getString(artistIndex);
                if(st!=null) {
                    if(cursor.getString(ch).toLowerCase().contains(parametr) || bands.get(st).toLowerCase().contains(parametr)) {
                        if (mainActivity.izRussian) {
                            JukeArtistName.add(bands.get(st));
                            // Lower-case "artist—title" key that Realphabet sorts by.
                            JukeSuper.add((bands.get(st) + "—" + cursor.getString(ch)).toLowerCase());
                            JukeSongID.add(cursor.getString(idIndex));
                            JukeSongName.add(cursor.getString(ch));
                            JukeParts.add(ch2);
                        } else {
                            String s1 = bands.get(st);
                            String s2 = cursor.getString(ch).trim();
                            // Outside izRussian, rows with an empty or "null" artist or title are
                            // skipped.
                            if(s1!=null && !s1.equals("") && !s1.equals("null") && s2!=null && !s2.equals("")&& !s2.equals("null")){
                                JukeArtistName.add(s1);
                                JukeSuper.add((s1 + "—" + s2).toLowerCase());
                                JukeSongID.add(cursor.getString(idIndex));
                                JukeSongName.add(s2);
                                JukeParts.add(ch2);
                            }
                        }
                    }
                }

            } else if (kolonka.equals("bukva")) {
                // A row is kept when the first character of its artist's name, lower-cased, equals
                // parametr.
                int ch2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("parts")).trim());
                String st=cursor.getString(artistIndex);
                if(st!=null) {

                    String s1 = bands.get(st);
                    // s2 is the localized title and s3 the name column; s3 is used only when s2 is
                    // unusable and izBabilon is set outside izRussian.
                    String s2 = String.valueOf(cursor.getString(nOrRyIndex)).trim();
                    String s3 = String.valueOf(cursor.getString(colIndex)).trim(); // рус
                    if (s1 != null && !s1.equals("") && !s1.equals("null")) {
                        if (s2 != null && !s2.equals("") && !s2.equals("null")) {
                            if (bands.get(st).substring(0, 1).toLowerCase().equals(parametr)) {
                                JukeArtistName.add(bands.get(st));
                                JukeSuper.add((bands.get(st) + "—" + cursor.getString(nOrRyIndex)).toLowerCase());
                                JukeSongID.add(cursor.getString(idIndex));
                                JukeSongName.add(cursor.getString(nOrRyIndex));
                                JukeParts.add(ch2);
                            }
                        } else {
                            if (!mainActivity.izRussian && mainActivity.izBabilon) {
                                if (!s3.equals("") && !s3.equals("null")) {
                                    if (bands.get(st).substring(0, 1).toLowerCase().equals(parametr)) {
                                        JukeArtistName.add(bands.get(st));
                                        JukeSuper.add((bands.get(st) + "—" + s3).toLowerCase());
                                        JukeSongID.add(cursor.getString(idIndex));
                                        JukeSongName.add(s3);
                                        JukeParts.add(ch2);
                                    }
                                }
                            }
                        }
                    }
                }} else {
                // All other modes keep every row whose artist is known and that has a usable
                // title.
                int ch2 = Integer.parseInt(cursor.getString(cursor.getColumnIndex("parts")).trim());
                String st=cursor.getString(artistIndex);
                if(st!=null) {

                    String s1 = bands.get(st);
                    String s2 = String.valueOf(cursor.getString(nOrRyIndex)).trim();
                    String s3 = String.valueOf(cursor.getString(colIndex)).trim(); // рус
                    if (s1 != null && !s1.equals("") && !s1.equals("null")) {
                        if (s2 != null && !s2.equals("") && !s2.equals("null")) {
                            JukeArtistName.add(bands.get(st));
                            JukeSuper.add((bands.get(st) + "—" + s2).toLowerCase());
                            JukeSongID.add(cursor.getString(idIndex));
                            JukeSongName.add(s2);
                            JukeParts.add(ch2);
                        } else {
                            if (!mainActivity.izRussian && mainActivity.izBabilon) {
                                if (!s3.equals("") && !s3.equals("null")) {
                                    JukeArtistName.add(bands.get(st));
                                    JukeSuper.add((bands.get(st) + "—" + s3).toLowerCase());
                                    JukeSongID.add(cursor.getString(idIndex));
                                    JukeSongName.add(s3);
                                    JukeParts.add(ch2);
                                }
                            }
                        }
                    }
                }
            }
        } while (cursor.moveToNext());
    }
        cursor.close();
    // Reorders all Juke* lists alphabetically before WordLister shows them.
    Realphabet();
    }



    /**
     * Starts SkokaAsin, which collects all playable ids and loads one at random.
     */
    public void getSkoka(){
    new SkokaAsin().execute();
    }

    /**
     * Collects, in id order, the ids of every melody whose title in the current language is
     * neither empty nor "null".
     */
    public void SkokaVsego(){
    Cursor cursor;
    VsegoJukeSongID = new ArrayList<String>();
    String[]columns = {"id","name", "name_eng"};
    cursor = MelodyBaza.query(
            "melodies",
            columns,
            null,
            null,
            null,
            null,
            "id"//orderBy
    );
    if (cursor.moveToFirst())
    {
        int idIndex = cursor.getColumnIndex("id");
        int colIndex;
        if(mainActivity.izRussian){
            colIndex = cursor.getColumnIndex("name");}
        else{
            colIndex = cursor.getColumnIndex("name_eng");}

        do {
            String st=String.valueOf(cursor.getString(colIndex)).trim();
            if(st!=null) {
                if (!st.equals("")&& !st.equals("null")) {
                    VsegoJukeSongID.add(cursor.getString(idIndex));

                }
            }

        } while (cursor.moveToNext());
    }
    cursor.close();
    }



    /**
     * Fills the list rows from artName in ALL mode or from the Juke* lists otherwise, shows the
     * row count in the one counter view that fits WhatApplied, then sets the adapter and click
     * handler. In ALL mode the rows and adapter are made only while izArtVirgin is true, so later
     * ALL calls just switch visibility and the counter.
     */
    public void WordLister()
    {
        try {

        if (mainActivity.WhatApplied.equals("ALL")){mainActivity.lvSimpleArt.setVisibility(View.VISIBLE);mainActivity.lvSimple.setVisibility(View.GONE);}
        else{mainActivity.lvSimpleArt.setVisibility(View.GONE);mainActivity.lvSimple.setVisibility(View.VISIBLE);
        }

        // After an artist click the header shows that artist: a 25-character name shows its first
        // 20 characters and "…".
        if(izZisArt && JukeArtistName.size()>0){
            int artl=JukeArtistName.get(0).length();
            String artst = JukeArtistName.get(0);
            if (artl>20){artst=artst.substring(0, 20)+"…";}
            mainActivity.sidebar_all.setText("<-- " + artst);}
        else{
            if(mainActivity.izRussian){mainActivity.sidebar_all.setText(mainActivity.getResources().getString(R.string.allmusic));}else{
                if(mainActivity.izChina){mainActivity.sidebar_all.setText(mainActivity.getResources().getString(R.string.allmusic3));}else{
                    mainActivity.sidebar_all.setText(mainActivity.getResources().getString(R.string.allmusic2));
                }}



        }



        String[] from;
        int size0;
        int layout;

            layout=R.layout.wordlist;
            from= new String[] {ATTRIBUTE_NAME_TEXT};

            data = new ArrayList<Map<String, Object>>();

            // size0 is the count shown in the counter below.
            if (mainActivity.WhatApplied.equals("ALL")){size0 = mainActivity.melody.artName.size();



                    if(izArtVirgin){
                        for (int i=0; i<size0; i++) {item = new HashMap<String, Object>();item.put(ATTRIBUTE_NAME_TEXT, artName.get(i));data.add(item);}}


            }else{size0 = mainActivity.melody.JukeSongName.size();
                for (int i=0; i<size0; i++)
                    {
                    String Taxt="";
                        // RECENT rows never show a part count, so they don't read JukeParts, which
                        // RecentSongs doesn't refill; other rows add the count when parts > 1, as
                        // in "A  —  B  (3)".
                        if (mainActivity.WhatApplied.equals("RECENT")){Taxt = mainActivity.melody.JukeArtistName.get(i)+"  —  "+mainActivity.melody.JukeSongName.get(i).trim();}
                        else {if (mainActivity.melody.JukeParts.get(i)>1)
                            {Taxt = mainActivity.melody.JukeArtistName.get(i)+"  —  "+mainActivity.melody.JukeSongName.get(i).trim()+"  ("+mainActivity.melody.JukeParts.get(i).toString()+")";}
                        else{Taxt = mainActivity.melody.JukeArtistName.get(i)+"  —  "+mainActivity.melody.JukeSongName.get(i).trim();}}
                        item = new HashMap<String, Object>();
                        item.put(ATTRIBUTE_NAME_TEXT, Taxt);data.add(item);
                    }
            }
            // Every counter and the favourites hint are hidden first, so at most one is visible
            // after the switch.
            mainActivity.sidebar_counter0.setVisibility(View.GONE);
            mainActivity.sidebar_counter1.setVisibility(View.GONE);
            mainActivity.sidebar_counter2.setVisibility(View.GONE);
            mainActivity.sidebar_counter3.setVisibility(View.GONE);
            mainActivity.sidebar_counter4.setVisibility(View.GONE);
            mainActivity.sidebar_counter12.setVisibility(View.GONE);
            mainActivity.favour_helper.setVisibility(View.GONE);

            switch (mainActivity.WhatApplied){
                case "ALL":mainActivity.sidebar_counter0.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter0.setText(""+size0);
                    break;
                case "ARTIST":mainActivity.sidebar_counter1.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter1.setText(""+size0);
                    break;
                case "GENRE":mainActivity.sidebar_counter2.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter2.setText(""+size0);
                    break;
                case "SIZE-L":mainActivity.sidebar_counter3.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter3.setText(""+size0);
                    break;
                case "SIZE-M":mainActivity.sidebar_counter3.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter3.setText(""+size0);
                    break;
                case "SIZE-S":mainActivity.sidebar_counter3.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter3.setText(""+size0);
                    break;
                case "SIZE-XS":mainActivity.sidebar_counter3.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter3.setText(""+size0);
                    break;
                case "MOOD":mainActivity.sidebar_counter4.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter4.setText(""+size0);
                    break;
                // MY shows no counter, only the hint view when beloved is empty.
                case "MY":if (mainActivity.beloved.isEmpty()){mainActivity.favour_helper.setVisibility(View.VISIBLE);}break;
                // ZISBAND falls through to BAND: an artist's songs use counter0, other BAND lists
                // counter12.
                case "ZISBAND":
                case "BAND":if (mainActivity.melody.izZisArt){
                    mainActivity.sidebar_counter0.setVisibility(View.VISIBLE);
                    mainActivity.sidebar_counter0.setText(""+size0);}
                    else{mainActivity.sidebar_counter12.setVisibility(View.VISIBLE);
                        mainActivity.sidebar_counter12.setText(""+size0);}
                    break;
            }

            int[] to = { R.id.wlslovo };

        sAdapter = new SimpleAdapter(mainActivity, data, layout, from, to);

    if(mainActivity.WhatApplied.equals("ALL")){
        if(izArtVirgin){
        mainActivity.lvSimpleArt.setDividerHeight(3);
        mainActivity.lvSimpleArt.setAdapter(sAdapter);
        mainActivity.lvSimpleArt.setOnItemClickListener(new AdapterView.OnItemClickListener(){
              @Override
              public void onItemClick(AdapterView<?> parent, View v, int position, long id){poz = position; Kliker(poz);}});}
        // Cleared after the first ALL pass so the artist adapter is never rebuilt.
        izArtVirgin=false;
    }else{
        mainActivity.lvSimple.setDividerHeight(3);
        mainActivity.lvSimple.setAdapter(sAdapter);
        mainActivity.lvSimple.setOnItemClickListener(new AdapterView.OnItemClickListener(){
              @Override
              public void onItemClick(AdapterView<?> parent, View v, int position, long id){poz = position; Kliker(poz);}});
    }
        // Cleared so the next list shows the general header unless Kliker sets it again.
        izZisArt=false;

        mainActivity.main_wrapper.setVisibility(View.VISIBLE);
        }

        catch(Exception o){o.printStackTrace();}

    }

    /**
     * In ALL mode the position indexes artId, in the same order as the artist rows, and switches
     * to ZISBAND with a JukeBox query on artist_id. Otherwise the position indexes JukeSongID and
     * loads part 0 of that melody, and 90 ms later the list, overlay and controls are hidden.
     */
    public void Kliker(int pozz){
        System.out.println("КЛИКЕРРРР");
        if (mainActivity.WhatApplied.equals("ALL"))
        {
            mainActivity.melody.izZisArt=true;
            mainActivity.WhatApplied="ZISBAND";
            mainActivity.melody.getJukeBoxList("artist_id", mainActivity.melody.artId.get(pozz));
        }
        else{
        mainActivity.izAbout=false;
        mainActivity.izPlayList = false;

    // Both branches make the same call.
    if (mainActivity.WhatApplied.equals("NEW")) {
        mainActivity.melody.LoadMelody(JukeSongID.get(pozz), 0);


    }else {
        mainActivity.melody.LoadMelody(JukeSongID.get(pozz), 0);
    }



        handler77 = new Handler();
        handler77.postDelayed(new Runnable() {
        @Override
        public void run() {
            mainActivity.izPlayList = false;
            mainActivity.jb_list.setVisibility(View.GONE);
            mainActivity.overlay2.setVisibility(View.GONE);
            mainActivity.randombtn.setVisibility(View.GONE);
            mainActivity.search_btn.setVisibility(View.GONE);
            mainActivity.search_frame.setVisibility(View.GONE);
            mainActivity.setbtn.setVisibility(View.GONE);
        }
        }, 90);
        }
    }


    /**
     * Builds the song list from RecentIDNew newest first, skipping ids already listed, then shows
     * it. Each entry has the form MelodyDatas writes: "A/B  (3).120" splits at the last dot into
     * id "120", then at the last slash into artist "A" and song "B  (3)".
     */
    public void RecentSongs()
    {
        JukeArtistName = new ArrayList<String>();
        JukeSongName = new ArrayList<String>();
        JukeSongID = new ArrayList<String>();


            for (int i = mainActivity.RecentIDNew.size()-1;i>=0;i--)
            {
                String ices = mainActivity.RecentIDNew.get(i);
                String baksons=ices.substring(0,ices.lastIndexOf("."));
                String Izid=ices.substring(ices.lastIndexOf(".")+1, ices.length());
                String artistName=baksons.substring(0,baksons.lastIndexOf("/"));
                String Name=baksons.substring(baksons.lastIndexOf("/")+1, baksons.length());
                // ПРОВЕРКА НГ ПОВТОРЫ
                    if(!JukeSongID.contains(Izid)) {
                        System.out.println("RECENT="+artistName+Name+Izid);
                            JukeArtistName.add(artistName);
                            JukeSongName.add(Name);
                            JukeSongID.add(Izid);
                                }}


        WordLister();
    }

    /**
     * Sorts the parallel Juke* lists by JukeSuper, except in NEW mode, which keeps its
     * newest-first order. The keys are copied and sorted, and each sorted key's original row is
     * found with indexOf so its id, name, parts and artist move with it.
     */
    public void Realphabet()
    {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Realphabet");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Realphabet");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Realphabet");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Realphabet");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Realphabet");

        if (!mainActivity.WhatApplied.equals("NEW"))
        {
            String[] SortedSongID, SortedSongName, SortedJSuper, SortedArtist;
            Integer[] SortedSongParts;
            int nn3 = JukeArtistName.size();
            SortedArtist=new String[nn3];
            SortedSongName=new String[nn3];
            SortedJSuper=new String[nn3];
            SortedSongID=new String[nn3];
            SortedSongParts=new Integer[nn3];
            for (int i=0;i<nn3;i++){
                SortedJSuper[i]=JukeSuper.get(i);
            }
            // Plain String order by character code, not by locale rules.
            Arrays.sort(SortedJSuper);
            for (int i=0;i<nn3;i++){
                SortedSongID[i]=JukeSongID.get(JukeSuper.indexOf(SortedJSuper[i]));
                SortedSongName[i]=JukeSongName.get(JukeSuper.indexOf(SortedJSuper[i]));
                SortedSongParts[i]=JukeParts.get(JukeSuper.indexOf(SortedJSuper[i]));
                SortedArtist[i]=JukeArtistName.get(JukeSuper.indexOf(SortedJSuper[i]));

            }

            JukeSongID=new ArrayList<String>();
            JukeArtistName=new ArrayList<String>();
            JukeSongName=new ArrayList<String>();
            JukeParts = new ArrayList<Integer>();
            // JukeSuper is left empty after the reorder; only JukeBox refills it.
            JukeSuper = new ArrayList<String>();
            for (int i=0;i<nn3;i++)
            {
                JukeArtistName.add(SortedArtist[i]);
                JukeSongName.add(SortedSongName[i]);
                JukeSongID.add(SortedSongID[i]);
                JukeParts.add(SortedSongParts[i]);


            }

            }
    }





// ASYNC TASK - АСИНХРОННЫЕ ЗАДАЧИ

class Asin extends AsyncTask<Void, Void, Void>
{
    @Override
    protected void onPreExecute(){}
    /**
     * Runs the artist query off the main thread; an exception is only printed, so onPostExecute
     * still runs.
     */
    @Override
    protected Void doInBackground(Void... params)
    {
        try{allTable();}
        catch (Exception m){
            m.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // (int)(Math.random()*10) gives 0..9.
        int rr = (int) (Math.random() * 10);
        // A stored LastMelodyID2 is reloaded at its stored part; otherwise one of the ten start
        // ids is loaded at part 0.
        if(!mainActivity.LastMelodyID2.equals("")){LoadMelody(mainActivity.LastMelodyID2, mainActivity.LastMelodyPart);}else{LoadMelody(StartMelodies.get(rr), 0);}



    }
}


/**
 * Loads one part of one melody: clears the piano in onPreExecute, parses the row in the
 * background, then updates the title, timebar and part buttons.
 */
class MelAsin extends AsyncTask<Void, Void, Void>
{
    String id;
    Integer melodypart;

    public MelAsin(String id, Integer melodypart) {
        this.id=id;
        this.melodypart=melodypart;
        System.out.println("BLYAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="+id);
    }

    @Override
    protected void onPreExecute(){
        // Stays false until onPostExecute has a successful parse.
        izMelodyLoaded=false;

        // The piano and timebar are cleared only once mainActivity.izFisrtStarted is set.
        if(mainActivity.izFisrtStarted) {
            mainActivity.pianoCanvas.timebar = null;
            mainActivity.pianoCanvas.ClearTimebar();
            mainActivity.pianoCanvas.ClearPiano();
        }
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Any exception while parsing raises izError; a successful parse resets it to 0.
        try{melodyDatas = new MelodyDatas(id, melodypart);izError=0;}catch (Exception m){izError++;}
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        if(izError==0) {
            Log.d("ASIN", "ПРОШЕЛ");

            String artistik = artist;
            izMelodyLoaded=true;
            String name_param = melodyDatas.songName;

            // Part 0 of a three-part song gives "[1/3]  ".
            String addpar="["+Integer.valueOf(melodypart+1).toString()+"/"+melodyDatas.songpartsString+"]  ";

            mainActivity.songName.setText(addpar+artistik+" — "+name_param);

            // nota was just filled by MelodyDatas, so the note count is known only here.
            melodyLenght = nota.size();
            if (mainActivity.izStep) {
                PeremotkaHere(0);
            }
            mainActivity.pianoCanvas.TimeBarCreate(melodyLenght);
            mainActivity.pieces.Maker(songparts, melodypart);

            // While izFisrtStarted is false, the first successful load marks the melody ready and
            // calls AppInit.
            if(!mainActivity.izFisrtStarted){
                mainActivity.izMelodyGotov=true;
                Log.d("===MYSYST", "izMelodyGotov OK");
                mainActivity.melody_ok.setText(lo_mel+"ок");

                mainActivity.AppInit();
            }
        }
        else if (izError==1){LoadMelody("9999", 0);}
        else{mainActivity.songName.setText("FATAL ERROR!");}
    }
}



// ПИАНИНО
public Thread Potoki[] = new Thread[40];
/**
 * Carries the PlayFromNote chain; PlayFromNote replaces it on every call.
 */
Handler handler7 = new Handler();







//ДЖУКБОКС АРТИСТ


class JukeAsin extends AsyncTask<Void, Void, Void>
{
    String kolonka;
    String parametr;

    public JukeAsin(String kolonka, String parametr) {
        this.kolonka=kolonka;
        this.parametr=parametr;
    }

    @Override
    protected void onPreExecute(){
        // Hidden until WordLister makes main_wrapper visible again.
        mainActivity.main_wrapper.setVisibility(View.GONE);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // An exception is only printed, so WordLister still runs with whatever the Juke* lists
        // hold.
        try{JukeBox(kolonka, parametr);}catch (Exception m){m.printStackTrace();}
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        WordLister();
    }
}



class SkokaAsin extends AsyncTask<Void, Void, Void>
{
    /**
     * True only when SkokaVsego finished without an exception.
     */
    Boolean izOk = false;

    @Override
    protected void onPreExecute(){}
    @Override
    protected Void doInBackground(Void... params)
    {
        try{SkokaVsego(); izOk=true;}catch (Exception m){izOk=false;
            m.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // A melody is loaded only when the query succeeded and found at least one id.
        if (izOk && VsegoJukeSongID.size()>0){
            System.out.println("SkokaVsego="+VsegoJukeSongID.size());

            // The index runs from 0 to size-1.
            int rr=(int) (Math.random()*VsegoJukeSongID.size());
            System.out.println("random="+rr);
            LoadMelody(VsegoJukeSongID.get(rr), 0);}
    }
}



public void SiblingsLister(int nota)
{
}



/**
 * Removes from beloved every id that appears in SiblingsSongID; if SiblingsSongID is null, the
 * exception is caught and beloved is left unchanged.
 */
public void BelovedFixer()
{try{for(int i=0;i<SiblingsSongID.size();i++){if(mainActivity.beloved.contains(SiblingsSongID.get(i))){mainActivity.beloved.remove(SiblingsSongID.get(i));}}}
catch (Exception m){m.printStackTrace();}

}




/**
 * Parses the row Perevod returns for one melody id: title by position, timing for the chosen part,
 * and the note list of that part written into the outer nota, pauza and dlitelnost lists. It also
 * appends the melody to the activity's recent list.
 */
public class MelodyDatas
{
    String songName="", maska = "", kontent="", songpartsString="", zisID;
    String[] allparts, takts, tune;
    ArrayList<String> meldata;

    MelodyDatas(String zisID, Integer melodypart)
    {
        this.zisID = zisID;
        // The outer lists are replaced at the start, so after a failed parse they hold only the
        // notes read before the error.
        nota = new ArrayList<Integer>();
        dlitelnost = new ArrayList<Integer>();
        pauza = new ArrayList<Integer>();
        meldata = new ArrayList<String>();
        meldata = Perevod(zisID);
        // ЗАГОЛОВКИ
        if(mainActivity.izRussian){songName=meldata.get(1);}
        else{songName=meldata.get(2);if (mainActivity.izBabilon) {
            if (songName.equals("") || songName.equals("null")) {songName = meldata.get(1);}}
        }

        artistID = meldata.get(3);
        genre=meldata.get(4);
        mood=meldata.get(5);

        songpartsString=meldata.get(9);
        songparts = Integer.parseInt(songpartsString);
        // A part past the end falls back to 0: with 3 parts, part 5 plays part 0.
        if (melodypart>=songparts){melodypart=0;}
        // TextUtils.split takes a regex, so "[+]" splits on a literal plus: one timing entry per
        // part, or a single entry used for every part.
        takts = TextUtils.split(meldata.get(7), "[+]");
            if(takts.length>1){
        melodytakt = TextUtils.split(takts[melodypart], "[-]");}
            else {
        melodytakt = TextUtils.split(takts[0], "[-]");
        }


        // Each timing entry is "bpm-tempo-chetverti", split on a literal hyphen.
        bpm = Float.parseFloat(melodytakt[0]);
    tempo = Float.parseFloat(melodytakt[1]);chetverti = melodytakt[2];
    // bpm 120 and tempo 2 give kof = 60000 / 120 / 2 = 250 ms per pause unit.
    kof = konstanta / bpm / tempo;
    kontent = meldata.get(8);
    // Null when the artist list hasn't loaded this artist id.
    artist = bands.get(artistID);
    // Position 8 holds one note string per part, split on "+"; the chosen part is split on "|"
    // into notes.
    allparts = TextUtils.split(kontent, "[+]");
    tune = TextUtils.split(allparts[melodypart], "[|]");
        // Writes the "artist/title.id" form that RecentSongs parses, adding the part count in
        // parentheses for multi-part songs; over 40 entries, the oldest is dropped.
        if(songparts>1) {mainActivity.RecentIDNew.add(artist+"/" +songName+"  ("+songpartsString+")."+zisID);}
        else{mainActivity.RecentIDNew.add(artist+"/" +songName+"."+zisID);}
        if(mainActivity.RecentIDNew.size()>40) {mainActivity.RecentIDNew.remove(0);}

        for(int i=0;i<tune.length;i++)
        {
            // Each note is "pause-pitch-length": "2-60-4" adds 2 to pauza, 60 to nota and 4 to
            // dlitelnost.
            String[] arrNote = TextUtils.split(tune[i], "[-]");
            pauza.add(Integer.parseInt(arrNote[0]));
            nota.add(Integer.parseInt(arrNote[1]));
            dlitelnost.add(Integer.parseInt(arrNote[2]));
        }
    }
    }
}
