/*
 * Draws the current melody as notes on a two-group staff above the on-screen piano and maps taps
 * on that staff back to a note index. The constructor derives every size from resources and screen
 * metrics. MakeStan must then be called with the note count: it sums the durations into a
 * horizontal scale and, through DlitDetector, sorts each note's length into hvosty, and onDraw
 * needs both to place the notes. Each draw rebuilds iksy, the left edge of every note, which
 * KeyFinder scans to pick a note to play from or step to. setAktiff marks one note for
 * highlighting on the next draw only.
 */
package com.elnenia.pianizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

public class Stan extends View {
    MainActivity mainActivity;
    Paint whitePaint;
    Paint whitePaintOutline;
    Paint linesPaint;
    Paint textPaintStan;

    float leftPad,rightPad,topPad,lineHeight,stanHeight,stanWidth,screenHeight,screenWidth;
    int lineColor,blackColor,whiteColor;
    float hvostWidth,notaObvodka;
    int melodyLenght;
    float konec;
    float more36=0;
    Paint hvostPaint;
    ArrayList<Float> iksy;
    ArrayList<Integer> hvosty;
    float radius_stan;
    float topPadUbral;
    float leftPadNote;
    float vistotaOptions;
    float stanDrawWidth;
    int selectColorStan,selectColorStan2;
    int counter;
    Boolean izNadoAktiv = false;
    float xPad,yPad;
    /**
     * Last note index started from a tap; 999 means none yet, so the first tap on any note index
     * below 999 starts playback.
     */
    int pressedTimeBar = 999;

    int txtsize_stan;
    int pauzaLimit = 3000;
    /**
     * notalimit caps each note's duration at 1000 when spacing notes, so one long note cannot
     * widen the gap after it beyond that; pauzaLimit is added as a gap only when it is negative.
     */
    int notalimit = 1000;
    Boolean izTablet = false;
    int tabLeftPad = 0;




    /**
     * Pixels per duration unit, set by MakeStan; used only when the melody has 36 notes or fewer.
     */
    float koff = 1;

    public Stan(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        lineColor = mainActivity.getResources().getColor(R.color.linecolor);

        hvostWidth = getResources().getDimension(R.dimen.hvost);
        notaObvodka = getResources().getDimension(R.dimen.hvost);
        leftPad = getResources().getDimension(R.dimen.mafon_size_stanpad);
        rightPad = getResources().getDimension(R.dimen.general_btn_size);
        topPad = getResources().getDimension(R.dimen.titlebar_but_top);
        // The title-bar top offset is doubled and rounded to a whole pixel to form the staff's top
        // padding.
        topPad = Math.round(topPad*2);

        vistotaOptions = getResources().getDimension(R.dimen.titlebar_but);
        screenHeight=getResources().getDisplayMetrics().heightPixels;
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        // Staff height is the screen height left above the piano (which takes the globalPinoKoff
        // fraction), less the top padding and a sixth of the options bar height, plus half the top
        // padding back.
        stanHeight = screenHeight-screenHeight*mainActivity.globalPinoKoff-topPad-vistotaOptions/6+topPad/2;
        izTablet = getResources().getBoolean(R.bool.isTablet);
        if(izTablet){
            stanHeight=stanHeight-vistotaOptions;
        }
        screenWidth=getResources().getDisplayMetrics().widthPixels;
        // Distance between neighbouring staff lines; onDraw uses 14 line slots, so the lines span
        // 13/16 of the staff height.
        lineHeight = stanHeight / 16;
        stanWidth = screenWidth - leftPad;
        // Tablets also lose the full options bar height from the staff, get a smaller note head
        // (line spacing / 2.2 instead of / 1.8), raise the staff further by the title-bar size,
        // and shift all drawing right by half the left padding.
        if(izTablet){
            radius_stan = lineHeight / 2.2f;
            topPadUbral = 0.8f*topPad - lineHeight-getResources().getDimension(R.dimen.titlebar_but);
            tabLeftPad = (int) (0.5f*(leftPad));
        }else{
            radius_stan = lineHeight / 1.8f;
            topPadUbral = 0.8f*topPad - lineHeight;
            tabLeftPad=0;
        }

        // X of the first possible note centre, one radius past the left padding so the head does
        // not overlap it.
        leftPadNote = leftPad + radius_stan;

        stanDrawWidth = stanWidth;

        blackColor = mainActivity.getResources().getColor(R.color.black);
        whiteColor = mainActivity.getResources().getColor(R.color.whitekey);
        selectColorStan = mainActivity.getResources().getColor(R.color.selected5);
        selectColorStan2 = mainActivity.getResources().getColor(R.color.selected4);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(whiteColor);


        whitePaintOutline = new Paint();
        whitePaintOutline.setAntiAlias(true);
        whitePaintOutline.setStyle(Paint.Style.STROKE);
        whitePaintOutline.setStrokeWidth(notaObvodka);
        whitePaintOutline.setColor(blackColor);


        linesPaint = new Paint();
        linesPaint.setAntiAlias(true);
        linesPaint.setStyle(Paint.Style.STROKE);
        linesPaint.setStrokeWidth(2);
        linesPaint.setColor(blackColor);


        hvostPaint = new Paint();
        hvostPaint.setAntiAlias(true);
        hvostPaint.setStyle(Paint.Style.STROKE);
        hvostPaint.setStrokeWidth(hvostWidth);
        hvostPaint.setColor(blackColor);


        txtsize_stan = (int) getResources().getDimension(R.dimen.diez);

        textPaintStan = new Paint();
        textPaintStan.setStyle(Paint.Style.FILL);
        textPaintStan.setColor(blackColor);
        textPaintStan.setTextSize(txtsize_stan);
        textPaintStan.setTextAlign(Paint.Align.CENTER);
        textPaintStan.setAntiAlias(true);
        textPaintStan.setTypeface(this.mainActivity.Flow);
    }

