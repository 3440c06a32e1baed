/*
 * Parses the raw text once, in the constructor. Only resultStatus and result are kept; other keys
 * such as memo are skipped.
 */
package com.mibelix.problem.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Payment result parsed from "resultStatus={..};result={..};memo={..}".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            // Null input leaves both fields null.
            return;
        }
        // Each value ends at the first "}" that is followed by another "key={" or by the end of
        // the text. So "result={a};memo={}" yields "a" for result. DOTALL lets a value span lines,
        // and if a key repeats, the later value wins.
        Matcher matcher = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL).matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
