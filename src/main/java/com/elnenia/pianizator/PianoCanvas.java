/*
 * Draws a 21-white, 15-black piano keyboard across the bottom of the screen. Above the keys it
 * draws one of three views of the loaded melody, chosen by the activity's mode and izStan flags: a
 * grid of numbered cells (timebar), a staff whose note heads depend on duration, or a vertical
 * scroll of numbered circles. The constructor reads colours and dimensions and then StartLayout
 * builds the key rectangles. TimeBarCreate must run with the melody length before any melody view
 * can draw, since it fills the cells, staff coordinates, tail codes and circle positions. Touch
 * handlers turn coordinates into key codes or note indices and call the activity and melody, while
 * the SetAktiv family and Peremotka change highlight fields that onDraw reads.
 */
package com.elnenia.pianizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Nearly all geometry is kept in package-visible fields so that the layout methods, the touch
 * finders and onDraw share it. Key codes below 100 are white-key indices (0 to 20). Codes from 100
 * up are 100 plus a black-key index (0 to 14).
 */
public class PianoCanvas extends View {

	MainActivity mainActivity;
	/**
	 * Colour values read once from resources in the constructor; onDraw switches the shared Paints
	 * between them.
	 */
	int white, whiteColor, blackColor, nextColor, nextColor2, zblack, selectColor, selectColor2, lineColor, pathColor, greencolor, selectColorLite;
	/**
	 * Rebuilt by PianoPresser from the occupied slots of pressedKeys and passed to SetAktiv as key
	 * codes.
	 */
	ArrayList NotesNomers;
	Boolean izTablet;
	/**
	 * counter is the note index highlighted when izNadoAktiv is set, written by setAktiff; dlina
	 * is the melody length stored by TimeBarCreate and gates the staff, the scroll, the tail
	 * lookup and the second and third timebar rows.
	 */
	int counter, dlina = 0;
	/**
	 * Distance every timebar cell is raised, set to half general_btn_size in TimeBarCreate; row
	 * bounds below are stored unshifted, so every hit test and highlight subtracts it again.
	 */
	int ubralTop = 0;
	/**
	 * Bounds of the first, second and third timebar rows, filled by TimeBarCreate and read by
	 * KeyFinder, SetAktivAuto and Peremotka.
	 */
	float timebarLeft = 0, timebarTop = 0, timebarRight = 0, timebarBottom = 0;
	float timebar2Left = 0, timebar2Top = 0, timebar2Right = 0, timebar2Bottom = 0;
	float timebar3Left = 0, timebar3Top = 0, timebar3Right = 0, timebar3Bottom = 0;

	/**
	 * whitesRects is the full white key; whitesZ is the same key with its bottom raised by zsize
	 * and is drawn only as an outline.
	 */
	RectF[] whitesRects = new RectF[21], whitesZ = new RectF[21];
	/**
	 * One cell per melody note, rebuilt by each TimeBarCreate call.
	 */
	RectF[] timebar;
	RectF aktivTimebar; // Подсветка активной ячейки таймбара
	ArrayList<RectF> whitesBlue, blacksBlue; // Список подсвеченных нажатых клавиш
	ArrayList<Integer> kodnotyArr; // Коды нот свитка, чтобы отличать чёрные клавиши при рисовании
	
	float Denzity, radius = 0, pianoY = 0, zsize = 0, otstup = 0, xZero = 0, yZero = 0;
	
	Boolean izShowGreen = false;
	
    /**
     * Slot per touch index: KeyFinderPianino writes the pressed key code into slot index, and the
     * value 999 marks a free slot (set by StartLayout).
     */
    int[] pressedKeys = new int[15]; // Список нажатых клавиш, нужен для сравнения с предыдущим и выявления НАЖАТО/ОТПУЩЕНО
    /**
     * Last cell chosen by touch on the timebar or staff; starting at 999 lets the first touch on
     * any lower index go through.
     */
    int pressedTimeBar=999;
    
    RectF greenRectWhite, greenRectBlack, blackPurple;
    
	/**
	 * Zero means no marker; Peremotka zeroes both and then sets exactly one, so only one step
	 * marker is drawn.
	 */
	float blackPurplesX, whitePurplesX; // X метки текущей ноты на клавиатуре в пошаговом режиме
	
	float timebarW, timebarW1, timebarW2, timebarW3, timebarSize, timebarH, timebarTextStartX = 0, timebarTextStartY = 0, timebarTextStartY2 = 0, timebarTextStartY3 = 0;
	
	RectF[] blacksRects = new RectF[15];
	RectF[] blacksZ = new RectF[15];
	float[] blacksLeft = new float[15];
	/**
	 * whiteW is the screen width split into 21 equal keys; blackW is 80 percent of it.
	 */
	float whiteW, blackW, wkeyShirina, whiteH, whiteHEtalon;
	int blackH;
	int screenHeight, screenWidth;
	
	String lo_lay = "";
	
	/**
	 * koff converts pause units to staff pixels; konec is the sum of capped pauses plus a 300-unit
	 * end margin.
	 */
	float koff = 1f, more36 = 0, konec;
	
	/**
	 * Whether the note at counter is drawn in the selection colour; TimeBarCreate and ClearTimebar
	 * clear it and setAktiff sets it.
	 */
	Boolean izNadoAktiv = false;
	
	/**
	 * Any single pause larger than pauzaLimit counts as pauzaLimit when spacing notes on the
	 * staff.
	 */
	int pauzaLimit=3000, notalimit=1000;
	
	
	/* КОНСТАНТЫ СТАНА */
	float stanHeight, lineHeight, stanWidth, radius_stan, topPadUbral, leftPadNote;
	int selectColorStan, selectColorStan2, txtsize_stan;
	float svitokHeight;
	float purpleStroke, whiteStroke, purpleNotaStroke;
	float topPad, leftPad, rightPad, vistotaOptions; 
	float titlebarBut, titlebar_pad, titlebar_height_nu, general_btn_size, mafon_size,  perimeter_pad;
	
	int selectColorSvitok, selectColorSvitok2;
	int lineColor2;
	float txtsizeSvitok;
	int tabLeftPad = 0; // Дополнительный отступ стана слева, на планшете
	float yDlyaMode3=0f, notesBottom, notesHeight, notesTop, shag, razm;
	/**
	 * iksy holds the left edge of each staff note for touch lookup; circlesX and circlesY are the
	 * scroll circle centres in melody order.
	 */
	ArrayList<Float> iksy, circlesX, circlesY;
	ArrayList<Float> stanX, stanY;
	/**
	 * stanIndex is the staff step with the black-key offset of 100 removed; stanKodnoty keeps the
	 * raw code so onDraw can tell when to add a sharp sign.
	 */
	ArrayList<Integer> stanIndex, stanKodnoty;
	/**
	 * Tail code per note (1, 2, 4, 8 or 16) from DlitDetector; onDraw indexes it by note number,
	 * so it must hold one entry per note.
	 */
	ArrayList<Integer> hvosty;
	int txtsize;
	Paint textPaint, outline, fillPaint;
	float hvostWidth, notaObvodka;
	
	
	
