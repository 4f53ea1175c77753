package app.userinfo;

/** One question of a robot answer's list, with its answer (RobotAnswer.getAnswers). */
public class QuestionAnswer {
    public long id;
    public String question;
    public String answer;
    public long templateId;
    public int answerFlag;
    public int type;
}
