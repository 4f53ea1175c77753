package app.userinfo;

/** A group row of a clickable list; index is its place among the groups (RobotMultiAnswerState.getSelectedIndex). */
public class RobotGroupItem {
    public int index;
}
