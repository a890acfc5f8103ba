/*
 * Card-style ViewPager transformer that shrinks pages and tilts them about the Y axis in
 * proportion to their distance from the centre, leaving pages more than one width to the left
 * untouched.
 */
package com.example.jingcui.take.Photo;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.2f;
    private static final float MIN_SCALE = 1.0f;
    private static final float min_scale=0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Scale never drops below 0.85 and tilt grows 20 degrees per page width: at 0.5 scale is
        // 0.85 and rotation -10, at -0.1 scale is 0.9 and rotation 2.
        float scaleFactor = Math.max(min_scale, 1 - Math.abs(position));
        float rotate = 20 * Math.abs(position);
        if(position < -1){
        } else {
            if (position < 0) {
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setRotationY(rotate);
            } else if (position >= 0 && position < 1) {
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setRotationY(-rotate);
            }else if(position>=1){
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setRotationY(-rotate);
            }
        }
    }
}
