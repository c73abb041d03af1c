/*
 * Builds a SoundPool for a piano-style player, loads 36 note samples from one of two raw-resource
 * banks plus a click sample on a background task, and shows load progress as a percentage in the
 * main activity's label. The constructor picks the progress text from the activity's language
 * flags, creates the pool by API level, registers the load listener and only then starts the
 * loader. Each successful load callback raises a shared counter, and when it reaches 37 the class
 * marks the sounds ready and hands control back to the activity through AppInit. Callers then play
 * samples through playSound using SoundPool sample ids.
 */
package com.elnenia.pianizator;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * The class is created with new from MainActivity and uses that activity for its context,
 * resources and views.
 */
public class Zvuki extends Activity {

    public SoundPool mSoundPool;
    private AssetManager mAssetManager;
    /**
     * These hold the sample ids returned by SoundPool.load for notes 036 to 071 and the click
     * sound. That is 37 loads in all, which matches the threshold in the load listener.
     */
    private int soundId36, soundId37, soundId38, soundId39, soundId40, soundId41, soundId42, soundId43, soundId44, soundId45, soundId46, soundId47,
            soundId48, soundId49, soundId50, soundId51, soundId52, soundId53, soundId54, soundId55, soundId56, soundId57, soundId58, soundId59, soundId60,
            soundId61, soundId62, soundId63, soundId64, soundId65, soundId66, soundId67, soundId68, soundId69, soundId70, soundId71, clickSoundId;
    private int mStreamID;

    /**
     * This counts only loads that finished with status 0. It drives both the percentage and the
     * start trigger.
     */
    int countLoadedSound = 0;

    MainActivity mainActivity; // пока тут экземпляр от основного класа
    String lo_sounds = ""; // текст индикатора загрузки звуков
    /**
     * This is a boxed Boolean. A null value would throw while unboxing inside doInBackground's
     * try, so no sample would load and the start would never fire.
     */
    public Boolean izBank2; // меняем банк или нет звуков

    Asin asin;

    public Zvuki(MainActivity activity, Boolean bank2 ) { // конструктор пока берем на из активити
        izBank2 = bank2;
        mainActivity = activity;
        // The Russian text takes precedence over the Chinese one when both flags are set. If
        // neither flag is set, the lo_sounds2 text is used.
        if (mainActivity.izRussian) {
            lo_sounds = mainActivity.getResources().getString(R.string.lo_sounds);
        }
        else {
            if (mainActivity.izChina) {
                lo_sounds = mainActivity.getResources().getString(R.string.lo_sounds3);
            } else {
                lo_sounds = mainActivity.getResources().getString(R.string.lo_sounds2);
            }
        }

        // SoundPool.Builder and AudioAttributes need Lollipop (API 21), so older devices use the
        // deprecated constructor. Both paths allow 36 simultaneous streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createOldSoundPool();
        } else {
            createNewSoundPool();
        }

