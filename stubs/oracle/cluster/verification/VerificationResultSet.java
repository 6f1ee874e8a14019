// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A check's results: one per node, and the errors of the check itself.
public class VerificationResultSet {
    private OverallStatus overallStatus;
    private final List<VerificationError> errors = new ArrayList<VerificationError>();
    private final Map<String, VerificationResult> nodeResults = new LinkedHashMap<String, VerificationResult>();

    public VerificationResultSet(OverallStatus overallStatus) {
        this.overallStatus = overallStatus;
    }

    // The overall status stays SUCCESSFUL while every node's is, else it is the first other one.
    public void addNodeResult(VerificationResult result, OverallStatus status) {
        nodeResults.put(result.getNode(), result);
        if (overallStatus == OverallStatus.SUCCESSFUL) {
            overallStatus = status;
        }
    }

    public OverallStatus getOverallStatus() {
        return overallStatus;
    }

    public List<VerificationError> getErrors() {
        return errors;
    }

    public boolean hasNodeResults() {
        return !nodeResults.isEmpty();
    }

    public List<VerificationResult> getNodeResults() {
        return new ArrayList<VerificationResult>(nodeResults.values());
    }

    public VerificationResult getNodeResult(String node) throws NodeResultsUnavailableException {
        VerificationResult result = nodeResults.get(node);
        if (result == null) {
            throw new NodeResultsUnavailableException("No result for node " + node);
        }
        return result;
    }
}
