/*
 * Holds one bill record as public fields, each with a getter and setter. The two status fields are
 * ints, while the counts, the id and the time are strings that callers must parse themselves.
 */
package cwvs.greatneed.bean;

public class JiluBean {

    /**
     * BILL_STATUS : 0
     * REPAYMENT_COUNT : 1
     * REPAYMENT_STATUS : 1
     * LOAN_COUNT : 2000
     * USER_BILL_ID : 1f372197d2fa486f9a027ef801415363
     * LOAN_TIME : 1481014453128
     */


    public int BILL_STATUS;
    /**
     * REPAYMENT_COUNT and LOAN_COUNT are strings even though the sample values are numeric, so any
     * arithmetic needs parsing first and must handle null or non-numeric text.
     */
    public String REPAYMENT_COUNT;
    /**
     * Like BILL_STATUS, this int is 0 until it is set, so an unset status cannot be told apart
     * from status 0.
     */
    public int REPAYMENT_STATUS;
    public String LOAN_COUNT;
    public String USER_BILL_ID;
    public String LOAN_TIME;

    public int getBILL_STATUS() {
        return BILL_STATUS;
    }

    public void setBILL_STATUS(int BILL_STATUS) {
        this.BILL_STATUS = BILL_STATUS;
    }

    public String getREPAYMENT_COUNT() {
        return REPAYMENT_COUNT;
    }

    public void setREPAYMENT_COUNT(String REPAYMENT_COUNT) {
        this.REPAYMENT_COUNT = REPAYMENT_COUNT;
    }

    public int getREPAYMENT_STATUS() {
        return REPAYMENT_STATUS;
    }

    public void setREPAYMENT_STATUS(int REPAYMENT_STATUS) {
        this.REPAYMENT_STATUS = REPAYMENT_STATUS;
    }

    public String getLOAN_COUNT() {
        return LOAN_COUNT;
    }

    public void setLOAN_COUNT(String LOAN_COUNT) {
        this.LOAN_COUNT = LOAN_COUNT;
    }

    public String getUSER_BILL_ID() {
        return USER_BILL_ID;
    }

    public void setUSER_BILL_ID(String USER_BILL_ID) {
        this.USER_BILL_ID = USER_BILL_ID;
    }

    public String getLOAN_TIME() {
        return LOAN_TIME;
    }

    public void setLOAN_TIME(String LOAN_TIME) {
        this.LOAN_TIME = LOAN_TIME;
    }
}
