/*
 * Checks a pair of values against a parameter type and, for numeric types, parses them into the
 * Long fields. getFirstNumber and getSecondNumber return null until isValid has succeeded on a
 * numeric type.
 */
package adaptive.engine;

import java.util.regex.Pattern;

public class TemplateParam {
    private Long firstNumber;
    private Long secondNumber;
    private String firstValue;
    private String secondValue;
    private String type;
    private boolean required;
    private String template;

    public TemplateParam(String firstValue, String secondValue, String type, boolean required, String template) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.type = type;
        this.required = required;
        this.template = template;
    }

    public String getSecondValue() {
        return this.secondValue;
    }

    public Long getSecondNumber() {
        return this.secondNumber;
    }

    public String getFirstValue() {
        return this.firstValue;
    }

    public Long getFirstNumber() {
        return this.firstNumber;
    }

    public String getType() {
        return this.type;
    }

    public String getTemplate() {
        return this.template;
    }

    public boolean isRequired() {
        return this.required;
    }

    /**
     * "urlTemplate" passes only with a non-empty template; otherwise it falls through to false.
     * "segment" and "timestamp" need two parseable longs: "12" and "40" set 12 and 40, while "12a"
     * returns false. "time" needs both values to match the pattern: "01:02:03" passes, "1:02:03"
     * fails. Any other type returns false, and a null type throws.
     */
    public boolean isValid() {
        if (this.type.equals("urlTemplate") && !this.template.equals("")) {
            return true;
        } else if (this.type.equals("segment") || this.type.equals("timestamp")) {
            try {
                this.firstNumber = Long.parseLong(this.firstValue);
                // If the first parse succeeded and this one throws, firstNumber keeps its new
                // value even though false is returned.
                this.secondNumber = Long.parseLong(this.secondValue);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (this.type.equals("time")) {
            // ISO-8601 UTC timestamp with milliseconds, or plain hh:mm:ss
            Pattern timePattern = Pattern.compile("^(?:\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}\\.\\d{3}Z|\\d{2}:\\d{2}:\\d{2})$");
            return timePattern.matcher(this.firstValue).matches() && timePattern.matcher(this.secondValue).matches();
        }
        return false;
    }
}