    /**
     * Resets hvosty before DlitDetector appends to it, so calling MakeStan again for a new melody
     * keeps no old entries.
     */
    public void MakeStan(int rawMelzise){
        melodyLenght = rawMelzise;
        hvosty = new ArrayList<Integer>();

        konec = 0; // itogova dlina vsih not


        // Only the first n-1 durations are summed because a note's x depends on the durations
        // before it; the last note starts at this total.
        for(int i=0; i<melodyLenght-1;i++) // ---> perevirajem sumarno dlinu cilucoj melodii
        {
            int pauza = 0;
            if(pauzaLimit<0){ // --- esli  dostatno lim vykl.
                pauza = pauzaLimit;
            }
            int dlina = mainActivity.melody.dlitelnost.get(i);
            if(dlina>=notalimit){ // --- esli  dostatno lim vykl.
                dlina = notalimit;
            }
            konec =  konec + dlina + pauza;
        }

        // 300 more units leave room after the last note; koff then spreads the total over the
        // width left after the note padding and four radii, e.g. width 1000, leftPadNote 60,
        // radius 20 and total 4300 give (1000-60-80)/4300 = 0.2 px per unit.
        konec = konec + 300; // pysto v cinci
        // perevirajem chtob nu vyxodyla za strokoju melodija
        koff = (stanWidth-leftPadNote-radius_stan*4)/konec;

        // For long melodies notes are spaced evenly instead: 40 notes across 940 px give 23.5 px
        // each, ignoring durations.
        more36 = (stanWidth-leftPadNote)/melodyLenght;

        // DlitDetector must follow the hvosty reset, and invalidate comes last so onDraw sees both
        // the scale and the filled list.
        DlitDetector();// viznajem dlinu
        invalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        System.out.println("======================================STAN ON DRAW");

        // Drawing happens only in staff mode with mode 0 and after MakeStan set a positive length;
        // otherwise the view stays blank.
        if(mainActivity.izStan && melodyLenght>0 && mainActivity.mode==0)
        {

            // Rebuilt on every draw, so KeyFinder hit-tests against the positions last drawn; it
            // is null until the first full draw.
            iksy = new ArrayList<Float>();

            // LINEUALO
            for(int i=0; i<14;i++)
            {
                // Of 14 slots, 0, 1, 7 and 8 are skipped, leaving two five-line groups: slots 2-6
                // and 9-13.
                if(i!=0 && i!=1 && i!=7 && i!=8) // linii 0, 1, 7, 8 propuskaem
                {

                    linesPaint.setColor(blackColor);
                    canvas.drawLine(leftPad+tabLeftPad, topPad+i*lineHeight-topPadUbral, stanDrawWidth+tabLeftPad, topPad+i*lineHeight-topPadUbral, linesPaint);
                }
            }

            float levaja_viznacha = 0; // ujavnoe getschalennoe ne rajonovane )))
            float levaja_viznacha_total = 0; // itogova dlina
            float predX = 0; // polozenie predydushchej noti po x

            // ok, teper pererajem melodiju i paralelno kreslim lineualo

            for(int i=0; i<melodyLenght;i++)
            {
                // Vifndem polozenie noti po devaljacionnoj sitke
                int kodRaw = mainActivity.melody.nota.get(i);
                // Pitch codes are shifted down by 36 to index notekodes2, which gives the note's
                // staff step.
                kodRaw = kodRaw-36;
                int kod = mainActivity.notekodes2[kodRaw];  // po-suti polozenie noti na lineuale
                float doponLineyka = 0;
                // The first 12 shifted codes are moved down three and a half line spacings, onto
                // the lower group.
                if(kodRaw<12) // -- viznaczajem nad chy noty, yanhe vysestscho, chyze nyzhe
                {   //esli nyzhe
                    doponLineyka = lineHeight*3+lineHeight/2; // dobaljem k polozeniju noti +3 stroki
                }

                // Codes of 100 or more carry a 100 flag; removing it leaves the same step scale
                // for both groups.
                if(kod>=100) // esli nota u kljuz sol, otnimajem+slednicy stroka
                {
                    kod = kod-100;
                }

                // Each step is half a line spacing and higher codes draw higher: kod 21 sits at
                // topPad-topPadUbral, kod 19 one line spacing below.
                float polozenie = doponLineyka+topPad+(21-kod)*(lineHeight/2)-topPadUbral;
                // viznaczajem mesto noti na lineuale, po item po poriadky

                //------------------  Endfrom Vifndem polozenie noti po devaljacionnoj sitke

                // szytajem skoka dlitsja kotoroj not v  takt s pauzami


                if(i>0){
                    int pauza = 0;
                    if(pauzaLimit<0){ // --- esli  dostatno lim vykl.
                        pauza = pauzaLimit;
                    }
                    // Running total of the earlier notes' capped durations; note i adds note
                    // i-1's, so note 0 starts at 0.
                    int dlina = mainActivity.melody.dlitelnost.get(i-1);
                    if(dlina>=notalimit){ // --- esli  dostatno lim vykl.
                        dlina = notalimit;
                    }
                    levaja_viznacha = levaja_viznacha + dlina + pauza;
                }else{
                    levaja_viznacha = 0;
                }





                // ros4ot metod dlia mafonu v takt
                if(melodyLenght<=36){
                    // Continuing the example, koff 0.2 and a running total of 1000 put the centre
                    // at 60+200+40+tabLeftPad = 300+tabLeftPad.
                    levaja_viznacha_total = leftPadNote+(koff*levaja_viznacha)+radius_stan*2+tabLeftPad;  // leftpad is mafon padding
                    // nota ne blizhe chem 3 radiusa ot predydushchej
                    if(levaja_viznacha_total-predX<radius_stan*3){
                        // A note closer than three radii to the previous one is pushed right to
                        // exactly three radii, and the next note is then measured against the
                        // pushed position.
                        levaja_viznacha_total = predX+radius_stan*3;
                    }
                }else{
                    // With more than 36 notes, positions ignore duration and the minimum-gap rule.
                    levaja_viznacha_total = leftPadNote+i*more36+tabLeftPad; // pri bolee 36 notah
                }

                // viznaczajem mesto noti na lineuale, po x poriadky sliva napravo



                iksy.add(levaja_viznacha_total-radius_stan); // add sverxu nachalo po x



                // Slots 0, 7 and 19 get a ledger line through the head, four radii wide.
                if(kod==0 || kod == 7 || kod == 19) //  dopolnitelnaja linija cherez notu
                {
                    linesPaint.setColor(blackColor);
                    canvas.drawLine(levaja_viznacha_total-(radius_stan*2), polozenie, levaja_viznacha_total+(radius_stan*2), polozenie, linesPaint);
                }
                // Slot 20 gets its ledger line one radius above the head's centre.
                if(kod == 20)  // dopolnitelnaja linija pod notoj
                {
                    linesPaint.setColor(blackColor);
                    canvas.drawLine(levaja_viznacha_total-(radius_stan*2), polozenie-radius_stan, levaja_viznacha_total+(radius_stan*2), polozenie-radius_stan, linesPaint);
                }


                //pechataem hvosty

                int hvost_dlina = hvosty.get(i);

                // hvosty holds 1, 2, 4, 8 or 16 from DlitDetector: 1 draws no stem, 2 and up a
                // stem four radii up from the centre at the head's right side.
                if(hvost_dlina>=2) // ros4itscham v takte - esli treba risuvati
                {  // ---- HUST -- hvost
                    // The highlighted note's stem uses selectColorStan; width is reset here
                    // because the flag code below doubles it.
                    if(i==counter && izNadoAktiv)                {
                        hvostPaint.setColor(selectColorStan);
                        hvostPaint.setStrokeWidth(hvostWidth);
                        canvas.drawLine(levaja_viznacha_total+radius_stan-hvostWidth/2, polozenie, levaja_viznacha_total+radius_stan-hvostWidth/2, polozenie-radius_stan*4, hvostPaint);
                    }else                {
                        hvostPaint.setColor(blackColor);
                        hvostPaint.setStrokeWidth(hvostWidth);
                        canvas.drawLine(levaja_viznacha_total+radius_stan-hvostWidth/2, polozenie, levaja_viznacha_total+radius_stan-hvostWidth/2, polozenie-radius_stan*4, hvostPaint);
                    }
                }
                // Values above 2 (4, 8, 16) get a filled head; 1 and 2 get a white head with an
                // outline.
                if(hvost_dlina>2) // zakrashennaja nota
                {
                    if(i==counter && izNadoAktiv)                {
                        whitePaint.setColor(selectColorStan);
                    }else                {
                        whitePaint.setColor(blackColor);
                    }

                    canvas.drawCircle(levaja_viznacha_total, polozenie, radius_stan, whitePaint);

                }else
                {
                    // Both shared paints are reset on every hollow note because the previous note
                    // may have left them in the highlight colour.
                    whitePaint.setColor(whiteColor);
                    if(i==counter && izNadoAktiv)                {
                        whitePaint.setColor(whiteColor);
                        whitePaintOutline.setColor(selectColorStan);
                    }else                {
                        whitePaint.setColor(whiteColor);
                        whitePaintOutline.setColor(blackColor);
                    }

                    canvas.drawCircle(levaja_viznacha_total, polozenie, radius_stan, whitePaint);
                    canvas.drawCircle(levaja_viznacha_total, polozenie, radius_stan, whitePaintOutline);
                }

                // ----------------------RIXOTKI
                if(hvost_dlina>=8) // ros4ot 1 rix
                {  // ---- HUST -- hvost
                    // Value 8 adds one flag and 16 a second, lower one; they reuse the stem's
                    // colour, which the stem branch above has set for this note since 8 and 16 are
                    // at least 2.
                    hvostPaint.setStrokeWidth(hvostWidth*2);
                    canvas.drawLine(levaja_viznacha_total+radius_stan-hvostWidth, polozenie-radius_stan*4+hvostWidth, levaja_viznacha_total+radius_stan-hvostWidth+hvostWidth*3, polozenie-radius_stan*4+hvostWidth, hvostPaint);
                }
                if(hvost_dlina>=16) // ros4ot 2 rixki
                {  // ---- HUST -- hvost
                    hvostPaint.setStrokeWidth(hvostWidth*2);
                    canvas.drawLine(levaja_viznacha_total+radius_stan-hvostWidth, polozenie-radius_stan*4+hvostWidth*3+hvostWidth/2, levaja_viznacha_total+radius_stan-hvostWidth+hvostWidth*3, polozenie-radius_stan*4+hvostWidth*3+hvostWidth/2, hvostPaint);
                }

                //   --------------Selected linia
                if(i==counter && izNadoAktiv)                {
                    // The highlighted note also gets a vertical line at its left edge across the
                    // whole staff height, shifted down by the options bar height on tablets.
                    linesPaint.setColor(selectColorStan2);

                    if(izTablet){
                        canvas.drawLine(levaja_viznacha_total-radius_stan, vistotaOptions, levaja_viznacha_total-radius_stan, stanHeight+vistotaOptions, linesPaint);
                    }else{
                        canvas.drawLine(levaja_viznacha_total-radius_stan, 0, levaja_viznacha_total-radius_stan, stanHeight, linesPaint);
                    }
                }



                //   ---------Endfrom //   --------------Selected linia

                predX = levaja_viznacha_total;
            } // for
            // The highlight lasts one draw; any later redraw without a new setAktiff shows every
            // note in black.
            izNadoAktiv = false; // obvlualo, tepur obnovy
        } // if -- izNoti

    }








