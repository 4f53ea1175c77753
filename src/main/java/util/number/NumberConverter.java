package util.number;

/**
 * This class contains methods that simplify number type conversion.
 */
public final class NumberConverter extends BaseNumberConverter {

    /**
     * Rounding and range handling are whatever BaseNumberConverter.convertToInt does.
     */
    public static int toInt(double d) {
        return BaseNumberConverter.convertToInt(d);
    }

}
