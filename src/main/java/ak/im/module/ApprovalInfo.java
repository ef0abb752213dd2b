/*
 * Holds one approval application as its notice plus the list of steps taken on it. The step
 * container is created with the info and never replaced, so callers fill it through getItems. The
 * notice is set separately and stays null until setNotice is called.
 */
package ak.im.module;

import java.util.ArrayList;
import java.util.List;

/**
 * One application in full: its notice (author, status, form data) and the steps taken on it.
 */
public class ApprovalInfo {

    /**
     * Null until setNotice is called.
     */
    private IMMessage.ApprovalNotice notice;
    /**
     * Final with no setter, so steps are added to this object's own list.
     */
    private final ApprovalStep approvalStep = new ApprovalStep();

    public IMMessage.ApprovalNotice getNotice() {
        return notice;
    }

    public void setNotice(IMMessage.ApprovalNotice notice) {
        this.notice = notice;
    }

    public ApprovalStep getApprovalStep() {
        return approvalStep;
    }

    /** The steps taken on an application, oldest first. */
    public static class ApprovalStep {

        /**
         * Handed out as-is by getItems and mutable through it; an info without steps has an empty
         * list, not null.
         */
        private final List<ApprovalStepItem> items = new ArrayList<>();

        public List<ApprovalStepItem> getItems() {
            return items;
        }

        /** One step: who did what ("create", "accept", "reject", ...), why, when and who is next. */
        public static class ApprovalStepItem {
            private String operator;
            private String nextoperator;
            private String operate;
            private String reason;
            /**
             * Kept as text, so it can stay empty when the time is unknown; callers parse it before
             * using it as milliseconds.
             */
            private String operatetime;
            private String signatureImgKey;

            public String getOperator() {
                return operator;
            }

            public void setOperator(String operator) {
                this.operator = operator;
            }

            public String getNextoperator() {
                return nextoperator;
            }

            public void setNextoperator(String nextoperator) {
                this.nextoperator = nextoperator;
            }

            public String getOperate() {
                return operate;
            }

            public void setOperate(String operate) {
                this.operate = operate;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            /** Milliseconds as text; empty when not known. */
            public String getOperatetime() {
                return operatetime;
            }

            public void setOperatetime(String operatetime) {
                this.operatetime = operatetime;
            }

            public String getSignatureImgKey() {
                return signatureImgKey;
            }

            public void setSignatureImgKey(String signatureImgKey) {
                this.signatureImgKey = signatureImgKey;
            }
        }
    }
}
