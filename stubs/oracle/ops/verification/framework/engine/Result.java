// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.ops.verification.framework.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import oracle.cluster.verification.VerificationError;
import oracle.cluster.verification.VerificationResult;

// One node's result: what the check's command printed, and its errors.
public class Result implements VerificationResult {
    private final String node;
    private final Vector<String> commandInfoSet = new Vector<String>();
    private final List<VerificationError> errors = new ArrayList<VerificationError>();

    public Result(String node, String commandInfo) {
        this.node = node;
        commandInfoSet.add(commandInfo);
    }

    public String getNode() {
        return node;
    }

    public List<VerificationError> getErrors() {
        return errors;
    }

    public Vector<String> getCommandInfoSet() {
        return commandInfoSet;
    }
}