	/**
	 * Reads every resource the drawing needs, then derives the staff geometry. The order matters
	 * because stanHeight needs topPad and vistotaOptions, and lineHeight needs stanHeight. The
	 * constructor ends with StartLayout so the key rectangles exist before the first draw.
	 */
	public PianoCanvas(Context context, MainActivity main) {
		super(context);
		mainActivity=main;

		// Picks the localized prefix for the layout-ready label from the activity's language
		// flags.
		if (mainActivity.izRussian) lo_lay=mainActivity.getResources().getString(R.string.lo_lay);
		else if (mainActivity.izChina) lo_lay=mainActivity.getResources().getString(R.string.lo_lay3);
		else lo_lay=mainActivity.getResources().getString(R.string.lo_lay2);
		
		greencolor=getResources().getColor(R.color.green); 
		selectColorLite = getResources().getColor(R.color.selectedlite);
		blackColor=getResources().getColor(R.color.black); 
		whiteColor=getResources().getColor(R.color.whitekey); 
		white=getResources().getColor(R.color.white); 
		nextColor=getResources().getColor(R.color.next); 
		nextColor2=getResources().getColor(R.color.next2); 
		zblack=getResources().getColor(R.color.zblack); 
		selectColor=getResources().getColor(R.color.selected);
		selectColor2=getResources().getColor(R.color.selected2);
		izTablet = getResources().getBoolean(R.bool.isTablet);
		pathColor=mainActivity.getResources().getColor(R.color.pathcolor);
		lineColor=mainActivity.getResources().getColor(R.color.linecolor);
		
		
		purpleStroke=getResources().getDimension(R.dimen.purpleStroke);
		whiteStroke=getResources().getDimension(R.dimen.whiteStroke);
		purpleNotaStroke=getResources().getDimension(R.dimen.purpleNotaStroke);
		titlebarBut=mainActivity.getResources().getDimension(R.dimen.titlebar_but);
		titlebar_height_nu=mainActivity.getResources().getDimension(R.dimen.titlebar_height_nu);
		// The button size here includes its padding on both sides, so later margins based on it
		// clear the whole button.
		general_btn_size = getResources().getDimension(R.dimen.general_btn_size) + getResources().getDimension(R.dimen.general_btn_padding)*2;
		titlebar_pad=mainActivity.getResources().getDimension(R.dimen.titlebar_pad);
		mafon_size=mainActivity.getResources().getDimension(R.dimen.mafon_size);
		perimeter_pad=mainActivity.getResources().getDimension(R.dimen.perimeter_pad);
		
		txtsize = (int)getResources().getDimension(R.dimen.timebartxt);
		
		textPaint = new Paint();
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(blackColor);
		textPaint.setTextSize(txtsize);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(mainActivity. Flow);
		
		outline = new Paint();
		outline.setAntiAlias(true);
		outline.setStyle(Style.STROKE);
		outline.setStrokeWidth(whiteStroke);
		outline.setColor(blackColor);
		
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(white);

		hvostWidth = getResources().getDimension(R.dimen.hvost);
		notaObvodka = getResources().getDimension(R.dimen.hvost);
		
		
		
		leftPad = getResources().getDimension(R.dimen.mafon_size_stanpad);
		rightPad = getResources().getDimension(R.dimen.general_btn_size);
		
		// Twice the title bar button's top offset, rounded to whole pixels.
		topPad = Math.round(getResources().getDimension(R.dimen.titlebar_but_top)*2);
		
		
		vistotaOptions =  getResources().getDimension(R.dimen.titlebar_but) ;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Staff height is the screen above the keyboard, less topPad and a sixth of
		// vistotaOptions, plus half of topPad again. Example: height 1000, globalPinoKoff 0.4,
		// topPad 40, vistotaOptions 60 gives 1000-400-40-10+20 = 570.
		stanHeight = screenHeight - (screenHeight*mainActivity.globalPinoKoff) - topPad - vistotaOptions/6 +topPad/2;
		
		if (izTablet) {
			stanHeight = stanHeight - vistotaOptions;
		}
		
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		// With the 570 example this gives about 35.6 pixels per row; note steps on the staff use
		// half of it.
		lineHeight = stanHeight/16; // Строк 16, это высота строчки. Нужно знать, чтобы опускать ноты вниз по высоте
		stanWidth = screenWidth-leftPad-rightPad;
		
		
		// Tablets get a smaller note radius, lift the staff further by a title bar button height,
		// and shift it right by half of leftPad through tabLeftPad.
		if (izTablet) {
		radius_stan = lineHeight/2.2f; //Но меньше, чем высота строчки.
			topPadUbral = topPad*0.8f - lineHeight - getResources().getDimension(R.dimen.titlebar_but) - 0;
			tabLeftPad =(int)(leftPad*0.5f);
		} else {
			radius_stan = lineHeight/1.8f; //Но меньше, чем высота строчки.
			topPadUbral = topPad*0.8f - lineHeight;
			tabLeftPad = 0;
		}
		
		// Notes start one radius right of the staff's left pad so the first head does not overlap
		// the edge.
		leftPadNote = leftPad+radius_stan; //Левый отступ для самих нот
		
		selectColorStan=mainActivity.getResources().getColor(R.color.selected5); // Цвет выделения ноты
		selectColorStan2=mainActivity.getResources().getColor(R.color.selected4); // Цвет вертикальной линии активной ноты
		txtsize_stan = (int)getResources().getDimension(R.dimen.diez); 
		
		///////----- СВИТОК
		selectColorSvitok=mainActivity.getResources().getColor(R.color.selected3);
		selectColorSvitok2=mainActivity.getResources().getColor(R.color.selected4);
		lineColor2=mainActivity.getResources().getColor(R.color.linecolor2);
		
		txtsizeSvitok = getResources().getDimension(R.dimen.svitoktxt);
		
		//Если приложение ещё не инициализировано, сообщаем о готовности лейаута и запускаем инициализацию
		if (!mainActivity.izFisrtStarted) {
			mainActivity.izPianoLayoutGotov = true;
			Log.d("===MYSYST", "izPianoLayoutGotov OK");
			mainActivity.layout_ok.setText(lo_lay + "ок");
			mainActivity.AppInit();
		}
		
		StartLayout();
		
	}

