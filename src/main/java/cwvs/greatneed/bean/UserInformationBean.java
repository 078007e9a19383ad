/*
 * Holds a user's id, phone, credit figures and status codes, each bound by @SerializedName to the
 * JSON key of the same name. Gson parses it through the static objectFromData factory. The nested
 * UserLeveSetBean has its own factory and carries only an empty flag.
 */
package cwvs.greatneed.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UserInformationBean {

    /**
     * CREDIT : 33
     * TOTALCREDIT : 40
     * AUTHSTATE : 0
     * USERSTATUS : 1
     */

    @SerializedName("USERS_ID")
    private String USERS_ID;
    /**
     * CREDIT, TOTALCREDIT, AUTHSTATE and USERSTATUS are ints, so each reads 0 when its key is
     * absent, the same as an explicit 0.
     */
    @SerializedName("CREDIT")
    private int CREDIT;
    @SerializedName("PHONE")
    private String PHONE;
    @SerializedName("TOTALCREDIT")
    private int TOTALCREDIT;
    @SerializedName("AUTHSTATE")
    private int AUTHSTATE;
    @SerializedName("USERSTATUS")
    private int USERSTATUS;

    /**
     * Gson's fromJson returns null for null or empty input and throws JsonSyntaxException on
     * malformed JSON, so callers must handle both cases.
     */
    public static UserInformationBean objectFromData(String str) {

        return new Gson().fromJson(str, UserInformationBean.class);
    }

 

    /**
     * Apps.isLogin treats a null or empty value here as not logged in and redirects to
     * LoginActivity.
     */
    public String getUSERS_ID() {
        return USERS_ID;
    }

    public void setUSERS_ID(String USERS_ID) {
        this.USERS_ID = USERS_ID;
    }

    public int getCREDIT() {
        return CREDIT;
    }

    public void setCREDIT(int CREDIT) {
        this.CREDIT = CREDIT;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public int getTOTALCREDIT() {
        return TOTALCREDIT;
    }

    public void setTOTALCREDIT(int TOTALCREDIT) {
        this.TOTALCREDIT = TOTALCREDIT;
    }

    public int getAUTHSTATE() {
        return AUTHSTATE;
    }

    public void setAUTHSTATE(int AUTHSTATE) {
        this.AUTHSTATE = AUTHSTATE;
    }

    public int getUSERSTATUS() {
        return USERSTATUS;
    }

    public void setUSERSTATUS(int USERSTATUS) {
        this.USERSTATUS = USERSTATUS;
    }


    public static class UserLeveSetBean {

        /**
         * empty : true
         */

        @SerializedName("empty")
        private boolean empty;

        /**
         * Follows the same parsing rules as the outer factory; if the empty key is missing, the
         * flag stays false.
         */
        public static UserLeveSetBean objectFromData(String str) {

            return new Gson().fromJson(str, UserLeveSetBean.class);
        }

        public boolean isEmpty() {
            return empty;
        }

        public void setEmpty(boolean empty) {
            this.empty = empty;
        }
    }
}
