/*
 * Runs a landscape piano player screen: onCreate binds the layout's views, routes their touches to
 * onTouch, restores preferences through loadText, LangDecider and SetLang, then attaches Melody,
 * PianoCanvas, Klava and Pieces and builds Zvuki with the stored sound bank. The string WhatPopup
 * names the open overlay; KillPopup hides it and clears the name, and onTouch picks a handler from
 * the view id, izPlayList and WhatPopup. Playback state is shared with melody through its flags
 * and the note index globalcounter. AppInit removes the loader once three readiness flags are
 * true, and saveText persists settings from onStop and onDestroy.
 */
package com.elnenia.pianizator;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Acts as the View.OnTouchListener for nearly every control, so all interaction passes through
 * onTouch, which returns true and so consumes each event it receives.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Display density factor read from the resources' DisplayMetrics in onCreate.
     */
    float Denzity;
    /**
     * Sound player built last in onCreate with izBank2; onDestroy releases its mSoundPool and sets
     * it to null, so nothing may play through it after that.
     */
    Zvuki zvuki;
    /**
     * Playback engine shared with the views; onTouch reads and writes its flags izPlayMelody,
     * izPauza, izFromHere and izFromHereForNextPrev, and TempoInit writes its kof.
     */
    Melody melody;
    /**
     * Keyboard view added into kanvaz; touches on kanvaz are passed to it per pointer with a slot
     * number.
     */
    PianoCanvas pianoCanvas;
    /**
     * Holds the Klava search keyboard; its taps reach klava.KeyFinder only on finger lift and only
     * while izSearch is true.
     */
    FrameLayout klaffa;
    /**
     * Parts view added into sib_wrapper2; taps there go to pieces.PartFinder while the SIBLINGS
     * popup is open and melody.izMelodyLoaded is true.
     */
    Pieces pieces;
    LinearLayout top_info;
    FrameLayout kanvaz;

    FrameLayout ztan;
    FrameLayout zvitok;
    FrameLayout uberloader;
    FrameLayout uber_frame;

    FrameLayout sib_wrapper2;


    /**
     * Animations loaded in onCreate; numbers, numbers2 and numbers3 are three separate instances
     * of the same resource.
     */
    Animation numbers;
    Animation numbers2;
    Animation numbers3;
    Animation logo;
    Animation randa;
    /**
     * Started on the invisible second set of transport buttons when the matching visible button is
     * tapped.
     */
    Animation mafonAll;
    /**
     * butz and butz2 are started on the mode and settings buttons; KlearOptionsAnimations stops
     * any running one before a new one starts.
     */
    Animation butz;
    Animation butz2;
    /**
     * Loader status labels; SetLang writes a language-specific resource string followed by a
     * literal loading word into each.
     */
    TextView layout_ok;
    TextView melody_ok;
    TextView sounds_ok;
    TextView exit1;
    TextView exit_donate;
    TextView exit_app;
    TextView friend;
    /**
     * Melody title; tapping it toggles the SIBLINGS parts list, and lifting the finger restores
     * the linecolor text colour that the press turned black.
     */
    TextView songName;
    /**
     * Tap hint shown by LangDecider only while the launch counter ABSZAPUSKI is below 1, and
     * hidden by the first tap on either title view.
     */
    TextView songNameHint;
    /**
     * Eleven tempo options: tempo is 100%, plus1 to plus3 are +5, +10 and +15, minus1 to minus4
     * are -5 to -20, minus5 is 50%, minus6 is 25% and minus7 is the 4s option; resetMenu clears
     * all of them and TempoInit marks one.
     */
    TextView tempo;
    TextView tempo_plus1;
    TextView tempo_plus2;
    TextView tempo_plus3;
    TextView tempo_minus1;
    TextView tempo_minus2;
    TextView tempo_minus3;
    TextView tempo_minus4;
    TextView tempo_minus5;
    TextView tempo_minus6;
    TextView tempo_minus7;
    /**
     * Mood choices that onTouch maps to the query values cheerful, neutral and sad.
     */
    TextView mood1;
    TextView mood2;
    TextView mood3;
    /**
     * Size filters that onTouch maps as skill0 to xs, skill1 to l, skill2 to m and skill3 to s,
     * with WhatApplied set to SIZE-XS, SIZE-L, SIZE-M or SIZE-S.
     */
    TextView skill0;
    TextView skill1;
    TextView skill2;
    TextView skill3;

    /**
     * Text filter buttons of the playlist sidebar; ClearButtons returns each to the unselected
     * filter drawable with black text before one is marked with filter_select and white text.
     */
    TextView sidebar_all;
    TextView sidebar_genre;
    TextView sidebar_mood;
    TextView sidebar_skill;
    TextView sidebar_artist;
    TextView sidebar_band;
    TextView favour_helper;
    /**
     * Icon-only filters for favourites, recent and new songs; ClearButtons resets their drawables
     * and their own handlers swap in the active drawable.
     */
    View sidebar_my;
    View sidebar_recent;
    View sidebar_new;

    /**
     * Genre items; each sends its own number as genre_id to melody.getJukeBoxList, and styles33
     * and styles35 react only when izRussian or izBabilon is true.
     */
    TextView styles16;
    TextView styles17;
    TextView styles18;
    TextView styles19;
    TextView styles20;
    TextView styles22;
    TextView styles23;
    TextView styles24;
    TextView styles25;
    TextView styles26;
    TextView styles27;
    TextView styles28;
    TextView styles31;
    TextView styles33;
    TextView styles35;

    /**
     * Shown only outside Russian and izBabilon modes, exactly when styles33 and styles35 are
     * hidden.
     */
    TextView stylesbilvan1;
    TextView stylesbilvan2;

    TextView sidebar_counter0;
    TextView sidebar_counter1;
    TextView sidebar_counter12;
    TextView sidebar_counter2;
    TextView sidebar_counter3;
    TextView sidebar_counter4;

    /**
     * Search text; clearing writes the single character "_", and the search handler drops the
     * final character before building the query.
     */
    TextView editText;
    TextView poisk_btn;
    TextView clearpoisk_btn;

    /**
     * Language change confirmation controls, active while WhatPopup is CONFIRM.
     */
    TextView conf_txt;
    TextView conf_cancel;
    TextView conf_yes;

    /**
     * Sound bank confirmation controls, active while WhatPopup is BANK.
     */
    TextView bank_cancel;
    TextView bank_yes;
    TextView conf_bank_txt;

    /**
     * Language buttons in settings: set_lang1 stands for English, set_lang2 for Russian and
     * set_lang3 for Chinese, as SetSetter's highlighting and the handlers in onTouch show.
     */
    TextView set_lang1;
    TextView set_lang2;
    TextView set_lang3;

    /**
     * Dimming layers behind popups: overlay serves EXIT, SPEED, NASTR and SIBLINGS, overlay2 the
     * playlist panel, and overlay3 the playlist's menus and dialogs; KillPopup hides the layer
     * paired with each popup name.
     */
    FrameLayout overlay;
    FrameLayout overlay2;
    FrameLayout overlay3;
    FrameLayout exit_wrapper;
    FrameLayout alert_wrapper;
    FrameLayout help_wrapper;
    LinearLayout alert_body;
    /**
     * Highlight squares that BukvaFinder sizes and moves onto the chosen cell of the matching
     * letter grid.
     */
    FrameLayout aktiv_rus;
    FrameLayout aktiv_lat;
    /**
     * Letter grids: bukvaz_rus is 9 columns by 6 rows and bukvaz_lat 7 by 4, matching bukvazRus
     * and bukvazLat; SetLang makes one of them visible.
     */
    FrameLayout bukvaz_rus;
    FrameLayout bukvaz_lat;
    LinearLayout search_body;
    FrameLayout search_frame;
    LinearLayout exit_body;
    LinearLayout conf_body;
    LinearLayout set_body;
    LinearLayout genres_wrapper;
    LinearLayout conf_bank_body;
    FrameLayout conf_wrapper;
    FrameLayout conf_bank_wrapper;
    FrameLayout set_wrapper;
    LinearLayout set_donate;
    View set_divider;
    LinearLayout set_pia22;
    TextView set_pia22_txt;


    LinearLayout set_down;
    LinearLayout set_telega;


    LinearLayout set_help;
    LinearLayout set_mylo;
    LinearLayout set_demo;
    LinearLayout set_grand;
    LinearLayout set_card;
    LinearLayout set_lang_holder;
    LinearLayout old_block;

    TextView alert1;
    TextView alert2;
    TextView help1;
    TextView help2;

    /**
     * speed_list is the SPEED popup and jb_list the playlist panel toggled by playlist_btn.
     */
    ConstraintLayout speed_list;
    ConstraintLayout jb_list;
    ListView lvSimple;
    ListView lvSimpleArt;

    TextView set_down_txt;
    TextView set_telega_txt;
    TextView set_mylo_txt;
    TextView set_donate_txt;
    TextView set_help_txt;
    TextView set_demo_txt;
    TextView set_grand_txt;

    FrameLayout sib_list;


    /**
     * Filter popups opened from the playlist sidebar; each is paired with one WhatPopup name so
     * KillPopup can hide it.
     */
    LinearLayout genres_menu;
    LinearLayout mood_menu;
    LinearLayout skill_menu;
    LinearLayout artists_menu;
    LinearLayout about_menu;
    LinearLayout sib_body;
    LinearLayout sib_holder;


    LinearLayout kontrolz_fake_holder;
    LinearLayout kontrolz_holder;
    LinearLayout main_wrapper;


    /**
     * Playlist-only buttons, made visible when the playlist opens and hidden when it closes.
     */
    View randombtn;
    View nastrbtn;
    /**
     * Kept invisible; onTouch starts animations on them alongside the visible buttons.
     */
    View nastrbtn2;
    View modebtn;
    View modebtn2;
    View playlist_btn;
    View search_btn;
    View setbtn;
    View blovedbtn;


    TextView nastr_bank_txt;
    TextView nastr_loop_txt;
    TextView nastr_notes_txt;
    TextView nastr_step_txt;
    TextView nastr_stan_txt;
    TextView nastr_rotate_txt;
    TextView nastr_exit_txt;
    TextView nastr_tempo_txt;

    View nastr_loop_icon;
    View nastr_notes_icon;
    View nastr_step_icon;
    View nastr_stan_icon;
    View nastr_tempo_icon;


    /**
     * Rows of the NASTR settings panel; nastr_defender swallows taps so that only taps on
     * nastr_wrapper around it close the panel.
     */
    LinearLayout nastr_bank;
    LinearLayout nastr_loop;
    LinearLayout nastr_notes;
    LinearLayout nastr_stan;
    LinearLayout nastr_tempo;
    LinearLayout nastr_step;
    LinearLayout nastr_defender;
    LinearLayout nastr_exit;
    LinearLayout nastr_rotate;
    FrameLayout nastr_wrapper;


    /**
     * Transport controls; the second set of four stays invisible and carries the mafonAll
     * animation.
     */
    View pausebtn;
    View playstopbtn;
    View nextbtn;
    View prevbtn;
    View pausebtn2;
    View playstopbtn2;
    View nextbtn2;
    View prevbtn2;

    /**
     * Colour values read once in onCreate and reused for menu backgrounds and text.
     */
    int whiteback;
    int black;
    int yellow;


    /**
     * Window decor view on which hideSystemUI sets the system UI flags.
     */
    View mDecorView;


    Klava klava;


    /**
     * One ACTION_VIEW intent reused for every external link; each use sets its data just before
     * startActivity.
     */
    Intent odinIntent;
    ClipboardManager clipboardManager;
    ClipData clipData;

    /**
     * Ten Boolean slots allocated in onCreate; being boxed, each starts as null until assigned.
     */
    Boolean[] Fingers;

    /**
     * Ids of favourite melodies, toggled by blovedbtn and saved joined with "-", so an id that
     * itself contains "-" would come back as several entries.
     */
    ArrayList<String> beloved;
    /**
     * Recently played ids, saved joined with "+" and reloaded by splitting on the regex "[+]",
     * since a bare + is a regex quantifier.
     */
    ArrayList<String> RecentIDNew;
    int globalHintTone=999;

    /**
     * Shared main-thread handler for short delayed actions; Aktivator2 and the alert2 tap both
     * clear its queue before posting, so a new post cancels any still-pending one from either.
     */
    Handler BellHendler;


    /**
     * Back-press counter used in izGold mode; every press schedules a reset to 0 after 2000 ms,
     * and reaching 2 finishes the activity.
     */
    int exit = 0;

    Boolean izGold = false;


    /**
     * Keyboard mode, 0 or 1, cycled by modebtn; it selects globalPinoKoff and changes how kanvaz
     * touches are handled.
     */
    int mode = 0;
    Boolean izTablet = false;
    Boolean izKatVirgin = true;
    /**
     * Label of the chosen tempo option, one of TempoInit's case strings; it is appended to the
     * tempo row text and re-applied whenever the speed list opens.
     */
    String curTempo = "100%";

    /**
     * Index of the current note; the transport handlers keep it between 0 and melody.melodyLenght
     * - 1 by wrapping at both ends.
     */
    int globalcounter = 0;


    /**
     * Passed with globalcounter to pianoCanvas.SetAktivAuto when SetMode re-marks the current
     * note.
     */
    int globalTempTon=0;


    /**
     * Factor switched with mode: globalPinoKoffMode0 (0.5) in mode 0 and globalPinoKoffMode1
     * (0.32) in mode 1; it is set before SetMode rebuilds the layout.
     */
    float globalPinoKoff=0.5f;
    float globalPinoKoffMode0=0.5f;
    float globalPinoKoffMode1=0.32f;
    Boolean izStan = false;
    Boolean izRotate=false;
    Boolean izChina = true;
    Boolean izBank2=false;
    Boolean izTozter = false;
    /**
     * Name of the active playlist filter, such as ALL, MY, RECENT, NEW, BAND, GENRE, MOOD, ARTIST,
     * SEARCH or a SIZE value; reopening the playlist uses it to restore highlights and refresh
     * some lists.
     */
    String WhatApplied = "ALL";


    /**
     * Note label mode cycled 0, 1, 2 by nastr_notes and shown by setDekole; loadText replaces the
     * 999 start value with the stored one, 0 on first run.
     */
    int keysHelpMode = 999;
    Boolean izShowDigits = false;
    Boolean izFisrtStarted = false;

    /**
     * True while the search frame is open; Back and taps on search_frame close it, and klaffa key
     * taps count only while it is set.
     */
    Boolean izExpand = false;
    Boolean izSearch = false;
    Boolean izStep = true;

    /**
     * Language state read by LangDeciderHepler: izLangManual marks that a language has been
     * chosen, and izRussianManual whether that choice was Russian.
     */
    Boolean izLangManual = false;
    Boolean izRussianManual = false;
    Boolean izBabilon = false;
    Boolean izRustore = false;

    Boolean izAllLoaded = false;

    /**
     * Set when the language came from the locale or from the user; only then does opening the
     * playlist reveal set_lang_holder.
     */
    Boolean izPlanet = false;

    Boolean izManualForNewNovic = false;
    /**
     * Launch counter incremented once per AppInit run and persisted; the help card appears at
     * exactly 4 and the alert once it exceeds 20.
     */
    int ABSZAPUSKI=0;

    /**
     * Position recorded at ACTION_DOWN; ACTION_MOVE measures distance from it and never updates
     * it.
     */
    float oldx;
    float oldy;
    Boolean izAlert=false;

    /**
     * Id of the current melody, saved for the next launch and used as the key when toggling
     * favourites.
     */
    String LastMelodyID2 = "";
    int LastMelodyPart = 0;

    Boolean izHelp=false;
    Boolean izNovice=true;
    /**
     * Readiness flags; AppInit proceeds only when all three are true.
     */
    Boolean izMelodyGotov=false;
    Boolean izZvukiGotov=false;
    Boolean izPianoLayoutGotov = false;
    StringBuilder sb=new StringBuilder();

    Boolean izRussian = false;
    Boolean izRepeat = true;
    Boolean izRevers = false;
    Boolean izMelodyVirgin=true;
    /**
     * While true, finger lifts on kanvaz skip pianoCanvas.PianoPresser, and SetMode re-marks the
     * current note.
     */
    Boolean izTimeBarTouched = false;

    Boolean izWasRandom = false;

    Boolean izSet=false;
    Boolean izAbout = false;

    Boolean izPlayList = false;
    /**
     * True until the playlist is first opened or a filter is applied; the first opening picks MY
     * when favourites exist, otherwise ALL.
     */
    Boolean izPlayListVirgin=true;

    /**
     * Set only by the 4s tempo option; every other TempoInit call clears it.
     */
    Boolean izSuperPauza = false;
    Boolean izPustoy=true;

    /**
     * Action index of the pointer that went up or down in the current event, used as the
     * pressedKeys slot to clear or fill.
     */
    int upPI=0;
    int downPI=0;
    /**
     * Set when the ALL filter is chosen while WhatApplied is ZISBAND.
     */
    Boolean izNeedSkroll = false;
    Boolean izWasBeloved = false;

    /**
     * Language awaiting confirmation, RU, EN or CH; KillPopup clears it on every call, so handlers
     * assign it only after calling KillPopup.
     */
    String MeWannaYazyk="";
    /**
     * Name of the open popup, or empty when none is open; each KillPopup case hides that popup's
     * views and resets the name to empty.
     */
    String WhatPopup = "";

    /**
     * 36 pitch names from C2 to B4, three octaves of 12 semitones.
     */
    String[] notenames = {"C2", "C#2", "D2", "D#2", "E2", "F2", "F#2", "G2", "G#2", "A2", "A#2", "B2", "C3",
            "C#3", "D3", "D#3", "E3", "F3", "F#3", "G3", "G#3", "A3", "A#3", "B3", "C4", "C#4", "D4", "D#4", "E4",
            "F4", "F#4", "G4", "G#4", "A4", "A#4", "B4"};
    /**
     * The same 36 pitches in solfège naming, index for index with notenames.
     */
    String[] notenamesLatin = {"do2", "do#2", "re2", "re#2", "mi2", "fa2", "fa#2", "sol2", "sol#2", "la2",
            "la#2", "si2", "do3", "do#3", "re3", "re#3", "mi3", "fa3", "fa#3", "sol3", "sol#3", "la3", "la#3",
            "si3", "do4", "do#4", "re4", "re#4", "mi4", "fa4", "fa#4", "sol4", "sol#4", "la4", "la#4", "si4"};
    /**
     * Code per pitch, parallel to notenames: naturals get 0 to 20 in order and sharps 100 to 114
     * in order, so C#2 is 100, D#2 is 101 and F#2 is 102.
     */
    Integer[] notekodes = {0, 100, 1, 101, 2, 3, 102, 4, 103, 5, 104, 6, 7, 105, 8, 106, 9, 10, 107, 11, 108, 12,
            109, 13, 14, 110, 15, 111, 16, 17, 112, 18, 113, 19, 114, 20};
    /**
     * Alternative codes: naturals still run 0 to 20, but each sharp is 100 plus the code of the
     * natural just below it, so C#2 is 100, F#2 is 103 and C#3 is 107, leaving gaps where E and B
     * sit.
     */
    Integer[] notekodes2 = {0, 100, 1, 101, 2, 3, 103, 4, 104, 5, 105, 6, 7, 107, 8, 108, 9, 10, 110, 11, 111, 12,
            112, 13, 14, 114, 15, 115, 16, 17, 117, 18, 118, 19, 119, 20};


    public MainActivity(){
    }


    //---------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("life=", "onCreate");
        super.onCreate(savedInstanceState);
        // Landscape is fixed before the layout is inflated; izRotate may switch to reverse
        // landscape once loadText has run.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_main);


        try {


            // From API 28, and only with no saved state, this activity's delegate is forced to
            // light mode; recreate() supplies saved state, so the call is skipped then, and any
            // exception is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {


                if (savedInstanceState == null) {
                    System.out.println("NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN");
                    getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Created here, on the main thread, so its posts run on the UI thread.
        BellHendler = new Handler();



        // Resource flag that varies by device configuration; it decides which button animates in
        // mode 1 and how OptionsArrangment places the settings button.
        izTablet = getResources().getBoolean(R.bool.isTablet);

        // Fullscreen without action bar, screen kept on, and hardware volume keys adjust the music
        // stream while this screen is in front.
        mDecorView = getWindow().getDecorView();
        hideSystemUI();
        this.getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);


        Denzity = getResources().getDisplayMetrics().density;



        // Views are bound and popups hidden before any listener is registered, so each popup
        // starts hidden while WhatPopup is empty.
        sounds_ok = (TextView) findViewById(R.id.sounds_ok);
        layout_ok = (TextView) findViewById(R.id.layout_ok);
        melody_ok = (TextView) findViewById(R.id.melody_ok);
        version_txt = (TextView) findViewById(R.id.version);

        help_wrapper = (FrameLayout) findViewById(R.id.help_wrapper);
        help_wrapper.setVisibility(View.GONE);

        alert_wrapper = (FrameLayout) findViewById(R.id.alert_wrapper);
        alert_wrapper.setVisibility(View.GONE);

        nastr_loop_icon = findViewById(R.id.nastr_loop_icon);
        nastr_loop = (LinearLayout) findViewById(R.id.nastr_loop);
        nastr_rotate = (LinearLayout) findViewById(R.id.nastr_rotate);

        nastr_exit = (LinearLayout) findViewById(R.id.nastr_exit);
        nastr_bank = (LinearLayout) findViewById(R.id.nastr_bank);
        nastr_bank_txt = (TextView) findViewById(R.id.nastr_bank_txt);
        nastr_loop_txt = (TextView) findViewById(R.id.nastr_loop_txt);
        nastr_notes_txt = (TextView) findViewById(R.id.nastr_notes_txt);
        nastr_step_txt = (TextView) findViewById(R.id.nastr_step_txt);
        nastr_stan_txt = (TextView) findViewById(R.id.nastr_stan_txt);
        nastr_rotate_txt = (TextView) findViewById(R.id.nastr_rotate_txt);
        nastr_exit_txt = (TextView) findViewById(R.id.nastr_exit_txt);
        nastr_tempo_txt = (TextView) findViewById(R.id.nastr_tempo_txt);

        nastr_exit = (LinearLayout) findViewById(R.id.nastr_exit);
        nastrbtn = findViewById(R.id.nastrbtn);
        nastrbtn2 = findViewById(R.id.nastrbtn2);

        bukvaz_lat = (FrameLayout) findViewById(R.id.bukvaz_lat);
        bukvaz_rus = (FrameLayout) findViewById(R.id.bukvaz_rus);

        aktiv_lat = (FrameLayout) findViewById(R.id.aktiv_lat);
        aktiv_rus = (FrameLayout) findViewById(R.id.aktiv_rus);
        // Both highlight squares stay invisible until BukvaFinder places one.
        aktiv_rus.setVisibility(View.INVISIBLE);
        aktiv_lat.setVisibility(View.INVISIBLE);

        nastrbtn2.setVisibility(View.INVISIBLE);
        nastr_notes_icon = findViewById(R.id.nastr_notes_icon);
        nastr_notes = (LinearLayout) findViewById(R.id.nastr_notes);

        modebtn = findViewById(R.id.modebtn);

        modebtn2 = findViewById(R.id.modebtn2);
        modebtn2.setVisibility(View.INVISIBLE);
        nastr_stan_icon = findViewById(R.id.nastr_stan_icon);
        nastr_tempo_icon = findViewById(R.id.nastr_tempo_icon);
        nastr_stan = (LinearLayout) findViewById(R.id.nastr_stan);
        nastr_tempo = (LinearLayout) findViewById(R.id.nastr_tempo);
        overlay = (FrameLayout) findViewById(R.id.overlay);
        overlay.setVisibility(View.GONE);

        overlay2 = (FrameLayout) findViewById(R.id.overlay2);
        overlay2.setVisibility(View.GONE);

        overlay3 = (FrameLayout) findViewById(R.id.overlay3);
        overlay3.setVisibility(View.GONE);

        search_frame = (FrameLayout) findViewById(R.id.search_frame);
        poisk_btn = (TextView) findViewById(R.id.poisk_btn);
        clearpoisk_btn = (TextView) findViewById(R.id.clearpoisk_btn);
        search_body = (LinearLayout) findViewById(R.id.search_body);
        search_frame.setVisibility(View.GONE);


        nastr_step_icon = findViewById(R.id.nastr_step_icon);
        nastr_step = (LinearLayout) findViewById(R.id.nastr_step);
        help2 = (TextView) findViewById(R.id.help2);
        help1 = (TextView) findViewById(R.id.help1);
        alert1 = (TextView) findViewById(R.id.alert1);
        alert2 = (TextView) findViewById(R.id.alert2);
        alert_body = (LinearLayout) findViewById(R.id.alert_body);

        sib_wrapper2 = (FrameLayout) findViewById(R.id.sib_wrapper2);
        sib_body = (LinearLayout) findViewById(R.id.sib_body);

        uberloader = (FrameLayout) findViewById(R.id.uberloader);

        set_donate = (LinearLayout) findViewById(R.id.set_donate);


        lvSimple = (ListView) findViewById(R.id.lvSimple);
        lvSimpleArt = (ListView) findViewById(R.id.lvSimpleArt);


        kontrolz_holder = (LinearLayout) findViewById(R.id.kontrolz_holder);
        kontrolz_fake_holder = (LinearLayout) findViewById(R.id.kontrolz_fake_holder);

        uber_frame = (FrameLayout) findViewById(R.id.uber_frame);
        klaffa = (FrameLayout) findViewById(R.id.klaffa);
        top_info = (LinearLayout) findViewById(R.id.top_info);

        editText = (TextView) findViewById(R.id.editText);
        main_wrapper = (LinearLayout) findViewById(R.id.main_wrapper);
        exit_wrapper = (FrameLayout) findViewById(R.id.exit_wrapper);

        conf_wrapper = (FrameLayout) findViewById(R.id.conf_wrapper);
        conf_bank_wrapper = (FrameLayout) findViewById(R.id.conf_bank_wrapper);


        exit_body = (LinearLayout) findViewById(R.id.exit_body);
        conf_body = (LinearLayout) findViewById(R.id.conf_body);
        set_body = (LinearLayout) findViewById(R.id.set_body);
        conf_bank_body = (LinearLayout) findViewById(R.id.conf_bank_body);
        exit1 = (TextView) findViewById(R.id.exit1);

        exit_donate = (TextView) findViewById(R.id.exit_donate);
        // The donate choice of the exit dialog starts hidden; SetLang still fills its text.
        exit_donate.setVisibility(View.GONE);

        exit_app = (TextView) findViewById(R.id.exit_app);


        set_demo_txt = (TextView) findViewById(R.id.set_demo_txt);
        set_grand_txt = (TextView) findViewById(R.id.set_grand_txt);

        conf_cancel = (TextView) findViewById(R.id.conf_cancel);
        conf_yes = (TextView) findViewById(R.id.conf_yes);
        conf_txt = (TextView) findViewById(R.id.conf_txt);

        bank_cancel = (TextView) findViewById(R.id.bank_cancel);
        bank_yes = (TextView) findViewById(R.id.bank_yes);
        conf_bank_txt = (TextView) findViewById(R.id.conf_bank_txt);


        set_down = (LinearLayout) findViewById(R.id.set_down);
        set_down_txt = (TextView) findViewById(R.id.set_down_txt);


        set_telega = (LinearLayout) findViewById(R.id.set_telega);
        set_mylo = (LinearLayout) findViewById(R.id.set_mylo);
        set_card = (LinearLayout) findViewById(R.id.set_card);
        set_help = (LinearLayout) findViewById(R.id.set_help);

        set_help_txt = (TextView) findViewById(R.id.set_help_txt);
        set_telega_txt = (TextView) findViewById(R.id.set_telega_txt);
        set_pia22_txt = (TextView) findViewById(R.id.set_pia22_txt);


        set_mylo_txt = (TextView) findViewById(R.id.set_mylo_txt);
        set_divider = findViewById(R.id.set_divider);

        old_block = (LinearLayout) findViewById(R.id.old_block);
        old_block.setVisibility(View.GONE);


        set_donate_txt = (TextView) findViewById(R.id.set_donate_txt);
        set_lang_holder = (LinearLayout) findViewById(R.id.set_lang_holder);
        // Hidden until the playlist opens while izPlanet is true.
        set_lang_holder.setVisibility(View.GONE);
        exit_wrapper.setVisibility(View.GONE);
        conf_wrapper.setVisibility(View.GONE);
        conf_bank_wrapper.setVisibility(View.GONE);

        nastr_wrapper = (FrameLayout) findViewById(R.id.nastr_wrapper);
        nastr_defender = (LinearLayout) findViewById(R.id.nastr_defender);

        nastr_wrapper.setVisibility(View.GONE);


        Fingers = new Boolean[10];

        // In izGold mode the help, donate and card rows are removed from settings.
        if (izGold){
            set_help.setVisibility(View.GONE);
            set_donate.setVisibility(View.GONE);
            set_card.setVisibility(View.GONE);
        }

        beloved=new ArrayList<String>();
        speed_list = (ConstraintLayout) findViewById(R.id.speed_list);
        playlist_btn = findViewById(R.id.playlist_btn);

        tempo = (TextView) findViewById(R.id.tempo);
        tempo_plus3 = (TextView) findViewById(R.id.tempo_plus3);
        tempo_plus2 = (TextView) findViewById(R.id.tempo_plus2);
        tempo_plus1 = (TextView) findViewById(R.id.tempo_plus1);
        tempo_minus1 = (TextView) findViewById(R.id.tempo_minus1);
        tempo_minus2 = (TextView) findViewById(R.id.tempo_minus2);
        tempo_minus3 = (TextView) findViewById(R.id.tempo_minus3);

        tempo_minus4 = (TextView) findViewById(R.id.tempo_minus4);
        tempo_minus5 = (TextView) findViewById(R.id.tempo_minus5);
        tempo_minus6 = (TextView) findViewById(R.id.tempo_minus6);
        tempo_minus7 = (TextView) findViewById(R.id.tempo_minus7);

        mood1 = (TextView) findViewById(R.id.mood1);
        mood2 = (TextView) findViewById(R.id.mood2);
        mood3 = (TextView) findViewById(R.id.mood3);

        skill0 = (TextView) findViewById(R.id.skill0);
        skill1 = (TextView) findViewById(R.id.skill1);
        skill2 = (TextView) findViewById(R.id.skill2);
        skill3 = (TextView) findViewById(R.id.skill3);



        blovedbtn = findViewById(R.id.blovedbtn);

        // Playlist-only buttons start hidden; the playlist_btn handler shows them.
        randombtn = findViewById(R.id.random_btn);
        randombtn.setVisibility(View.GONE);
        search_btn = findViewById(R.id.search_btn);
        search_btn.setVisibility(View.GONE);

        setbtn = findViewById(R.id.set_btn);
        setbtn.setVisibility(View.GONE);

        styles16 = (TextView) findViewById(R.id.styles16);
        styles17 = (TextView) findViewById(R.id.styles17);
        styles18 = (TextView) findViewById(R.id.styles18);
        styles19 = (TextView) findViewById(R.id.styles19);
        styles20 = (TextView) findViewById(R.id.styles20);
        styles22 = (TextView) findViewById(R.id.styles22);
        styles23 = (TextView) findViewById(R.id.styles23);
        styles24 = (TextView) findViewById(R.id.styles24);
        styles25 = (TextView) findViewById(R.id.styles25);
        styles26 = (TextView) findViewById(R.id.styles26);
        styles27 = (TextView) findViewById(R.id.styles27);
        styles28 = (TextView) findViewById(R.id.styles28);
        styles31 = (TextView) findViewById(R.id.styles31);
        styles33 = (TextView) findViewById(R.id.styles33);
        styles35 = (TextView) findViewById(R.id.styles35);


        stylesbilvan2 = (TextView) findViewById(R.id.stylesbilvan2);
        stylesbilvan1 = (TextView) findViewById(R.id.stylesbilvan1);

        sidebar_counter0 = (TextView) findViewById(R.id.sidebar_counter0);
        sidebar_counter1 = (TextView) findViewById(R.id.sidebar_counter1);
        sidebar_counter12 = (TextView) findViewById(R.id.sidebar_counter12);
        sidebar_counter2 = (TextView) findViewById(R.id.sidebar_counter2);
        sidebar_counter3 = (TextView) findViewById(R.id.sidebar_counter3);
        sidebar_counter4 = (TextView) findViewById(R.id.sidebar_counter4);

        sidebar_counter0.setVisibility(View.GONE);
        sidebar_counter1.setVisibility(View.GONE);
        sidebar_counter12.setVisibility(View.GONE);
        sidebar_counter2.setVisibility(View.GONE);
        sidebar_counter3.setVisibility(View.GONE);
        sidebar_counter4.setVisibility(View.GONE);

        mood_menu = (LinearLayout) findViewById(R.id.mood_holder);
        skill_menu = (LinearLayout) findViewById(R.id.skill_holder);
        genres_menu = (LinearLayout) findViewById(R.id.genres_holder);
        artists_menu = (LinearLayout) findViewById(R.id.bukva_holder);
        about_menu = (LinearLayout) findViewById(R.id.about_holder);

        set_wrapper = (FrameLayout) findViewById(R.id.set_wrapper);
        set_wrapper.setVisibility(View.GONE);


        sib_holder = (LinearLayout) findViewById(R.id.sib_holder);
        sib_list = (FrameLayout) findViewById(R.id.sib_list);


        // All filter menus and the parts list start hidden.
        mood_menu.setVisibility(View.GONE);
        skill_menu.setVisibility(View.GONE);
        genres_menu.setVisibility(View.GONE);
        artists_menu.setVisibility(View.GONE);
        about_menu.setVisibility(View.GONE);
        sib_list.setVisibility(View.GONE);


        sidebar_all = (TextView) findViewById(R.id.sidebar_all);
        sidebar_band = (TextView) findViewById(R.id.sidebar_band);
        sidebar_artist = (TextView) findViewById(R.id.sidebar_artist);
        sidebar_genre = (TextView) findViewById(R.id.sidebar_genre);
        sidebar_mood = (TextView) findViewById(R.id.sidebar_mood);
        sidebar_skill = (TextView) findViewById(R.id.sidebar_skill);
        sidebar_recent = findViewById(R.id.sidebar_recent);
        sidebar_my = findViewById(R.id.sidebar_my);
        sidebar_new = findViewById(R.id.sidebar_new);


        // Flow is loaded from the app's font asset and applied to the title, hint, friend and
        // favourites labels.
        Flow = Typeface.createFromAsset(getAssets(), "fonts/flow.ttf");
        Grotesk = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);




        speed_list.setVisibility(View.GONE);
        jb_list = (ConstraintLayout) findViewById(R.id.jb_list);
        jb_list.setVisibility(View.GONE);

        playstopbtn = findViewById(R.id.playstopbtn);
        pausebtn = findViewById(R.id.pausebtn);
        nextbtn = findViewById(R.id.nextbtn);
        prevbtn = findViewById(R.id.prevbtn);
        playstopbtn2 = findViewById(R.id.playstopbtn2);
        pausebtn2 = findViewById(R.id.pausebtn2);
        nextbtn2 = findViewById(R.id.nextbtn2);
        prevbtn2 = findViewById(R.id.prevbtn2);

        // The second transport set stays invisible and only carries the mafonAll animation.
        playstopbtn2.setVisibility(View.INVISIBLE);
        pausebtn2.setVisibility(View.INVISIBLE);
        nextbtn2.setVisibility(View.INVISIBLE);
        prevbtn2.setVisibility(View.INVISIBLE);

        logo = AnimationUtils.loadAnimation(this, R.anim.logo);
        numbers = AnimationUtils.loadAnimation(this, R.anim.numbers);
        numbers2 = AnimationUtils.loadAnimation(this, R.anim.numbers);
        numbers3 = AnimationUtils.loadAnimation(this, R.anim.numbers);
        butz = AnimationUtils.loadAnimation(this, R.anim.butz);
        butz2 = AnimationUtils.loadAnimation(this, R.anim.butz2);
        randa = AnimationUtils.loadAnimation(this, R.anim.randa);
        mafonAll = AnimationUtils.loadAnimation(this, R.anim.mafonbi);


        kanvaz = (FrameLayout) findViewById(R.id.kanvaz);

        zvitok = (FrameLayout) findViewById(R.id.zvitok);
        ztan = (FrameLayout) findViewById(R.id.ztan);
        set_grand = (LinearLayout) findViewById(R.id.set_grand);
        set_demo = (LinearLayout) findViewById(R.id.set_demo);
        set_pia22 = (LinearLayout) findViewById(R.id.set_pia22);


        set_lang1 = (TextView) findViewById(R.id.set_lang1);
        set_lang2 = (TextView) findViewById(R.id.set_lang2);
        set_lang3 = (TextView) findViewById(R.id.set_lang3);

        genres_wrapper = (LinearLayout) findViewById(R.id.genres_wrapper);



        friend = (TextView) findViewById(R.id.friend);
        friend.setTypeface(Flow);
        songName = (TextView) findViewById(R.id.songName);
        songName.setTypeface(Flow);
        songNameHint = (TextView) findViewById(R.id.songNameHint);
        songNameHint.setTypeface(Flow);
        songNameHint.setVisibility(View.GONE);

        favour_helper = (TextView) findViewById(R.id.favour_helper);
        favour_helper.setTypeface(Flow);
        favour_helper.setVisibility(View.GONE);


        whiteback = getResources().getColor(R.color.white);
        black = getResources().getColor(R.color.black);
        yellow = getResources().getColor(R.color.yellow);
        // Starts empty; loadText replaces it with the stored list.
        RecentIDNew =new ArrayList<String>();


        {

            // Every view that reacts to touch is routed to onTouch, which tells them apart by view
            // id.
            songName.setOnTouchListener(this);
            songNameHint.setOnTouchListener(this);
            playstopbtn.setOnTouchListener(this);
            pausebtn.setOnTouchListener(this);
            nextbtn.setOnTouchListener(this);
            prevbtn.setOnTouchListener(this);

            nastr_loop.setOnTouchListener(this);
            nastr_rotate.setOnTouchListener(this);
            nastr_bank.setOnTouchListener(this);
            nastr_exit.setOnTouchListener(this);
            nastrbtn.setOnTouchListener(this);
            nastr_notes.setOnTouchListener(this);

            modebtn.setOnTouchListener(this);
            nastr_stan.setOnTouchListener(this);

            nastr_tempo.setOnTouchListener(this);
            sib_wrapper2.setOnTouchListener(this);
            sib_body.setOnTouchListener(this);
            overlay.setOnTouchListener(this);
            overlay2.setOnTouchListener(this);
            overlay3.setOnTouchListener(this);

            tempo.setOnTouchListener(this);
            tempo_plus1.setOnTouchListener(this);
            tempo_plus2.setOnTouchListener(this);
            tempo_plus3.setOnTouchListener(this);
            tempo_minus1.setOnTouchListener(this);
            tempo_minus2.setOnTouchListener(this);
            tempo_minus3.setOnTouchListener(this);
            tempo_minus4.setOnTouchListener(this);
            tempo_minus5.setOnTouchListener(this);
            tempo_minus6.setOnTouchListener(this);
            tempo_minus7.setOnTouchListener(this);
            mood1.setOnTouchListener(this);
            mood2.setOnTouchListener(this);
            mood3.setOnTouchListener(this);

            skill0.setOnTouchListener(this);
            skill1.setOnTouchListener(this);
            skill2.setOnTouchListener(this);
            skill3.setOnTouchListener(this);
            genres_wrapper.setOnTouchListener(this);
            nastr_step.setOnTouchListener(this);
            nastr_wrapper.setOnTouchListener(this);
            nastr_defender.setOnTouchListener(this);

            playlist_btn.setOnTouchListener(this);
            sidebar_all.setOnTouchListener(this);
            sidebar_band.setOnTouchListener(this);
            sidebar_artist.setOnTouchListener(this);
            sidebar_genre.setOnTouchListener(this);

            sidebar_mood.setOnTouchListener(this);
            sidebar_skill.setOnTouchListener(this);
            sidebar_recent.setOnTouchListener(this);
            sidebar_my.setOnTouchListener(this);
            sidebar_new.setOnTouchListener(this);

            styles16.setOnTouchListener(this);
            styles17.setOnTouchListener(this);
            styles18.setOnTouchListener(this);
            styles19.setOnTouchListener(this);
            styles20.setOnTouchListener(this);
            styles22.setOnTouchListener(this);

            styles23.setOnTouchListener(this);
            styles24.setOnTouchListener(this);
            styles25.setOnTouchListener(this);
            styles26.setOnTouchListener(this);
            styles27.setOnTouchListener(this);
            styles28.setOnTouchListener(this);
            styles31.setOnTouchListener(this);
            styles33.setOnTouchListener(this);
            styles35.setOnTouchListener(this);

            blovedbtn.setOnTouchListener(this);
            randombtn.setOnTouchListener(this);
            search_btn.setOnTouchListener(this);
            setbtn.setOnTouchListener(this);

            uberloader.setOnTouchListener(this);
            kanvaz.setOnTouchListener(this);
            bukvaz_lat.setOnTouchListener(this);
            bukvaz_rus.setOnTouchListener(this);

            set_donate.setOnTouchListener(this);
            set_grand.setOnTouchListener(this);
            set_demo.setOnTouchListener(this);
            set_pia22.setOnTouchListener(this);
            search_frame.setOnTouchListener(this);
            poisk_btn.setOnTouchListener(this);
            clearpoisk_btn.setOnTouchListener(this);
            search_body.setOnTouchListener(this);

            klaffa.setOnTouchListener(this);
            exit1.setOnTouchListener(this);
            exit_donate.setOnTouchListener(this);
            exit_app.setOnTouchListener(this);
            exit_body.setOnTouchListener(this);
            conf_body.setOnTouchListener(this);
            conf_bank_body.setOnTouchListener(this);
            conf_wrapper.setOnTouchListener(this);
            set_wrapper.setOnTouchListener(this);
            set_body.setOnTouchListener(this);
            conf_bank_wrapper.setOnTouchListener(this);
            exit_wrapper.setOnTouchListener(this);

            set_lang1.setOnTouchListener(this);
            set_lang2.setOnTouchListener(this);
            set_lang3.setOnTouchListener(this);

            conf_cancel.setOnTouchListener(this);
            bank_cancel.setOnTouchListener(this);
            conf_yes.setOnTouchListener(this);
            bank_yes.setOnTouchListener(this);

            set_down.setOnTouchListener(this);
            set_telega.setOnTouchListener(this);
            set_mylo.setOnTouchListener(this);
            set_card.setOnTouchListener(this);
            set_help.setOnTouchListener(this);

            help_wrapper.setOnTouchListener(this);
            alert_wrapper.setOnTouchListener(this);
            help2.setOnTouchListener(this);
            alert2.setOnTouchListener(this);
            alert_body.setOnTouchListener(this);
        }



        // Its data is set right before each startActivity call, so one instance serves every
        // external link.
        odinIntent = new Intent(Intent.ACTION_VIEW);




        // loadText must run after the views are bound, because it sets icons and ends in SetLang,
        // and before Zvuki is built, because it supplies izBank2.
        loadText();





        // Applies the saved orientation choice over the landscape default set above.
        if (izRotate){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }

        // Version label follows the language chosen by loadText: Russian, then Chinese, otherwise
        // English.
        if (izRussian){
            version_txt.setText(getResources().getString(R.string.version));
        } else if (izChina){
            version_txt.setText(getResources().getString(R.string.version3));
        } else {
            version_txt.setText(getResources().getString(R.string.version2));
        }

        // Each helper receives this activity; the three views are added into their containers
        // right away.
        melody = new Melody(this);


        pianoCanvas = new PianoCanvas(this, this);
        kanvaz.addView(pianoCanvas);


        klava = new Klava(this, this);
        klaffa.addView(klava);


        pieces = new Pieces(this, this);
        sib_wrapper2.addView(pieces);


        // The bank flag is read only here, so a bank switch takes effect through recreate(), which
        // saves izBank2 in onStop and builds a new Zvuki with it.
        zvuki = new Zvuki(this,izBank2);

    }

    //--------------------------------------------------------

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive mode can be left while the window lacks focus, so the flags are reapplied each
        // time focus returns.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // Sticky immersive fullscreen: a swipe shows the bars briefly and they hide again on their
        // own.
        mDecorView.setSystemUiVisibility(
                // Lay the content out under the status bar so it doesn't resize
                // when the status bar hides and shows.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Above API 21 the navigation bar colour is also set to absBlack.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.absBlack));
        }
    }

    // Shows the system bars by removing all the flags
