/*
 * Tallies rule and event outcomes by name: recordEvent maps each recognised event string to one
 * public counter, reset zeroes them all, and toJson copies them into a JSON object. All three
 * methods list the same fixed set of names, so a new event needs a field plus a matching line in
 * each of the three.
 */
package adaptive.engine;

import org.json.JSONObject;

public class RuleCounters {
    /**
     * Each counter starts at 0 and changes only through recordEvent, reset or direct assignment,
     * since the fields are public.
     */
    public long s1OCount;
    public long s1NCount;
    public long s2OCount;
    public long s2NCount;
    public long s3OCount;
    public long s3NCount;
    public long s4OPlusCount;
    public long s4OMinusCount;
    public long s4NCount;
    public long s5OCount;
    public long s5NCount;
    public long s6OCount;
    public long s6NCount;
    public long s7OCount;
    public long s7NCount;
    public long s8OCount;
    public long s8NCount;
    public long guardRuleCount;
    public long guardDlRuleCount;
    public long longRuleCount;
    public long longDlRuleCount;
    public long loopCount;
    public long qualityCount;
    public long discoCount;
    public long beforeCount;
    public long afterCount;
    public long otherCount;
    public long invalidCount;

    /**
     * Matching is exact and case-sensitive. An unrecognised name is ignored, not counted as
     * "other" or "invalid", and a null eventType throws NullPointerException. Example: "S4O+"
     * increments s4OPlusCount, while "s4o+" changes nothing.
     */
    public void recordEvent(String eventType) {
        if (eventType.equals("S1O")) {
            ++s1OCount;
        } else if (eventType.equals("S1N")) {
            ++s1NCount;
        } else if (eventType.equals("S2O")) {
            ++s2OCount;
        } else if (eventType.equals("S2N")) {
            ++s2NCount;
        } else if (eventType.equals("S3O")) {
            ++s3OCount;
        } else if (eventType.equals("S3N")) {
            ++s3NCount;
        } else if (eventType.equals("S4O+")) {
            ++s4OPlusCount;
        } else if (eventType.equals("S4O-")) {
            ++s4OMinusCount;
        } else if (eventType.equals("S4N")) {
            ++s4NCount;
        } else if (eventType.equals("S5O")) {
            ++s5OCount;
        } else if (eventType.equals("S5N")) {
            ++s5NCount;
        } else if (eventType.equals("S6O")) {
            ++s6OCount;
        } else if (eventType.equals("S6N")) {
            ++s6NCount;
        } else if (eventType.equals("S7O")) {
            ++s7OCount;
        } else if (eventType.equals("S7N")) {
            ++s7NCount;
        } else if (eventType.equals("S8O")) {
            ++s8OCount;
        } else if (eventType.equals("S8N")) {
            ++s8NCount;
        } else if (eventType.equals("guardRule")) {
            ++guardRuleCount;
        } else if (eventType.equals("guardDLRule")) {
            ++guardDlRuleCount;
        } else if (eventType.equals("longRule")) {
            ++longRuleCount;
        } else if (eventType.equals("longDLRule")) {
            ++longDlRuleCount;
        } else if (eventType.equals("loop")) {
            ++loopCount;
        } else if (eventType.equals("quality")) {
            ++qualityCount;
        } else if (eventType.equals("disco")) {
            ++discoCount;
        } else if (eventType.equals("before")) {
            ++beforeCount;
        } else if (eventType.equals("after")) {
            ++afterCount;
        } else if (eventType.equals("other")) {
            ++otherCount;
        } else if (eventType.equals("invalid")) {
            ++invalidCount;
        }
    }

    /**
     * Zeroes every counter that recordEvent can raise, so the next toJson reports only events
     * recorded afterwards.
     */
    public void reset() {
        s1OCount = 0;
        s1NCount = 0;
        s2OCount = 0;
        s2NCount = 0;
        s3OCount = 0;
        s3NCount = 0;
        s4OPlusCount = 0;
        s4OMinusCount = 0;
        s4NCount = 0;
        s5OCount = 0;
        s5NCount = 0;
        s6OCount = 0;
        s6NCount = 0;
        s7OCount = 0;
        s7NCount = 0;
        s8OCount = 0;
        s8NCount = 0;
        guardRuleCount = 0;
        guardDlRuleCount = 0;
        longRuleCount = 0;
        longDlRuleCount = 0;
        loopCount = 0;
        qualityCount = 0;
        discoCount = 0;
        beforeCount = 0;
        afterCount = 0;
        otherCount = 0;
        invalidCount = 0;
    }

    /**
     * Keys mostly reuse the event names, but the four rule counters are renamed: an event recorded
     * as "guardDLRule" appears under "guard_dl_rule". Any exception from put is swallowed, and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("S1O", s1OCount);
            result.put("S1N", s1NCount);
            result.put("S2O", s2OCount);
            result.put("S2N", s2NCount);
            result.put("S3O", s3OCount);
            result.put("S3N", s3NCount);
            result.put("S4O+", s4OPlusCount);
            result.put("S4O-", s4OMinusCount);
            result.put("S4N", s4NCount);
            result.put("S5O", s5OCount);
            result.put("S5N", s5NCount);
            result.put("S6O", s6OCount);
            result.put("S6N", s6NCount);
            result.put("S7O", s7OCount);
            result.put("S7N", s7NCount);
            result.put("S8O", s8OCount);
            result.put("S8N", s8NCount);
            result.put("guard_rule", guardRuleCount);
            result.put("guard_dl_rule", guardDlRuleCount);
            result.put("long_rule", longRuleCount);
            result.put("long_dl_rule", longDlRuleCount);
            result.put("loop", loopCount);
            result.put("quality", qualityCount);
            result.put("disco", discoCount);
            result.put("before", beforeCount);
            result.put("after", afterCount);
            result.put("other", otherCount);
            result.put("invalid", invalidCount);
        } catch (Exception e) {
        }
        return result;
    }
}
