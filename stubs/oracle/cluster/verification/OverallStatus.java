// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

// In the order of the check commands' exit codes 0 to 4; any other code gives UNKNOWN.
public enum OverallStatus {
    SUCCESSFUL, VERIFICATION_FAILED, OPERATION_FAILED, WARNING, FATAL, UNKNOWN
}
