/*
 * A mutable bean for a named group of robot-answer questions, with the page of them currently
 * shown. GroupQuestion holds each question's id, text and template id.
 */
package app.userinfo;

import java.util.List;

/** A named group of a robot answer's questions, shown five a page under its tab (ClickableListHolder). */
public class QuestionGroup {
    private String groupName;
    /**
     * Null until set. The getter returns this same list, so changes made through it change the
     * group.
     */
    private List<GroupQuestion> questions;
    /**
     * Starts at 0, the first page. Nothing here checks it against the number of questions, so
     * callers must keep it in range.
     */
    private int pageIndex;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<GroupQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<GroupQuestion> questions) {
        this.questions = questions;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Static, so questions can be created and filled before a group exists.
     */
    public static class GroupQuestion {
        private long id;
        private String question;
        private long templateId;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public long getTemplateId() {
            return templateId;
        }

        public void setTemplateId(long templateId) {
            this.templateId = templateId;
        }
    }
}
