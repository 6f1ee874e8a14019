// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

public class VerificationError {
    private final String cause;
    private final String action;
    private final String errorMessage;

    public VerificationError(String cause, String action, String errorMessage) {
        this.cause = cause;
        this.action = action;
        this.errorMessage = errorMessage;
    }

    public String getCause() {
        return cause;
    }

    public String getAction() {
        return action;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
