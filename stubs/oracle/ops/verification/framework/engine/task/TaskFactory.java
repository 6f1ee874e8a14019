// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.ops.verification.framework.engine.task;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.cluster.verification.util.VerificationType;
import oracle.ops.verification.framework.util.VerificationUtil;

// Reads the checks of a type from <CVU home>/<TYPE>.txt, one a line: Element Name|shell command|cause|action.
// The command may hold '|' itself: the element name ends at the first one, the cause and action are the last two fields.
public class TaskFactory {
    private static final TaskFactory INSTANCE = new TaskFactory();

    public static TaskFactory getInstance() {
        return INSTANCE;
    }

    public List<Task> getTaskList(VerificationType type, String[] nodes) throws TaskFactoryException {
        String fileName = VerificationUtil.getVariables().get("CV_HOME") + "/" + type + ".txt";
        List<Task> tasks = new ArrayList<Task>();
        try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                int first = line.indexOf('|');
                int last = line.lastIndexOf('|');
                int beforeLast = line.lastIndexOf('|', last - 1);
                if (first < 0 || beforeLast <= first) {
                    throw new TaskFactoryException("Malformed check in " + fileName + ": " + line);
                }
                tasks.add(new Task(line.substring(0, first), line.substring(first + 1, beforeLast),
                        line.substring(beforeLast + 1, last), line.substring(last + 1), nodes));
            }
        } catch (IOException e) {
            throw new TaskFactoryException("Cannot read the checks of " + type + ": " + e.getMessage());
        }
        return tasks;
    }
}
