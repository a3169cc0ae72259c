/*
 * Exposes a CircleProgress's current sweep angle as a nineoldandroids Property, so an animator can
 * read and write it through get and set with boxed Float values.
 */
package com.tallatix.android.view.bookshelf;

import com.nineoldandroids.util.Property;

class SweepAngleProperty extends Property {
    final CircleProgress progress;

    SweepAngleProperty(CircleProgress circleprogress, Class class1, String s) {
        super(class1, s);
        progress = circleprogress;
    }

    public Object get(Object obj) {
        return getSweepAngle((CircleProgress) obj);
    }

    public void set(Object obj, Object obj1) {
        // The animator must pass a Float; any other type throws ClassCastException here.
        setSweepAngle((CircleProgress) obj, (Float) obj1);
    }

    public Float getSweepAngle(CircleProgress object) {
        return ((CircleProgress) object).getCurrentSweepAngle();
    }

    public void setSweepAngle(CircleProgress object, Float float1) {
        ((CircleProgress) object).setCurrentSweepAngle(float1.floatValue());
    }
}