        // The listener is registered before the loader starts, so no completion callback is
        // missed.
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int status) {
                // A failed load (nonzero status) still refreshes the label but does not advance
                // the counter, so the 37 threshold is reached only if every load succeeds.
                if (status == 0) countLoadedSound++;
                // 100/37 is about 2.7027 per sample, so after 10 loads floor(27.03) shows 27% and
                // after 36 loads floor(97.30) shows 97%. The char '%' is appended as text because
                // the expression is already a String.
                mainActivity.sounds_ok.setText(lo_sounds + (int) Math.floor(100f/37f*countLoadedSound)+'%');
                // Reaching 37 means all 36 notes and the click loaded. LesStart then replaces the
                // percentage with the "ok" text.
                if (countLoadedSound >=37){ // после загрузки звуков стартуем
                    LesStart();
                }
            }
        });

        // The loader is started last because it needs both the pool and the listener to exist.
        asin = new Asin();
        asin.execute();
    }

    /**
     * Media usage with sonification content sets how the system routes and treats these short
     * effects. With 36 streams many notes can overlap, and past that limit SoundPool stops a
     * lower-priority stream to make room.
     */
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        mSoundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(36)
                .build();
    }

    private void createOldSoundPool() {
        // The third argument is srcQuality, where 0 is the default.
        mSoundPool = new SoundPool(36,AudioManager.STREAM_MUSIC,0);
    }

    /**
     * The argument is a sample id as returned by load, not a note number. Play uses full volume on
     * both channels, priority 0, no looping and normal rate 1, and the returned stream id is
     * discarded. Any exception is only printed.
     */
    public void playSound(int sound) {
        try {
            mSoundPool.play(sound,1,1,0,0,1);
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Load a sound
    private int loadSound(String fileName)
    {
        AssetFileDescriptor afd;
        try
        {
            afd = mAssetManager.openFd(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Toast.makeText(mainActivity, "Не могу загрузить файл " + fileName, Toast.LENGTH_SHORT).show();
            return -1;
        }

        return mSoundPool.load(afd, 1);
    }

    // приложение стартует
    public void LesStart(){ // загрузка звуков закончена
        // The body runs only while the activity's izFisrtStarted flag is false. It sets
        // izZvukiGotov before AppInit runs.
        if (!mainActivity.izFisrtStarted) {
            mainActivity.izZvukiGotov = true;
            Log.d("===MYSYST", "izZvukiGotov OK");
            mainActivity.sounds_ok.setText(lo_sounds + "ок");
            // The literal 37 is passed as a SoundPool sample id, so this plays whichever sample
            // the pool assigned that id.
            playSound(37);
            mainActivity.AppInit();
        }
    }

    /**
     * onPreExecute runs on the UI thread and shows the loader view, and doInBackground then issues
     * the 37 load calls off the UI thread. Each load returns an id at once while decoding finishes
     * asynchronously, and the result reaches the listener in the constructor.
     */
    class Asin extends AsyncTask<Void, Void, Void> {
        public Asin(){};
        @Override
        protected void onPreExecute() {
            // The animation is cleared before the view is made visible. Nothing in this class
            // hides it again.
            mainActivity.uberloader.clearAnimation();
            mainActivity.uberloader.setVisibility(View.VISIBLE);

        }
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The z-prefixed bank is used when izBank2 is true; otherwise the s-prefixed bank
                // is used. Both cover the same note numbers 036 to 071, so only the sound set
                // changes.
                if (izBank2) {
                    soundId36 = mSoundPool.load(mainActivity, R.raw.z036, 1);
                    soundId37 = mSoundPool.load(mainActivity, R.raw.z037, 1);
                    soundId38 = mSoundPool.load(mainActivity, R.raw.z038, 1);
                    soundId39 = mSoundPool.load(mainActivity, R.raw.z039, 1);
                    soundId40 = mSoundPool.load(mainActivity, R.raw.z040, 1);
                    soundId41 = mSoundPool.load(mainActivity, R.raw.z041, 1);
                    soundId42 = mSoundPool.load(mainActivity, R.raw.z042, 1);
                    soundId43 = mSoundPool.load(mainActivity, R.raw.z043, 1);
                    soundId44 = mSoundPool.load(mainActivity, R.raw.z044, 1);
                    soundId45 = mSoundPool.load(mainActivity, R.raw.z045, 1);
                    soundId46 = mSoundPool.load(mainActivity, R.raw.z046, 1);
                    soundId47 = mSoundPool.load(mainActivity, R.raw.z047, 1);
                    soundId48 = mSoundPool.load(mainActivity, R.raw.z048, 1);
                    soundId49 = mSoundPool.load(mainActivity, R.raw.z049, 1);
                    soundId50 = mSoundPool.load(mainActivity, R.raw.z050, 1);
                    soundId51 = mSoundPool.load(mainActivity, R.raw.z051, 1);
                    soundId52 = mSoundPool.load(mainActivity, R.raw.z052, 1);
                    soundId53 = mSoundPool.load(mainActivity, R.raw.z053, 1);
                    soundId54 = mSoundPool.load(mainActivity, R.raw.z054, 1);
                    soundId55 = mSoundPool.load(mainActivity, R.raw.z055, 1);
                    soundId56 = mSoundPool.load(mainActivity, R.raw.z056, 1);
                    soundId57 = mSoundPool.load(mainActivity, R.raw.z057, 1);
                    soundId58 = mSoundPool.load(mainActivity, R.raw.z058, 1);
                    soundId59 = mSoundPool.load(mainActivity, R.raw.z059, 1);
                    soundId60 = mSoundPool.load(mainActivity, R.raw.z060, 1);
                    soundId61 = mSoundPool.load(mainActivity, R.raw.z061, 1);
                    soundId62 = mSoundPool.load(mainActivity, R.raw.z062, 1);
                    soundId63 = mSoundPool.load(mainActivity, R.raw.z063, 1);
                    soundId64 = mSoundPool.load(mainActivity, R.raw.z064, 1);
                    soundId65 = mSoundPool.load(mainActivity, R.raw.z065, 1);
                    soundId66 = mSoundPool.load(mainActivity, R.raw.z066, 1);
                    soundId67 = mSoundPool.load(mainActivity, R.raw.z067, 1);
                    soundId68 = mSoundPool.load(mainActivity, R.raw.z068, 1);
                    soundId69 = mSoundPool.load(mainActivity, R.raw.z069, 1);
                    soundId70 = mSoundPool.load(mainActivity, R.raw.z070, 1);
                    soundId71 = mSoundPool.load(mainActivity, R.raw.z071, 1);

                } else { // загружаем банк который в апке
                    soundId36 = mSoundPool.load(mainActivity, R.raw.s036, 1);
                    soundId37 = mSoundPool.load(mainActivity, R.raw.s037, 1);
                    soundId38 = mSoundPool.load(mainActivity, R.raw.s038, 1);
                    soundId39 = mSoundPool.load(mainActivity, R.raw.s039, 1);
                    soundId40 = mSoundPool.load(mainActivity, R.raw.s040, 1);
                    soundId41 = mSoundPool.load(mainActivity, R.raw.s041, 1);
                    soundId42 = mSoundPool.load(mainActivity, R.raw.s042, 1);
                    soundId43 = mSoundPool.load(mainActivity, R.raw.s043, 1);
                    soundId44 = mSoundPool.load(mainActivity, R.raw.s044, 1);
                    soundId45 = mSoundPool.load(mainActivity, R.raw.s045, 1);
                    soundId46 = mSoundPool.load(mainActivity, R.raw.s046, 1);
                    soundId47 = mSoundPool.load(mainActivity, R.raw.s047, 1);
                    soundId48 = mSoundPool.load(mainActivity, R.raw.s048, 1);
                    soundId49 = mSoundPool.load(mainActivity, R.raw.s049, 1);
                    soundId50 = mSoundPool.load(mainActivity, R.raw.s050, 1);
                    soundId51 = mSoundPool.load(mainActivity, R.raw.s051, 1);
                    soundId52 = mSoundPool.load(mainActivity, R.raw.s052, 1);
                    soundId53 = mSoundPool.load(mainActivity, R.raw.s053, 1);
                    soundId54 = mSoundPool.load(mainActivity, R.raw.s054, 1);
                    soundId55 = mSoundPool.load(mainActivity, R.raw.s055, 1);
                    soundId56 = mSoundPool.load(mainActivity, R.raw.s056, 1);
                    soundId57 = mSoundPool.load(mainActivity, R.raw.s057, 1);
                    soundId58 = mSoundPool.load(mainActivity, R.raw.s058, 1);
                    soundId59 = mSoundPool.load(mainActivity, R.raw.s059, 1);
                    soundId60 = mSoundPool.load(mainActivity, R.raw.s060, 1);
                    soundId61 = mSoundPool.load(mainActivity, R.raw.s061, 1);
                    soundId62 = mSoundPool.load(mainActivity, R.raw.s062, 1);
                    soundId63 = mSoundPool.load(mainActivity, R.raw.s063, 1);
                    soundId64 = mSoundPool.load(mainActivity, R.raw.s064, 1);
                    soundId65 = mSoundPool.load(mainActivity, R.raw.s065, 1);
                    soundId66 = mSoundPool.load(mainActivity, R.raw.s066, 1);
                    soundId67 = mSoundPool.load(mainActivity, R.raw.s067, 1);
                    soundId68 = mSoundPool.load(mainActivity, R.raw.s068, 1);
                    soundId69 = mSoundPool.load(mainActivity, R.raw.s069, 1);
                    soundId70 = mSoundPool.load(mainActivity, R.raw.s070, 1);
                    soundId71 = mSoundPool.load(mainActivity, R.raw.s071, 1);
                }
                // The click is loaded after either bank, making 36 notes plus 1 for the total of
                // 37.
                clickSoundId = mSoundPool.load(mainActivity,R.raw.klik, 1);

            } catch (Exception e) {
                // An exception here skips every load after the one that failed. The counter then
                // stays below 37, so LesStart never runs.
                e.printStackTrace();
            }
            // AsyncTask<Void, Void, Void> requires a null result.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
