/*
 * Draws a vertical scroll of a melody above the piano. Each note becomes a numbered circle over
 * its key column, stacked from the bottom upward in play order and joined by a path line.
 * MainActivity supplies the notes, the notekodes key-code table, the mode and the playback
 * controls. StitokMaker must run first to compute the geometry and circle positions that onDraw
 * renders. setAktiff highlights one step on the next redraw, and Skroller maps a touch height back
 * to a step and asks the activity to jump there.
 */
package com.elnenia.pianizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;

public class Svitok extends View {
    /**
     * Read on every layout, draw and scroll for the melody, key codes, mode, counter and playback
     * controls.
     */
    MainActivity mainActivity;

    /**
     * wkeyShirina is the screen width split into 21 white-key columns; every x position is a
     * multiple of it.
     */
    float screenWidth, screenHeight, wkeyShirina, titlebarBut, titlebar_pad, yDlyaMode3;
    /**
     * Step index to highlight, set by setAktiff.
     */
    int counter;

    int melodyLenght;
    /**
     * notesTop to notesBottom is the band holding the circles; shag is the vertical distance
     * between consecutive steps and razm the circle radius.
     */
    float notesTop, notesBottom, notesHeight, shag, razm, svitokHeight;
    int lineColor, pathColor, lineColor2, blackColor, whiteColor, selectColorSvitok, selectColorSvitok2;
    /**
     * izGotov stays false until StitokMaker has filled the lists, so onDraw draws nothing before
     * that; izNadoAktiv requests one highlighted draw.
     */
    Boolean izTablet, izGotov, izNadoAktiv;

    /**
     * Parallel lists indexed by melody step: circle centre, and key code (below 100 for a white
     * column, 100 plus black-key index otherwise).
     */
    ArrayList<Float>circlesX, circlesY;
    ArrayList<Integer>kodnotyArr;
    ArrayList<RectF> LiniiH, LiniiV;

    Paint blackPaint, whitePaint, selectedPaint, whitePaintOutlineSvitok, whitePaintOutlineSvitok2, pathPaint, linePaint, linePaintV, selectLinePaint;

    float txtsizeSvitok;
    Paint textPaintSvitok;

    /**
     * Only colours and paints are prepared here; no geometry exists until StitokMaker is called.
     */
    public Svitok(Context context, MainActivity mainActivity) {
        super(context);
        izGotov = false;
        yDlyaMode3 = 0;
        izNadoAktiv = false;

        this.mainActivity = mainActivity;

        lineColor = this.mainActivity.getResources().getColor(R.color.linecolor);
        pathColor = this.mainActivity.getResources().getColor(R.color.pathcolor);
        lineColor2 = this.mainActivity.getResources().getColor(R.color.linecolor2);
        blackColor = this.mainActivity.getResources().getColor(R.color.black);
        whiteColor = this.mainActivity.getResources().getColor(R.color.whitekey);
        selectColorSvitok = this.mainActivity.getResources().getColor(R.color.selected3);
        selectColorSvitok2 = this.mainActivity.getResources().getColor(R.color.selected4);

        izTablet = getResources().getBoolean(R.bool.isTablet);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(lineColor2);

        linePaintV = new Paint();
        linePaintV.setAntiAlias(true);
        linePaintV.setStyle(Paint.Style.STROKE);
        linePaintV.setStrokeWidth(2);
        linePaintV.setColor(lineColor);

        selectLinePaint = new Paint();
        selectLinePaint.setAntiAlias(true);
        selectLinePaint.setStyle(Paint.Style.STROKE);
        selectLinePaint.setStrokeWidth(2);
        selectLinePaint.setColor(selectColorSvitok2);


        blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(blackColor);

        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(whiteColor);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(selectColorSvitok);

        // Black outline drawn around white-key circles.
        whitePaintOutlineSvitok = new Paint();
        whitePaintOutlineSvitok.setAntiAlias(true);
        whitePaintOutlineSvitok.setStyle(Paint.Style.STROKE);
        whitePaintOutlineSvitok.setColor(blackColor);
        whitePaintOutlineSvitok.setStrokeWidth(getResources().getDimension(R.dimen.krug_stroke));

        // Thin white outline drawn around black-key circles.
        whitePaintOutlineSvitok2 = new Paint();
        whitePaintOutlineSvitok2.setAntiAlias(true);
        whitePaintOutlineSvitok2.setStyle(Paint.Style.STROKE);
        whitePaintOutlineSvitok2.setColor(whiteColor);
        whitePaintOutlineSvitok2.setStrokeWidth(1);

        txtsizeSvitok = getResources().getDimension(R.dimen.svitoktxt);

        // Centre alignment puts the step number on the circle's x.
        textPaintSvitok = new Paint();
        textPaintSvitok.setStyle(Paint.Style.FILL);
        textPaintSvitok.setColor(blackColor);
        textPaintSvitok.setTextSize(txtsizeSvitok);
        textPaintSvitok.setTextAlign(Paint.Align.CENTER);
        textPaintSvitok.setAntiAlias(true);
        textPaintSvitok.setTypeface(this.mainActivity.Flow);

        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth((int) getResources().getDimension(R.dimen.pathwidth));
        pathPaint.setColor(pathColor);

    }

