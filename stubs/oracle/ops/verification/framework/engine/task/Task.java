// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.ops.verification.framework.engine.task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.cluster.verification.OverallStatus;
import oracle.cluster.verification.SubtasksNotCompleteException;
import oracle.cluster.verification.VerificationError;
import oracle.cluster.verification.VerificationResultSet;
import oracle.cluster.verification.VerificationTask;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.util.VerificationUtil;

// One check: a shell command run on this machine once for each node, standing in for running it there.
public class Task implements VerificationTask {
    private final String elementName;
    private final String command;
    private final String cause;
    private final String action;
    private final String[] nodes;

    public Task(String elementName, String command, String cause, String action, String[] nodes) {
        this.elementName = elementName;
        this.command = command;
        this.cause = cause;
        this.action = action;
        this.nodes = nodes;
    }

    public String getElementName() {
        return elementName;
    }

    public VerificationResultSet verify() throws SubtasksNotCompleteException {
        VerificationResultSet resultSet = new VerificationResultSet(OverallStatus.SUCCESSFUL);
        for (String node : nodes) {
            File out = null;
            File err = null;
            try {
                out = File.createTempFile("cvu", ".out");
                err = File.createTempFile("cvu", ".err");
                ProcessBuilder builder = new ProcessBuilder("sh", "-c", command).redirectOutput(out).redirectError(err);
                builder.environment().putAll(VerificationUtil.getVariables());
                builder.environment().put("NODE", node);
                int exitCode = builder.start().waitFor();
                OverallStatus status = exitCode >= 0 && exitCode <= 4 ? OverallStatus.values()[exitCode] : OverallStatus.UNKNOWN;
                Result result = new Result(node, new String(Files.readAllBytes(out.toPath())));
                if (exitCode != 0) {
                    VerificationError error = new VerificationError(cause, action, new String(Files.readAllBytes(err.toPath())).trim());
                    // An operation failure means the check itself could not be done, so it is the set's error.
                    (status == OverallStatus.OPERATION_FAILED ? resultSet.getErrors() : result.getErrors()).add(error);
                }
                resultSet.addNodeResult(result, status);
            } catch (IOException | InterruptedException e) {
                throw new SubtasksNotCompleteException("Could not run the check " + elementName + ": " + e.getMessage());
            } finally {
                if (out != null) {
                    out.delete();
                }
                if (err != null) {
                    err.delete();
                }
            }
        }
        return resultSet;
    }
}