    // SLIDUVABNJA
    public void setAktiff(int timebar){

        // Marks note timebar for the next draw; an index outside the melody matches no note, so
        // nothing is highlighted.
        counter = timebar;
        izNadoAktiv = true;
        invalidate();
    }

    public void KeyFinder(float xx, float yy){
        try{
            // Taps at or below the top of the piano area are ignored.
            if(yy<= screenHeight-screenHeight*mainActivity.globalPinoKoff){ // tolko nad pianino

                int check = iksy.size(); // dany po x
                int combo = 0; //itogove ximja noti v takte
                // Finds the interval of left edges holding xx: with iksy 100, 160, 220, x 170
                // gives note 1, x 50 stays at note 0 and x 250 is caught below as note 2.
                for (int i=1; i<check; i++){
                    if(xx>=iksy.get(i-1) && xx<iksy.get(i)){ // porivn x
                        combo = i - 1;
                        break;
                    }
                }
                if(xx>=iksy.get(check-1)){
                    combo = check-1; // posle poslednej noti
                }

                // In normal mode a note is not restarted while taps stay on it; a different note
                // becomes the global counter and playback restarts from it.
                if(combo!=pressedTimeBar && !mainActivity.izStep)
                {
                    mainActivity.izTimeBarTouched = true;
                    pressedTimeBar = combo; // save previous click
                    mainActivity.globalcounter = combo;
                    mainActivity.melody.izFromHere = true;
                    mainActivity.melody.izFromHereForNextPrev = false;
                    mainActivity.melody.PlayFromNote(combo);
                }

                // In step mode every tap moves the position, even on the same note.
                if(mainActivity.izStep){
                    mainActivity.melody.PeremotkaHere(combo);
                }

            }
        }catch (Exception e){
            // Errors such as a tap before the first draw, when iksy is still null or empty, are
            // printed and the tap is dropped.
            e.printStackTrace();
        }
    }


