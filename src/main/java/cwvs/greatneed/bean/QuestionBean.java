/*
 * Holds one question entry: its type id and type name, its answer id and its text. It also has a
 * boolean isHead flag, which stays false until setHead is called.
 */
package cwvs.greatneed.bean;

public class QuestionBean {

    /**
     * QUESTION_TYPE_ID : 4c9b95bb685f4ec18c96fd348cc60dee
     * QUESTION_ANSWER_ID : 9b13df3dd40441c5917b3efa09309d80
     * QUESTION : 关于额度
     */


    private String QUESTION_TYPE_ID;
    private String QUESTION_ANSWER_ID;
    private String QUESTION;
    /**
     * This field does not appear in the sample record above, so it stays null unless it is set.
     */
    private String QUESTION_TYPE_NAME;
    /**
     * Because the field is named isHead, its accessors are isHead() and setHead(), and bean
     * introspection reports them as a property called head.
     */
    private boolean isHead ;

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public String getQUESTION_TYPE_NAME() {
        return QUESTION_TYPE_NAME;
    }

    public void setQUESTION_TYPE_NAME(String QUESTION_TYPE_NAME) {
        this.QUESTION_TYPE_NAME = QUESTION_TYPE_NAME;
    }

    public String getQUESTION_TYPE_ID() {
        return QUESTION_TYPE_ID;
    }

    public void setQUESTION_TYPE_ID(String QUESTION_TYPE_ID) {
        this.QUESTION_TYPE_ID = QUESTION_TYPE_ID;
    }

    public String getQUESTION_ANSWER_ID() {
        return QUESTION_ANSWER_ID;
    }

    public void setQUESTION_ANSWER_ID(String QUESTION_ANSWER_ID) {
        this.QUESTION_ANSWER_ID = QUESTION_ANSWER_ID;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }
}
