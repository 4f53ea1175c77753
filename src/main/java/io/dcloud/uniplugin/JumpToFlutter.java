/*
 * Carries a request from the JS side: an integer jump type plus up to three optional strings, all
 * kept in plain fields with getters and setters. Each constructor sets only the jump type and the
 * fields it takes, so the other strings stay null. In ZXUniModule the two-argument constructor
 * also carries an order value and picture data in headPicUrl, not only a picture URL.
 */
package io.dcloud.uniplugin;

public class JumpToFlutter {
    public JumpToFlutter(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Leaves param1 and param2 null; ZXUniModule uses this form for types 3, 4 and 5.
     */
    public JumpToFlutter(int jumpType, String headPicUrl) {
        this.jumpType = jumpType;
        this.headPicUrl = headPicUrl;
    }

    /**
     * Leaves headPicUrl null; used for type 6, where param1 and param2 are both forwarded.
     */
    public JumpToFlutter(int jumpType, String param1, String param2) {
        this.jumpType = jumpType;
        this.param1 = param1;
        this.param2 = param2;
    }

    private int jumpType;  // 0--使用优惠券 1--会员中心  2--退出登录 3--修改头像 4--是否进行接单 5--分享功能 6--直接跳转到对应页面
    private String headPicUrl;

    private String param1;
    private String param2;

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }
}