    // METOD Z DLITDETECTOR




    public void DlitDetector()
    {
        // define max dlina v odnoj melodii kak etalonnoj
        float kvArrno = mainActivity.melody.bpm; // bazovo dlina takta
        int max = 0;
        for(int i=0;i<melodyLenght;i++) // ishem max dlitelnost
        {
            if(max < mainActivity.melody.dlitelnost.get(i)){
                max = mainActivity.melody.dlitelnost.get(i);
            }
        }

        // Each note is classed by bpm divided by its duration: with bpm 500, durations 2000, 1000,
        // 500, 250 and 100 give ratios 0.25, 0.5, 1, 2 and 5, so classes 1, 2, 4, 8 and 16.
        for(int a=0; a<melodyLenght;a++) // nachinajem viznyvati dlitelnost
        {      float zoom = kvArrno / mainActivity.melody.dlitelnost.get(a);

            // viznacha dlinnoty not v odnoj melodii
            if(zoom<=0.25)
            {
                // The division is in float, so with a positive bpm a zero duration gives infinity
                // rather than an exception and falls through to class 16.
                zoom = 1;
            }
            else if(zoom<=0.5)
            {
                zoom = 2;
            }
            else if(zoom<=1)
            {
                zoom = 4;
            }
            else if(zoom<=2)
            {
                zoom = 8;
            }
            else
            {
                zoom = 16;
            }
            // One entry is appended per note in order, so hvosty.get(i) in onDraw matches note i.
            hvosty.add((int) zoom);
        }  // dobaljaem v spysok

    }






}
