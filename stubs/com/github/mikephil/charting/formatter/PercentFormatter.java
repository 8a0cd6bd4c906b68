// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): the
// formatter the pie data is given; nothing draws values, so it has no members of its own.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
