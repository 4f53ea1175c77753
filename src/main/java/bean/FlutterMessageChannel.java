package bean;

/**
 * A command for the Flutter side, sent as Gson JSON on "wgtSendDataToFlutter".
 */
public class FlutterMessageChannel {
    private String method;
    private String data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
