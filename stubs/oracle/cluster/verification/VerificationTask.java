// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

public interface VerificationTask {
    String getElementName();

    VerificationResultSet verify() throws SubtasksNotCompleteException;
}
