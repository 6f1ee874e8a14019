// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.ops.verification.framework.util;

import java.util.LinkedHashMap;
import java.util.Map;

// Variables kept for the rest of the run; every check command gets them in its environment.
public class VerificationUtil {
    private static final Map<String, String> VARIABLES = new LinkedHashMap<String, String>();

    public void setVariableValue(String name, String value) {
        VARIABLES.put(name, value);
    }

    public static Map<String, String> getVariables() {
        return VARIABLES;
    }
}
