/*
 * Holds a response made of an integer ResponseID, a message and a nested DataBean with UserSN and
 * two ID-card image strings, exposed through plain getters and setters.
 */
package com.allatro.partner.bean;

public class HistoryIDCardBean {

    /**
     * Capitalised field names match the response keys when read by field name with Gson's default
     * naming, so renaming a field changes which key it reads.
     */
    private int ResponseID;
    private String Message;
    private DataBean Data;

    public int getResponseID() {
        return ResponseID;
    }

    public void setResponseID(int ResponseID) {
        this.ResponseID = ResponseID;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static, so Gson can create a DataBean without an outer HistoryIDCardBean instance.
     */
    public static class DataBean {

        private String UserSN;
        private String IDCardFImage;
        private String IDCardZImage;

        public String getUserSN() {
            return UserSN;
        }

        public void setUserSN(String UserSN) {
            this.UserSN = UserSN;
        }

        public String getIDCardFImage() {
            return IDCardFImage;
        }

        public void setIDCardFImage(String IDCardFImage) {
            this.IDCardFImage = IDCardFImage;
        }

        public String getIDCardZImage() {
            return IDCardZImage;
        }

        public void setIDCardZImage(String IDCardZImage) {
            this.IDCardZImage = IDCardZImage;
        }
    }
}
