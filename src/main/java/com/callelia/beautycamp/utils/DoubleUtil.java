package com.callelia.beautycamp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * Decimal arithmetic through BigDecimal, so results such as 0.1 + 0.2 come out exact.
 */
public final class DoubleUtil {

    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");

    private DoubleUtil() {
    }

    /**
     * v1 minus v2.
     */
    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * v1 divided by v2, rounded half up to scale decimals. Division by zero gives 0.
     *
     * @throws IllegalArgumentException if scale is negative
     */
    public static Double div(Double v1, Double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (v1 == null || v2 == null || v2 == 0) {
            return 0d;
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value rounded half up to scale decimals, e.g. round(2.345, 2) is 2.35.
     *
     * @throws IllegalArgumentException if scale is negative
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The value cut (not rounded) to one decimal, e.g. 65.38 gives 65.3 and -1.25 gives -1.2.
     * Callers that want rounding add 0.05 first.
     */
    public static double decimalOne(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        return new BigDecimal(Double.toString(v)).setScale(1, RoundingMode.DOWN).doubleValue();
    }

    /**
     * True for a plain decimal number such as "65", "65.5", "-3" or ".5". Exponents, "NaN",
     * blanks and null are rejected.
     */
    public static boolean isDouble(String str) {
        return str != null && DECIMAL.matcher(str).matches();
    }
}
