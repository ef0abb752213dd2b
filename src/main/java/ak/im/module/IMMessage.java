package ak.im.module;

/**
 * What every message has: its unique id, which is also its XMPP stanza id.
 */
public class IMMessage {

    protected String uniqueId;
    /** "inprogress", "success", "error", "on_destroy". */
    protected String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * An approval notice carried by a message: which application (workflowid) of which workflow,
     * its author, its status for the reader ("processing" when the reader must act, "accepted",
     * "someone_accepted", "rejected", ...), who acted last and the application's form data.
     */
    public static class ApprovalNotice {
        private String workflowid;
        private String workflowdefineid;
        private String author;
        private String status;
        private String operator;
        private Object data;

        public String getWorkflowid() {
            return workflowid;
        }

        public void setWorkflowid(String workflowid) {
            this.workflowid = workflowid;
        }

        public String getWorkflowdefineid() {
            return workflowdefineid;
        }

        public void setWorkflowdefineid(String workflowdefineid) {
            this.workflowdefineid = workflowdefineid;
        }

        /** The applicant's account name. */
        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /** The account name of who acted last; empty if nobody has. */
        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        /** The form as parsed from JSON (a map of field name to value), or null. */
        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /** An article of a channel: id (null for a list's footer row), title, picture and time. */
    public static class ArticleMsgInfo {
        public String id;
        public String title;
        public String imageUrl;
        public long timestamp;
        /** The time as the server words it; when empty the timestamp is shown. */
        public String displayTime;
        /** Whether the article may be forwarded or collected ("canForward" in an articles message). */
        public boolean h = true;
    }
}
