/*
 * Lays out colour swatches in a table grid. init must run first: it sets the column count, the
 * swatch size and margins (large or small), the selection listener and the accessibility
 * description formats. drawPalette then clears the table and rebuilds it in rows of columnCount.
 * Even rows fill left to right, while odd rows insert each swatch at index 0 and so fill right to
 * left, which gives a snaking order. The last partial row is padded with blank ImageViews.
 */
package com.pelnotra.mp3player.audioplayer.colorpicker2;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.player.music.core.colorpicker.ColorPickerSwatch;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

public class ColorPickerPalette extends TableLayout {

    public ColorPickerSwatch.ColorSelectListener onColorSelectedListener;
    public int swatchSize;
    public int swatchMargins;
    public int columnCount;
    public String selectedSwatchDescription;
    public String swatchDescription;

    public ColorPickerPalette(Context context) {
        super(context);
    }

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * A null array leaves the current swatches in place. An empty array clears the table and adds
     * nothing, since no partial row is left to pad.
     */
    public void drawPalette(int[] colors, int selectedColor) {
        if (colors == null)
            return;

        this.removeAllViews();

        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);
        int tempCount = 0;
        int rowNumber = 0;
        for (int i = 0; i < colors.length; i++) {
            tempCount++;
            int color = colors[i];
            // Each swatch is a ColorPickerSwatch view, marked selected when its colour equals
            // selectedColor.
            ColorPickerSwatch colorSwatch = new ColorPickerSwatch(getContext(), color, (color == selectedColor), onColorSelectedListener);
            TableRow.LayoutParams swatchParams = new TableRow.LayoutParams(swatchSize, swatchSize);
            swatchParams.setMargins(swatchMargins, swatchMargins, swatchMargins, swatchMargins);
            colorSwatch.setLayoutParams(swatchParams);
            boolean isSelectedColor = (color == selectedColor);

            int cellNum = 0;

            // cellNum is the swatch's 1-based position reading left to right. With 4 columns and 8
            // colours, row 1 adds i=4 through 7 with cellNum 8 down to 5; each is inserted at the
            // front, so the row reads 5, 6, 7, 8 from left to right.
            if (rowNumber % 2 == 0) {
                cellNum = i + 1;
            } else {
                cellNum = ((rowNumber + 1) * columnCount) - tempCount + 1;
            }

            // Both description resources are used as format patterns that take cellNum as their
            // one integer argument.
            colorSwatch.setContentDescription(isSelectedColor
                    ? String.format(selectedSwatchDescription, cellNum)
                    : String.format(swatchDescription, cellNum));

            if (rowNumber % 2 == 0) {
                row.addView(colorSwatch);
            } else {
                row.addView(colorSwatch, 0);
            }

            // columnCount must be at least 1, as set through init, for rows to close here and for
            // the padding loop to stop.
            if (tempCount == columnCount) {
                //End of row :
                addView(row);
                row = new TableRow(getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tempCount = 0;
                rowNumber = rowNumber + 1;
            }
        }

        // Padding an odd row inserts blanks at the front, so its real swatches sit on the right,
        // under the end of the row above, where the snaking order continues.
        if (tempCount > 0) {
            while (tempCount != columnCount) {
                tempCount++;

                ImageView colorSwatch = new ImageView(getContext());
                TableRow.LayoutParams swatchParams = new TableRow.LayoutParams(swatchSize, swatchSize);
                swatchParams.setMargins(swatchMargins, swatchMargins, swatchMargins, swatchMargins);
                colorSwatch.setLayoutParams(swatchParams);

                if (rowNumber % 2 == 0) {
                    row.addView(colorSwatch);
                } else {
                    row.addView(colorSwatch, 0);
                }
            }
            addView(row);
        }
    }

    /**
     * Must be called before drawPalette, which reads every field set here.
     */
    public void init(int size, int columns, ColorPickerSwatch.ColorSelectListener listener) {
        columnCount = columns;

        Resources res = getResources();
        // 1 selects the large swatch size
        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargins = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargins = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }
        onColorSelectedListener = listener;

        swatchDescription = res.getString(R.string.color_swatch_description);
        selectedSwatchDescription = res.getString(R.string.color_swatch_description_selected);

    }
}
