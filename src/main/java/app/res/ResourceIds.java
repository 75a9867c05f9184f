/*
 * Fixed integer arrays exposed as public constants. Because final fixes only the array reference,
 * callers can still overwrite individual elements.
 */
package app.res;

/**
 * The class holds only static arrays and is declared final.
 */
public final class ResourceIds {
    /**
     * titleAttrs and iconAttrs both begin with the same value.
     */
    public static final int[] titleAttrs = {
        0x010101a5, 0x0101031f, 0x01010647, 0x7f04002f, 0x7f0401d5
    };
    public static final int[] buttonAttrs = {
        0x7f04017c, 0x7f04017d, 0x7f04017e, 0x7f04017f, 0x7f040180, 0x7f040181, 0x7f040182
    };
    public static final int[] indicatorAttrs = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04017a, 0x7f040183, 0x7f040184, 0x7f040185, 0x7f0403a8
    };
    /**
     * This is the longest of the five arrays, with twelve entries.
     */
    public static final int[] paddingAttrs = {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4,
        0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] iconAttrs = {
        0x010101a5, 0x01010514
    };
}
