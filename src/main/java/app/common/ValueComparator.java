/*
 * Holds one mutable int whose meaning depends on a final kind: compare accumulates a three-way
 * ordering result into it, and toString prints it as a four-character tag when kind is 10. compare
 * is built for chaining: once value is nonzero each later call returns at once, so the first
 * differing pair decides. Callers must start from value 0; the one-argument constructor gives 0
 * except for kind 8. The static helpers work on any int and need no instance.
 */
package app.common;

import java.util.Comparator;

/**
 * Holds an int value whose use depends on the kind: a comparison result,
 * a four-character tag or a listener argument (the Mobile Ads listener call it made is left out:
 * it needs that SDK's internals).
 */
public class ValueComparator {
    /**
     * Result of compare: 0 means equal or not yet decided, negative means lhs sorts first, and
     * positive means rhs sorts first. For kind 10 it holds the four tag bytes.
     */
    public int value;
    /**
     * Only toString reads it, where 10 selects tag output.
     */
    public final int kind;

    /**
     * The arithmetic shift is followed by a mask, so the sign bits are dropped: 0xFF000000 gives
     * 255 rather than -1, and 0x12345678 gives 0x12.
     */
    public static int extractTopByte(int i) {
        return (i >> 24) & 0xFF;
    }

    // packs the four bytes of the value into four characters, most significant first
    public static String intToTag(int i) {
        // Each byte becomes a char from 0 to 255, so 0x41424344 gives "ABCD". The result always
        // has length 4.
        return new StringBuilder(4).append((char) ((i >> 24) & 0xFF)).append((char) ((i >> 16) & 0xFF)).append((char) ((i >> 8) & 0xFF)).append((char) (i & 0xFF)).toString();
    }

    /**
     * Copies only the value, and the copy always gets kind 9, so a kind-10 tag copied this way no
     * longer prints as a tag.
     */
    public ValueComparator(ValueComparator other) {
        kind = 9;
        value = other.value;
    }

    public ValueComparator(int value, int kind) {
        // Every branch stores both arguments unchanged, so any kind is accepted and neither
        // argument is checked.
        switch (kind) {
            case 2:
                this.kind = 2;
                this.value = value;
                break;
            case 3:
                this.kind = 3;
                this.value = value;
                break;
            case 4:
                this.kind = 4;
                this.value = value;
                break;
            case 5:
                this.kind = 5;
                this.value = value;
                break;
            case 6:
                this.kind = 6;
                this.value = value;
                break;
            case 7:
                this.kind = 7;
                this.value = value;
                break;
            case 10:
                this.kind = 10;
                this.value = value;
                break;
            default:
                this.kind = kind;
                this.value = value;
                break;
        }
    }

