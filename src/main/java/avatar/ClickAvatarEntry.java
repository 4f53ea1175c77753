/*
 * Plain holder of a staff id, a user id and a staff flag, written through setters and read only by
 * toString.
 */
package avatar;

public class ClickAvatarEntry {

    private String staffId;
    private boolean isStaff;
    private String userId;

    public void setStaff(boolean staff) {
        isStaff = staff;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Only userId is wrapped in quotes; staffId prints bare, and a null id prints as null.
     */
    @Override
    public String toString() {
        return "ClickAvatarEntry{" +
                "staffId=" + staffId +
                ", isStaff=" + isStaff +
                ", userId='" + userId + '\'' +
                '}';
    }
}
