/*
 * Profile record of status, level and flag codes, a start and end time, a creation time, a count
 * and contact text fields. Every field is written only through its own setter, and the class
 * checks nothing, so start may follow end and any string may be null. The time fields are longs
 * whose unit the class does not fix.
 */
package avatar;

public class UserProfile2 {
    private int flag;
    private int status;
    private int level;
    private long startTime;
    private long endTime;
    private String nickname;
    private String email;
    private String avatar;
    private long createTime;
    private int count;
    private String address;
    private String remark;
    private String phone;


    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
