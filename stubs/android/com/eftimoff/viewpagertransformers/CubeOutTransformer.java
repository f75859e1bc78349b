/*
 * Stand-in for the view-pager transformers library, which no registry here serves: turns the
 * leaving and the entering page like the faces of a cube. Not the library's code.
 */
package com.eftimoff.viewpagertransformers;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
