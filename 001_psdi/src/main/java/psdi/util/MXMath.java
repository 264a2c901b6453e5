/*
 * Each operand becomes its shortest decimal through BigDecimal.valueOf, the arithmetic is done in
 * decimal, and the result is converted back: 0.1 + 0.2 gives 0.3, not 0.30000000000000004.
 */
package psdi.util;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic on amounts and quantities without the binary rounding slips of double.
 */
public class MXMath
{
    public static double add(double a, double b)
    {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double subtract(double a, double b)
    {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b)
    {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double divide(double a, double b)
    {
        // A zero divisor or a NaN or infinite operand takes plain double division, which yields
        // Infinity or NaN instead of a BigDecimal exception.
        if (b == 0 || !Double.isFinite(a) || !Double.isFinite(b))
            return a / b;
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL128).doubleValue();
    }

    public static double abs(double a)
    {
        return Math.abs(a);
    }
}