	/**
	 * Rebuilds the keyboard rectangles from the current display metrics and globalPinoKoff, clears
	 * every pressed-key slot and repositions uber_frame, so rerunning it picks up a changed
	 * keyboard height.
	 */
	public void StartLayout() {
		
		// Every slot starts as 999 so PianoPresser treats it as free.
		for (int a = 0 ; a<pressedKeys.length ; a++) {
			pressedKeys[a] = 999;
		}
		
		Denzity = mainActivity.getResources().getDisplayMetrics().density; // Плотность экрана
		radius = mainActivity.getResources().getDimension(R.dimen.radius);
		zsize=mainActivity.getResources().getDimension(R.dimen.zsize);
		otstup=mainActivity.getResources().getDimension(R.dimen.otstup); // отступ клавиш от нижнего края экрана
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// Example: a 1080-pixel-wide screen gives white keys about 51.4 pixels wide.
		whiteW = screenWidth/21f; // делим на кол-во белых клавиш, 21 (0 до 20)
		
		// whiteH is the keyboard height for the current factor; whiteHEtalon uses the mode 0
		// factor, so TimeBarCreate can size the grid the same way whatever mode is active.
		whiteH = Math.round(screenHeight*mainActivity.globalPinoKoff);
		whiteHEtalon = Math.round(screenHeight*mainActivity.globalPinoKoffMode0);
		pianoY = screenHeight-whiteH ;// Верх клавиатуры
		blackW = whiteW*0.8f;      
		// Black keys cover the top 53 percent of the white keys.
		blackH = Math.round(whiteH * 0.53f);
		
		for (int i=0 ; i<21 ; i++) {
			float left = i*whiteW; 
			float right = left+whiteW; 
			
			// The white key stops otstup above the screen bottom; its outline copy stops another
			// zsize higher.
			whitesZ[i] = new RectF(left, pianoY , right , screenHeight - zsize - otstup);
			whitesRects[i] = new RectF(left, pianoY , right , screenHeight - otstup);
		
			}
		
		// А здесь чёрные.
		int count = 0;
		float left, right;
		// Each black key is centred on a boundary between white keys. count skips one boundary
		// before keys 2, 5, 7, 10 and 12. Example: b=0 sits on boundary 1, b=2 gets count 1 and
		// lands on boundary 4, skipping 3. The skipped boundaries are 3, 7, 10, 14 and 17.
		for (int b=0 ; b<15 ; b++) {
			
			//Сдвигаем направо 2,5,7,10,12 клавиши
			if (b==2 || b==5 || b==7 || b==10 || b==12) {++count;}
			
           left = (b+count+1)*whiteW - blackW/2f;
           
			// Left edges are kept separately for KeyFinderPianino's black-key hit test.
			blacksLeft [b] = left;

			right = left+blackW; 
			blacksRects[b] = new RectF(left, pianoY, right, pianoY + blackH  );
			// As with whites, the outline copy is shorter by zsize than the filled key.
			blacksZ[b] = new RectF(left, pianoY, right, pianoY + blackH - zsize   );
		}
		
		invalidate();
		
		
		
		// Full width and content height for uber_frame; the margins chosen below depend on tablet
		// and mode.
		FrameLayout.LayoutParams usual = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (izTablet) {
			usual.setMargins(Math.round(mafon_size/2f), 0, Math.round(general_btn_size*1.5f), 0);
			mainActivity.playlist_btn.setVisibility(View.VISIBLE);
			mainActivity.top_info.setVisibility(View.VISIBLE);
		}
			else if (mainActivity.mode == 1) {
				usual.setMargins(0, 0, 0, 0);
				mainActivity.playlist_btn.setVisibility(View.GONE);
				mainActivity.top_info.setVisibility(View.GONE);
			}
			else {
				// On phones outside mode 1 the frame's top margin places it just above the
				// keyboard: pianoY less two title bar buttons, the title pad and
				// titlebar_height_nu.
				usual.setMargins(0, (int)(pianoY - titlebarBut - titlebar_pad - titlebarBut - titlebar_height_nu), 0, 0);
				mainActivity.playlist_btn.setVisibility(View.VISIBLE);
				mainActivity.top_info.setVisibility(View.VISIBLE);
			}
			
	    // The activity arranges its options before uber_frame gets the new parameters.
	    mainActivity.OptionsArrangment();
	    mainActivity.uber_frame.setLayoutParams(usual);


		
		
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth,  (int) (screenHeight-pianoY));
		layoutParams.setMargins(0,(int)pianoY,0, 0);
		
    
	}
	
	/**
	 * Builds all melody geometry for lenght notes: timebar cells and row bounds, staff positions,
	 * tail codes and scroll circles. It reads indices 0 to lenght-1 from melody.pauza, melody.nota
	 * and melody.dlitelnost, so those lists must hold at least that many entries. Each call
	 * replaces the previous lists and clears the active highlight.
	 */
	public void TimeBarCreate(int lenght) {
		izNadoAktiv = false;
		float size;
		// Cells are raised by half a button height; the row bounds below keep the unraised values.
		ubralTop = Math.round(general_btn_size/2);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		dlina = lenght;
		timebar = new RectF[lenght];
		// The grid starts 1.5 mafon widths from the left and one button height from the top before
		// it is centred vertically.
		xZero = mafon_size * 1.5f;
		yZero = general_btn_size + 0;
		// Width left for 18 cells after the left offset, perimeter pad and a button-sized right
		// margin.
		float shirina = screenWidth - xZero - perimeter_pad - yZero;
		//В строке 18 ячеек
		System.out.println("TimeBarCreate");
		System.out.println("screenWidth=" + screenWidth);
		System.out.println("shirina=" + shirina);
		size = shirina/18f;
		
		// Algebraically this is whiteHEtalon less yZero, titlebarBut and titlebar_pad, because the
		// two screenHeight terms cancel.
		float vertikalSpace = screenHeight - (screenHeight - whiteHEtalon) - yZero - titlebarBut - titlebar_pad;
		float vertikalMustSize = vertikalSpace/2.5f; //Чтобы по высоте поместились строки таймбара
		
		// The cell size is the smaller of the width-based and height-based sizes. Example: shirina
		// 900 gives 50, vertikalSpace 100 gives 40, so cells are 40.
		timebarSize = size > vertikalMustSize ? vertikalMustSize : size;
		timebarTextStartX = xZero + timebarSize*0.5f;
		System.out.println("vertikalSpace=" + vertikalSpace);
		System.out.println("size=" + size);
		System.out.println("vertikalMustSize=" + vertikalMustSize);
		System.out.println("timebarSize=" + timebarSize);
		timebarH = 0;
		// Any melody longer than 18 notes reserves 2.5 cell heights; a single row reserves one.
		if (lenght > 18) timebarH = timebarSize*2.5f;
		else timebarH = timebarSize;
		
		System.out.println("timebarH=" + timebarH);
		System.out.println("yZero=" + yZero);
		// Moves the grid down by 70 percent of the space the rows do not use.
		yZero = yZero + (vertikalSpace - timebarH)*0.7f; //Размещаем таймбар в свободном месте с учётом числа строк
		System.out.println("yZero=" + yZero);
		// Text baseline sits at the cell centre plus a quarter of the text size, raised by
		// ubralTop; each later row's baseline is 1.5 cells lower, matching the row spacing.
		timebarTextStartY = yZero+timebarSize*0.5f+txtsize*0.25f - ubralTop;
		timebarTextStartY2 = timebarTextStartY + timebarSize*1.5f;
		timebarTextStartY3 = timebarTextStartY2 + timebarSize*1.5f;

		timebarW2 = 0;
		timebarW3 = 0;
		
		// Row widths: 40 notes give 18, 18 and 4 cells; exactly 18 notes falls to the last branch
		// with one full row; 37 notes leave one cell in the third row.
		if (lenght > 18 && lenght <37) {
			timebarW1 = timebarSize*18f;
			timebarW2 = timebarSize*(lenght-18);
		}
		else if (lenght > 36) {
			timebarW1 = timebarSize*18f;
			timebarW2 = timebarSize*18f;
			timebarW3 = timebarSize*(lenght-36);
		}
		else timebarW1 = timebarSize*lenght;
		
		timebarW = Math.max(timebarW1, timebarW2);
		
		int row = 0;
		// Splits index i into column d and row: i=20 becomes column 2 of row 1, and i=40 becomes
		// column 4 of row 2. Rows are 1.5 cells apart and each cell is raised by ubralTop.
		for (int i = 0 ; i< lenght ; i++) {	
			int d = i;
			if (i > 17 && i <36) {
				d = i -18;
				row = 1;
			}
			else if (i >35) {
				d = i -36;
				row = 2;
			}
			timebar[i] = new RectF(xZero + d*timebarSize, yZero + row*timebarSize*1.5f -ubralTop, xZero + d*timebarSize+timebarSize, yZero + row*timebarSize*1.5f -ubralTop + timebarSize);
		}
		
		//Границы строк таймбара
		timebarTop =  yZero;
		timebarBottom =  yZero+timebarSize;
		timebarLeft = xZero;
		timebarRight = xZero + timebarW1;
		
		timebar2Top = timebarTop + timebarSize*1.5f;
		timebar2Bottom = timebar2Top + timebarSize;
		timebar2Left = timebarLeft;
		timebar2Right = timebarLeft + timebarW2;
		
		timebar3Top = timebar2Top + timebarSize*1.5f;
		timebar3Bottom = timebar3Top + timebarSize;
		timebar3Left = timebarLeft ;
		timebar3Right = timebarLeft + timebarW3;
		
				
		// No cell is highlighted until SetAktivAuto or Peremotka runs, and the tail list starts
		// empty for DlitDetector to fill.
		aktivTimebar = null;
		
		hvosty = new ArrayList<Integer>();
		konec=0;
		
		/* СТАН */
		
		float stanlineslength = 0;
		// Each note reserves three radii on the staff; what remains of the staff width goes to
		// pauses.
		float razmer = radius_stan*3f; //Место под одну ноту
		float razmerAll = lenght*razmer; //Если все ноты разместить в ряд
		// Sums capped pauses, so one very long rest cannot squeeze the other notes together.
		for (int i=0; i<lenght ; i++) {
			int pause = mainActivity.melody.pauza.get(i);
			if (pause>pauzaLimit) pause = pauzaLimit;
			stanlineslength+=pause;
		}
		
		stanlineslength = stanlineslength+300; //Отступ от конца
		konec = stanlineslength;
		float pauseSpace = stanWidth - razmerAll - razmer - radius_stan*2; //Место, остающееся под паузы
		float pauseSpaceClamped = pauseSpace > 0 ? pauseSpace : 0;
		// Even spacing used when notes do not fit. Example: stanWidth 1000, radius 10 and razmer
		// 30 give (1000-20-30)/50 = 19 pixels per note for 50 notes.
		float evenStep = (stanWidth - radius_stan*2 - razmer) / lenght; //Шаг, если ноты ставятся равномерно
		// ostaetsa is true only when the note slots alone do not fit. If they fit but leave less
		// than one extra razmer, pauseSpace is negative and clamps to 0, so koff becomes 0 and pauses
		// get no width.
		boolean ostaetsa = razmerAll < stanWidth - radius_stan*2 ? false : true;  //Если ноты не помещаются с паузами, расставляем их равномерно, без пауз

		// Pause units to pixels. Example: stanWidth 1000, radius_stan 10 and 20 notes give razmer
		// 30 and razmerAll 600, so pauseSpace is 1000-600-30-20 = 350. With pauses summing to 3200 plus
		// the 300 end margin, koff is 350/3500 = 0.1 px per unit.
		koff = pauseSpaceClamped/stanlineslength; //Коэффициент перевода пауз в пиксели
		
		System.out.println("screenwidth="+screenWidth);
		System.out.println("stanWidth="+stanWidth);
		System.out.println("minSquize="+razmerAll);
		System.out.println("space1(konec)=" + stanlineslength);
		System.out.println("space2=" + pauseSpaceClamped);
		System.out.println("koff=" + koff);
		
		//Считаем хвосты нот по длительностям
		DlitDetector();

		// Fresh lists each call, filled in melody order so index n matches note n everywhere else.
		iksy = new ArrayList<Float>();
		stanY = new ArrayList<Float>();
		stanX = new ArrayList<Float>();
		stanIndex = new ArrayList<Integer>();
		stanKodnoty = new ArrayList<Integer>();
		
		// Running sum of capped pauses, so note i's x includes its own pause and every one before
		// it.
		float tonsum=0;
		//Расстановка нот на стане, тона считаются от 36
		for (int i=0; i<lenght ; i++) {
				
			// Tones are counted from note 36, so each melody note must be 36 or higher and within
			// the table range.
			int tempTon = mainActivity.melody.nota.get(i)-36; 

			int height = mainActivity.notekodes2[tempTon]; // Коды нот для стана
			// Tones below 12 are moved down by 3.5 line heights onto the lower group of staff
			// lines.
			float vtoraya = tempTon < 12 ?  lineHeight*3+lineHeight/2 : 0f;
			// A black-key code sits on its white neighbour's position; the sharp sign is added in
			// onDraw from stanKodnoty.
			if (height >=100) height = height-100; //Чёрные клавиши на стане ставим на место белых
			// Each step is half a line, counted downward from 21. Example: height 10, lineHeight
			// 30, topPad 40, topPadUbral 2 gives 40+11*15-2 = 203; a higher step gives a smaller
			// y, higher on screen.
			float Y = vtoraya + topPad + (21-height)*(lineHeight/2) - topPadUbral;
			
			int pause = mainActivity.melody.pauza.get(i);
			if (pause>pauzaLimit) pause = pauzaLimit;
			
			float X = 0;
			if (ostaetsa) {
				X = leftPadNote+radius_stan*2+i*evenStep + tabLeftPad; //Ноты не помещаются с паузами, ровно расставляем
			}
			else {
			tonsum=tonsum+pause;
			// Scaled pauses plus one note slot per index. Example: koff 0.1, tonsum 500 and i=2
			// put the note 50+60 pixels past leftPadNote+2*radius plus the tablet pad.
			X = leftPadNote + (koff)*tonsum + radius_stan*2 + tabLeftPad + i*razmer; //Паузы в масштабе плюс место под каждую ноту
			}

			
			// The left edge of the head, so KeyFinderStan can look up which interval a touch x
			// falls in.
			iksy.add(X-radius_stan); //Для определения ноты по касанию
			stanX.add(X);
			stanY.add(Y);
			stanIndex.add(height);
			stanKodnoty.add(mainActivity.notekodes2[tempTon]);
		}

		
		//СВИТОК, размечаем координаты кружков
		
		wkeyShirina = screenWidth/21f;
		
		yDlyaMode3 = 0;

		titlebarBut=mainActivity.getResources().getDimension(R.dimen.titlebar_but);
		titlebar_pad=mainActivity.getResources().getDimension(R.dimen.titlebar_pad);
		
		// Scroll height is the screen above the keyboard under the mode 1 height factor.
		svitokHeight = screenHeight - (screenHeight*mainActivity.globalPinoKoffMode1);

		if (izTablet) {
			notesBottom = svitokHeight - titlebarBut/2; 
			notesTop = titlebarBut+yDlyaMode3;
		}
		else {
			notesBottom = svitokHeight - (svitokHeight/18f);
			notesTop = getResources().getDimension(R.dimen.svitok_top_pad);
		}
		notesHeight = notesBottom - notesTop;
		// Vertical step per note: note 0 sits at notesBottom and each later note is one step
		// higher.
		shag = notesHeight/lenght;
		// Example: notesHeight 720 with 10 notes gives shag 72 and a phone radius of about 32.7,
		// which the clamp below cuts to 22.5 (720/32).
		if (izTablet)razm = shag/1.5f; 
		else razm = shag/2.2f;
		// The radius follows shag between notesHeight/36 and notesHeight/32.
		if (razm > notesHeight/32f) razm=notesHeight/32f;
		if (razm < notesHeight/36f) razm=notesHeight/36f;
		
		
		circlesX = new ArrayList<Float>();
		circlesY = new ArrayList<Float>();
		kodnotyArr = new ArrayList<Integer>();
		
		// White codes centre the circle on their key. Black codes use the same gap skipping as
		// StartLayout. Example: code 103 is black key 3, dpls 1, so x = 3w+w+w = 5w, the boundary
		// where black key 3 was drawn.
		for (int a=0; a<lenght ; a++) {
			int tempTon = mainActivity.melody.nota.get(a)-36; 
			int kodnota = (mainActivity.notekodes[tempTon]);
			if  (kodnota < 100) {
				circlesX.add(kodnota*wkeyShirina+wkeyShirina/2f); 
				circlesY.add(notesBottom-a*shag);
				kodnotyArr.add(mainActivity.notekodes[tempTon]);
			}
			else {
				kodnota = kodnota - 100; //Номер чёрной клавиши; сдвиг за пропуски между чёрными клавишами
				int dpls = 0;
				 if (kodnota >= 2) dpls = dpls + 1;
				 if (kodnota >= 5) dpls = dpls + 1;
				 if (kodnota >= 7) dpls = dpls + 1;
				 if (kodnota >= 10) dpls = dpls + 1;
				 if (kodnota >= 12) dpls = dpls + 1;
				 circlesX.add(kodnota*wkeyShirina+wkeyShirina+dpls*wkeyShirina);
				 circlesY.add(notesBottom-a*shag);
				 kodnotyArr.add(mainActivity.notekodes[tempTon]);
				}
			}

		invalidate();
	
	}
	
	
	/**
	 * Draws in layers, later ones covering earlier ones. First come the white keys and their
	 * highlights, with white outlines redrawn so borders stay visible. Black keys go over the
	 * whites, then their highlights and outlines, then key labels, step markers, and finally the
	 * melody view for the current mode.
	 */
	@Override
	protected void onDraw(Canvas thecanvas) {
		super.onDraw(thecanvas);
		
	
			// The three Paints are shared and changed throughout, so each section sets its own
			// colour, stroke and text size before drawing.
			fillPaint.setColor(whiteColor);
			outline.setColor(blackColor);
			outline.setStrokeWidth(whiteStroke);
			textPaint.setTypeface(mainActivity. Flow);
			textPaint.setTextSize(txtsize);
			for (int i = 0 ; i< 21 ; i++) {
				thecanvas.drawRoundRect(whitesRects[i], radius, radius, fillPaint); //Белые клавиши
				thecanvas.drawRoundRect(whitesZ[i], radius, radius, outline); //Обводка белых
			}
			
			//БЕЛЫЕ СИНИЕ
			if (whitesBlue != null) {
				// Step mode uses the lighter selection colour for pressed keys.
				if (mainActivity.izStep) fillPaint.setColor(selectColorLite);
				else fillPaint.setColor(selectColor);
				for (int i = 0 ; i< whitesBlue.size() ; i++) {
					thecanvas.drawRoundRect(whitesBlue.get(i), radius, radius, fillPaint);
					thecanvas.drawRoundRect(whitesBlue.get(i), radius, radius, outline);
				}
			}
			
			//ЗЕЛЁНЫЕ 
			if (greenRectWhite != null) {
				fillPaint.setColor(greencolor);
				thecanvas.drawRoundRect(greenRectWhite, radius, radius, fillPaint);
				thecanvas.drawRoundRect(greenRectWhite, radius, radius, outline);
			}
			
			//Активная ячейка таймбара
			if (aktivTimebar != null && mainActivity.mode == 0 && !mainActivity.izStan) {fillPaint.setColor(selectColor); thecanvas.drawRoundRect(aktivTimebar,0,0, fillPaint);};
			
			outline.setColor(blackColor);
			outline.setStrokeWidth(whiteStroke);
			for (int i = 0 ; i< 21 ; i++) {
				thecanvas.drawRoundRect(whitesRects[i], radius, radius, outline);
			}
			
			fillPaint.setColor(blackColor);
			outline.setStrokeWidth(1);
			outline.setColor(zblack);
			for (int i = 0 ; i< 15 ; i++) {
				thecanvas.drawRoundRect(blacksRects[i], radius, radius, fillPaint); // То же самое, но с чёрными
				thecanvas.drawRoundRect(blacksZ[i], radius, radius, outline); // То же самое, но с чёрными
			}
			
			//ЧЁРНЫЕ СИНИЕ
			if (blacksBlue != null) {
				if (mainActivity.izStep) fillPaint.setColor(selectColorLite);
				else fillPaint.setColor(selectColor2);
				outline.setStrokeWidth(1);
				outline.setColor(zblack);
				for (int i = 0 ; i< blacksBlue.size() ; i++) {
					thecanvas.drawRoundRect(blacksBlue.get(i), radius, radius, fillPaint);
					thecanvas.drawRoundRect(blacksBlue.get(i), radius, radius, outline);
				}
			}
			
			if (greenRectBlack != null) {
				fillPaint.setColor(greencolor);
				thecanvas.drawRoundRect(greenRectBlack, radius, radius, fillPaint);
				thecanvas.drawRoundRect(greenRectBlack, radius, radius, outline);
			} 
			
			outline.setColor(blackColor);
			outline.setStrokeWidth(whiteStroke);
			for (int i = 0 ; i< 15 ; i++) {
				thecanvas.drawRoundRect(blacksRects[i], radius, radius, outline); // То же самое, но с чёрными
			}
			// Walks all 36 tones: mode 1 shows notenames, any other nonzero mode shows
			// notenamesLatin. b counts only white keys, so a white label is centred under key b.
			if (mainActivity.keysHelpMode > 0) {
				textPaint.setTextSize(txtsize);   
				for (int i = 0, b=0; i < 36; i++) {
					if (mainActivity.notekodes[i] < 100) {
						textPaint.setColor(blackColor); 
						if ( mainActivity.keysHelpMode==1) {
							thecanvas.drawText(mainActivity.notenames[i], b*whiteW+whiteW/2, pianoY+(float)blackH+txtsize*1.4f, textPaint);
						}
						else thecanvas.drawText(mainActivity.notenamesLatin[i], b*whiteW+whiteW/2, pianoY+(float)blackH+txtsize*1.4f, textPaint);
						b++; //Инкрементируем только по белым, чтобы быть ровно под ними центрованными
						
					}
					else {
						textPaint.setColor(whiteColor); 
						// Black labels are drawn in the white colour at b*whiteW, the boundary
						// before the next white key, where that black key is centred.
						if ( mainActivity.keysHelpMode==1) thecanvas.drawText(mainActivity.notenames[i], b*whiteW, pianoY+txtsize*1.4f, textPaint);
						else thecanvas.drawText(mainActivity.notenamesLatin[i], b*whiteW, pianoY+txtsize*1.4f, textPaint);
					}
				}
			}
				
			// МЕТКА НОТЫ НА ЧЁРНОЙ
			if (blackPurplesX!=0 && mainActivity.izStep && !mainActivity.melody.izPlayMelody && hvosty!=null ) {
				int hvostDlit = hvosty.get(0);
				if (mainActivity.globalcounter < dlina) hvostDlit = hvosty.get(mainActivity.globalcounter);
				//Если ещё не начато, шаг 0
				if (mainActivity.izMelodyVirgin) hvostDlit = hvosty.get(0);
				if (hvostDlit >=2) { //Хвост
					outline.setColor(selectColor); outline.setStrokeWidth(purpleNotaStroke); thecanvas.drawLine( blackPurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH/2-whiteW*1.5f-purpleNotaStroke*2, blackPurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH/2-purpleNotaStroke*2-whiteW/12f, outline);
				}
				if (hvostDlit >2) {
					fillPaint.setColor(selectColor); thecanvas.drawCircle(blackPurplesX, pianoY+blackH/2-purpleNotaStroke*2, whiteW/3f, fillPaint); //Закраска нот
					} else { //Рамочка нот
						outline.setColor(selectColor); 
						outline.setStrokeWidth(purpleStroke); 
						thecanvas.drawCircle(blackPurplesX, pianoY+blackH/2-purpleNotaStroke*2, whiteW/3f-purpleStroke/2, outline); 
						} 
				if (hvostDlit >=8) { 
					outline.setStrokeWidth(purpleNotaStroke*2); thecanvas.drawLine( blackPurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH/2-whiteW*1.5f+purpleNotaStroke-purpleNotaStroke*2, blackPurplesX+whiteW/3f+purpleNotaStroke*3-purpleNotaStroke/2f, pianoY+blackH/2-whiteW*1.5f+purpleNotaStroke-purpleNotaStroke*2, outline);
				}
				if (hvostDlit >=16) { 
					outline.setStrokeWidth(purpleNotaStroke*2); thecanvas.drawLine( blackPurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH/2-whiteW*1.5f+purpleNotaStroke*4-purpleNotaStroke*2, blackPurplesX+whiteW/3f+purpleNotaStroke*3-purpleNotaStroke/2f, pianoY+blackH/2-whiteW*1.5f+purpleNotaStroke*4-purpleNotaStroke*2, outline);
				}
			}
			
			// МЕТКА НОТЫ НА БЕЛОЙ, вид зависит от хвоста
			if (whitePurplesX!=0 && mainActivity.izStep && !mainActivity.melody.izPlayMelody) {
				int hvostDlit = hvosty.get(0);
				if (mainActivity.globalcounter < dlina) hvostDlit = hvosty.get(mainActivity.globalcounter);
				//Если ещё не начато, шаг 0
				if (mainActivity.izMelodyVirgin) hvostDlit = hvosty.get(0);
				if (hvostDlit >=2) { //Хвост
					outline.setColor(selectColor); outline.setStrokeWidth(purpleNotaStroke); thecanvas.drawLine( whitePurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH+whiteW/2-whiteW*1.5f, whitePurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH+whiteW/2, outline);
				}
				if (hvostDlit >2) {
					fillPaint.setColor(selectColor); thecanvas.drawCircle(whitePurplesX, pianoY+blackH+whiteW/2, whiteW/3f, fillPaint); //Закраска нот
					} else { //Рамочка нот
						outline.setColor(selectColor); 
						outline.setStrokeWidth(purpleStroke); 
						thecanvas.drawCircle(whitePurplesX, pianoY+blackH+whiteW/2, whiteW/3f-purpleStroke/2, outline); 
						} 
				if (hvostDlit >=8) { 
					outline.setStrokeWidth(purpleNotaStroke*2); thecanvas.drawLine( whitePurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH+whiteW/2-whiteW*1.5f+purpleNotaStroke, whitePurplesX+whiteW/3f+purpleNotaStroke*3-purpleNotaStroke/2f, pianoY+blackH+whiteW/2-whiteW*1.5f+purpleNotaStroke, outline);
				}
				if (hvostDlit >=16) { 
					outline.setStrokeWidth(purpleNotaStroke*2); thecanvas.drawLine( whitePurplesX+whiteW/3f-purpleNotaStroke/2f, pianoY+blackH+whiteW/2-whiteW*1.5f+purpleNotaStroke*4, whitePurplesX+whiteW/3f+purpleNotaStroke*3-purpleNotaStroke/2f, pianoY+blackH+whiteW/2-whiteW*1.5f+purpleNotaStroke*4, outline);
				}
			}
				
			
			// Таймбар
			if ( timebar !=null && mainActivity.mode == 0 && !mainActivity.izStan && mainActivity.melody.izMelodyLoaded) {
				outline.setColor(blackColor);
				outline.setStrokeWidth(whiteStroke);
				textPaint.setColor(blackColor);   	
				for (int i = 0; i < timebar.length; i++) {
					thecanvas.drawRoundRect(timebar[i],0,0, outline);
					String notaName = "";
					if ( mainActivity.keysHelpMode == 1) notaName = mainActivity.notenames[mainActivity.melody.nota.get(i)-36];
					else if ( mainActivity.keysHelpMode == 2) notaName = mainActivity.notenamesLatin[mainActivity.melody.nota.get(i)-36];
					else notaName = (i+1)+"";
					if (i < 18 ) thecanvas.drawText(notaName, timebarTextStartX + (i*timebarSize), timebarTextStartY , textPaint);
					else if (i < 36) thecanvas.drawText(notaName, timebarTextStartX + ((i-18)*timebarSize), timebarTextStartY2 , textPaint);
					else thecanvas.drawText(notaName, timebarTextStartX + ((i-36)*timebarSize), timebarTextStartY3 , textPaint);
				}
			}
 
			// Стан
			if (mainActivity.izStan && dlina > 0 && mainActivity.mode == 0 && mainActivity.melody.izMelodyLoaded) {
				System.out.println("======================================STAN ON DRAW");
				outline.setStrokeWidth(2);
				outline.setColor(blackColor);
				for (int i=0 ; i<14 ; i++ ) { //Линии стана, строки 0, 1, 7 и 8 не рисуем
					if (i != 0 && i != 1 && i != 7 && i != 8) thecanvas.drawLine(leftPad+tabLeftPad, topPad+i*(lineHeight)-topPadUbral, (leftPad + stanWidth + tabLeftPad), topPad+i*(lineHeight)-topPadUbral, outline);
				}
				
				textPaint.setTextSize(txtsize_stan);
				textPaint.setTypeface(mainActivity. Grotesk);
				// Each note uses the staff selection colour when it is the active note (n equals
				// counter and izNadoAktiv is set).
				for (int n=0 ; n<stanX.size() ; n++ ) { //Цикл по нотам
					if (n == counter && izNadoAktiv) {
						outline.setColor(selectColorStan); 
					}
					else {
						outline.setColor(blackColor); 
					}
						outline.setStrokeWidth(2); 
						
						//Добавочные линейки для крайних нот
						if (stanIndex.get(n) == 0 || stanIndex.get(n) == 7 || stanIndex.get(n) == 19  ) 
							{thecanvas.drawLine(stanX.get(n)-radius_stan*2, stanY.get(n), stanX.get(n)+radius_stan*2, stanY.get(n), outline);} 
						if (stanIndex.get(n) == 20  ) 
						{thecanvas.drawLine(stanX.get(n)-radius_stan*2, stanY.get(n)-radius_stan, stanX.get(n)+radius_stan*2, stanY.get(n)-radius_stan, outline);} 
					
						// Staff shapes follow the same tail rules as the key markers: stem from 2,
						// filled head above 2, flags at 8 and 16.
						int hvostDlit = hvosty.get(n);
						outline.setStrokeWidth(hvostWidth);
						
						if (hvostDlit >=2) { //Хвост
							if (n == counter && izNadoAktiv) outline.setColor(selectColorStan); else outline.setColor(blackColor); //Хвост для активной ноты 
							thecanvas.drawLine(stanX.get(n)+radius_stan-hvostWidth/2, stanY.get(n), stanX.get(n)+radius_stan-hvostWidth/2, stanY.get(n)-radius_stan*4, outline);
						}
						if (hvostDlit >2) {
							if (n == counter && izNadoAktiv) {fillPaint.setColor(selectColorStan); outline.setColor(selectColorStan); }
							else { fillPaint.setColor(blackColor); outline.setColor(blackColor); }
							thecanvas.drawCircle(stanX.get(n), stanY.get(n), radius_stan, fillPaint); //Закраска нот
						}
						else { //Пустая нота: белая заливка и обводка
							fillPaint.setColor(whiteColor); 
							if (n == counter && izNadoAktiv) {
								fillPaint.setColor(whiteColor); 
								outline.setStrokeWidth(notaObvodka); 
								outline.setColor(selectColorStan);
							} 
							else { 
								fillPaint.setColor(whiteColor); 
								outline.setStrokeWidth(notaObvodka); 
								outline.setColor(blackColor);} 
							thecanvas.drawCircle(stanX.get(n), stanY.get(n), radius_stan, fillPaint); 
							thecanvas.drawCircle(stanX.get(n), stanY.get(n), radius_stan, outline); 
							}
					
					if (hvostDlit >=8) { 
						outline.setStrokeWidth(hvostWidth*2); 
						//Флажок восьмой
						thecanvas.drawLine( stanX.get(n)+radius_stan-hvostWidth, stanY.get(n) - radius_stan*4 + hvostWidth, stanX.get(n)+radius_stan+hvostWidth*3-hvostWidth, stanY.get(n) -radius_stan*4 + hvostWidth, outline);
					}
					if (hvostDlit >=16) { 
						//Флажок шестнадцатой
						outline.setStrokeWidth(hvostWidth*2); thecanvas.drawLine( stanX.get(n)+radius_stan-hvostWidth, stanY.get(n) - radius_stan*4 + hvostWidth*3 + hvostWidth/2, stanX.get(n)+radius_stan+hvostWidth*3-hvostWidth, stanY.get(n) -radius_stan*4 + hvostWidth*3 + hvostWidth/2, outline);
					}
					
					// Black-key notes get a sharp sign left of the head, in the second selection
					// colour when active.
					if (stanKodnoty.get(n) >=100) {
						if (n == counter && izNadoAktiv) textPaint.setColor(selectColor2);
						else textPaint.setColor(blackColor); 
						textPaint.setTextSize(txtsize_stan);
						if (mainActivity.izTablet) {
							thecanvas.drawText("#", stanX.get(n) -radius*2f, stanY.get(n) + radius*0.8f, textPaint);
						}
						else {
							thecanvas.drawText("#", stanX.get(n) -radius*1.5f, stanY.get(n) + radius, textPaint);
						}
					}
					
					//Вертикальная линия активной ноты
					if (n==counter && izNadoAktiv) {
						outline.setStrokeWidth(2); 
						outline.setColor(selectColorStan2);
						if (izTablet) {
							thecanvas.drawLine(stanX.get(n)-radius_stan, vistotaOptions, stanX.get(n)-radius_stan, stanHeight+vistotaOptions, outline);
						}
						else {
							thecanvas.drawLine(stanX.get(n)-radius_stan, 0, stanX.get(n)-radius_stan, stanHeight, outline);
						}
					}
					
				}
			}
			
			// Свиток
			if (dlina >0 && mainActivity.mode == 1 && mainActivity.melody.izMelodyLoaded) {
			outline.setStrokeWidth(2);
		
			outline.setColor(lineColor); 
			//Вертикальные линии только для клавиш, которые есть в мелодии
			
				float sdvig = 0;
				// Vertical guides only for keys the melody uses; i+36 turns the tone index back
				// into a note number. sdvig adds one white width at black keys 2, 5, 7, 10 and 12,
				// the same gaps as dpls.
				for (int i = 0, b=0, s=0; i < 36; i++) {
					if (mainActivity.notekodes[i] < 100) {
						if (mainActivity.melody.nota.contains(i+36)) thecanvas.drawLine(b*wkeyShirina+wkeyShirina/2, notesTop, b*wkeyShirina+wkeyShirina/2, svitokHeight, outline);
						b++;
					}
					else {
						if (s==2 || s==5 || s==7 || s==10 || s==12) {
							sdvig += wkeyShirina;
						}
						if (mainActivity.melody.nota.contains(i+36)) thecanvas.drawLine(s*wkeyShirina+wkeyShirina+sdvig, notesTop, s*wkeyShirina+wkeyShirina+sdvig, svitokHeight, outline);
						s++;
					}
				}

			// Горизонтальные линии по нотам
			for (int i=0; i<circlesY.size() ; i++ ) {
				if (i == counter && izNadoAktiv) {
					outline.setStrokeWidth(2);
					outline.setColor(selectColorSvitok2); 
				}
				else {
					outline.setStrokeWidth(1);
					outline.setColor(lineColor2); 
				}
				thecanvas.drawLine(0, circlesY.get(i), screenWidth, circlesY.get(i), outline);
			} 
			
			//Путь между нотами
			outline.setStrokeWidth((int)getResources().getDimension(R.dimen.pathwidth));
			outline.setColor(pathColor);
			for (int i=0 ; i<circlesY.size() ; i++ ) {
				if (i > 0) thecanvas.drawLine(circlesX.get(i-1), circlesY.get(i-1), circlesX.get(i), circlesY.get(i), outline);
			}
			
			//Кружки нот с номерами поверх
			textPaint.setTextSize(txtsizeSvitok);
			textPaint.setTypeface(mainActivity. Flow);
			// White-key notes are white discs with a black outline and black number; black-key
			// notes are black discs with a white number. The active note is filled with a
			// selection colour, and numbers are 1-based.
			for (int i=0 ; i<circlesY.size() ; i++ ) {
				if (kodnotyArr.get(i) < 100) { //Белые клавиши
					outline.setColor(blackColor); 
					outline.setStrokeWidth(getResources().getDimension(R.dimen.krug_stroke));
					if (i == counter && izNadoAktiv) {
						fillPaint.setColor(selectColorSvitok); 
						thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, fillPaint); 
						}
						else {
							fillPaint.setColor(white); 
							thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, fillPaint); 
						}
					thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, outline);
					textPaint.setColor(blackColor);
					thecanvas.drawText((i+1)+"", circlesX.get(i), circlesY.get(i)+razm-txtsizeSvitok/2f, textPaint);
							}
				else {
					if (i == counter && izNadoAktiv) {
						fillPaint.setColor(selectColorSvitok2); 
						thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, fillPaint); 
					}
					else {
						fillPaint.setColor(blackColor); 
						thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, fillPaint); 
						outline.setColor(whiteColor); 
						outline.setStrokeWidth(1); 
						thecanvas.drawCircle(circlesX.get(i), circlesY.get(i), razm, outline); 
					}
					textPaint.setColor(whiteColor);
					thecanvas.drawText((i+1)+"", circlesX.get(i), circlesY.get(i)+razm-txtsizeSvitok/2f, textPaint);
				}
			}
			

		}
			  
		}
   
	/**
	 * Replaces both highlight lists with empty ones. SetAktiv and SetAktivAuto only add to these
	 * lists, so they need this to have run first: the lists start null.
	 */
	public void ClearPiano() {
    	whitesBlue = new ArrayList<RectF>();
    	blacksBlue = new ArrayList<RectF>();
		invalidate();
	};
	
	/**
	 * Removes the active cell and the active-note colouring from every melody view.
	 */
	public void ClearTimebar() {
		aktivTimebar = null; //Снимаем подсветку активной ячейки таймбара
        izNadoAktiv = false;
		invalidate();
	}
	
	

	
	/**
	 * Rebuilds the pressed-key highlights from every occupied slot, clearing old ones first so
	 * released keys lose their colour.
	 */
	public void PianoPresser() {
			//Собираем нажатые клавиши и перерисовываем подсветку
	    	NotesNomers = new ArrayList();
			for (int i = 0 ; i< pressedKeys.length ; i++) {
	    		if (pressedKeys[i] != 999) NotesNomers.add(pressedKeys[i]);
			}
	    	ClearPiano();
	        SetAktiv(NotesNomers);
	};
	
    
	//Подсветка текущей ноты при проигрывании мелодии
	public void SetAktivAuto(int combo, int timebar) {
		greenRectWhite = null; greenRectBlack = null;
		mainActivity.globalTempTon=combo;
		if (timebar < 18) { 
			aktivTimebar = new RectF(timebarLeft+timebar*timebarSize, timebarTop-ubralTop , timebarLeft+timebar*timebarSize + timebarSize, timebarBottom-ubralTop); 
		}
		else if (timebar <36) aktivTimebar = new RectF(timebarLeft+(timebar-18)*timebarSize, timebar2Top -ubralTop , timebarLeft+(timebar-18)*timebarSize + timebarSize, timebar2Bottom -ubralTop); 
		else aktivTimebar = new RectF(timebar3Left+(timebar-36)*timebarSize, timebar3Top -ubralTop , timebar3Left+(timebar-36)*timebarSize + timebarSize, timebar3Bottom -ubralTop); 
		
		if (!mainActivity.izStep.booleanValue()) {
	        }
		
		// Here combo is a tone index, so its key code comes from notekodes.
		if (mainActivity.notekodes[combo] < 100) { 
			whitesBlue.add(new RectF(mainActivity.notekodes[combo]*whiteW, pianoY , mainActivity.notekodes[combo]*whiteW+whiteW, screenHeight - zsize * 0.6f - otstup)); 
		}
        else {
                int temp = (mainActivity.notekodes[combo])-100; //Номер чёрной клавиши; сдвиг за пропуски между чёрными клавишами
                int dpls = 0;
                if (temp >= 2) dpls = dpls + 1;
                if (temp >= 5) dpls = dpls + 1;
                if (temp >= 7) dpls = dpls + 1;
                if (temp >= 10) dpls = dpls + 1;
                if (temp >= 12) dpls = dpls + 1;
                // Black highlight matches the drawn key. Example: temp 0 gives dpls 0 and left =
                // whiteW - blackW/2, the same as blacksRects[0]. Its bottom is raised by 0.6
                // zsize.
                blacksBlue.add(new RectF(temp*whiteW+whiteW+dpls*whiteW-blackW/2, pianoY , temp*whiteW+whiteW+dpls*whiteW-blackW/2+blackW , pianoY + blackH- zsize*0.6f));
                }
        setAktiff(timebar);
        
		invalidate();
	}
	
	
	//Перемотка на ноту в пошаговом режиме
	public void Peremotka(int combo) {
		mainActivity.globalcounter=combo;
		if (combo < 18) { 
			aktivTimebar = new RectF(timebarLeft+combo*timebarSize, timebarTop-ubralTop , timebarLeft+combo*timebarSize + timebarSize, timebarBottom-ubralTop); 
		}
		else if (combo < 36) aktivTimebar = new RectF(timebarLeft+(combo-18)*timebarSize, timebar2Top -ubralTop , timebarLeft+(combo-18)*timebarSize + timebarSize, timebar2Bottom -ubralTop); 
		else aktivTimebar = new RectF(timebarLeft+(combo-36)*timebarSize, timebar3Top -ubralTop , timebarLeft+(combo-36)*timebarSize + timebarSize, timebar3Bottom -ubralTop); 
		int tempTon = mainActivity.melody.nota.get(combo) - 36;
		mainActivity.globalHintTone = tempTon;
		// Clearing both first means only the marker for the new note is drawn.
		whitePurplesX=0; blackPurplesX=0;
		
		{
				mainActivity.globalTempTon = tempTon;
				if (mainActivity.notekodes[tempTon] < 100) whitePurplesX = mainActivity.notekodes[tempTon]*whiteW+whiteW/2;
		        else {
		                int temp = (mainActivity.notekodes[tempTon])-100; //Номер чёрной клавиши; сдвиг за пропуски между чёрными клавишами
		                int dpls = 0;
		                if (temp >= 2) dpls = dpls + 1;
		                if (temp >= 5) dpls = dpls + 1;
		                if (temp >= 7) dpls = dpls + 1;
		                if (temp >= 10) dpls = dpls + 1;
		                if (temp >= 12) dpls = dpls + 1;
		                // The two half-width terms cancel, leaving x at the centre of the black
		                // key.
		                blackPurplesX = temp*whiteW+whiteW+dpls*whiteW-blackW/2+blackW/2;
		                }
			}
		
		setAktiff(combo);
		invalidate();
	}

	/**
	 * Marks the key for melody index combo (not a tone) in green; both green rectangles are
	 * cleared first, so at most one shows.
	 */
	public void SetAktivGreen(int combo) {
		int tempTon = mainActivity.melody.nota.get(combo) - 36;
		greenRectBlack = null; 
		greenRectWhite= null; 
		if (mainActivity.notekodes[tempTon] < 100) {
			greenRectWhite = new RectF(mainActivity.notekodes[tempTon]*whiteW, pianoY , mainActivity.notekodes[tempTon]*whiteW+whiteW, screenHeight - zsize*0.6f - otstup);
		}
		else {
			int temp = (mainActivity.notekodes[tempTon])-100; //Номер чёрной клавиши; сдвиг за пропуски между чёрными клавишами
			int dpls = 0;
			if (temp >= 2) dpls = dpls + 1;
			if (temp >= 5) dpls = dpls + 1;
			if (temp >= 7) dpls = dpls + 1;
			if (temp >= 10) dpls = dpls + 1;
			if (temp >= 12) dpls = dpls + 1;
			greenRectBlack = new RectF(temp*whiteW+whiteW+dpls*whiteW-blackW/2, pianoY , temp*whiteW+whiteW+dpls*whiteW-blackW/2+blackW , pianoY + blackH- zsize*0.6f);
		}
		
		invalidate();
	}
	
	
	//Подсветка нажатых клавиш
	public void SetAktiv(ArrayList<Integer> combos) {
		for (int i = 0 ; i< combos.size() ; i++) {
			int combo = combos.get(i);

			
			if (combo < 100) whitesBlue.add(new RectF(combo*whiteW, pianoY , combo*whiteW+whiteW, screenHeight - zsize * 0.6f - otstup)); 
		        else {
		                int temp = combo-100; //Номер чёрной клавиши; сдвиг за пропуски между чёрными клавишами
		                int dpls = 0;
		                if (temp >= 2) dpls = dpls + 1;
		                if (temp >= 5) dpls = dpls + 1;
		                if (temp >= 7) dpls = dpls + 1;
		                if (temp >= 10) dpls = dpls + 1;
		                if (temp >= 12) dpls = dpls + 1;
		                blacksBlue.add(new RectF(temp*whiteW+whiteW+dpls*whiteW-blackW/2, pianoY , temp*whiteW+whiteW+dpls*whiteW-blackW/2+blackW , pianoY + blackH- zsize*0.6f));
		                }
	        }
		
		invalidate();
	}

	

	
	/**
	 * Sends a touch by position. Below pianoY it goes to the keyboard for any pointer. Above it,
	 * only pointer 0 in mode 0 without the staff may hit a timebar row; the second and third rows
	 * also need dlina above 17 or 35. The shift passed on is the first index of that row.
	 */
	public void KeyFinder(float x, float y, int index) { 
		if (y > pianoY)	{
			KeyFinderPianino(x, y, index);

		}
		else if (y >= timebarTop - ubralTop && y <= timebarTop -ubralTop+timebarSize && x >= timebarLeft && x <= timebarRight && index == 0 && mainActivity.mode == 0 && !mainActivity.izStan) {
			KeyFinderTimebar(x, y, 0);
		}
		else if (y >= timebar2Top -ubralTop && y <= timebar2Top -ubralTop+timebarSize && x >= timebar2Left && x <= timebar2Right && dlina > 17  && index == 0 && mainActivity.mode == 0 && !mainActivity.izStan) {
			KeyFinderTimebar(x, y, 18);
		}
		
		else if (y >= timebar3Top -ubralTop && y <= timebar3Top -ubralTop + timebarSize && x >= timebar3Left && x <= timebar3Right && dlina > 35 && index == 0 && mainActivity.mode == 0 && !mainActivity.izStan) {
			KeyFinderTimebar(x, y, 36);
		}
		
		

	};
	
	
	
	/**
	 * Turns a touch into a key code. Within the black keys' height a black key is looked for
	 * first; otherwise the white key is floor(x/whiteW). Example: x 130 with whiteW 51.4 gives
	 * white key 2.
	 */
	public void KeyFinderPianino(float x, float y, int index) { 
		int ton = 0;
		mainActivity.izTimeBarTouched = false;

		//В верхней части клавиатуры сначала ищем чёрную клавишу, иначе берём белую
        boolean black = false;
        if (y - pianoY < blackH) {
            for (int i=0 ; i<15 ; i++) {
                    if (x >= blacksLeft[i] && x < blacksLeft[i] + blackW) {
                            ton = 100+i;
                            black = true;
                            break;
                    }
            }
		}	
		
		if (!black) ton = (int)Math.floor(x/whiteW);
		//Проверяем, не нажата ли клавиша уже
		boolean bylo = false;
		for (int i = 0 ; i < pressedKeys.length ; i++) {
			if (ton == pressedKeys[i]) bylo = true; 
		}
		if (!bylo) {
			pressedKeys[index]=ton;
			
			System.out.println(ton);
			// The key code's position in notekodes gives the tone index; the sound id is that
			// index plus one.
			int nkey = Arrays.asList(mainActivity.notekodes).indexOf(ton); // Получаем номер ноты
			
			//В пошаговом режиме проверяем, что нажата нужная нота
			if (mainActivity.izStep)
			{
					if (nkey == mainActivity.globalHintTone) {
		                if (mainActivity.globalcounter >= mainActivity.melody.melodyLenght) {
		                	 mainActivity.globalcounter = 0;
		                	 }
		                mainActivity.melody.Play2(mainActivity.globalcounter);
		                } else
		                	PianoPresser();
			}
			else 
				{
				mainActivity.zvuki.playSound(nkey+1); 
				PianoPresser();
				}
			
		}
			
	}
	
	
	/**
	 * Cell index from x plus the row's first index. Example: x at timebarLeft + 2.3 cells in the
	 * second row gives 2+18 = 20. Touching the same cell again does nothing until another cell is
	 * chosen.
	 */
	public void KeyFinderTimebar(float x, float y, int shift) { 
		int combo;
		combo = (int) Math.floor((x - timebarLeft)/timebarSize )+shift;
		
		
		if (combo != pressedTimeBar) {
			mainActivity.izTimeBarTouched = true;
			pressedTimeBar = combo;
			mainActivity.globalcounter=combo; 
			mainActivity.melody.izFromHere = true;
			mainActivity.melody.izFromHereForNextPrev = false;
			if (mainActivity.izStep) {
				mainActivity.melody.PeremotkaHere(combo);
			}
			else {
			mainActivity.melody.PlayFromNote(combo);
			}
		}
	}
	
	/**
	 * Finds the staff note whose interval [iksy[i-1], iksy[i]) holds x. Left of the first note
	 * leaves 0, and right of the last gives the last note. Any exception, such as one from an
	 * empty or unset iksy, is caught and printed.
	 */
	public void KeyFinderStan(float x, float y) { 
		try {
			if (y <= screenHeight - (screenHeight*mainActivity.globalPinoKoff) ) { //Касание выше клавиатуры

				int combo = 0;
				int check=iksy.size();
				for (int i=1 ; i< check; i++) {
						if (x >= iksy.get(i-1) && x < iksy.get(i)) 
						{
							combo = i-1; break;
						}
					}
				//Правее последней ноты
				if (x >= iksy.get(check-1)) combo = check-1;
					
				// Outside step mode playback restarts only when a new note is touched; in step
				// mode every touch rewinds, with no repeat check.
				if (combo != pressedTimeBar && !mainActivity.izStep) {
					mainActivity.izTimeBarTouched = true;
					pressedTimeBar = combo;
					mainActivity.globalcounter=combo;
					mainActivity.melody.izFromHere = true;
					mainActivity.melody.izFromHereForNextPrev = false;
					mainActivity.melody.PlayFromNote(combo);
					
				}
				
				if (mainActivity.izStep) {
					mainActivity.melody.PeremotkaHere(combo);
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	};
	
	
	/**
	 * Sets the active note index used by all three melody views and requests a redraw.
	 */
	public void setAktiff(int timebar) {
		counter=timebar;
		izNadoAktiv = true;
		invalidate();
	}
	
	/**
	 * Appends one tail code per note to hvosty, which TimeBarCreate has just emptied; it reads
	 * dlina, so it must run after dlina is set.
	 */
	public void DlitDetector() {
		float klikTemp = mainActivity.melody.bpm;
		int maxDlit = 0;
    	for (int j=0 ; j < dlina ; j++) {
			if (maxDlit < mainActivity.melody.dlitelnost.get(j)) maxDlit = mainActivity.melody.dlitelnost.get(j);
		}
    	
    	//Хвост ноты: 1, 2, 4, 8 или 16 по отношению темпа к длительности
    	for (int i=0 ; i<dlina ; i++ ) {
    		// delitick is the beat over the length, kept as a float for the fractional thresholds.
    		// Example: bpm 120 and dlitelnost 240 give 0.5, a half note (2); dlitelnost 60 gives 2,
    		// an eighth (8). A zero dlitelnost divides to Infinity, so 16.
    		float delitick = klikTemp/mainActivity.melody.dlitelnost.get(i);
    		// Thresholds: up to 0.25 gives 1, up to 0.5 gives 2, up to 1 gives 4, up to 2 gives 8,
    		// anything above gives 16.
    		int hvostDlit = 1;
    		if (delitick <= 0.25) hvostDlit = 1;
    		else if (delitick <= 0.5) hvostDlit = 2;
    		else if (delitick <= 1) hvostDlit = 4;
    		else if (delitick <= 2) hvostDlit = 8;
    		else hvostDlit = 16; 
    		hvosty.add(hvostDlit);
    	}
	}
	
	/**
	 * Maps a touch height in the scroll to a note index; the bottom is note 0 and higher touches
	 * give later notes.
	 */
	public void Skroller(float y) { //Перемотка по касанию свитка
		try {
			int combo=0;
			if (y <= svitokHeight) {
				int combo2=0;
				// Example: dlina 20, notesHeight 400, notesTop 100 and y 300 give combo2 =
				// round(0.05*200) = 10, so combo = 10. At notesBottom, 500, combo is 0.
				combo2 = Math.round((float)dlina/notesHeight * (y-notesTop));
				combo = dlina-combo2;
				
				// A touch at or above notesTop gives dlina or more, which is clamped to the last
				// note; a negative result is raised to 0.
				if (combo < 0) combo=0;
				if (combo >= dlina) combo = dlina-1;
				
				if (combo!=mainActivity.globalcounter) {
					// Moves to the note only when it differs from the current counter: step mode
					// rewinds the marker, otherwise playback starts there.
					if ( mainActivity.izStep) mainActivity.pianoCanvas.Peremotka(combo);
					else mainActivity.melody.PlayFromNote(combo);
				}
			}
				
			
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}

}
