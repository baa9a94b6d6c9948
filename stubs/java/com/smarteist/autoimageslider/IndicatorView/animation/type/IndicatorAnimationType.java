/*
 * Stand-in for Smarteist AutoImageSlider's indicator animation types (see SliderView.java for
 * why).
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * Only FILL; the library defines more types.
 */
public enum IndicatorAnimationType {
    FILL
}
