package app.message2;

/** A robot answer whose list has a selected entry (-1: none). */
public interface RobotMultiAnswerState {
    int getSelectedIndex();
}
