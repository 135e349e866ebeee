/*
 * Builds a FrameLayout that stacks a filled oval of the colour under a checkmark image. Both fill
 * the frame, and the checkmark is added second so it draws on top. setChecked only shows or hides
 * the checkmark, and a click anywhere on the frame passes the stored colour to the listener.
 */
package app.player.music.core.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelnotra.offlinemp3player.freeaudioplayer.R;

/**
 * One colour swatch of ColorPickerPalette: a round patch of its colour, marked when it is the
 * chosen one. A tap hands the colour to the listener.
 */
public class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {

    /**
     * Told the colour of the swatch that was tapped.
     */
    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    /**
     * The value handed to the listener on a tap; changing it later does not recolour the patch,
     * which is filled once in the constructor.
     */
    public int color;
    public ImageView swatchImage;
    public ImageView checkmarkImage;
    public ColorSelectListener listener;

    public ColorPickerSwatch(Context context, int color, boolean checked, ColorSelectListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;

        GradientDrawable patch = new GradientDrawable();
        patch.setShape(GradientDrawable.OVAL);
        patch.setColor(color);
        swatchImage = new ImageView(context);
        swatchImage.setImageDrawable(patch);
        addView(swatchImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        checkmarkImage = new ImageView(context);
        checkmarkImage.setImageResource(R.drawable.ic_colorpicker_swatch_selected);
        // Twelve density-independent pixels turned into pixels, e.g. 24 px at density 2, so the
        // checkmark sits inset within the patch.
        int inset = (int) (12 * context.getResources().getDisplayMetrics().density);
        checkmarkImage.setPadding(inset, inset, inset, inset);
        addView(checkmarkImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Runs after checkmarkImage exists, since setChecked dereferences it.
        setChecked(checked);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        checkmarkImage.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing.
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
