/*
 * Holds one repayment bill as public fields, each with a getter and setter. Every field is a
 * String, including status codes, amounts and times, so callers must parse numeric values and
 * handle null.
 */
package cwvs.greatneed.bean;

public class ReimburseBean {

    /**
     * STATE : 0
     * USER_BILL_ID : 8da93f08fa3b40ee864c886f0fed9523
     * REPAYMENT_COUNT : 2000
     * CREATE_TIME : 1481177022446
     * BILL_STATUS : 3
     * LEFT_PRINCIPAL : 2025
     * LOAN_TIME : 1481177022446
     * LOAN_EXPIRE_TIME : 1481512800000
     */

    public String STATE;
    public String USER_BILL_ID;
    public String REPAYMENT_COUNT;
    public String CREATE_TIME;
    /**
     * BILL_STATUS is a String here but an int in JiluBean, so compare it with equals against
     * string codes, not with == or as a number.
     */
    public String BILL_STATUS;
    public String LEFT_PRINCIPAL;
    public String LOAN_TIME;
    /**
     * In the sample, LOAN_EXPIRE_TIME, LOAN_TIME and CREATE_TIME have the same 13-digit form, so
     * they can be compared once parsed to long.
     */
    public String LOAN_EXPIRE_TIME;

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getUSER_BILL_ID() {
        return USER_BILL_ID;
    }

    public void setUSER_BILL_ID(String USER_BILL_ID) {
        this.USER_BILL_ID = USER_BILL_ID;
    }

    public String getREPAYMENT_COUNT() {
        return REPAYMENT_COUNT;
    }

    public void setREPAYMENT_COUNT(String REPAYMENT_COUNT) {
        this.REPAYMENT_COUNT = REPAYMENT_COUNT;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getBILL_STATUS() {
        return BILL_STATUS;
    }

    public void setBILL_STATUS(String BILL_STATUS) {
        this.BILL_STATUS = BILL_STATUS;
    }

    public String getLEFT_PRINCIPAL() {
        return LEFT_PRINCIPAL;
    }

    public void setLEFT_PRINCIPAL(String LEFT_PRINCIPAL) {
        this.LEFT_PRINCIPAL = LEFT_PRINCIPAL;
    }

    public String getLOAN_TIME() {
        return LOAN_TIME;
    }

    public void setLOAN_TIME(String LOAN_TIME) {
        this.LOAN_TIME = LOAN_TIME;
    }

    public String getLOAN_EXPIRE_TIME() {
        return LOAN_EXPIRE_TIME;
    }

    public void setLOAN_EXPIRE_TIME(String LOAN_EXPIRE_TIME) {
        this.LOAN_EXPIRE_TIME = LOAN_EXPIRE_TIME;
    }
}
