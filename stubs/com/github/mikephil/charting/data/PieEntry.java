// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): a slice's value; its
// label is only drawn, so it is not kept.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, String label) {
        super(value);
    }
}