    /**
     * Recomputes all geometry from the current display size and rebuilds the circle lists; each of
     * the first melodylen entries of melody.nota is read, so melodylen must not exceed that list's
     * size.
     */
    public void StitokMaker(int melodylen) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        wkeyShirina = screenWidth/21;
        melodyLenght = melodylen;
        izGotov = true;
        yDlyaMode3 = 0;
        titlebarBut = mainActivity.getResources().getDimension(R.dimen.titlebar_but);
        titlebar_pad = mainActivity.getResources().getDimension(R.dimen.titlebar_pad);
        // The scroll takes the height left after the piano's share globalPinoKoff; for example,
        // height 2000 with 0.4 leaves 1200.
        svitokHeight = screenHeight - mainActivity.globalPinoKoff*screenHeight;
        // Tablets reserve a title-bar height at the top and half of one at the bottom; phones
        // start at 0 and leave one eighteenth free at the bottom.
        if (izTablet) {
            notesTop = yDlyaMode3 + titlebarBut;
            notesBottom = svitokHeight - titlebarBut/2;
        } else {
            notesTop = 0;
            notesBottom = svitokHeight - svitokHeight/18;
        }
        notesHeight = notesBottom-notesTop;
        shag = notesHeight/melodyLenght;
        if (izTablet) {
            razm = shag / 1.5f;
        }
        else {
            razm = shag / 2.2f;
        }

        // Clamps the radius to between notesHeight/36 and notesHeight/32; with notesHeight 900 on
        // a phone, 10 steps give 40.9, cut to 28.125, and 100 steps give 4.09, raised to 25.
        if(razm > notesHeight/32) {
            razm = notesHeight / 32;
        }
        if(razm < notesHeight/36) {
            razm = notesHeight / 36;
        }

        circlesX = new ArrayList<>();
        circlesY = new ArrayList<>();
        kodnotyArr = new ArrayList<>();

