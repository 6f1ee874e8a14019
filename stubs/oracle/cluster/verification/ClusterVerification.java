// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.verification.util.VerificationType;
import oracle.ops.verification.framework.engine.task.TaskFactory;
import oracle.ops.verification.framework.engine.task.TaskFactoryException;
import oracle.ops.verification.framework.util.VerificationUtil;

public class ClusterVerification {
    private final File home;

    private ClusterVerification(String homeDir) {
        home = new File(homeDir);
        new VerificationUtil().setVariableValue("CV_HOME", homeDir);
    }

    public static ClusterVerification getInstance(String outputDir, String homeDir) {
        return new ClusterVerification(homeDir);
    }

    public VerificationResultSet checkFrameworkSetup(String[] nodes) {
        return new VerificationResultSet(home.isDirectory() ? OverallStatus.SUCCESSFUL : OverallStatus.VERIFICATION_FAILED);
    }

    public List<VerificationTask> getPreReqTasksForDBInst(String[] nodes, ParamPreReqDBInst param) throws VerificationException {
        return tasks(VerificationType.PREREQ_DB_INST, nodes);
    }

    public List<VerificationTask> getPreReqTasksForDBConfig(String[] nodes, ParamPreReqDBConfig param) throws VerificationException {
        new VerificationUtil().setVariableValue("DB_CONFIG", param.getDBConfig());
        return tasks(VerificationType.PREREQ_DB_CONFIG, nodes);
    }

    public List<VerificationTask> getPreReqTasksForCRSInst(String[] nodes, ParamPreReqCRSInst param) throws VerificationException {
        return tasks(VerificationType.PREREQ_CRS_INST, nodes);
    }

    // The single-instance checks run on the local host.
    public List<VerificationTask> getPreReqTasksForSIDBInst() throws VerificationException {
        return tasks(VerificationType.PREREQ_SIDB_INST, localHost());
    }

    public List<VerificationTask> getPreReqTasksForSIDBConfig(String dbConfig) throws VerificationException {
        new VerificationUtil().setVariableValue("DB_CONFIG", dbConfig);
        return tasks(VerificationType.PREREQ_SIDB_CONFIG, localHost());
    }

    public List<VerificationTask> getPreReqTasksForSIHAInst() throws VerificationException {
        return tasks(VerificationType.PREREQ_SIHA_INST, localHost());
    }

    private static String[] localHost() throws VerificationException {
        try {
            return new String[] {InetAddress.getLocalHost().getHostName()};
        } catch (UnknownHostException e) {
            throw new VerificationException("Cannot name the local host: " + e.getMessage());
        }
    }

    private static List<VerificationTask> tasks(VerificationType type, String[] nodes) throws VerificationException {
        try {
            return new ArrayList<VerificationTask>(TaskFactory.getInstance().getTaskList(type, nodes));
        } catch (TaskFactoryException e) {
            throw new VerificationException(e.getMessage());
        }
    }
}
