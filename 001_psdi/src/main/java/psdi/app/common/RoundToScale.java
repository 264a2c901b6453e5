package psdi.app.common;

import java.math.BigDecimal;

import psdi.mbo.MboValue;

/**
 * Rounds a number to the scale of an attribute.
 */
public class RoundToScale
{
    public static double round(MboValue mv, double value)
    {
        return BigDecimal.valueOf(value).setScale(mv.getMboValueInfo().getScale(), BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
