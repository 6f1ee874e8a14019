// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.ops.verification.framework.engine.task;

public class TaskFactoryException extends Exception {
    public TaskFactoryException(String message) {
        super(message);
    }
}
