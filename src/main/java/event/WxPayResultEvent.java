package event;

/**
 * The mini program's answer to a payment, posted on RxBus by WXEntryActivity.
 */
public class WxPayResultEvent {
    private final String errorCode;

    public WxPayResultEvent(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
