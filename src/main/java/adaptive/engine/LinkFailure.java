/*
 * Records failures of one link: its id, the time of the last failure, a failure count and a
 * reason, serialized to JSON for the failed-links list in SessionStats. Only the time and the
 * count have setters, so a repeated failure is recorded by changing those two in place.
 */
package adaptive.engine;

import org.json.JSONObject;

public class LinkFailure {
    private String idLink;
    private long dateLastFail;
    private int failCount;
    private String reason;

    public LinkFailure() {
        this.idLink = "";
        this.dateLastFail = 0;
        this.failCount = 0;
        this.reason = "";
    }

    public long getDateLastFail() {
        return this.dateLastFail;
    }

    public String getIdLink() {
        return this.idLink;
    }

    public int getFailCount() {
        return this.failCount;
    }

    public void setDateLastFail(long dateLastFail) {
        this.dateLastFail = dateLastFail;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    /**
     * The count goes out under "nbr_fails"; the other keys follow the field names in snake_case.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id_link", this.idLink);
            json.put("date_last_fail", this.dateLastFail);
            json.put("nbr_fails", this.failCount);
            json.put("reason", this.reason);
        } catch (Exception e) {
        }
        return json;
    }

    public LinkFailure(String idLink, long dateLastFail, int failCount, String reason) {
        this.idLink = idLink;
        this.dateLastFail = dateLastFail;
        this.failCount = failCount;
        this.reason = reason;
    }
}