        for (int i = 0; i < melodyLenght; i ++ ) {
            // Note numbers are offset by 36 to index notekodes; a code under 100 is a white-key
            // column.
            Integer noteKod = mainActivity.notekodes[mainActivity.melody.nota.get(i) - 36];
            if (noteKod < 100) {
                circlesX.add(noteKod * wkeyShirina + wkeyShirina / 2);
                // Step 0 sits at notesBottom, and each later step is shag higher.
                circlesY.add(notesBottom-i*shag);
                kodnotyArr.add(noteKod);
            } else {
                noteKod = noteKod-100;
                // black keys are shifted past the gaps where no black key sits
                int shift = 0;
                // Black index 0 lands at x = w, the border of white columns 0 and 1; index 2 has
                // shift 1, so x = 2w + w + w = 4w, the border of columns 3 and 4.
                if (noteKod >= 2)shift++;
                if (noteKod >= 5) shift++;
                if (noteKod >= 7)shift++;
                if (noteKod >= 10)shift++;
                if (noteKod >= 12)shift++;
                circlesX.add(noteKod * wkeyShirina + wkeyShirina + shift*wkeyShirina);
                circlesY.add(notesBottom-i*shag);
                // Restores the +100 so onDraw can still tell black keys from white.
                kodnotyArr.add(noteKod + 100);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before StitokMaker or while the activity mode is 0 or below.
        if (izGotov && mainActivity.mode > 0) {

            linePaintV.setStrokeWidth(2);

            //vertikalniye
            float blackShift = 0;
            int blackIndex = 0;
            int whiteIndex = 0;
            // Walks the 36 keys with separate white and black counters so the x values match
            // StitokMaker's; a column line is drawn only for keys the melody uses.
            for (int i = 0; i < 36; i++) {
                if (mainActivity.notekodes[i] < 100) {
                    if (mainActivity.melody.nota.contains(i + 36)) {
                        canvas.drawLine(whiteIndex * wkeyShirina + wkeyShirina / 2, notesTop, whiteIndex * wkeyShirina + wkeyShirina / 2, svitokHeight, linePaintV);
                    }
                    whiteIndex++;
                } else {
                    // Adding a key width at these indices before drawing gives the same shift as
                    // the thresholds in StitokMaker.
                    if (blackIndex == 2 || blackIndex == 5 || blackIndex == 7 || blackIndex == 10 || blackIndex == 12) {
                        blackShift += wkeyShirina;
                    }
                    if (mainActivity.melody.nota.contains(i + 36)) {
                        canvas.drawLine(blackIndex * wkeyShirina + wkeyShirina + blackShift, notesTop, blackIndex * wkeyShirina + wkeyShirina + blackShift, svitokHeight, linePaintV);
                    }
                    blackIndex++;
                }
            }


            //gorizontalniye
            for (int i=0; i<melodyLenght; i++) {
                canvas.drawLine(0, notesBottom - i * shag, screenWidth, notesBottom - i * shag, linePaint);
            }

            for (int i = 0; i < melodyLenght; i ++ ) {
                if (i > 0) {
                    // Each segment joins a step to the previous one, so step 0 starts none; the
                    // circles drawn afterwards cover the joints.
                    canvas.drawLine(circlesX.get(i - 1), circlesY.get(i - 1), circlesX.get(i), circlesY.get(i), pathPaint);
                }
            }

            for (int i = 0; i < melodyLenght; i ++ ) {
                if (kodnotyArr.get(i) < 100) {

                    // The highlighted step gets a selection line and the selected fill instead of
                    // the normal fill and outline.
                    if (i == counter && izNadoAktiv) {
                        canvas.drawLine(0, notesBottom-i*shag, screenWidth, notesBottom-i*shag, selectLinePaint);
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, selectedPaint);
                    } else {
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, whitePaint);
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, whitePaintOutlineSvitok);
                    }
                    textPaintSvitok.setColor(blackColor);
                    // Step numbers are 1-based, with the baseline offset from the centre by razm
                    // minus half the text size.
                    canvas.drawText(""+(i+1), circlesX.get(i), circlesY.get(i)+razm-txtsizeSvitok/2, textPaintSvitok);
                } else {
                    if (i == counter && izNadoAktiv) {
                        canvas.drawLine(0, notesBottom-i*shag, screenWidth, notesBottom-i*shag, selectLinePaint);
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, selectedPaint);
                    } else {
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, blackPaint);
                        canvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, whitePaintOutlineSvitok2);
                    }
                    textPaintSvitok.setColor(whiteColor);
                    canvas.drawText(""+(i+1), circlesX.get(i), circlesY.get(i)+razm-txtsizeSvitok/2, textPaintSvitok);
                }
            }

            // Cleared after drawing, so the highlight shows only on the pass after setAktiff; a
            // later redraw without another setAktiff shows none.
            izNadoAktiv = false;
        }
    }

    /**
     * Records the step to highlight and requests a redraw.
     */
    public void setAktiff(int glcounter) {
        counter = glcounter;
        izNadoAktiv = true;
        invalidate();
    }

    /**
     * Converts a touch y into a step index, the inverse of y = notesBottom - i*shag.
     */
    public void Skroller(float getY) {
        try {
            if (getY <= svitokHeight) {
                // With notesTop 0, notesHeight 900 and 10 steps, y 450 gives 10 - round(5) = 5,
                // and y 0 gives 10, clamped to 9.
                int mindIndex = melodyLenght - Math.round(melodyLenght / notesHeight * (getY - notesTop));
                if (mindIndex < 0) {
                    mindIndex = 0;
                }
                if (mindIndex >= melodyLenght) {
                    mindIndex = melodyLenght - 1;
                }
                // Only a changed index acts: step mode moves the piano canvas to that step,
                // otherwise playback restarts from that note.
                if (mindIndex != mainActivity.globalcounter) {
                    if (mainActivity.izStep) {
                        mainActivity.pianoCanvas.Peremotka(mindIndex);
                    } else {
                        mainActivity.melody.PlayFromNote(mindIndex);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the touch is dropped.
            e.printStackTrace();
        }
    }


}
