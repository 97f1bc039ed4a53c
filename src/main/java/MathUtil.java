/**
 * 16.16 fixed point arithmetic.
 */
public final class MathUtil {
    /**
     * 1.0 as a fixed value, 65536; half of it is the rounding offset toInt adds.
     */
    private static final int ONE = 1 << 16;

    public static int toFixed(final int value) {
        return value << 16;
    }

    /**
     * Rounds to the nearest whole number, halves away from zero.
     */
    public static int toInt(final int fixed) {
        // A negative value is negated, rounded, then negated back, so -1.5 (-98304) gives -((98304
        // + 32768) >> 16) = -2, not -1.
        return fixed < 0 ? -((-fixed + ONE / 2) >> 16) : (fixed + ONE / 2) >> 16;
    }

    public static int mul(final int a, final int b) {
        // The long product keeps the high bits before the shift: 1.5 times 2.0 is 98304 * 131072
        // >> 16 = 196608, which is 3.0.
        return (int) (((long) a * b) >> 16);
    }

    public static int div(final int a, final int b) {
        return (int) (((long) a << 16) / b);
    }

    public static int add(final int a, final int b) {
        return a + b;
    }

    public static int sqrt(final int fixed) {
        return (int) (Math.sqrt(fixed / (double) ONE) * ONE);
    }
}
