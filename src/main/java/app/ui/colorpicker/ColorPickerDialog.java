/*
 * The colours come from colors_array, either in the context constructor or, when still null, in
 * onCreate, which also reads the optional arguments. onCreateDialog then inflates the layout, sets
 * the palette up with this dialog as the swatch listener and draws it. A tapped swatch reaches
 * onColorSelected here, which forwards the colour to listener and dismisses. listener is a public
 * field the caller sets before any tap.
 */
package app.ui.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.player.music.core.colorpicker.ColorPickerSwatch;

import com.pelnotra.mp3player.audioplayer.colorpicker2.ColorPickerPalette;
import com.pelnotra.offlinemp3player.freeaudioplayer.R;

/**
 * Dialog of colour swatches (ColorPickerPalette) with the current colour marked. The arguments
 * "title_id", "columns" and "size" set the title, the number of columns and the swatch size
 * (1 large, other small). A tapped colour goes to listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.ColorSelectListener {

    /**
     * The swatches' listener under the dialog's name, for callers that write
     * ColorPickerDialog.ColorSelectListener.
     */
    public interface ColorSelectListener extends ColorPickerSwatch.ColorSelectListener {
    }

    /**
     * Defaults used when there are no arguments or a key is absent.
     */
    public int titleResId = R.string.title_color_picker;
    public int columns = 5;
    public int size = 2;
    public int[] colors;
    public int selectedColor;
    public ColorPickerPalette palette;
    public ColorPickerSwatch.ColorSelectListener listener;
    public Context context;

    /**
     * Used when the framework recreates the fragment; colors are then loaded in onCreate, while
     * selectedColor stays 0 and listener stays null.
     */
    public ColorPickerDialog() {
    }

    /**
     * The palette of colors_array with selectedColor marked, shown by show() over the activity
     * context belongs to.
     */
    public ColorPickerDialog(Context context, int selectedColor) {
        this.context = context;
        this.colors = context.getResources().getIntArray(R.array.colors_array);
        this.selectedColor = selectedColor;
    }

    public void show() {
        // context must be a FragmentActivity, or this cast throws ClassCastException.
        show(((FragmentActivity) context).getSupportFragmentManager(), "colorpicker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            titleResId = args.getInt("title_id", titleResId);
            columns = args.getInt("columns", columns);
            size = args.getInt("size", size);
        }
        if (colors == null) {
            colors = getResources().getIntArray(R.array.colors_array);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.color_picker_dialog, null);
        palette = (ColorPickerPalette) view.findViewById(R.id.color_picker);
        // Passing this makes the dialog the swatches' listener, so taps come back through
        // onColorSelected.
        palette.init(size, columns, this);
        refreshPalette();
        return new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setView(view)
                .create();
    }

    /**
     * Redraws the swatches once the palette exists; before that the colours are only kept.
     */
    public void refreshPalette() {
        if (palette != null && colors != null) {
            palette.drawPalette(colors, selectedColor);
        }
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
