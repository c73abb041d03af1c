package com.elnenia.pianizator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * On-screen keyboard of the search. It draws digits, the letters of the titles it searches
 * (Cyrillic in Russian, else Latin), a delete key and a space bar, and KeyFinder types the touched
 * key into editText, whose text always ends in the cursor "_".
 */
public class Klava extends View {
    static final String DELETE = "⌫";
    static final String SPACE = "␣";
    static final String[][] LATIN = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
            {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
            {"z", "x", "c", "v", "b", "n", "m", DELETE},
            {SPACE}};
    static final String[][] CYRILLIC = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"й", "ц", "у", "к", "е", "н", "г", "ш", "щ", "з", "х", "ъ"},
            {"ф", "ы", "в", "а", "п", "р", "о", "л", "д", "ж", "э", "ё"},
            {"я", "ч", "с", "м", "и", "т", "ь", "б", "ю", DELETE},
            {SPACE}};

    MainActivity mainActivity;
    String[][] rows;
    int columns;
    Paint keyPaint, textPaint;
    RectF rect = new RectF();

    public Klava(Context context, MainActivity mainActivity) {
        super(context);
        this.mainActivity = mainActivity;
        rows = mainActivity.izRussian ? CYRILLIC : LATIN;
        for (String[] row : rows) {
            columns = Math.max(columns, row.length);
        }

        keyPaint = new Paint();
        keyPaint.setStyle(Paint.Style.STROKE);
        keyPaint.setStrokeWidth(getResources().getDimension(R.dimen.klavaObvodka));
        keyPaint.setColor(getResources().getColor(R.color.linecolor));
        keyPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(getResources().getDimension(R.dimen.klavatxt));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(mainActivity.Flow);
    }

    float keyWidth() {
        return getWidth() / (float) columns;
    }

    float keyHeight() {
        return getHeight() / (float) rows.length;
    }

    /**
     * Left edge of the row's first key: rows are centred, and the space bar spans the whole row.
     */
    float rowStart(String[] row) {
        return row.length == 1 ? 0 : (getWidth() - row.length * keyWidth()) / 2f;
    }

    float keyWidth(String[] row) {
        return row.length == 1 ? getWidth() : keyWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int r = 0; r < rows.length; r++) {
            float w = keyWidth(rows[r]);
            for (int k = 0; k < rows[r].length; k++) {
                float left = rowStart(rows[r]) + k * w;
                rect.set(left + 2, r * keyHeight() + 2, left + w - 2, (r + 1) * keyHeight() - 2);
                canvas.drawRoundRect(rect, 6, 6, keyPaint);
                canvas.drawText(rows[r][k], rect.centerX(), rect.centerY() + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    /**
     * Types the key under x, y (this view's pixels): a letter or digit is added before the cursor,
     * the space bar adds a space and the delete key removes the last character. A touch between
     * keys types nothing.
     */
    public void KeyFinder(float x, float y) {
        int r = (int) Math.floor(y / keyHeight());
        if (r < 0 || r >= rows.length) {
            return;
        }
        int k = (int) Math.floor((x - rowStart(rows[r])) / keyWidth(rows[r]));
        if (k < 0 || k >= rows[r].length) {
            return;
        }
        String key = rows[r][k];
        String text = mainActivity.editText.getText().toString();
        String typed = text.substring(0, text.length() - 1);
        if (key.equals(DELETE)) {
            if (typed.length() > 0) {
                typed = typed.substring(0, typed.length() - 1);
            }
        } else {
            typed = typed + (key.equals(SPACE) ? " " : key);
        }
        mainActivity.editText.setText(typed + "_");
    }
}
