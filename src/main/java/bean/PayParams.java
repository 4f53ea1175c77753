/*
 * Carries a payment order parsed from JSON by Gson, which fills the private fields by reflection
 * because the class has no setters and no constructor taking values. Callers only read the fields
 * back through the getters, and each getter returns its field unchanged.
 */
package bean;

import com.google.gson.annotations.SerializedName;

/**
 * The payment order that the uni-app page hands to PayCallBackActivity as JSON.
 */
public class PayParams {
    /**
     * A key missing from the JSON leaves its field null, so any getter can return null.
     */
    private String cusid;
    private String appid;
    private String orgid;
    private String version;
    private String trxamt;
    private String reqsn;
    private String innerappid;
    /**
     * Gson takes this field from the key notify_url, while each other field's key is its own name.
     */
    @SerializedName("notify_url")
    private String notifyUrl;
    private String body;
    private String signtype;
    private String validtime;
    private String randomstr;
    private String paytype;
    private String sign;

    public String getCusid() {
        return cusid;
    }

    public String getAppid() {
        return appid;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getVersion() {
        return version;
    }

    public String getTrxamt() {
        return trxamt;
    }

    public String getReqsn() {
        return reqsn;
    }

    public String getInnerappid() {
        return innerappid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getBody() {
        return body;
    }

    public String getSigntype() {
        return signtype;
    }

    public String getValidtime() {
        return validtime;
    }

    public String getRandomstr() {
        return randomstr;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getSign() {
        return sign;
    }
}
