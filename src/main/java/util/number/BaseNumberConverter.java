package util.number;

public class BaseNumberConverter {

    /**
     * Java's narrowing: the fraction is dropped, values past the int range give its bounds, NaN gives 0.
     */
    protected static int convertToInt(double d) {
        return (int) d;
    }
}
