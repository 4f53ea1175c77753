package chat;

import java.util.List;

import config.RobotEvaluationConfig;

/** A session with the robot and the evaluation given to it (score 0: none yet). */
public class RobotSession {
    private RobotEvaluationConfig evaluationConfig;
    private int score;
    private int solveStatus;
    private String remark;
    private List<String> tags;

    public RobotEvaluationConfig getEvaluationConfig() {
        return evaluationConfig;
    }

    public int getScore() {
        return score;
    }

    public int getSolveStatus() {
        return solveStatus;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getTags() {
        return tags;
    }
}