// except for the ones that make the content appear under the system bars.
    private void showSystemUI() {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    //--------------------------------------------------------

    @Override
    protected void onDestroy() {
        // Settings are written again, then the sound pool is released and dropped; zvuki must not
        // play after this point.
        super.onDestroy();
        saveText();


        zvuki.mSoundPool.release();
        zvuki.mSoundPool = null;


        System.out.println("D/life=: onDestroy");

    }


    //--------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("life=", "onPause");
    }

    //--------------------------------------------------------
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("life=", "onRestart");
    }

    //--------------------------------------------------------
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("life=", "onRestoreInstanceState");
    }

    //--------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("life=", "onResume");

    }


    //--------------------------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("life=","onSaveInstanceState");

    }


    //--------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("life=", "onStart");
    }

    //--------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
        // Saving here as well as in onDestroy keeps settings when the activity is stopped and its
        // process later ends without onDestroy.
        saveText();
        Log.d("life=", "onStop");
    }

    //--------------------------------------------------------
    public void resetMenu() {
        // Returns all eleven tempo options to the plain background; each TempoInit case calls it
        // before marking its own option.
        tempo.setBackgroundColor(whiteback);
        tempo_plus1.setBackgroundColor(whiteback);
        tempo_plus2.setBackgroundColor(whiteback);
        tempo_plus3.setBackgroundColor(whiteback);
        tempo_minus1.setBackgroundColor(whiteback);
        tempo_minus2.setBackgroundColor(whiteback);
        tempo_minus3.setBackgroundColor(whiteback);
        tempo_minus4.setBackgroundColor(whiteback);
        tempo_minus5.setBackgroundColor(whiteback);
        tempo_minus6.setBackgroundColor(whiteback);
        tempo_minus7.setBackgroundColor(whiteback);

    }

    //------------------------------------------
    public void TempoInit(String where) {
        // Stores the label, clears izSuperPauza, and writes the tempo row text in the current
        // language before melody.kof is recomputed.
        curTempo = where;
        izSuperPauza = false;
        if (izRussian) {
            nastr_tempo_txt.setText(getResources().getString(R.string.rus_nastr8) + " " + curTempo);
        } else {
            if (izChina) {
                nastr_tempo_txt.setText(getResources().getString(R.string.chi_nastr8) + " " + curTempo);
            } else {
                nastr_tempo_txt.setText(getResources().getString(R.string.eng_nastr8) + " " + curTempo);
            }
        }

        // melody.kof is konstanta divided by an effective bpm and by melody.tempo; with bpm 120,
        // 100% divides by 120 and -20 by 100, so kof becomes 1.2 times the 100% value, while 50%
        // and 25% double and quadruple it. A label not listed leaves kof and the highlight
        // unchanged.
        switch (where) {
            case "+5":
                melody.kof = melody.konstanta / (melody.bpm + 5.0F) / melody.tempo;
                resetMenu();
                tempo_plus1.setBackgroundResource(R.drawable.menu_active);

                break;
            case "-5":
                melody.kof = melody.konstanta / (melody.bpm - 5.0F) / melody.tempo;
                melody.DeltaTempo = -5.0F;
                resetMenu();
                tempo_minus1.setBackgroundResource(R.drawable.menu_active);
                break;

            case "+10":
                melody.kof = melody.konstanta / (melody.bpm + 10.0F) / melody.tempo;
                resetMenu();
                tempo_plus2.setBackgroundResource(R.drawable.menu_active);
                break;
            case "+15":
                melody.kof = melody.konstanta / (melody.bpm + 15.0F) / melody.tempo;
                resetMenu();
                tempo_plus3.setBackgroundResource(R.drawable.menu_active);
                break;


            case "-10":
                melody.kof = melody.konstanta / (melody.bpm - 10.0F) / melody.tempo;
                resetMenu();
                tempo_minus2.setBackgroundResource(R.drawable.menu_active);
                break;
            case "-15":
                melody.kof = melody.konstanta / (melody.bpm - 15.0F) / melody.tempo;
                resetMenu();
                tempo_minus3.setBackgroundResource(R.drawable.menu_active);
                break;
            case "-20":
                melody.kof = melody.konstanta / (melody.bpm - 20.0F) / melody.tempo;
                resetMenu();
                tempo_minus4.setBackgroundResource(R.drawable.menu_active);
                break;


            // 4s keeps the base rate and only raises izSuperPauza.
            case "4s":
                melody.kof = melody.konstanta / melody.bpm / melody.tempo;
                izSuperPauza = true;
                resetMenu();
                tempo_minus7.setBackgroundResource(R.drawable.menu_active);
                break;
            case "50%":
                melody.kof = melody.konstanta / (melody.bpm / 2.0F) / melody.tempo;
                resetMenu();
                tempo_minus5.setBackgroundResource(R.drawable.menu_active);
                break;
            case "25%":
                melody.kof = melody.konstanta / (melody.bpm / 4.0F) / melody.tempo;
                resetMenu();
                tempo_minus6.setBackgroundResource(R.drawable.menu_active);
                break;



            case "100%":
                melody.kof = melody.konstanta / melody.bpm / melody.tempo;
                resetMenu();
                tempo.setBackgroundResource(R.drawable.menu_active);
                break;

        }
    }

    //------------------------------------------
    void saveText() {
        // All settings go to the private preferences file redpref; apply() writes in the
        // background, so the call returns before the disk write.
        SharedPreferences.Editor ed = getSharedPreferences("redpref", MODE_PRIVATE).edit();

        ed.putString("LastMelodyID2", "" + LastMelodyID2);
        ed.putInt("LastMelodyPart", LastMelodyPart);
        ed.putBoolean("izRepeat", izRepeat);
        ed.putBoolean("izStan", izStan);

        ed.putBoolean("izShowDigits", izShowDigits);
        ed.putInt("keysHelpMode", keysHelpMode);
        // Lists are stored as single strings: RecentIDNew joined with "+" and beloved with "-",
        // matching the separators loadText splits on.
        ed.putString("RecentIDNew",TextUtils.join("+", RecentIDNew));
        ed.putString("belovedSave",TextUtils.join("-", beloved));
        ed.putBoolean("izNovice", izNovice);
        ed.putBoolean("izRotate", izRotate);
        ed.putBoolean("izBank2", izBank2);
        ed.putBoolean("izTozter", izTozter);
        ed.putBoolean("izStep", izStep);
        ed.putBoolean("izLangManual", izLangManual);
        ed.putBoolean("izRussianManual", izRussianManual);


        ed.putBoolean("izChina", izChina);
        ed.putBoolean("izManualForNewNovic", izManualForNewNovic);
        ed.putInt("ABSZAPUSKI",ABSZAPUSKI);


        // izHelp and izAlert are saved so the help card and alert each appear only once across
        // launches.
        ed.putBoolean("izHelp", izHelp);
        ed.putBoolean("izAlert", izAlert);



        ed.apply();

    }

    //---------------------------------------
    void loadText() {

        SharedPreferences sPref = getSharedPreferences("redpref", MODE_PRIVATE);


        // Defaults here are the first-run values, and some differ from the field initialisers:
        // izStep, izRepeat and izChina default to false.
        LastMelodyID2 = sPref.getString("LastMelodyID2", "");
        LastMelodyPart = sPref.getInt("LastMelodyPart", 0);
        izTozter = sPref.getBoolean("izTozter", false);
        izStan = sPref.getBoolean("izStan", false);

        izStep = sPref.getBoolean("izStep", false);
        // Each toggle's icon is set from its loaded value so the settings panel matches the
        // restored state.
        if (izStep){
            nastr_step_icon.setBackgroundResource(R.drawable.ic_step2);
        } else {
            nastr_step_icon.setBackgroundResource(R.drawable.ic_step);
        }

        if (izStan){
            nastr_stan_icon.setBackgroundResource(R.drawable.ic_stan);
        } else {
            nastr_stan_icon.setBackgroundResource(R.drawable.ic_stan2);
        }

        izRepeat = sPref.getBoolean("izRepeat", false);
        if (izRepeat){
            nastr_loop_icon.setBackgroundResource(R.drawable.ic_loop);
        } else {
            nastr_loop_icon.setBackgroundResource(R.drawable.ic_loop2);
        }

        izShowDigits = sPref.getBoolean("izShowDigits", false);
        if (izShowDigits){
            keysHelpMode = 1;
        }

        // keysHelpMode ends up as the stored value, 0 on first run.
        keysHelpMode = sPref.getInt("keysHelpMode", 0);



        RecentIDNew = new ArrayList<String>();
        // TextUtils.split returns an empty array for an empty string, so a first run leaves both
        // lists empty.
        String[] recentIds = TextUtils.split(sPref.getString("RecentIDNew", ""), "[+]");

        beloved = new ArrayList<String>();

        for(int i = 0; i < recentIds.length;i++) {
            RecentIDNew.add(recentIds[i]);
        }


        // Marks the catalogue as not yet filtered for this instance.
        izKatVirgin = true;

        String[] belovedIds = TextUtils.split(sPref.getString("belovedSave", ""), "-");

        beloved = new ArrayList<String>();
        for (int i = 0; i < belovedIds.length; i++) {
            beloved.add(belovedIds[i]);
        }


        // A missing izNovice value means a first launch; LangDecider then picks a language from
        // the locale.
        izNovice = sPref.getBoolean("izNovice", true);

        izLangManual = sPref.getBoolean("izLangManual", false);
        izRussianManual = sPref.getBoolean("izRussianManual", false);

        izChina = sPref.getBoolean("izChina", false);

        izManualForNewNovic = sPref.getBoolean("izManualForNewNovic", false);
        izRotate = sPref.getBoolean("izRotate", false);
        izBank2 = sPref.getBoolean("izBank2", false);
        ABSZAPUSKI = sPref.getInt("ABSZAPUSKI", 0);

        izHelp = sPref.getBoolean("izHelp", false);
        izAlert = sPref.getBoolean("izAlert", false);
        // Runs last because it reads izNovice, izLangManual, izRussianManual, izChina and
        // izManualForNewNovic loaded above, and calls SetLang, which needs the bound views.
        LangDecider();


    }

    //---------------------------------------------------
    public void fullZalupa(){

        // Repeats the fullscreen, hidden action bar and keep-screen-on setup from onCreate.
        mDecorView = getWindow().getDecorView();
        hideSystemUI();
        this.getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    //---------------------------------------------------
    public void KillPopupSlowly() {
        // Defers KillPopup by 120 ms on a new main-thread Handler; the popup closed is whatever
        // WhatPopup names when the delay ends, so a popup opened in between is the one closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KillPopup();
            }
        }, 120);
    }

    //---------------------------------------------------
    public void KillPopup() {
        // Closes only the popup that WhatPopup names; with an empty or unknown name nothing is
        // hidden, but MeWannaYazyk is still cleared at the end.
        System.out.println("kill=" + WhatPopup);
        switch (WhatPopup) {

            case "EXIT": {
                overlay.setVisibility(View.GONE);
                exit_wrapper.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            case "SPEED": {
                speed_list.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }
            case "SIBLINGS2": {
                sib_list.setVisibility(View.GONE);
                WhatPopup = "";
                overlay3.setVisibility(View.GONE);
                break;
            }


            case "NASTR": {
                nastr_wrapper.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }
            case "SIBLINGS": {

                sib_list.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }


            case "SKILL": {
                skill_menu.setVisibility(View.GONE);
                overlay3.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            case "MOOD": {
                mood_menu.setVisibility(View.GONE);
                overlay3.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }


            case "GENRE": {
                genres_menu.setVisibility(View.GONE);
                overlay3.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            case "CONFIRM": {
                System.out.println("CONFIRM");
                overlay3.setVisibility(View.GONE);
                conf_wrapper.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            case "SET": {
                System.out.println("SET");
                // izSet is cleared too so the next set_btn tap opens settings again.
                izSet = false;
                overlay3.setVisibility(View.GONE);
                set_wrapper.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }
            case "ABOUT": {
                System.out.println("kill");
                // izAbout is cleared with the about panel.
                izAbout = false;
                about_menu.setVisibility(View.GONE);
                overlay3.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            case "BANK": {
                System.out.println("BANK");
                overlay3.setVisibility(View.GONE);
                conf_bank_wrapper.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }

            // The help and alert cards have no dimming layer, so this case only hides the two
            // cards.
            case "HELPALERT": {
                System.out.println("HELPALERT");
                alert_wrapper.setVisibility(View.GONE);
                help_wrapper.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }



            case "ARTIST": {
                artists_menu.setVisibility(View.GONE);
                overlay3.setVisibility(View.GONE);
                WhatPopup = "";
                break;
            }


        }

        // Cleared on every call, including calls that close nothing, so a pending language choice
        // never outlives a popup change.
        MeWannaYazyk = "";
    }

    Typeface Flow;
    Typeface Grotesk;
    /**
     * Unselects every sidebar filter: text buttons go back to the filter drawable with black text,
     * icon buttons to their inactive drawables.
     */
    public void ClearButtons() {
        sidebar_all.setBackgroundResource(R.drawable.filter);
        sidebar_all.setTextColor(getResources().getColor(R.color.black));

        sidebar_genre.setBackgroundResource(R.drawable.filter);
        sidebar_genre.setTextColor(getResources().getColor(R.color.black));

        sidebar_skill.setBackgroundResource(R.drawable.filter);
        sidebar_skill.setTextColor(getResources().getColor(R.color.black));

        sidebar_mood.setBackgroundResource(R.drawable.filter);
        sidebar_mood.setTextColor(getResources().getColor(R.color.black));

        sidebar_artist.setBackgroundResource(R.drawable.filter);
        sidebar_artist.setTextColor(getResources().getColor(R.color.black));

        sidebar_band.setBackgroundResource(R.drawable.filter);
        sidebar_band.setTextColor(getResources().getColor(R.color.black));


        sidebar_recent.setBackgroundResource(R.drawable.ic_history);
        sidebar_my.setBackgroundResource(R.drawable.ic_my2);
        sidebar_new.setBackgroundResource(R.drawable.ic_fire);

    }

    /**
     * Wider reset done before a filter is applied: hides the letter highlight, unselects sidebar
     * buttons, whitens every mood, size and genre item, and clears both first-open flags so a
     * later playlist opening keeps the current filter.
     */
    public void ClearMood() {
        aktiv_rus.setVisibility(View.GONE);
        aktiv_lat.setVisibility(View.GONE);
        ClearButtons();
        izKatVirgin = false;
        izPlayListVirgin = false;

        mood1.setBackgroundColor(whiteback);
        mood2.setBackgroundColor(whiteback);
        mood3.setBackgroundColor(whiteback);

        skill0.setBackgroundColor(whiteback);
        skill1.setBackgroundColor(whiteback);
        skill2.setBackgroundColor(whiteback);
        skill3.setBackgroundColor(whiteback);

        styles16.setBackgroundColor(whiteback);
        styles17.setBackgroundColor(whiteback);
        styles18.setBackgroundColor(whiteback);
        styles19.setBackgroundColor(whiteback);
        styles20.setBackgroundColor(whiteback);
        styles22.setBackgroundColor(whiteback);
        styles23.setBackgroundColor(whiteback);
        styles24.setBackgroundColor(whiteback);
        styles25.setBackgroundColor(whiteback);
        styles26.setBackgroundColor(whiteback);
        styles27.setBackgroundColor(whiteback);
        styles28.setBackgroundColor(whiteback);
        styles31.setBackgroundColor(whiteback);
        styles33.setBackgroundColor(whiteback);
        styles35.setBackgroundColor(whiteback);

    }

    ////------------------------------------
    @Override
    public void onBackPressed() {

        // Back first stops playback by clearing melody.izPlayMelody, whatever happens next.
        melody.izPlayMelody = false;
        // The help alert is closed on its own, with no exit handling.
        if (WhatPopup.equals("HELPALERT")) {

            KillPopup();

        } else {
            // Outside izGold mode the player is shown paused and Back opens the exit dialog when
            // no popup or search is open; otherwise it closes the open popup and the search frame.
            if (!izGold) {
                pausebtn.setBackgroundResource(R.drawable.ic_play);
                nextbtn.setBackgroundResource(R.drawable.ic_next);
                prevbtn.setBackgroundResource(R.drawable.ic_prev);

                melody.izPauza = true;

                KlearOptionsAnimations();
                if (WhatPopup.equals("") && !izSearch) {
                    exit_wrapper.setVisibility(View.VISIBLE);
                    WhatPopup = "EXIT";
                } else {
                    KillPopup();
                    // The search text goes back to the single placeholder character.
                    editText.setText("_");
                    search_frame.setVisibility(View.GONE);
                    izSearch = false;

                }


            } else {
                // In izGold mode a press with nothing open counts toward leaving instead of
                // opening a dialog.
                if (WhatPopup.equals("") && !izSearch) {
                    exit++;
                } else {
                    KillPopup();
                    editText.setText("_");
                    search_frame.setVisibility(View.GONE);
                    izSearch = false;

                }

            }

            // exit reaches 2 only in izGold mode. Example: a first press sets it to 1 and posts a
            // reset; a second press within 2000 ms makes it 2 and finishes; a press after the
            // reset starts again at 1.
            if (exit >= 2) {
                finish();
            } else {
                if (exit < 2) {
                    // The exit toast is shown at most once ever, since izTozter becomes true here
                    // and is saved.
                    if (!izTozter) {
                        if (izGold) {
                            if (izRussian) {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
                            } else {
                                if (izChina) {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.exitchi), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.exiteng), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    izTozter = true;

                }
                // Every press posts its own reset, so the count falls back to 0 two seconds after
                // a press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = 0;
                    }
                }, 2000);
            }


        }
    }


    /**
     * Returns the display width and height in pixels. The pizdoruler view's screen position is
     * only logged, and if finding or casting it throws, zeros are logged instead.
     */
    public int[] Lineyka() {
        int realWidth = getResources().getDisplayMetrics().widthPixels;
        int realHeight = getResources().getDisplayMetrics().heightPixels;
        int rulerX;
        int rulerY;

        try {

            int[] location = new int[2];
            ((LinearLayout) findViewById(R.id.pizdoruler)).getLocationOnScreen(location);
            rulerX = location[0] * 2 + 100;
            rulerY = location[1] * 2 + 100;

        } catch (Exception e) {
            rulerX = 0;
            rulerY = 0;

        }
        System.out.println("******realWidth>>>>>>>>>>>>>>>>>>>>>>>" + rulerX);
        System.out.println("******realHeight>>>>>>>>>>>>>>>>>>>>>>>" + rulerY);
        return new int[]{realWidth, realHeight};

    }



    public void AppInit() {

        // Proceeds only on the first call that finds the three readiness flags true;
        // izFisrtStarted then blocks every later call.
        if (!izFisrtStarted) {
            if (izPianoLayoutGotov && izMelodyGotov && izZvukiGotov){
                izFisrtStarted = true;


                pianoCanvas.StartLayout();
                // In step mode the keyboard is also set to note 0 through Peremotka.
                if (izStep){
                    pianoCanvas.Peremotka(0);
                }



                // After 600 ms the loader is removed and the launch counted. Example: a stored
                // ABSZAPUSKI of 3 becomes 4 and shows the help card once, when izGold, izHelp,
                // izChina and izRustore are all false; from the 21st counted launch the alert
                // shows once, recorded in izAlert.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        uberloader.setVisibility(View.GONE);
                        izAllLoaded = true;
                        ABSZAPUSKI++;
                        if (ABSZAPUSKI==4 && !izGold && !izHelp && !izChina && !izRustore) {
                            help_wrapper.setVisibility(View.VISIBLE);
                            izHelp = true;
                        }
                        if (ABSZAPUSKI>20 && !izAlert) {
                            alert_wrapper.setVisibility(View.VISIBLE);
                            // The alert is named in WhatPopup so Back closes it; the help card is
                            // not named, so Back then opens the exit dialog.
                            WhatPopup = "HELPALERT";
                            izAlert = true;
                        }

                    }
                }, 600);


            }
        }
    }


    /**
     * Stops any running animation on the hidden transport set so the next mafonAll starts from its
     * beginning.
     */
    public void KlearMafonAnimations() {

        playstopbtn2.clearAnimation();
        nextbtn2.clearAnimation();
        prevbtn2.clearAnimation();
        pausebtn2.clearAnimation();


    }

    /**
     * Same reset for the mode and settings buttons and their hidden twins.
     */
    public void KlearOptionsAnimations() {
        modebtn2.clearAnimation();
        nastrbtn.clearAnimation();
        nastrbtn2.clearAnimation();

        modebtn.clearAnimation();
    }

    public void SetMode() {


        // The keyboard is cleared and laid out again for the current mode and globalPinoKoff.
        pianoCanvas.ClearPiano();
        pianoCanvas.StartLayout();


        // Once the user has moved in the melody, free mode re-marks the current note through
        // SetAktivAuto after the new layout exists.
        if  (izTimeBarTouched  || !izMelodyVirgin){
            if (!izStep) {
                pianoCanvas.SetAktivAuto(globalTempTon,globalcounter);
            }
        }

        setStep();

    }

    public void setStep() {
        // Clears the keyboard, and in step mode calls Peremotka with the current note so the step
        // display follows globalcounter.
        pianoCanvas.ClearPiano();
        if (izStep) {
            pianoCanvas.Peremotka(globalcounter);
        }
    }


    //********************************[] тачСкрин [] *******************************************************************

    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // Coordinates belong to the first pointer and are relative to the touched view;
        // BukvaFinder and PartFinder rely on that.
        float x = event.getX();
        float y = event.getY();


        // The masked action separates first-finger events from extra pointers, and the action
        // index tells which pointer went down or up.
        int actionMask = event.getActionMasked();
        int pointerIndex = event.getActionIndex();


        int pointerCount = event.getPointerCount();




        switch (actionMask) {


            case MotionEvent.ACTION_DOWN:
                // Start point for the 10 px move thresholds in ACTION_MOVE.
                oldx = x;
                oldy = y;


                // Taps on the bank dialog's body close it too, unlike the exit dialog's body.
                if  (WhatPopup.equals("BANK")){
                    if (view.getId() == R.id.conf_bank_body ){
                        KillPopup();
                    }else if (view.getId() == R.id.conf_bank_wrapper ){
                        KillPopup();
                    }else if (view.getId() == R.id.bank_yes ){
                        KillPopup();

                        // The flag flips and recreate() rebuilds the activity; onStop saves the
                        // new izBank2 and the next onCreate passes it to a new Zvuki.
                        izBank2 = !izBank2;
                        recreate();



                    }else if (view.getId() == R.id.bank_cancel ){


                        // Cancel returns to the settings panel the dialog was opened from.
                        KillPopup();
                        nastr_wrapper.setVisibility(View.VISIBLE);
                        WhatPopup = "NASTR";


                    }

                }


                // Taps on exit_body do nothing, so only the area around it closes the dialog; the
                // two link choices open external pages through odinIntent.
                if  (WhatPopup.equals("EXIT")){
                    if (view.getId() == R.id.exit_body ){

                    }else if (view.getId() == R.id.exit_wrapper ){
                        KillPopup();
                    }else if (view.getId() == R.id.exit1 ){
                        exit_wrapper.setVisibility(View.GONE);
                        finish();
                    }else if (view.getId() == R.id.exit_donate ){
                        exit_wrapper.setVisibility(View.GONE);
                        odinIntent.setData(Uri.parse("market://details?id=com.example.goldapp"));
                        startActivity(odinIntent);
                    }else if (view.getId() == R.id.exit_app ){
                        exit_wrapper.setVisibility(View.GONE);
                        odinIntent.setData(Uri.parse("https://music.example/"));
                        startActivity(odinIntent);
                    }

                }




                // Playlist screen: one if-else chain handles the playlist controls, then the
                // CONFIRM, SET, ARTIST, GENRE, SKILL and MOOD blocks each test WhatPopup in turn.
                if (izPlayList) {
                    if (view.getId() == R.id.conf_body ){
                    }else if (view.getId() == R.id.conf_wrapper ){
                        KillPopup();
                    }else if (view.getId() == R.id.clearpoisk_btn ){
                        editText.setText("_");
                    }else if (view.getId() == R.id.poisk_btn ){
                        // Search runs on press; the finger lift on poisk_btn then switches it to
                        // the selected style.
                        KillPopup();
                        poisk_btn.setBackgroundResource(R.drawable.filter);
                        poisk_btn.setTextColor(getResources().getColor(R.color.black));
                        WhatApplied = "SEARCH";
                        ClearMood();
                        // The query is lowercased, runs of two or more whitespace characters
                        // become one space, and the final character is dropped: "Abba  Song_"
                        // becomes "abba song". The text must hold at least one character.
                        String tempitosattis = editText.getText().toString().toLowerCase();
                        tempitosattis = tempitosattis.replaceAll("[\\s]{2,}", " ");
                        tempitosattis = tempitosattis.substring(0, tempitosattis.length() - 1);
                        melody.getJukeBoxList("poisk",tempitosattis);
                    }else if (view.getId() == R.id.search_body ){

                    }else if (view.getId() == R.id.search_frame ){

                    }else if (view.getId() == R.id.random_btn ){

                        // The playlist panel and its buttons close 120 ms later, after randa has
                        // started on randombtn.
                        KillPopup();
                        randombtn.clearAnimation();
                        randombtn.startAnimation(randa);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                jb_list.setVisibility(View.GONE);
                                overlay2.setVisibility(View.GONE);

                                randombtn.setVisibility(View.GONE);
                                search_btn.setVisibility(View.GONE);
                                setbtn.setVisibility(View.GONE);
                                izPlayList = false;
                            }

                        }, 120);


                        // Index is Math.random() times the list size, truncated; for 50 songs it
                        // falls in 0 to 49. With no list loaded, melody.getSkoka is called
                        // instead.
                        if (melody.VsegoJukeSongID!=null && melody.VsegoJukeSongID.size()>0){
                            int random2 = (int) ((Math.random() * ((melody.VsegoJukeSongID.size()))));
                            System.out.println("random2="+random2);
                            melody.LoadMelody(melody.VsegoJukeSongID.get(random2),0);
                            izWasRandom = true;
                        } else {
                            melody.getSkoka();
                        }

                    }else if (view.getId() == R.id.set_btn ){

                        // KillPopup runs only when a different popup is open, so tapping while
                        // settings are open lets SetSetter(false) close them.
                        if (!WhatPopup.equals("SET")){
                            KillPopup();
                        }
                        izSet = !izSet;
                        SetSetter(izSet);


                    }
                    else if (view.getId() == R.id.sidebar_all ){
                        // Leaving the ZISBAND filter for ALL sets izNeedSkroll.
                        if (WhatApplied.equals("ZISBAND")){
                            izNeedSkroll = true;
                        }


                        KillPopup();
                        WhatApplied = "ALL";
                        ClearMood();
                        sidebar_all.setTextColor(getResources().getColor(R.color.white));
                        sidebar_all.setBackgroundResource(R.drawable.filter_select);
                        melody.WordLister();

                    }
                    else if (view.getId() == R.id.sidebar_band ){

                        KillPopup();
                        WhatApplied = "BAND";
                        ClearMood();
                        sidebar_band.setTextColor(getResources().getColor(R.color.white));
                        sidebar_band.setBackgroundResource(R.drawable.filter_select);
                        // Lists songs of the band of the current melody, using melody.artistID.
                        melody.getJukeBoxList("artist_id",melody.artistID);


                    }
                    else if (view.getId() == R.id.search_btn ){
                        KillPopup();
                        // Opens or closes the search frame, keeping izSearch in step with its
                        // visibility.
                        izSearch = !izSearch;

                        editText.setBackgroundResource(R.drawable.menu_ramka);
                        search_frame.setVisibility(search_frame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                    else if (view.getId() == R.id.sidebar_recent ){
                        KillPopup();
                        WhatApplied = "RECENT";
                        ClearMood();

                        sidebar_recent.setBackgroundResource(R.drawable.ic_history2);

                        melody.RecentSongs();

                    }
                    else if (view.getId() == R.id.sidebar_my ){
                        KillPopup();
                        WhatApplied = "MY";
                        ClearMood();

                        sidebar_my.setBackgroundResource(R.drawable.ic_my);

                        melody.getJukeBoxList("my","");

                    }
                    else if (view.getId() == R.id.sidebar_new ){
                        KillPopup();
                        WhatApplied = "NEW";
                        ClearMood();

                        sidebar_new.setBackgroundResource(R.drawable.ic_fire2);

                        melody.getJukeBoxList("new","");

                    }

                    else if (view.getId() == R.id.sidebar_artist ){
                        // Tapping the button of the menu already open closes it; otherwise the
                        // current popup closes and this menu opens with overlay3, its button
                        // marked.
                        ClearButtons();

                        if (WhatPopup.equals("ARTIST")){
                            KillPopup();

                        }else {

                            KillPopup();
                            WhatPopup = "ARTIST";
                            sidebar_artist.setTextColor(getResources().getColor(R.color.white));
                            artists_menu.setVisibility(View.VISIBLE);
                            sidebar_artist.setBackgroundResource(R.drawable.filter_select);
                            WhatPopup = "ARTIST";
                            overlay3.setVisibility(View.VISIBLE);

                        }


                    } else if (view.getId() == R.id.sidebar_genre ){

                        ClearButtons();

                        if (WhatPopup.equals("GENRE")){
                            KillPopup();

                        }else {

                            KillPopup();
                            WhatPopup = "GENRE";
                            overlay3.setVisibility(View.VISIBLE);
                            sidebar_genre.setTextColor(getResources().getColor(R.color.white));
                            genres_menu.setVisibility(View.VISIBLE);
                            sidebar_genre.setBackgroundResource(R.drawable.filter_select);
                        }



                    }else if (view.getId() == R.id.sidebar_skill ){
                        ClearButtons();
                        if (WhatPopup.equals("SKILL")){
                            KillPopup();

                        }else {

                            KillPopup();
                            sidebar_skill.setTextColor(getResources().getColor(R.color.white));
                            skill_menu.setVisibility(View.VISIBLE);
                            sidebar_skill.setBackgroundResource(R.drawable.filter_select);
                            WhatPopup = "SKILL";
                            overlay3.setVisibility(View.VISIBLE);
                        }

                    }
                    else if (view.getId() == R.id.sidebar_mood ){
                        ClearButtons();

                        if (WhatPopup.equals("MOOD")){
                            KillPopup();

                        }else {

                            KillPopup();
                            sidebar_mood.setTextColor(getResources().getColor(R.color.white));
                            mood_menu.setVisibility(View.VISIBLE);
                            sidebar_mood.setBackgroundResource(R.drawable.filter_select);
                            WhatPopup = "MOOD";
                            overlay3.setVisibility(View.VISIBLE);
                        }

                    }
                    else if (view.getId() == R.id.overlay3 ){
                        // A tap on the dim layer closes the popup; sidebar highlights are kept
                        // only when the popup is SIBLINGS2, SET or ABOUT, which have no sidebar
                        // button.
                        if (!WhatPopup.equals("SIBLINGS2") && !WhatPopup.equals("SET") && !WhatPopup.equals("ABOUT")){
                            ClearButtons();
                        }
                        KillPopup();
                    }

                    // These blocks run one after another on the same tap, so a block that changes
                    // WhatPopup is seen by the blocks after it; conf_cancel, for instance, reopens
                    // SET, and the SET block then finds no matching id.
                    if (WhatPopup.equals("CONFIRM")){
                        if (view.getId() == R.id.conf_yes ){
                            // Confirming a language empties recent songs, favourites and the last
                            // melody, then calls recreate(); onStop saves the emptied values and
                            // the new instance applies the flags set here through LangDecider.
                            if (MeWannaYazyk.equals("RU")){
                                izRussianManual = true;
                                izLangManual = true;

                                KillPopup();
                                RecentIDNew = new ArrayList<String>();
                                beloved = new ArrayList<String>();
                                LastMelodyID2 = "";
                                LastMelodyPart = 0;
                                recreate();
                            } else {
                                if (MeWannaYazyk.equals("EN")){
                                    izRussianManual = false;
                                    izLangManual = true;
                                    izChina = false;
                                    KillPopup();
                                    RecentIDNew = new ArrayList<String>();
                                    beloved = new ArrayList<String>();
                                    LastMelodyID2 = "";
                                    LastMelodyPart = 0;
                                    recreate();
                                } else {
                                    if (MeWannaYazyk.equals("CH")){
                                        izRussianManual = false;
                                        izLangManual = true;
                                        izChina = true;
                                        KillPopup();
                                        RecentIDNew = new ArrayList<String>();
                                        beloved = new ArrayList<String>();
                                        LastMelodyID2 = "";
                                        LastMelodyPart = 0;
                                        recreate();
                                    } else {
                                        KillPopup();
                                    }

                                }
                            }

                        }else  if (view.getId() == R.id.conf_cancel ){
                            KillPopup();
                            // Cancel returns to the settings popup.
                            izSet = true;
                            SetSetter(izSet);
                        }
                    }

                    // Taps on set_body itself are ignored so only the area around it closes
                    // settings.
                    if (WhatPopup.equals("SET") && view.getId() != R.id.set_body){
                        if (view.getId() == R.id.set_wrapper ){
                            KillPopup();
                        }else  if (view.getId() == R.id.set_lang1 ){

                            // Leaving Russian needs confirmation and a restart; switching between
                            // English and Chinese is applied in place by SetLang(false), and
                            // SetSetter(true) redraws the language highlight.
                            if (izRussian ){
                                conf_wrapper.setVisibility(View.VISIBLE);
                                KillPopup();
                                MeWannaYazyk = "EN";
                                WhatPopup = "CONFIRM";
                            } else {
                                izChina = false;
                                izRussianManual = false;
                                izLangManual = true;
                                SetLang(false);
                                izSet = true;
                                SetSetter(izSet);
                            }



                        }else  if (view.getId() == R.id.set_lang2 ){
                            // Russian is reached only through confirmation; tapping it while
                            // already Russian does nothing.
                            if (!izRussian){
                                conf_wrapper.setVisibility(View.VISIBLE);
                                KillPopup();
                                WhatPopup = "CONFIRM";
                                MeWannaYazyk = "RU";}

                        }else  if (view.getId() == R.id.set_lang3 ){
                            if (izRussian ){
                                conf_wrapper.setVisibility(View.VISIBLE);
                                KillPopup();
                                MeWannaYazyk = "CH";
                                WhatPopup = "CONFIRM";
                            } else {
                                izChina = true;
                                izRussianManual = false;
                                izLangManual = true;
                                SetLang(false);
                                izSet = true;
                                SetSetter(izSet);
                            }

                        }

                    }

                    if (WhatPopup.equals("ARTIST")){
                        // The tap position inside the grid picks the letter, and the menu closes
                        // 120 ms later so the highlighted cell stays visible until then.
                        if (view.getId() == R.id.bukvaz_lat ){
                            WhatApplied = "ARTIST";
                            melody.getJukeBoxList("bukva",BukvaFinder(x, y));
                            KillPopupSlowly();
                        }
                        if (view.getId() == R.id.bukvaz_rus ){
                            WhatApplied = "ARTIST";
                            melody.getJukeBoxList("bukva",BukvaFinder(x, y));
                            KillPopupSlowly();
                        }
                    }

                    if (WhatPopup.equals("GENRE")){
                        // Each genre item marks itself through Aktivator, which first clears every
                        // other item, then queries by its number.
                        if (view.getId() == R.id.styles16 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles16);
                            melody.getJukeBoxList("genre_id","16");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.styles17 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles17);
                            melody.getJukeBoxList("genre_id","17");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.styles18 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles18);
                            melody.getJukeBoxList("genre_id","18");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.styles19 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles19);
                            melody.getJukeBoxList("genre_id","19");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.styles20 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles20);
                            melody.getJukeBoxList("genre_id","20");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.styles22 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles22);
                            melody.getJukeBoxList("genre_id","22");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles23 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles23);
                            melody.getJukeBoxList("genre_id","23");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles24 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles24);
                            melody.getJukeBoxList("genre_id","24");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles25 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles25);
                            melody.getJukeBoxList("genre_id","25");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles26 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles26);
                            melody.getJukeBoxList("genre_id","26");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles27 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles27);
                            melody.getJukeBoxList("genre_id","27");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles28 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles28);
                            melody.getJukeBoxList("genre_id","28");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles31 ){
                            WhatApplied = "GENRE";
                            Aktivator(styles31);
                            melody.getJukeBoxList("genre_id","31");
                            KillPopupSlowly();
                        }
                        else
                        if (view.getId() == R.id.styles33 ){
                            // These two items query only in Russian or izBabilon mode, the only
                            // modes in which SetLang shows them.
                            if (izRussian || izBabilon){
                                WhatApplied = "GENRE";
                                Aktivator(styles33);
                                melody.getJukeBoxList("genre_id","33");
                                KillPopupSlowly();
                            }
                        }
                        else
                        if (view.getId() == R.id.styles35 ){
                            if (izRussian || izBabilon){
                                WhatApplied = "GENRE";
                                Aktivator(styles35);
                                melody.getJukeBoxList("genre_id","35");
                                KillPopupSlowly();
                            }
                        }
                        else
                        if (view.getId() == R.id.genres_wrapper ){

                        }
                    }


                    if (WhatPopup.equals("SKILL")){
                        // Item order and query size differ: skill0 is xs, skill1 l, skill2 m,
                        // skill3 s.
                        if (view.getId() == R.id.skill0 ){
                            WhatApplied = "SIZE-XS";
                            Aktivator(skill0);
                            melody.getJukeBoxList("parts","xs");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.skill1 ){
                            WhatApplied = "SIZE-L";
                            Aktivator(skill1);
                            melody.getJukeBoxList("parts","l");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.skill2 ){
                            WhatApplied = "SIZE-M";
                            Aktivator(skill2);
                            melody.getJukeBoxList("parts","m");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.skill3 ){
                            WhatApplied = "SIZE-S";
                            Aktivator(skill3);
                            melody.getJukeBoxList("parts","s");
                            KillPopupSlowly();
                        }
                    }


                    if (WhatPopup.equals("MOOD")){
                        if (view.getId() == R.id.mood1 ){
                            WhatApplied = "MOOD";
                            Aktivator(mood1);
                            melody.getJukeBoxList("mood","cheerful");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.mood2 ){
                            WhatApplied = "MOOD";
                            Aktivator(mood2);
                            melody.getJukeBoxList("mood","neutral");
                            KillPopupSlowly();
                        }else
                        if (view.getId() == R.id.mood3 ){
                            WhatApplied = "MOOD";
                            Aktivator(mood3);
                            melody.getJukeBoxList("mood","sad");
                            KillPopupSlowly();
                        }

                    }


                } else {
                    // Player screen: the SIBLINGS and SPEED blocks run first, then one if-else
                    // chain picks the handler by view id.
                    if (WhatPopup.equals("SIBLINGS")) {
                        if (view.getId() == R.id.sib_wrapper2) {
                            if (melody.izMelodyLoaded) {
                                // Part selection needs a loaded melody; taps on sib_body are
                                // swallowed so they do not reach the wrapper.
                                pieces.PartFinder(x, y);
                            }
                        } else if (view.getId() == R.id.sib_body) {

                        }
                    }
                    // Maps each tempo option to its TempoInit label; the speed list stays open so
                    // several options can be tried in a row.
                    if (WhatPopup.equals("SPEED")) {
                        if (view.getId() == R.id.tempo) {
                            TempoInit("100%");

                        } else {
                            if (view.getId() == R.id.tempo_plus1) {
                                TempoInit("+5");
                            } else {
                                if (view.getId() == R.id.tempo_plus2) {
                                    TempoInit("+10");
                                } else {
                                    if (view.getId() == R.id.tempo_plus3) {
                                        TempoInit("+15");
                                    } else {

                                        if (view.getId() == R.id.tempo_minus1) {
                                            TempoInit("-5");
                                        } else {
                                            if (view.getId() == R.id.tempo_minus2) {
                                                TempoInit("-10");

                                            } else {
                                                if (view.getId() == R.id.tempo_minus3) {
                                                    TempoInit("-15");

                                                } else {
                                                    if (view.getId() == R.id.tempo_minus4) {
                                                        TempoInit("-20");

                                                    } else {
                                                        if (view.getId() == R.id.tempo_minus5) {
                                                            TempoInit("50%");
                                                        } else {

                                                            if (view.getId() == R.id.tempo_minus6) {
                                                                TempoInit("25%");
                                                            } else {

                                                                if (view.getId() == R.id.tempo_minus7) {
                                                                    TempoInit("4s");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (view.getId() == R.id.help2) {
                       // The help card closes and its button opens a store page through
                       // odinIntent.
                       help_wrapper.setVisibility(View.GONE);

                        odinIntent.setData(Uri.parse("market://details?id=com.example.mainapp"));
                        startActivity(odinIntent);
                    }else
                     if (view.getId() == R.id.help_wrapper ){
                        help_wrapper.setVisibility(View.GONE);

                    }
                    else if (view.getId() == R.id.alert2 ){
                        // alert2 is marked selected at once; the card closes and the external page
                        // opens 120 ms later, replacing any delayed action still queued on
                        // BellHendler.
                        alert2.setBackgroundResource(R.drawable.filter_select);
                        alert2.setTextColor(getResources().getColor(R.color.white));

                        BellHendler.removeCallbacksAndMessages(null);
                        BellHendler = new Handler();
                        BellHendler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                alert_wrapper.setVisibility(View.GONE);
                                odinIntent.setData(Uri.parse("https://music.example/"));
                                startActivity(odinIntent);
                            }
                        }, 120);
                    }
                    else if (view.getId() == R.id.alert_body ){

                    }
                    else if (view.getId() == R.id.alert_wrapper ){
                        alert_wrapper.setVisibility(View.GONE);
                    }
                    else if (view.getId() == R.id.blovedbtn ){


                        KlearOptionsAnimations();
                        // Toggles the current melody in favourites; izWasBeloved makes the next
                        // playlist opening reload the MY list.
                        izWasBeloved = true;
                        blovedbtn.startAnimation(butz2);

                        if (beloved.contains(LastMelodyID2)) {
                            blovedbtn.setBackgroundResource(R.drawable.ic_my2);
                            beloved.remove(LastMelodyID2);




                            if (izRussian){
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.remove), Toast.LENGTH_SHORT).show();
                            } else {
                                if (izChina){
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.remove3), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.remove2), Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            beloved.add(LastMelodyID2);


                            if (izRussian){
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.add), Toast.LENGTH_SHORT).show();
                            } else {
                                if (izChina){
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.add3), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MainActivity.this, getResources().getString(R.string.add2), Toast.LENGTH_SHORT).show();
                                }
                            }


                            blovedbtn.setBackgroundResource(R.drawable.ic_my);
                        }
                        // Saved at once rather than waiting for onStop.
                        saveText();
                    }

                    else if (view.getId() == R.id.songName ){

                        // The first tap hides the hint; from SPEED it switches straight to the
                        // parts list, from SIBLINGS or EXIT it only closes, and otherwise it opens
                        // the parts list.
                        songNameHint.setVisibility(View.GONE);
                        songName.setTextColor(getResources().getColor(R.color.black));
                        if (WhatPopup.equals("SPEED")){
                            KillPopup();
                            WhatPopup = "SIBLINGS";
                            sib_list.setVisibility(View.VISIBLE);
                            overlay.setVisibility(View.VISIBLE);
                        } else {
                            if (WhatPopup.equals("SIBLINGS")){
                                KillPopup();
                            }else {
                                if (WhatPopup.equals("EXIT")){
                                    KillPopup();

                                }else{
                                    WhatPopup = "SIBLINGS";
                                    sib_list.setVisibility(View.VISIBLE);
                                    overlay.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                    }


                    else if (view.getId() == R.id.songNameHint ){
                        songNameHint.setVisibility(View.GONE);
                        if (WhatPopup.equals("SPEED")){
                            KillPopup();
                            WhatPopup = "SIBLINGS";
                            sib_list.setVisibility(View.VISIBLE);
                            overlay.setVisibility(View.VISIBLE);
                        } else {
                            if (WhatPopup.equals("SIBLINGS")){
                                KillPopup();
                            }else {
                                if (WhatPopup.equals("EXIT")){
                                    KillPopup();

                                }else{
                                    WhatPopup = "SIBLINGS";
                                    sib_list.setVisibility(View.VISIBLE);
                                    overlay.setVisibility(View.VISIBLE);
                                }

                            }

                        }

                    }

                    else if (view.getId() == R.id.nastr_loop ){
                        // Loop toggle; the icon follows the flag, and the flag is saved by
                        // saveText.
                        izRepeat = !izRepeat;
                        if (izRepeat){
                            nastr_loop_icon.setBackgroundResource(R.drawable.ic_loop);
                        } else {
                            nastr_loop_icon.setBackgroundResource(R.drawable.ic_loop2);
                        }
                    }
                    else if (view.getId() == R.id.nastrbtn ){
                        KlearOptionsAnimations();
                        nastrbtn2.startAnimation(butz);
                        nastrbtn.startAnimation(butz2);




                        KillPopup();
                        // Settings open only when melody.izError is 0.
                        if (melody.izError == 0) {
                            nastr_wrapper.setVisibility(View.VISIBLE);
                            WhatPopup = "NASTR";
                        }

                    }





                    else if (view.getId() == R.id.nastr_step ){
                        KlearOptionsAnimations();
                        // Turning step mode on calls setStep for the current note; turning it off
                        // only redraws the keyboard.
                        izStep = !izStep;

                        if (izStep){
                            nastr_step_icon.setBackgroundResource(R.drawable.ic_step2);
                            setStep();
                        } else {
                            nastr_step_icon.setBackgroundResource(R.drawable.ic_step);
                            pianoCanvas.invalidate();
                        }

                    }
                    else if (view.getId() == R.id.nastr_tempo ){
                        KillPopup();
                        KlearOptionsAnimations();
                        overlay.setVisibility(View.VISIBLE);
                        speed_list.setVisibility(View.VISIBLE);
                        // Re-applying curTempo marks the current option in the list that just
                        // opened.
                        TempoInit(curTempo);
                        WhatPopup = "SPEED";
                    }
                    else if (view.getId() == R.id.modebtn ){
                        KlearOptionsAnimations();
                        modebtn.startAnimation(butz2);



                        // Cycles mode 0, 1, 0; mode 0 uses globalPinoKoffMode0 (0.5) and mode 1
                        // globalPinoKoffMode1 (0.32).
                        mode++;




                        if (mode>1){
                            mode = 0;
                        }




                        if (mode == 0){
                            globalPinoKoff = globalPinoKoffMode0;
                            modebtn2.startAnimation(butz);



                        } else {
                            if (mode == 1){
                                globalPinoKoff = globalPinoKoffMode1;
                                // In mode 1 the animation plays on modebtn2 on tablets and on
                                // nastrbtn2 elsewhere.
                                if (izTablet) {
                                    modebtn2.startAnimation(butz);


                                } else {
                                    nastrbtn2.startAnimation(butz);

                                }
                            }
                        }



                        // Rebuilds the keyboard with the new factor.
                        SetMode();

                    }
                    else if (view.getId() == R.id.nastr_stan ){

                        izStan = !izStan;

                        if (izStan){
                            nastr_stan_icon.setBackgroundResource(R.drawable.ic_stan);
                        } else {
                            nastr_stan_icon.setBackgroundResource(R.drawable.ic_stan2);
                        }

                        // Changing this option forces mode 0 and rebuilds the time bar for
                        // melody.melodyLenght before SetMode lays the keyboard out again.
                        mode = 0;
                        globalPinoKoff = globalPinoKoffMode0;
                        pianoCanvas.TimeBarCreate(melody.melodyLenght);

                        SetMode();
                    }


                    else if (view.getId() == R.id.nastr_rotate ){
                        // Orientation flips between landscape and reverse landscape; the choice is
                        // saved as izRotate.
                        izRotate = !izRotate;
                        if (izRotate){
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                    else if (view.getId() == R.id.nastr_exit ){
                        KillPopup();
                        // izGold mode leaves at once; otherwise the exit dialog opens. WhatPopup
                        // becomes EXIT in both cases.
                        if (izGold){
                            finish();
                        } else {
                            exit_wrapper.setVisibility(View.VISIBLE);
                        }
                        WhatPopup = "EXIT";
                    }

                    else if (view.getId() == R.id.nastr_bank ){

                        // The switch to the bank dialog happens 100 ms later, outside this touch
                        // event.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KillPopup();
                                conf_bank_wrapper.setVisibility(View.VISIBLE);
                                WhatPopup = "BANK";
                            }
                        }, 100);


                    }
                    else if (view.getId() == R.id.nastr_notes ){
                        // Cycles 0, 1, 2; from the 999 start value the first tap gives 1000, which
                        // exceeds 2 and wraps to 0.
                        keysHelpMode++;
                        if (keysHelpMode>2){
                            keysHelpMode = 0;
                        }


                        setDekole();
                    }
                    else if (view.getId() == R.id.playstopbtn ){

                        KlearMafonAnimations();
                        playstopbtn2.startAnimation(mafonAll);

                        // Stop: queued playback on melody.handler7 is cancelled, the index returns
                        // to 0, and izFromHere makes the next play start on note 0 instead of the
                        // note after it.
                        melody.handler7.removeCallbacksAndMessages(null);
                        melody.Povtor = 1;
                        pausebtn.setBackgroundResource(R.drawable.ic_play);
                        melody.izPlayMelody = false;
                        {


                            globalcounter = 0;


                            melody.izFromHere = true;
                            melody.izFromHereForNextPrev = true;

                            nextbtn.setBackgroundResource(R.drawable.ic_next);
                            prevbtn.setBackgroundResource(R.drawable.ic_prev);


                            // Drops the time bar marker so nothing stays marked after stop.
                            pianoCanvas.aktivTimebar = null;


                            // Keyboard reset to note 0 happens only when melody.izError is 0.
                            if (melody.izError == 0) {

                                if (izStep) {


                                    // Step mode also clears the green key rectangles before the
                                    // reset.
                                    pianoCanvas.greenRectBlack = null;
                                    pianoCanvas.greenRectWhite = null;


                                    pianoCanvas.Peremotka(0);

                                } else {


                                    pianoCanvas.Peremotka(0);

                                }


                                pianoCanvas.ClearPiano();
                            }
                        }
                    }

                    else if (view.getId() == R.id.pausebtn ){
                        KlearMafonAnimations();
                        pausebtn2.startAnimation(mafonAll);

                        // Pause: playback flags are cleared and queued playback on melody.handler7
                        // cancelled; in step mode the keyboard goes to the current note through
                        // PeremotkaHere.
                        if (melody.izPlayMelody) {



                            melody.izPlayMelody = false;

                            melody.handler7.removeCallbacksAndMessages(null);

                            pausebtn.setBackgroundResource(R.drawable.ic_play);
                            nextbtn.setBackgroundResource(R.drawable.ic_next);
                            prevbtn.setBackgroundResource(R.drawable.ic_prev);
                            melody.izPauza = true;
                            {



                                if (izStep) {
                                    pianoCanvas.ClearPiano();
                                    pianoCanvas.greenRectBlack = null;
                                    pianoCanvas.greenRectWhite = null;
                                    melody.PeremotkaHere(globalcounter);
                                }


                            }
                        } else {


                            {
                                pausebtn.setBackgroundResource(R.drawable.ic_pause);
                                nextbtn.setBackgroundResource(R.drawable.ic_next_no);
                                playstopbtn.setBackgroundResource(R.drawable.ic_stop);
                                prevbtn.setBackgroundResource(R.drawable.ic_prev_no);


                                {

                                    // Resume continues after the last played note unless
                                    // izFromHere is set. Example: with melodyLenght 40 and
                                    // globalcounter 39, the increment gives 40, which wraps to 0.
                                    if (!melody.izFromHere) {
                                        globalcounter++;
                                    }


                                    melody.izPauza = false;
                                    melody.izPlayMelody = true;
                                    melody.izFromHere = false;
                                    melody.izFromHereForNextPrev = false;

                                    if (globalcounter >= melody.melodyLenght) {
                                        globalcounter = 0;
                                    }

                                    // Playback starts from the chosen index after all flags are
                                    // set.
                                    melody.PlayFromNote(globalcounter);


                                }
                            }

                        }




                    }
                    else if (view.getId() == R.id.nextbtn ){


                        // Next works only while not playing.
                        if (!melody.izPlayMelody) {
                            KlearMafonAnimations();
                            nextbtn2.startAnimation(mafonAll);

                            {

                                if (!izStep) {
                                    // Free mode advances one note unless a stop just happened, in
                                    // which case note 0 is played first; the index wraps to 0 at
                                    // the end.
                                    if (!melody.izFromHereForNextPrev) {
                                        globalcounter++;


                                    }

                                    if (globalcounter >= melody.melodyLenght) {
                                        globalcounter = 0;
                                    }
                                }


                                melody.izPlayMelody = false;
                                melody.izFromHere = false;
                                melody.izFromHereForNextPrev = false;

                                // Step mode leaves the index to melody.PeremotkaNext; free mode
                                // plays the single note at the index.
                                if (izStep){
                                    melody.PeremotkaNext(globalcounter);
                                } else {
                                    melody.PlayFromNote(globalcounter);
                                }



                            }
                        }
                    }



                    else if (view.getId() == R.id.prevbtn ){

                        // Previous works only while not playing.
                        if (!melody.izPlayMelody) {
                            KlearMafonAnimations();
                            prevbtn2.startAnimation(mafonAll);

                            {



                                // Free mode steps back one note and wraps below 0 to the last
                                // note: from 0 it goes to melodyLenght - 1.
                                if (!izStep) {
                                    globalcounter--;

                                    melody.izPlayMelody = false;


                                    if (globalcounter < 0) {
                                        globalcounter = melody.melodyLenght - 1;
                                    }
                                }


                                melody.izFromHere = false;
                                melody.izFromHereForNextPrev = false;

                                // Step mode leaves the index to melody.PeremotkaPrev.
                                if (izStep){
                                    melody.PeremotkaPrev(globalcounter);
                                } else {
                                    melody.PlayFromNote(globalcounter);
                                }

                            }
                        }

                    }


                    else if (view.getId() == R.id.overlay) {
                        // A tap on the dim layer closes the open popup.
                        KillPopup();
                    }

                    else if (view.getId() == R.id.nastr_defender ){
                    }else
                    if (view.getId() == R.id.nastr_wrapper ){
                        KillPopup();
                    }
                    else if (view.getId() == R.id.kanvaz) {


                        // Mode 1 scrolls by the vertical position; in stan mode with mode 0 the
                        // tap also goes to KeyFinderStan.
                        if (mode == 1) {
                            pianoCanvas.Skroller(y);
                        }

                        if (izStan){
                            if (mode == 0) {
                                pianoCanvas.KeyFinderStan(x,y);
                            }
                        }




                        // The first finger is reported to the keyboard as slot 0.
                        pianoCanvas.KeyFinder(x, y,0);
                    }

                }

                // A first touch also registers as a pointer going down.
                downPI = pointerIndex;

                // For ACTION_DOWN the action index is 0, so this reports the first finger as slot
                // 0; it runs whether or not the playlist is open.
                if (view.getId() == R.id.kanvaz) {
                    pianoCanvas.KeyFinder(event.getX(downPI), event.getY(downPI), downPI);
                }

                break;


            case MotionEvent.ACTION_UP:


                // The playlist toggles on finger lift, not on press.
                if (view.getId() == R.id.playlist_btn) {


                    KillPopup();
                    System.out.println("WHAT===" + WhatApplied);
                    // Closing hides the panel and its buttons and unselects the sidebar; izPustoy
                    // is set to true.
                    if (izPlayList) {
                        izPustoy = true;
                        jb_list.setVisibility(View.GONE);
                        overlay2.setVisibility(View.GONE);

                        randombtn.setVisibility(View.GONE);
                        search_btn.setVisibility(View.GONE);
                        setbtn.setVisibility(View.GONE);

                        ClearButtons();
                    } else {
                        // Opening cancels queued playback and shows the player as paused under the
                        // panel.
                        melody.handler7.removeCallbacksAndMessages(null);
                        overlay2.setVisibility(View.VISIBLE);
                        randombtn.clearAnimation();
                        randombtn.setVisibility(View.VISIBLE);
                        setbtn.setVisibility(View.VISIBLE);
                        search_btn.setVisibility(View.VISIBLE);

                        if (izPlanet){
                            set_lang_holder.setVisibility(View.VISIBLE);
                        }

                        melody.izPlayMelody = false;

                        pausebtn.setBackgroundResource(R.drawable.ic_play);
                        nextbtn.setBackgroundResource(R.drawable.ic_next);
                        prevbtn.setBackgroundResource(R.drawable.ic_prev);
                        melody.izPauza = true;

                        jb_list.setVisibility(View.VISIBLE);


                        // On the first opening with no filter yet, favourites are listed when
                        // there are any, otherwise the whole catalogue.
                        if (izPlayListVirgin) {


                            if (beloved != null && beloved.size() > 0) {
                                melody.getJukeBoxList("my","");
                                WhatApplied = "MY";

                                sidebar_my.setBackgroundResource(R.drawable.ic_my);
                            } else {
                                WhatApplied = "ALL";
                                melody.WordLister();

                            }


                            izKatVirgin = false;

                        }


                        izPlayListVirgin = false;

                        // Band name for the sidebar, empty when artistID has no entry, and cut to
                        // 20 characters plus an ellipsis: a 25-character name shows its first 20.
                        String bandko = melody.bands.get(melody.artistID);
                        if (bandko==null){
                            bandko = "";
                        }

                        if (bandko.length()>20){
                            bandko = bandko.substring(0,20)+ "…";
                        }
                        sidebar_band.setText(bandko);

                        // Restores the highlight of the remembered filter; the recent list reloads
                        // only while izPustoy is false.
                        if (WhatApplied.equals("RECENT")){
                            sidebar_recent.setBackgroundResource(R.drawable.ic_history2);

                            if (!izPustoy){
                                melody.RecentSongs();
                            }
                        }

                        if (WhatApplied.equals("MY")){
                            sidebar_my.setBackgroundResource(R.drawable.ic_my);
                            // Favourites reload only after a change made with blovedbtn.
                            if (izWasBeloved){
                                melody.getJukeBoxList("my","");
                                izWasBeloved = false;
                            }
                        }

                        if (WhatApplied.equals("NEW")){
                            sidebar_new.setBackgroundResource(R.drawable.ic_fire2);
                        }

                        if (WhatApplied.equals("BAND")){
                            // After a random pick the band filter is re-applied with the current
                            // melody.artistID.
                            if (izWasRandom){
                                sidebar_band.setTextColor(getResources().getColor(R.color.white));
                                sidebar_band.setBackgroundResource(R.drawable.filter_select);
                                melody.getJukeBoxList("artist_id",melody.artistID);
                                izWasRandom = false;
                            }
                        }

                    }

                    // Flips after the branch above, so izPlayList still held the old state while
                    // it ran.
                    izPlayList = !izPlayList;

                }

//*******************************************
                if (view.getId() == R.id.set_donate) {

                    // Settings link rows act on finger lift: Aktivator2 flashes the row, then
                    // odinIntent opens the page.
                    Aktivator2(set_donate);



                    odinIntent.setData(Uri.parse("market://details?id=com.example.goldapp"));

                    startActivity(odinIntent);

                } else {
                    if (view.getId() == R.id.set_grand) {

                        Aktivator2(set_grand);

                        odinIntent.setData(Uri.parse("market://details?id=com.example.grandapp"));

                        startActivity(odinIntent);

                    } else {
                        if (view.getId() == R.id.set_pia22) {

                            Aktivator2(set_pia22);

                            odinIntent.setData(Uri.parse("market://details?id=com.example.englishapp"));

                            startActivity(odinIntent);


                        } else {
                            if (view.getId() == R.id.set_demo) {

                                Aktivator2(set_demo);

                                odinIntent.setData(Uri.parse("market://details?id=com.example.granddemo"));

                                startActivity(odinIntent);


                            } else {




                                if (view.getId() == R.id.set_down) {
                                    Aktivator2(set_down);
                                    if (izGold) {
                                        odinIntent.setData(Uri.parse("https://music.example/"));
                                    } else {
                                        odinIntent.setData(Uri.parse("https://music.example/"));
                                    }
                                    startActivity(odinIntent);
                                    KillPopup();

                                } else if (view.getId() == R.id.set_telega) {
                                    // The channel opened depends on izRussian.
                                    Aktivator2(set_telega);
                                    if (izRussian) {
                                        odinIntent.setData(Uri.parse("https://t.me/example_channel"));
                                    } else
                                        odinIntent.setData(Uri.parse("https://t.me/example_news"));

                                    startActivity(odinIntent);
                                    KillPopup();
                                } else if (view.getId() == R.id.set_mylo) {

                                    Aktivator2(set_mylo);

                                    // Copies a contact address as plain text to the clipboard,
                                    // then confirms with a toast in the current language.
                                    clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    clipData = ClipData.newPlainText("text", "contact@music.example");
                                    clipboardManager.setPrimaryClip(clipData);
                                    if (izRussian) {
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.mylo2), Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (izChina) {
                                            Toast.makeText(MainActivity.this, getResources().getString(R.string.mylo2chi), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(MainActivity.this, getResources().getString(R.string.mylo2eng), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else if (view.getId() == R.id.set_card) {
                                    Aktivator2(set_card);
                                    odinIntent.setData(Uri.parse("https://music.example/index.php?page=donate"));
                                    startActivity(odinIntent);
                                } else if (view.getId() == R.id.set_help) {
                                    Aktivator2(set_help);
                                    // Opens the about panel over overlay3; izAbout tracks it and
                                    // KillPopup clears it.
                                    izAbout = !izAbout;
                                    KillPopup();
                                    WhatPopup = "ABOUT";
                                    overlay3.setVisibility(View.VISIBLE);
                                    about_menu.setVisibility(View.VISIBLE);

                                }
                                else if (view.getId() == R.id.poisk_btn ){
                                    // After the press ran the search, the lift shows poisk_btn in
                                    // the selected style.
                                    KillPopup();
                                    poisk_btn.setBackgroundResource(R.drawable.filter_select);
                                    poisk_btn.setTextColor(getResources().getColor(R.color.white));



                                } else {
                                    // A lift on the frame around the search box closes search and
                                    // resets its text.
                                    if (view.getId() == R.id.search_frame ){
                                        editText.setText("_");
                                        search_frame.setVisibility(View.GONE);
                                        izSearch = false;
                                    } else {

                                        // Keyboard taps count only while search is open.
                                        if (view.getId() == R.id.klaffa) {
                                            if (izSearch  ){
                                                klava.KeyFinder(x, y);
                                            }


                                        } else {

                                            if (view.getId() == R.id.kanvaz) {
                                                // Lifting the last finger frees all 15 pressedKeys
                                                // slots, not only the lifted pointer's.
                                                for (int fi=0;fi<15;fi++){
                                                    pianoCanvas.pressedKeys[fi] = 999;
                                                }

                                                // Skipped while the time bar is being touched; the
                                                // time bar press and green rectangles are reset
                                                // either way.
                                                if (!izTimeBarTouched){
                                                    pianoCanvas.PianoPresser();
                                                }



                                                pianoCanvas.pressedTimeBar = 999;
                                                pianoCanvas.greenRectWhite = null;
                                                pianoCanvas.greenRectBlack = null;
                                            }
                                            else if (view.getId() == R.id.songName  ){
                                                songName.setTextColor(getResources().getColor(R.color.linecolor));

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                upPI = pointerIndex;
                if (view.getId() == R.id.kanvaz) {

                    // Frees the slot of the pointer that went up, index 0 for ACTION_UP.
                    pianoCanvas.pressedKeys[upPI] = 999;

                    if (!izTimeBarTouched){
                        pianoCanvas.PianoPresser();
                    }
                    pianoCanvas.pressedTimeBar = 999;
                    pianoCanvas.greenRectWhite = null;
                    pianoCanvas.greenRectBlack = null;
                }
                break;



            case MotionEvent.ACTION_POINTER_DOWN:
                // An extra finger is reported with its action index as the slot.
                downPI = pointerIndex;

                if (view.getId() == R.id.kanvaz) {
                    pianoCanvas.KeyFinder(event.getX(downPI), event.getY(downPI), downPI);
                }

                break;


            case MotionEvent.ACTION_POINTER_UP:
                upPI = pointerIndex;
                if (view.getId() == R.id.kanvaz) {
                    // A lifted extra finger frees only its own slot.
                    pianoCanvas.pressedKeys[upPI] = 999;

                    if (!izTimeBarTouched){
                        pianoCanvas.PianoPresser();
                    }




                    pianoCanvas.pressedTimeBar = 999;
                    pianoCanvas.greenRectWhite = null;
                    pianoCanvas.greenRectBlack = null;
                }
                break;
            // Cancelled gestures are ignored, so pressed slots are released only by later up
            // events.
            case MotionEvent.ACTION_CANCEL:

                break;


            case MotionEvent.ACTION_MOVE:


                // Distances are from the ACTION_DOWN point; once a finger is more than 10 px away,
                // every later move passes. Example: down at y 200 and move to 215 gives dy 15, so
                // mode 1 scrolls.
                float dy = Math.abs(oldy - y);
                float dx = Math.abs(oldx - x);



                if (view.getId() == R.id.kanvaz) {
                    if (izStan){
                        // Horizontal travel over 10 px in stan mode with mode 0 passes the new
                        // point to KeyFinderStan.
                        if (mode == 0 && dx>10) {
                            pianoCanvas.KeyFinderStan(x,y);
                        }
                    }
                    if (mode == 1 && dy > 10) {
                        pianoCanvas.Skroller(y);

                    }
                    // Every active pointer is reported on each move, using its pointer id as the
                    // slot.
                    for (int fi=0;fi<pointerCount;fi++){
                        pianoCanvas.KeyFinder( event.getX(fi), event.getY(fi),event.getPointerId(fi) );

                    }

                }

                break;


        }
        // Returning true consumes each event, so the views' own touch handling never runs.
        return true;

    }

    public void setDekole() {

        // Shows the icon for modes 0 to 2; any other value leaves the icon unchanged.
        switch (keysHelpMode){
            case 0:
                nastr_notes_icon.setBackgroundResource(R.drawable.ic_eye2);
                break;
            case 1:
                nastr_notes_icon.setBackgroundResource(R.drawable.ic_eye);


                break;
            case 2:
                nastr_notes_icon.setBackgroundResource(R.drawable.ic_eye3);
                break;
        }

        // Redraws the keyboard so it reflects the new keysHelpMode.
        pianoCanvas.invalidate();
    }


    public void OptionsArrangment() {



        // Tablets keep the settings button visible; elsewhere it is removed in mode 1 and shown in
        // mode 0.
        if (izTablet){

            nastrbtn.setVisibility(View.VISIBLE);
            nastrbtn2.setVisibility(View.INVISIBLE);

        } else {

            if (mode == 1){
                nastrbtn.setVisibility(View.GONE);
            } else {
                nastrbtn.setVisibility(View.VISIBLE);
                nastrbtn2.setVisibility(View.INVISIBLE);

            }

        }

    }

    /**
     * Version label, bound in onCreate and filled according to the language.
     */
    TextView version_txt;



    /**
     * Applies a language to every label and to the visibility of language-bound items; izRussian
     * is set first because SetBank reads it.
     */
    public void SetLang(final Boolean izRussian1) {
        izRussian = izRussian1;

        // The bank label is refreshed first, in the new language.
        SetBank(izBank2);


        // Russian shows the extra genres and the Cyrillic-capable letter grid, matching the grid
        // BukvaFinder reads under the same izRussian or izBabilon test.
        if (izRussian1) {

            styles35.setVisibility(View.VISIBLE);
            styles33.setVisibility(View.VISIBLE);
            // The card row appears only outside izGold mode.
            if (!izGold){
                set_card.setVisibility(View.VISIBLE);
            }
            set_divider.setVisibility(View.VISIBLE);

            stylesbilvan2.setVisibility(View.GONE);
            stylesbilvan1.setVisibility(View.GONE);
            bukvaz_lat.setVisibility(View.GONE);
            bukvaz_rus.setVisibility(View.VISIBLE);
            nastr_tempo_txt.setText(getResources().getString(R.string.rus_nastr8) + " " + curTempo);



            // Loader labels combine a resource string with a literal loading word in the same
            // language.
            melody_ok.setText(getResources().getString(R.string.lo_mel) + "загрузка");
            layout_ok.setText(getResources().getString(R.string.lo_lay) + "загрузка");
            sounds_ok.setText(getResources().getString(R.string.lo_sounds) + "загрузка");
            poisk_btn.setText(getResources().getString(R.string.find));
            sidebar_genre.setText(getResources().getString(R.string.styles));
            sidebar_mood.setText(getResources().getString(R.string.mood));
            sidebar_skill.setText(getResources().getString(R.string.skill));

            sidebar_artist.setText(getResources().getString(R.string.bukva));

            sidebar_all.setText(getResources().getString(R.string.allmusic));
            styles16.setText(getResources().getString(R.string.classics));
            styles22.setText(getResources().getString(R.string.ost));
            styles31.setText(getResources().getString(R.string.razn));

            styles24.setText(getResources().getString(R.string.disco));
            styles26.setText(getResources().getString(R.string.pop));
            styles28.setText(getResources().getString(R.string.alter));
            styles27.setText(getResources().getString(R.string.rock));
            styles23.setText(getResources().getString(R.string.synth));
            styles17.setText(getResources().getString(R.string.punk));
            styles20.setText(getResources().getString(R.string.ska));
            styles25.setText(getResources().getString(R.string.techno));
            styles19.setText(getResources().getString(R.string.rap));
            styles18.setText(getResources().getString(R.string.jazz));
            styles35.setText(getResources().getString(R.string.estrada));
            styles33.setText(getResources().getString(R.string.russrock));
            mood1.setText(getResources().getString(R.string.cheerful));
            mood2.setText(getResources().getString(R.string.neutral));
            mood3.setText(getResources().getString(R.string.sad));

            exit1.setText(getResources().getString(R.string.exit1));
            exit_donate.setText(getResources().getString(R.string.exit2_rus));


            friend.setText(getResources().getString(R.string.friend));


            conf_txt.setText(getResources().getString(R.string.rus_confirm));
            conf_bank_txt.setText(getResources().getString(R.string.rus_bank_confirm));
            conf_cancel.setText(getResources().getString(R.string.rus_cancel));
            bank_cancel.setText(getResources().getString(R.string.rus_cancel2));


            set_demo_txt.setText(getResources().getString(R.string.grand_demo_rus));
            set_grand_txt.setText(getResources().getString(R.string.grand_rus));


            set_down_txt.setText(getResources().getString(R.string.rus_down));
            set_telega_txt.setText(getResources().getString(R.string.rus_telega));
            set_pia22_txt.setText(getResources().getString(R.string.rus_pia22));
            set_donate_txt.setText(getResources().getString(R.string.donate_rus));
            set_help_txt.setText(getResources().getString(R.string.rus_help3));
            set_mylo_txt.setText(getResources().getString(R.string.rus_mylo));


            help1.setText(getResources().getString(R.string.help1));
            help2.setText(getResources().getString(R.string.help2));
            alert1.setText(getResources().getString(R.string.alert_ru));

            nastr_loop_txt.setText(getResources().getString(R.string.rus_nastr4));
            nastr_notes_txt.setText(getResources().getString(R.string.rus_nastr3));
            nastr_step_txt.setText(getResources().getString(R.string.rus_nastr1));
            nastr_stan_txt.setText(getResources().getString(R.string.rus_nastr2));
            nastr_rotate_txt.setText(getResources().getString(R.string.rus_nastr5));
            nastr_exit_txt.setText(getResources().getString(R.string.rus_nastr6));


            favour_helper.setText(getResources().getString(R.string.rus_fav));
            songNameHint.setText(getResources().getString(R.string.rus_tapname));


        } else {


            // Outside Russian, izBabilon still decides which grid and genres are shown; the texts
            // then follow izChina.
            if (izBabilon) {
                styles35.setVisibility(View.VISIBLE);
                styles33.setVisibility(View.VISIBLE);
                set_card.setVisibility(View.VISIBLE);
                set_divider.setVisibility(View.VISIBLE);

                stylesbilvan2.setVisibility(View.GONE);
                stylesbilvan1.setVisibility(View.GONE);
                bukvaz_lat.setVisibility(View.GONE);
                bukvaz_rus.setVisibility(View.VISIBLE);

            } else {
                set_card.setVisibility(View.GONE);
                set_divider.setVisibility(View.GONE);

                styles35.setVisibility(View.GONE);
                styles33.setVisibility(View.GONE);
                bukvaz_rus.setVisibility(View.GONE);

                stylesbilvan2.setVisibility(View.VISIBLE);
                stylesbilvan1.setVisibility(View.VISIBLE);
                bukvaz_lat.setVisibility(View.VISIBLE);
            }

            // Chinese texts; help texts reuse the English resources.
            if (izChina) {
                nastr_tempo_txt.setText(getResources().getString(R.string.chi_nastr8) + " " + curTempo);


                melody_ok.setText(getResources().getString(R.string.lo_mel3) + "加载");

                layout_ok.setText(getResources().getString(R.string.lo_lay3) + "加载");
                sounds_ok.setText(getResources().getString(R.string.lo_sounds3) + "加载");
                poisk_btn.setText(getResources().getString(R.string.find3));
                sidebar_genre.setText(getResources().getString(R.string.styles3));
                sidebar_mood.setText(getResources().getString(R.string.mood3));
                sidebar_skill.setText(getResources().getString(R.string.skill3));
                sidebar_all.setText(getResources().getString(R.string.allmusic3));
                sidebar_artist.setText(getResources().getString(R.string.bukva3));


                styles16.setText(getResources().getString(R.string.classics3));
                styles22.setText(getResources().getString(R.string.ost3));
                styles33.setText(getResources().getString(R.string.russrock3));
                styles31.setText(getResources().getString(R.string.razn3));
                styles24.setText(getResources().getString(R.string.disco3));
                styles26.setText(getResources().getString(R.string.pop3));
                styles28.setText(getResources().getString(R.string.alter3));
                styles27.setText(getResources().getString(R.string.rock3));
                styles23.setText(getResources().getString(R.string.synth3));
                styles17.setText(getResources().getString(R.string.punk3));
                styles20.setText(getResources().getString(R.string.ska3));
                styles25.setText(getResources().getString(R.string.techno3));
                styles19.setText(getResources().getString(R.string.rap3));
                styles18.setText(getResources().getString(R.string.jazz3));
                styles35.setText(getResources().getString(R.string.estrada3));
                mood1.setText(getResources().getString(R.string.cheerful3));
                mood2.setText(getResources().getString(R.string.neutral3));
                mood3.setText(getResources().getString(R.string.sad3));
                friend.setText(getResources().getString(R.string.friend3));

                set_demo_txt.setText(getResources().getString(R.string.grand_demo_chi));
                set_grand_txt.setText(getResources().getString(R.string.grand_chi));

                exit1.setText(getResources().getString(R.string.exit13));

                conf_txt.setText(getResources().getString(R.string.chi_confirm));
                conf_bank_txt.setText(getResources().getString(R.string.chi_bank_confirm));
                conf_cancel.setText(getResources().getString(R.string.chi_cancel));
                bank_cancel.setText(getResources().getString(R.string.chi_cancel2));


                set_down_txt.setText(getResources().getString(R.string.chi_down));
                set_telega_txt.setText(getResources().getString(R.string.chi_telega));
                set_donate_txt.setText(getResources().getString(R.string.donate_chi));
                set_mylo_txt.setText(getResources().getString(R.string.chi_mylo));
                set_pia22_txt.setText(getResources().getString(R.string.chi_pia22));
                exit_donate.setText(getResources().getString(R.string.exit2_chi));




                help1.setText(getResources().getString(R.string.eng_help1));
                alert1.setText(getResources().getString(R.string.alert_chi));
                help2.setText(getResources().getString(R.string.eng_help2));

                nastr_loop_txt.setText(getResources().getString(R.string.chi_nastr4));
                nastr_notes_txt.setText(getResources().getString(R.string.chi_nastr3));
                nastr_step_txt.setText(getResources().getString(R.string.chi_nastr1));
                nastr_stan_txt.setText(getResources().getString(R.string.chi_nastr2));
                nastr_rotate_txt.setText(getResources().getString(R.string.chi_nastr5));
                nastr_exit_txt.setText(getResources().getString(R.string.chi_nastr6));

                set_help_txt.setText(getResources().getString(R.string.chi_help3));
                favour_helper.setText(getResources().getString(R.string.chi_fav));
                songNameHint.setText(getResources().getString(R.string.chi_tapname));



            } else {
                nastr_tempo_txt.setText(getResources().getString(R.string.eng_nastr8) + " " + curTempo);
                melody_ok.setText(getResources().getString(R.string.lo_mel2) + "loading");
                layout_ok.setText(getResources().getString(R.string.lo_lay2) + "loading");
                sounds_ok.setText(getResources().getString(R.string.lo_sounds2) + "loading");
                poisk_btn.setText(getResources().getString(R.string.find2));
                sidebar_genre.setText(getResources().getString(R.string.styles2));
                sidebar_mood.setText(getResources().getString(R.string.mood2));
                sidebar_skill.setText(getResources().getString(R.string.skill2));
                sidebar_all.setText(getResources().getString(R.string.allmusic2));
                sidebar_artist.setText(getResources().getString(R.string.bukva2));

                styles16.setText(getResources().getString(R.string.classics2));
                styles22.setText(getResources().getString(R.string.ost2));
                styles33.setText(getResources().getString(R.string.russrock2));
                styles31.setText(getResources().getString(R.string.razn2));
                styles24.setText(getResources().getString(R.string.disco2));
                styles26.setText(getResources().getString(R.string.pop2));
                styles28.setText(getResources().getString(R.string.alter2));
                styles27.setText(getResources().getString(R.string.rock2));
                styles23.setText(getResources().getString(R.string.synth2));
                styles17.setText(getResources().getString(R.string.punk2));
                styles20.setText(getResources().getString(R.string.ska2));
                styles25.setText(getResources().getString(R.string.techno2));
                styles19.setText(getResources().getString(R.string.rap2));
                styles18.setText(getResources().getString(R.string.jazz2));
                styles35.setText(getResources().getString(R.string.estrada2));
                mood1.setText(getResources().getString(R.string.cheerful2));
                mood2.setText(getResources().getString(R.string.neutral2));
                mood3.setText(getResources().getString(R.string.sad2));
                friend.setText(getResources().getString(R.string.friend2));

                set_pia22_txt.setText(getResources().getString(R.string.eng_pia22));


                set_demo_txt.setText(getResources().getString(R.string.grand_demo_eng));
                set_grand_txt.setText(getResources().getString(R.string.grand_eng));

                exit1.setText(getResources().getString(R.string.exit12));

                conf_txt.setText(getResources().getString(R.string.eng_confirm));
                conf_bank_txt.setText(getResources().getString(R.string.eng_bank_confirm));
                conf_cancel.setText(getResources().getString(R.string.eng_cancel));
                bank_cancel.setText(getResources().getString(R.string.eng_cancel2));


                set_down_txt.setText(getResources().getString(R.string.eng_down));
                set_telega_txt.setText(getResources().getString(R.string.eng_telega));
                set_donate_txt.setText(getResources().getString(R.string.donate_eng));
                set_mylo_txt.setText(getResources().getString(R.string.eng_mylo));
                exit_donate.setText(getResources().getString(R.string.exit2_eng));



                help1.setText(getResources().getString(R.string.eng_help1));
                alert1.setText(getResources().getString(R.string.alert_eng));
                help2.setText(getResources().getString(R.string.eng_help2));

                nastr_loop_txt.setText(getResources().getString(R.string.eng_nastr4));
                nastr_notes_txt.setText(getResources().getString(R.string.eng_nastr3));
                nastr_step_txt.setText(getResources().getString(R.string.eng_nastr1));
                nastr_stan_txt.setText(getResources().getString(R.string.eng_nastr2));
                nastr_rotate_txt.setText(getResources().getString(R.string.eng_nastr5));
                nastr_exit_txt.setText(getResources().getString(R.string.eng_nastr6));

                set_help_txt.setText(getResources().getString(R.string.eng_help3));
                favour_helper.setText(getResources().getString(R.string.eng_fav));
                songNameHint.setText(getResources().getString(R.string.eng_tapname));


            }
        }
    }

    /**
     * Label of the bank option: the nastr72 resources when onoff is true, the nastr7 ones
     * otherwise, in Russian, Chinese or English.
     */
    public void SetBank(Boolean onoff){

        if (izRussian) {
            if (onoff) {
                nastr_bank_txt.setText(getResources().getString(R.string.rus_nastr72));

            } else {
                nastr_bank_txt.setText(getResources().getString(R.string.rus_nastr7));

            }
        } else {
            if (onoff) {
                if (izChina) {
                    nastr_bank_txt.setText(getResources().getString(R.string.chi_nastr72));
                } else {
                    nastr_bank_txt.setText(getResources().getString(R.string.eng_nastr72));
                }
            } else {
                if (izChina) {
                    nastr_bank_txt.setText(getResources().getString(R.string.chi_nastr7));
                } else {
                    nastr_bank_txt.setText(getResources().getString(R.string.eng_nastr7));
                }

            }
        }
    }



    /**
     * Decides the language, shows the name hint before the first counted launch, and applies the
     * result through SetLang.
     */
    public void LangDecider() {

        System.out.println("ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ=");
        LangDeciderHepler();



        {

            // ABSZAPUSKI grows only in AppInit, so the hint appears until one launch has finished
            // loading.
            if (ABSZAPUSKI<1){
                songNameHint.setVisibility(View.VISIBLE);
            }

            // Saved as false, so the next launch takes the returning-user path in
            // LangDeciderHepler.
            izNovice = false;
        }





        SetLang(izRussian);

    }

    /**
     * Chooses izRussian, izChina and izPlanet from the locale resources and saved flags.
     */
    public void LangDeciderHepler(){
        Boolean izLocaleRussian = getResources().getBoolean(R.bool.izLocaleRussian);
        Boolean izLocaleChina = getResources().getBoolean(R.bool.izLocaleChina);
        System.out.println("=======================izNovice==="+izNovice);
        System.out.println("=======================izLocaleRussian==="+izLocaleRussian);
        // izManualForNewNovic, set on the first launch, turns into izLangManual on the second and
        // is then cleared.
        if (izManualForNewNovic){
            izLangManual = true;
            izManualForNewNovic = false;
        }


        // First launch: a Russian locale picks Russian, a Chinese locale picks Chinese, anything
        // else English; the choice is marked manual so later launches keep it.
        if (izNovice){
            System.out.println("СИТУАЦИЯ ПО ЯЗЫКУ - НОВИЧОК");
            if (izLocaleRussian) {
                izRussianManual = izRussian = true;
                System.out.println("ПО локали назаначил русский");
            } else {
                izRussianManual = izRussian = false;

                if (izLocaleChina) {
                    izChina = true;
                    System.out.println("ПО локали назаначил китайский");

                } else {
                    System.out.println("ПО локали назаначил английский");
                }
            }

            izPlanet = true;

            izLangManual = true;
            izManualForNewNovic = true;
        } else {
            // Returning user: with a manual choice, izRussianManual decides Russian or not and
            // izChina stays as saved.
            System.out.println("СИТУАЦИЯ ПО ЯЗЫКУ - СТАРЫЙ юзер");
            if (izLangManual){
                System.out.println("МЕНЯЛ НАСТРОЙКИ или это второй запуск");
                if (izRussianManual){
                    izRussian = true;
                    System.out.println("назаначил русский по выбору юзера");
                } else {
                    izRussian = false;
                    System.out.println("назаначил англ или китайский по выбору юзера");
                }
                izPlanet = true;
            } else {
                // Without any manual choice the language falls back to Russian, and izPlanet stays
                // false, so the language row stays hidden.
                System.out.println("НЕ!!!!МЕНЯЛ НАСТРОЙКИ");
                izPlanet = false;
                izRussian = true;
                izChina = false;
                System.out.println("остался русский как и был давно");

            }


        }
    }



    /**
     * Returns every settings link row to white, except set_down, which gets yellow.
     */
    public void KillBack(){
        set_down.setBackgroundColor(yellow);
        set_donate.setBackgroundColor(whiteback);
        set_telega.setBackgroundColor(whiteback);
        set_mylo.setBackgroundColor(whiteback);
        set_help.setBackgroundColor(whiteback);
        set_grand.setBackgroundColor(whiteback);
        set_demo.setBackgroundColor(whiteback);
        set_pia22.setBackgroundColor(whiteback);
        set_card.setBackgroundColor(whiteback);
    }

    /**
     * Flashes a settings row in the selected colour and reverts all rows 120 ms later.
     */
    public void Aktivator2(final LinearLayout linearLayout){
        KillBack();
        linearLayout.setBackgroundColor(getResources().getColor(R.color.selectedlite));

        // Clearing BellHendler first means only the latest flash reverts; it also drops any
        // delayed alert2 action still queued.
        BellHendler.removeCallbacksAndMessages(null);
        BellHendler = new Handler();
        BellHendler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KillBack();
            }
        }, 120);
    }


    /**
     * Clears every filter highlight through ClearMood, then marks the chosen menu item.
     */
    public void Aktivator(TextView selected){
        ClearMood();
        selected.setBackgroundResource(R.drawable.menu_active);
    }



    /**
     * true opens settings over overlay3 with the current language marked; false closes whatever
     * popup is open.
     */
    public void SetSetter(Boolean onoff){
        if (onoff){

            WhatPopup = "SET";
            overlay3.setVisibility(View.VISIBLE);
            set_lang1.setTextColor(black);
            set_lang1.setBackgroundColor(whiteback);
            set_lang2.setTextColor(black);
            set_lang2.setBackgroundColor(whiteback);
            set_lang3.setTextColor(black);
            set_lang3.setBackgroundColor(whiteback);

            // Russian marks set_lang2, Chinese set_lang3, any other language set_lang1.
            if (izRussian){
                set_lang2.setBackgroundColor(black);
                set_lang2.setTextColor(getResources().getColor(R.color.white));
            } else {
                if (izChina){
                    set_lang3.setBackgroundColor(black);
                    set_lang3.setTextColor(whiteback);

                } else {
                    set_lang1.setBackgroundColor(black);
                    set_lang1.setTextColor(whiteback);
                }
            }
            set_wrapper.setVisibility(View.VISIBLE);
        } else {
            KillPopup();
        }
    }



    /**
     * 54 labels in reading order of the 9-by-6 grid: the 26 Latin capitals, three digits, then 25
     * escaped characters.
     */
    String[] bukvazRus = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "2",
            "5",
            "7",
            "\u0410",
            "\u0411",
            "\u0412",
            "\u0413",
            "\u0414",
            "\u0415",
            "\u0417",
            "\u0418",
            "\u041a",
            "\u041b",
            "\u041c",
            "\u041d",
            "\u041e",
            "\u041f",
            "\u0420",
            "\u0421",
            "\u0422",
            "\u0423",
            "\u0424",
            "\u0425",
            "\u0426",
            "\u0427",
            "\u0428",
            "\u0429",
            "\u042d",
    };
    /**
     * 28 labels in reading order of the 7-by-4 grid: the 26 Latin capitals and two digits.
     */
    String[] bukvazLat = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z",
            "2",
            "5",

    };

    /**
     * Turns a tap position inside the letter grid into the lowercase label of the cell under it,
     * and moves the highlight square onto that cell.
     */
    public String  BukvaFinder(float xx, float yy) {

        // ClearMood hides both highlight squares before one is shown again.
        ClearMood();
        String Result;

        // Cell size comes from the bukva_dummy dimension in pixels; column and row are the floored
        // quotients of the coordinates by it.
        float chestota =  getResources().getDimension(R.dimen.bukva_dummy);

        int col = (int) Math.floor(xx/chestota);
        int row = (int) Math.floor(yy/chestota);

        int idic = 0;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(chestota), Math.round(chestota));

        // Cyrillic-capable grid: column clamped to 0..8, row to 0..5, index row * 9 + col.
        // Example: a 40 px cell and a tap at 130, 90 give column 3, row 2, index 21, the label V,
        // returned as v.
        if (izRussian || izBabilon) {



            if (col>8){
                col = 8;
            }

            if (row>5){
                row = 5;
            }


            if (col<0){
                col = 0;
            }

            if (row<0){
                row = 0;
            }

            idic = row*9 + col;

            if (idic<0){
                idic = 0;
            }
            if (idic>53){
                idic = 53;
            }

            // The highlight square is one cell in size, placed at the cell's top-left corner
            // through its margins.
            lp.setMargins(Math.round(col * chestota), Math.round(row * chestota), 0, 0);
            aktiv_rus.setLayoutParams(lp);
            Result = bukvazRus[idic];

            aktiv_rus.setVisibility(View.VISIBLE);
        } else {
            // Latin grid: column clamped to 0..6, row to 0..3, index row * 7 + col; the same tap
            // at 130, 90 gives index 17, the label R.
            if (col>6){
                col = 6;
            }

            if (row>3){
                row = 3;
            }


            if (col<0){
                col = 0;
            }

            if (row<0){
                row = 0;
            }

            idic = row*7 + col;


            if (idic<0){
                idic = 0;
            }
            if (idic>27){
                idic = 27;
            }

            lp.setMargins(Math.round(col * chestota), Math.round(row * chestota), 0, 0);
            aktiv_lat.setLayoutParams(lp);
            Result = bukvazLat[idic];
            aktiv_lat.setVisibility(View.VISIBLE);

        }

        // Labels are returned in lowercase before being passed to the bukva query.
        return Result.toLowerCase();
    }


    public void Reklama(){
    }
}
