/*
 * Provides two fixed int arrays of attribute identifiers and small index constants. The seven type
 * constants run 0 to 6, one for each of the seven positions of STYLEABLE_ATTRS, and the two mode
 * constants 0 and 1 match the two positions of STYLE_ATTRS.
 */
package app.attrs;

// Styleable attribute arrays and the index constants into them.
public final class AttrIds {
    public static final int FIRST_MODE_VALUE = 0;
    public static final int SECOND_MODE_VALUE = 1;
    public static final int FIRST_TYPE = 0;
    public static final int SECOND_TYPE = 1;
    public static final int THIRD_TYPE = 2;
    public static final int FOURTH_TYPE = 3;
    public static final int FIFTH_TYPE = 4;
    public static final int SIXTH_TYPE = 5;
    public static final int SEVENTH_TYPE = 6;

    public static final int[] STYLE_ATTRS = {
        2130903549,
        2130903923
    };

    public static final int[] STYLEABLE_ATTRS = {
        16842931,
        2130903562,
        2130903563,
        2130903564,
        2130903613,
        2130903623,
        2130903624
    };
}
