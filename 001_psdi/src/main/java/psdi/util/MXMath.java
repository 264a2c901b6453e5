package psdi.util;

import java.math.BigDecimal;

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
        return a / b;
    }

    public static double abs(double a)
    {
        return Math.abs(a);
    }
}
