/*
 * Scales and shifts the content child of the drawer layout while a drawer slides. The effects map
 * holds a shrink percent per absolute edge. enableCustomBehavior and setDrawerEffect fill it, and
 * applyEffect reads it on every slide event.
 */
package com.dorvotor.lyricalvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout whose content slides aside with an opening drawer. enableCustomBehavior turns the
 * effect on for the drawer at one edge; setDrawerEffect sets how much (in percent) the content
 * shrinks when that drawer is fully open.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    /**
     * Shrink percent per absolute edge (Gravity.LEFT or Gravity.RIGHT); an edge that is absent has
     * no effect.
     */
    private final SparseArray<Float> effects = new SparseArray<>();

    public AdvanceDrawerLayout(Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is added in the constructor, so every slide of any drawer passes through
        // applyEffect.
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                applyEffect(drawerView, slideOffset);
            }
        });
    }

    /**
     * Stores 0 only when the edge has no entry yet, so calling this after setDrawerEffect keeps
     * the chosen percent.
     */
    public void enableCustomBehavior(int gravity) {
        int edge = absoluteEdge(gravity);
        if (effects.get(edge) == null) {
            effects.put(edge, 0f);
        }
    }

    public void setDrawerEffect(int gravity, float percent) {
        effects.put(absoluteEdge(gravity), percent);
    }

    private int absoluteEdge(int gravity) {
        // Turns START or END into LEFT or RIGHT for the current layout direction, then keeps only
        // the horizontal bits. For example, START|TOP in a right-to-left layout gives RIGHT.
        return GravityCompat.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private void applyEffect(View drawerView, float slideOffset) {
        int edge = absoluteEdge(((LayoutParams) drawerView.getLayoutParams()).gravity);
        Float percent = effects.get(edge);
        // No entry for the drawer's edge means no effect, and the content is left untouched.
        if (percent == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            // The content is the child without a drawer gravity.
            if (((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue;
            }
            // With percent 10 and the drawer half open (0.5), the scale is 0.95. Fully open, it is
            // 0.9.
            float scale = 1f - slideOffset * percent / 100f;
            content.setScaleX(scale);
            content.setScaleY(scale);
            // A 300-pixel drawer at offset 0.5 shifts the content by 150 pixels: positive for a
            // left drawer, negative for a right one.
            float shift = drawerView.getWidth() * slideOffset;
            content.setTranslationX(edge == Gravity.LEFT ? shift : -shift);
        }
    }
}
