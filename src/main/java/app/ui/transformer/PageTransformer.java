/*
 * The pager calls transformPage for each page with position 0 for the centred page, -1 for one
 * width to the left and 1 for one width to the right.
 */
package app.ui.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect of the main screen's pager: the page leaving to the left slides away as
 * usual, the page coming from the right stays in place behind it, fading in and growing from
 * MIN_SCALE. It is set with reverse drawing order, so the left page is drawn on top.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        // Only alpha is reset here; translation and scale keep their last values.
        if (position < -1 || position > 1) {
            // off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // the current page, or the one moving out to the left
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // the page on the right: held in place under the current one while it fades in
            page.setAlpha(1 - position);
            // Shifting back by the distance the pager has moved the page cancels the slide. At
            // position 0.5: alpha 0.5, translation -width/2, scale 0.75 + 0.25 × 0.5 = 0.875.
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
