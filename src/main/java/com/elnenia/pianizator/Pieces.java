/*
 * Shows a grid of numbered square cells, one per melody part, and restarts playback from the part
 * whose cell is tapped. Maker lays the cells out in one to six rows, records each cell's rectangle
 * and label position, and resizes the activity's sib_wrapper2 to fit. onDraw fills only the active
 * cell and prints every cell's number. PartFinder maps a touch to a cell index using the row and
 * col that Maker left, then stops playback, redraws with the new highlight and, after a delay,
 * closes the popup and loads the melody from that part.
 */
package com.elnenia.pianizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class Pieces extends View {
    Handler handler77;
    MainActivity mainActivity;
    Paint cellPaint, textPaint;
    float txtsize = getResources().getDimension(R.dimen.pieces_txt);
    float cellStroke = getResources().getDimension(R.dimen.pieces_stroke);
    /**
     * Cell side in pixels; Maker places cells with it and PartFinder divides by it, so a tap maps
     * to the cell drawn under it.
     */
    float cellSize = getResources().getDimension(R.dimen.pieces_size);

    int blackColor = getResources().getColor(R.color.black);
    int accentColor = getResources().getColor(R.color.colorAccent);
    ArrayList<Float> textX;
    ArrayList<Float> textY;
    ArrayList<RectF> obvodka;
    /**
     * Grid size set by Maker; before the first Maker call both are 0, so every tap maps to index
     * 0, which the skokaParts check then rejects.
     */
    int col=0;
    int row=0;
    int aktive=0; // bazovo pokazuem 1i
    int skokaParts = 0;
    /**
     * Carries the tapped index into the delayed runnable, which reads it only when it runs, so if
     * a second tap comes within the delay, both pending runnables load the later part.
     */
    int zisPartForHandler = 0;

    public Pieces( Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;


        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(accentColor);
        cellPaint.setAntiAlias(true);
        cellPaint.setStrokeWidth(cellStroke);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(blackColor);
        textPaint.setTextSize(txtsize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(this.mainActivity.Flow);
    }

    public void Starter(int rawMelzise) {
        textY = new ArrayList<>();
        textX = new ArrayList<>();
        obvodka = new ArrayList<>();
    }

    public void PartFinder(float X, float Y){
        // naxodim na kakoy part mi popali
        int partX = (int) Math.floor(X/cellSize);
        if(partX <= 0){
            partX = 0;
        }
        if(partX >= col){
            partX = col;
        }

        int partY =(int) Math.floor(Y/cellSize);
        if(partY <= 0){
            partY = 0;
        }
        if(partY >= row){
            partY = row;
        }

        // Row-major index: continuing the example with col 4, 1*4+2 = 6, the cell labelled 7.
        int indexPart = partY*col+partX;
        // Taps on the empty slots after the last part are ignored here.
        if(indexPart < skokaParts) { // esli v proxodim polozenii

            // Playback flags and transport buttons go to the paused state, and pending melody
            // callbacks on handler7 are dropped, before the new start point is set.
            mainActivity.melody.izPlayMelody = false;
            mainActivity.pausebtn.setBackgroundResource(R.drawable.ic_play);
            mainActivity.nextbtn.setBackgroundResource(R.drawable.ic_next);
            mainActivity.prevbtn.setBackgroundResource(R.drawable.ic_prev);

            mainActivity.melody.izPauza = true;
            mainActivity.melody.handler7.removeCallbacksAndMessages(null);
            mainActivity.melody.Povtor = 1;
            mainActivity.melody.izPlayMelody = false;
            mainActivity.globalcounter = 0;
            mainActivity.melody.izFromHere = true;
            mainActivity.melody.izFromHereForNextPrev = true;

            mainActivity.pianoCanvas.aktivTimebar = null;

            mainActivity.pianoCanvas.ClearPiano();
            zisPartForHandler = indexPart;
            // Rebuilding with the tapped index moves the highlight before the melody reloads.
            Maker(skokaParts, indexPart); // mali provokuvati peremalovyvanna potryh timbariv, bo zminylas otsilka

            // The popup is closed and the melody loaded from the chosen part only after 90 ms, on
            // the thread that created this Handler.
            handler77 = new Handler();
            handler77.postDelayed(new Runnable() { // potim pysko melodiju pisla zakrittija vikna
                public void run() {
                    mainActivity.KillPopup(); // tut,zakrivajem vikno
                    mainActivity.melody.LoadMelody(mainActivity.LastMelodyID2, zisPartForHandler);
                }
            }, 90);



        }
    }

    public void Maker(int skokaParts, int indexAktive) {

        this.skokaParts = skokaParts;// count of parts
        aktive = indexAktive; // chpw item aktiven

        textY = new ArrayList<>();
        textX = new ArrayList<>();
        obvodka = new ArrayList<>();

        // otrymujem skoka i kak kvadrativ, y kakij storoni
        int skolkoParts = skokaParts;
        // Rows grow with the part count: 1-5 parts take one row, 6-10 two, 11-18 three, 19-26
        // four, 27-35 five, more take six.
        if(skolkoParts<=5)
        {
            row =1;
        }
        if(skolkoParts>5 && skolkoParts<=10)
        {
            row =2;
        }
        if(skolkoParts>10 && skolkoParts<=18)
        {
            row =3;
        }
        if(skolkoParts>18 && skolkoParts<=26)
        {
            row =4;
        }
        if(skolkoParts>26 && skolkoParts<=35)
        {
            row =5;
        }
        if(skolkoParts>35)
        {
            row =6;
        }

        // Columns fill the rows evenly: 12 parts give 3 rows and ceil(12/3) = 4 columns; 7 parts
        // give 2 rows and 4 columns, leaving the last slot empty.
        col = (int) Math.ceil((float)skolkoParts/row);
        int count = 0;
        for (int fila = 0; fila < row; fila ++) { // letim vsi v glub (po y)
            for (int colo = 0; colo < col; colo ++) {  // letim vso po x

                // Stopping at skokaParts gives trailing slots no rectangle or label, so list index
                // equals part index.
                if(count<skolkoParts) {

                    obvodka.add(new RectF(colo * cellSize, fila * cellSize, colo * cellSize + cellSize, fila * cellSize + cellSize)); // add obvodku

                    textX.add( colo * cellSize + cellSize / 2);   //nachalo texta-zvezdochky po x
                    // Adding a quarter of the text size lowers the baseline so the centred digits
                    // sit near the cell's vertical middle.
                    textY.add( fila * cellSize + cellSize / 2+txtsize / 4);  //nachalo texta-zvezdochky po y

                    count++;
                }
            }
        }

        // The wrapper is sized to exactly col by row cells, with no margins.
        int scalaX = (int) Math.floor(col*cellSize);
        int scalaY = (int) Math.floor(row*cellSize);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scalaX, scalaY);
        params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
        mainActivity.sib_wrapper2.setLayoutParams(params);

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The lists are null until Starter or Maker first runs, so nothing is drawn before that.
        if(obvodka!=null) // esli izmerili sib
        {
            for(int i=0; i<obvodka.size();i++) // vyvodim vsi kvadrateky
            {

                if(i==aktive)
                {
                    canvas.drawRoundRect(obvodka.get(i), 1, 1, cellPaint);
                }
                canvas.drawText((i+1)+"", textX.get(i), textY.get(i), textPaint);
            }
        }
    }

}
