/*
 * Tells whether a resolved TypedValue is a dimension in raw pixels by reading the unit from the
 * low four bits of its packed data. A null value gives false.
 */
package at.icool.phone.autolayout.util;

import android.util.TypedValue;

public class DimenUtils
{
    private static final int UNIT_PX = 0;

    private static int getComplexUnit(int complex)
    {
        final int UNIT_SHIFT = 0;
        final int UNIT_MASK = 0xf;

        return (complex >> UNIT_SHIFT) & UNIT_MASK;
    }


    public static boolean isPxVal(TypedValue value)
    {

        return value != null && value.type == TypedValue.TYPE_DIMENSION &&
               getComplexUnit(value.data) == UNIT_PX;
    }
}
