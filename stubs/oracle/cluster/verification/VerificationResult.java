// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

import java.util.List;

// One node's result of a check.
public interface VerificationResult {
    String getNode();

    List<VerificationError> getErrors();
}