    /**
     * Value starts at 0, ready for compare, except for kind 8. That kind starts at 2, so compare
     * returns without comparing anything and the result reads as greater.
     */
    public ValueComparator(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                this.value = 0;
                break;
            case 8:
                this.value = 2;
                break;
        }
    }

    public ValueComparator compare(Object lhs, Object rhs, Comparator<?> comparator) {
        // A decided result is never overwritten, so a.compare(x1, y1, null).compare(x2, y2, null)
        // keeps the first nonzero outcome.
        if (this.value != 0) {
            return this;
        }
        if (lhs == rhs) {
            return this;
        }
        // Nulls order first: (null, "a") gives -1 and ("a", null) gives 1.
        if (lhs == null) {
            this.value = -1;
            return this;
        }
        if (rhs == null) {
            this.value = 1;
            return this;
        }
        // The branch is chosen by lhs alone, and rhs is cast to the same type, so a rhs of another
        // type throws ClassCastException.
        if (!lhs.getClass().isArray()) {
            if (comparator == null) {
                // Without a comparator, lhs must be Comparable or the cast throws
                // ClassCastException.
                this.value = ((Comparable) lhs).compareTo(rhs);
            } else {
                this.value = ((Comparator) comparator).compare(lhs, rhs);
            }
        } else if (lhs instanceof long[]) {
            long[] lLhs = (long[]) lhs;
            long[] lRhs = (long[]) rhs;
            if (this.value == 0 && lLhs != lRhs) {
                // Length decides before content: {9} against {1, 2} gives -1 because the length 1
                // is less than 2.
                if (lLhs.length != lRhs.length) {
                    this.value = lLhs.length >= lRhs.length ? 1 : -1;
                    return this;
                }
                // The loop stops at the first unequal element, so {1, 5, 0} against {1, 7, 9}
                // stops at index 1 with -1.
                for (int i = 0; i < lLhs.length && this.value == 0; ++i) {
                    this.value = (lLhs[i] < lRhs[i]) ? -1 : ((lLhs[i] > lRhs[i]) ? 1 : 0);
                }
            }
        } else if (lhs instanceof int[]) {
            int[] iLhs = (int[]) lhs;
            int[] iRhs = (int[]) rhs;
            if (this.value == 0 && iLhs != iRhs) {
                if (iLhs.length != iRhs.length) {
                    this.value = iLhs.length >= iRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < iLhs.length && this.value == 0; ++i) {
                    this.value = (iLhs[i] < iRhs[i]) ? -1 : ((iLhs[i] > iRhs[i]) ? 1 : 0);
                }
            }
        } else if (lhs instanceof short[]) {
            short[] sLhs = (short[]) lhs;
            short[] sRhs = (short[]) rhs;
            if (this.value == 0 && sLhs != sRhs) {
                if (sLhs.length != sRhs.length) {
                    this.value = sLhs.length >= sRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < sLhs.length && this.value == 0; ++i) {
                    this.value = (sLhs[i] < sRhs[i]) ? -1 : ((sLhs[i] > sRhs[i]) ? 1 : 0);
                }
            }
        } else if (lhs instanceof char[]) {
            char[] cLhs = (char[]) lhs;
            char[] cRhs = (char[]) rhs;
            if (this.value == 0 && cLhs != cRhs) {
                if (cLhs.length != cRhs.length) {
                    this.value = cLhs.length >= cRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < cLhs.length && this.value == 0; ++i) {
                    // char values compare unsigned, from 0 to 65535.
                    this.value = (cLhs[i] < cRhs[i]) ? -1 : ((cLhs[i] > cRhs[i]) ? 1 : 0);
                }
            }
        } else if (lhs instanceof byte[]) {
            byte[] bLhs = (byte[]) lhs;
            byte[] bRhs = (byte[]) rhs;
            if (this.value == 0 && bLhs != bRhs) {
                if (bLhs.length != bRhs.length) {
                    this.value = bLhs.length >= bRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < bLhs.length && this.value == 0; ++i) {
                    // Bytes compare signed, so (byte) 0x80, which is -128, sorts before 0.
                    this.value = (bLhs[i] < bRhs[i]) ? -1 : ((bLhs[i] > bRhs[i]) ? 1 : 0);
                }
            }
        } else if (lhs instanceof double[]) {
            double[] dLhs = (double[]) lhs;
            double[] dRhs = (double[]) rhs;
            if (this.value == 0 && dLhs != dRhs) {
                if (dLhs.length != dRhs.length) {
                    this.value = dLhs.length >= dRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < dLhs.length && this.value == 0; ++i) {
                    // Double.compare orders -0.0 before 0.0 and treats NaN as equal to itself and
                    // greater than every other value, unlike the < operator.
                    this.value = Double.compare(dLhs[i], dRhs[i]);
                }
            }
        } else if (lhs instanceof float[]) {
            float[] fLhs = (float[]) lhs;
            float[] fRhs = (float[]) rhs;
            if (this.value == 0 && fLhs != fRhs) {
                if (fLhs.length != fRhs.length) {
                    this.value = fLhs.length >= fRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < fLhs.length && this.value == 0; ++i) {
                    this.value = Float.compare(fLhs[i], fRhs[i]);
                }
            }
        } else if (lhs instanceof boolean[]) {
            boolean[] zLhs = (boolean[]) lhs;
            boolean[] zRhs = (boolean[]) rhs;
            if (this.value == 0 && zLhs != zRhs) {
                if (zLhs.length != zRhs.length) {
                    this.value = zLhs.length >= zRhs.length ? 1 : -1;
                    return this;
                }
                for (int i = 0; i < zLhs.length && this.value == 0; ++i) {
                    // false sorts before true.
                    this.value = (zLhs[i] == zRhs[i]) ? 0 : (zLhs[i] ? 1 : -1);
                }
            }
        } else {
            // Elements recurse through compare with the same comparator, so nested arrays and
            // nulls follow the same rules and the first unequal element decides.
            Object[] objLhs = (Object[]) lhs;
            Object[] objRhs = (Object[]) rhs;
            if (this.value == 0 && objLhs != objRhs) {
                if (objLhs.length != objRhs.length) {
                    this.value = objLhs.length >= objRhs.length ? 1 : -1;
                } else {
                    for (int i = 0; i < objLhs.length && this.value == 0; ++i) {
                        // Only the side effect on value matters here; the loop condition stops at
                        // the first element that decides.
                        compare(objLhs[i], objRhs[i], comparator);
                    }
                }
            }
        }
        return this;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            // Every other kind, including the 9 set by the copy constructor, prints Object's
            // default class-name-and-hash form.
            case 10:
                return intToTag(this.value);
        }
    }
}
