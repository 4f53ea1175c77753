package chat;

import java.util.List;

import config.EvaluationConfig;

/** A session with staff and the evaluation given to it (score 0: none yet; solveStatus 1 solved, 2 not). */
public class WorkerSession {
    private EvaluationConfig evaluationConfig;
    private int score;
    private int solveStatus;
    private String remark;
    private List<String> tags;

    public EvaluationConfig getEvaluationConfig() {
        return evaluationConfig;
    }

    public void setEvaluationConfig(EvaluationConfig evaluationConfig) {
        this.evaluationConfig = evaluationConfig;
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

    /** Keeps the evaluation submitted for this session. */
    public void setEvaluation(int score, List<String> tags, String remark, int solveStatus) {
        this.score = score;
        this.tags = tags;
        this.remark = remark;
        this.solveStatus = solveStatus;
    }
}
