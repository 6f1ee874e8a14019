/*
 * Runs cluster verification checks for one node and records each outcome as text files in an
 * output directory. The code reads nine arguments and loads the exclude file. For each
 * comma-separated task name, it fetches a list of checks from ClusterVerification or TaskFactory.
 * It runs each check that is not skipped, not already run and not excluded. Each reported check
 * appends a numbered summary line to CVU.out and writes command output and error details to
 * per-check files. The next unused number is saved to g_tr_index.txt. listOfChecks is shared
 * across all task names, so a check returned by several task names runs once per invocation.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.cluster.verification.ClusterVerification;
import oracle.cluster.verification.NodeResultsUnavailableException;
import oracle.cluster.verification.OverallStatus;
import oracle.cluster.verification.ParamPreReqCRSInst;
import oracle.cluster.verification.ParamPreReqDBConfig;
import oracle.cluster.verification.ParamPreReqDBInst;
import oracle.cluster.verification.SubtasksNotCompleteException;
import oracle.cluster.verification.VerificationError;
import oracle.cluster.verification.VerificationException;
import oracle.cluster.verification.VerificationResult;
import oracle.cluster.verification.VerificationResultSet;
import oracle.cluster.verification.VerificationTask;
import oracle.cluster.verification.util.VerificationType;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.task.Task;
import oracle.ops.verification.framework.engine.task.TaskFactory;
import oracle.ops.verification.framework.engine.task.TaskFactoryException;
import oracle.ops.verification.framework.util.VerificationUtil;

public class executeCVU {
    // Main entry point for the program
    // args = [outputDir, idx, homeDir, nodeName, tasksArg, dbConfigArg, upgradeFlag, excludeFilePath, skipList]
    public static void main(String[] args) throws VerificationException, TaskFactoryException {
        String outputDir   = args[0]; // Output directory for result files
        // Throws NumberFormatException before any work if the second argument is not an integer,
        // and ArrayIndexOutOfBoundsException if fewer than nine arguments are given.
        int    index       = Integer.parseInt(args[1]); // Starting index for the check IDs
        String homeDir     = args[2]; // CVU home directory
        String nodeName    = args[3]; // Node to verify
        String tasksArg    = args[4]; // Comma-separated list of tasks to run
        String dbConfigArg = args[5]; // DB configuration file or value
        String upgradeFlag = args[6]; // If CVU should be run in UPGRADE mode
        String excludeFilePath  = args[7]; // Path to file listing checks to exclude
        String skipList         = args[8]; // List of checks to skip entirely
        // Overwritten from each reported result's own node name and written into that check's
        // CVU.out line, so the node column comes from the result rather than from nodeName.
        String node        = "";

        // Get CVU instance for running verification checks
        ClusterVerification verification = ClusterVerification.getInstance(outputDir, homeDir);
        // A one-element array, so every framework setup call, task lookup and task list built
        // below targets only nodeName.
        String[] nodes = {nodeName};
        // The result set is fetched but its status only reaches an empty branch, so a failed setup
        // check does not stop the run.
        VerificationResultSet vrs = verification.checkFrameworkSetup(nodes);
        // Raw List so it can hold either the VerificationTask lists from ClusterVerification or
        // the Task list from TaskFactory; each recognised task name replaces it.
        List taskList = new ArrayList<VerificationTask>();
        if (vrs.getOverallStatus() != OverallStatus.SUCCESSFUL) {
            // If framework is not set up, continue anyway
        }

        // Parse tasks or prereqs to run
        String[] tasks = tasksArg.split(",", -2);
        // A negative limit keeps trailing empty entries, so "a,b," gives three entries; an empty
        // entry cannot equal a checkUID built from a non-empty element name.
        String[] skipTasks = skipList.split(",", -2);

        // List to keep track of checks already run
        List<String> listOfChecks = new ArrayList<String>();

        // List to keep track of checks to be excluded from being run
        List<String> listOfChecksExclude = new ArrayList<String>();

        // Read the exclude file, one check name per line
        try {
            File fil = new File(excludeFilePath);
            // A missing exclude file means nothing is excluded; a read error is shown and keeps
            // whatever lines were read before it.
            if (fil.exists()) {
                BufferedReader bufferedReader = new BufferedReader(new FileReader(excludeFilePath));
                String checkID;
                while ((checkID = bufferedReader.readLine()) != null) {
                    // Spaces become underscores so entries compare with checkUID, which is built
                    // the same way from the element name; for example "Swap Size" is stored as
                    // "Swap_Size".
                    listOfChecksExclude.add(checkID.replace(' ', '_'));
                }
                bufferedReader.close();
            }
        } catch (IOException e) {
            System.err.println("Cannot read exclude file " + excludeFilePath + ": " + e);
        }

        // Loop through given check prerequisites or check IDs
        for (String s : tasks) {
            // Use try-catch around getting the task
            try {
                // Task names are matched exactly and case-sensitively, in the order given. The
                // prerequisite names racdbi, racci, sisii and siorsii set the UPGRADE install
                // option first when upgradeFlag is exactly "1".
                if (s.equals("racdbi")) {
                    if (upgradeFlag.equals("1")) {
                        VerificationUtil vToSetUpgradeMode = new VerificationUtil();
                        vToSetUpgradeMode.setVariableValue("INSTALL_OPTION", "UPGRADE");
                    }
                    taskList = verification.getPreReqTasksForDBInst(nodes, new ParamPreReqDBInst());
                }
                if (s.equals("racdbc")) {
                    // dbConfigArg is passed through unchanged here and for sisic; the other task
                    // names ignore it.
                    taskList = verification.getPreReqTasksForDBConfig(nodes, new ParamPreReqDBConfig(dbConfigArg));
                }
                if (s.equals("racci")) {
                    if (upgradeFlag.equals("1")) {
                        VerificationUtil vToSetUpgradeMode = new VerificationUtil();
                        vToSetUpgradeMode.setVariableValue("INSTALL_OPTION", "UPGRADE");
                    }
                    taskList = verification.getPreReqTasksForCRSInst(nodes, new ParamPreReqCRSInst());
                }
                if (s.equals("sisii")) {
                    if (upgradeFlag.equals("1")) {
                        VerificationUtil vToSetUpgradeMode = new VerificationUtil();
                        vToSetUpgradeMode.setVariableValue("INSTALL_OPTION", "UPGRADE");
                    }
                    taskList = verification.getPreReqTasksForSIDBInst();
                }
                if (s.equals("sisic")) {
                    taskList = verification.getPreReqTasksForSIDBConfig(dbConfigArg);
                }
                if (s.equals("siorsii")) {
                    if (upgradeFlag.equals("1")) {
                        VerificationUtil vToSetUpgradeMode = new VerificationUtil();
                        vToSetUpgradeMode.setVariableValue("INSTALL_OPTION", "UPGRADE");
                    }
                    taskList = verification.getPreReqTasksForSIHAInst();
                }
                if (s.equals("pci")) {
                    VerificationType vt = VerificationType.POSTREQ_CRS_INST;
                    // The factory result is copied into a Task array and wrapped as a fixed-size
                    // list so it can replace taskList; the loop below treats each element as a
                    // VerificationTask.
                    taskList = Arrays.asList(TaskFactory.getInstance().getTaskList(vt, nodes).toArray(new Task[0]));
                }
                if (s.equals("bpci")) {
                    VerificationType vt = VerificationType.BESTPRACTICE_POSTREQ_CRS_INST;
                    taskList = Arrays.asList(TaskFactory.getInstance().getTaskList(vt, nodes).toArray(new Task[0]));
                }
                if (s.equals("pdc")) {
                    VerificationType vt = VerificationType.POSTREQ_DB_CONFIG;
                    taskList = Arrays.asList(TaskFactory.getInstance().getTaskList(vt, nodes).toArray(new Task[0]));
                }
            } catch (TaskFactoryException ex) {
                // If the tasks cannot be built, this is shown, the next task name is taken and no
                // checks run for this one.
                System.err.println("Cannot get the checks of " + s + ": " + ex);
                // continue skips the check loop for this name, so the previous taskList is not run
                // again under this name.
                continue;
            } catch (VerificationException ex) {
                System.err.println("Cannot get the checks of " + s + ": " + ex);
                continue;
            } catch (UnsatisfiedLinkError ex) {
                System.err.println("Cannot get the checks of " + s + ": " + ex);
                continue;
            }
            // Run all checks returned from the task get above
            for (VerificationTask check : (List<VerificationTask>) taskList) {
                // These 0/1 flags are reset for every check, so one check's skip, repeat or
                // exclusion never carries over to the next.
                int excludeTask = 0;
                int skipTask = 0;
                int checkRun = 0;
                // Try to run the check and handle exceptions
                try {
                    String elementName = check.getElementName();
                    // The underscore form is the key for the skip list, exclude list and repeat
                    // list, and it forms part of every per-check file name.
                    String checkUID = elementName.replace(' ', '_');

                    // Check if this check should be skipped due to skipList or listOfChecks
                    for (String checkToSkip : skipTasks) {
                        if (checkToSkip.equals(checkUID)) {
                            skipTask = 1;
                        }
                    }
                    // Skipped checks are tested before being recorded, so they leave no trace in
                    // listOfChecks, exfil.log or any output file.
                    if (skipTask == 1) continue;

                    // Skip if we've already run this check
                    for (String checkCompleted : listOfChecks) {
                        if (checkCompleted.trim().equals(checkUID)) {
                            checkRun = 1;
                        }
                    }
                    if (checkRun == 1) continue;
                    // Recording happens before the exclusion test, so an excluded check met again
                    // under a later task name is caught as a repeat and logged to exfil.log only
                    // once per run.
                    listOfChecks.add(checkUID);

                    // If the check is in the exclude list, skip and log
                    for (String checkExclude : listOfChecksExclude) {
                        if (checkExclude.trim().equals(checkUID)) {
                            excludeTask = 1;
                        }
                    }
                    if (excludeTask == 1) {
                        // exfil.log is opened in append mode, so lines from earlier runs into the
                        // same output directory are kept.
                        File excludeLogFile = new File(outputDir + "/exfil.log");
                        if (!excludeLogFile.exists()) {
                            excludeLogFile.createNewFile();
                        }
                        FileWriter fw_exfil = new FileWriter(excludeLogFile, true);
                        fw_exfil.write("Skipping " + elementName + " check on " + nodeName + " because its in exclude file " + excludeFilePath + " \n");
                        fw_exfil.flush();
                        fw_exfil.close();
                        continue;
                    }
                    // verify() runs the check itself; everything above only decides whether to run
                    // it.
                    VerificationResultSet vrs1 = check.verify();
                    String result;
                    // Determine status string based on overall status
                    if (vrs1.getOverallStatus().toString() == "SUCCESSFUL") {
                        result = "PASS";
                    } else if (vrs1.getOverallStatus().toString() == "VERIFICATION_FAILED" || vrs1.getOverallStatus().toString() == "OPERATION_FAILED") {
                        result = "FAIL";
                    } else if (vrs1.getOverallStatus().toString() == "FATAL") {
                        result = "CRITICAL";
                    } else if (vrs1.getOverallStatus().toString() == "WARNING") {
                        result = "WARNING";
                    } else {
                        result = "INFO";
                    }
                    String category = "OS Check";

                    // Get node-specific results from the result set
                    VerificationResult res = vrs1.getNodeResult(nodeName);
                    Result myres = (Result) res;

                    // Create output file for this check if it doesn't exist
                    File outputfile = new File(outputDir + "/" + checkUID + "_outfil.out");
                    if (!outputfile.exists()) {
                        outputfile.createNewFile();
                    }

                    // Write all command info from the check to the output file
                    Vector<String> commandInfoVector = myres.getCommandInfoSet();
                    // Command info strings are written back to back with no separator; any line
                    // breaks must already be in the strings.
                    String[] commandInfoArray = commandInfoVector.toArray(new String[commandInfoVector.size()]);
                    FileWriter fw_outfil = new FileWriter(outputfile, true);
                    for (int i = 0; i < commandInfoArray.length; i++) {
                        fw_outfil.write(commandInfoArray[i]);
                    }
                    fw_outfil.flush();
                    fw_outfil.close();

                    // If there are errors, write cause/action/message to output and rec files
                    List<VerificationError> errors = (List<VerificationError>) (List) vrs1.getErrors();
                    for (VerificationError ver : errors) {
                        String cause = ver.getCause();
                        // Whitespace is removed only for the comparison, so a cause such as "
                        // <null> " or "<null>\n" becomes "None", while a real cause keeps its
                        // spacing.
                        if (cause.replaceAll("\\s+", "").equals("<null>")) {
                            cause = "None";
                        }
                        String action = ver.getAction();
                        if (action.replaceAll("\\s+", "").equals("<null>")) {
                            action = "None";
                        }
                        String errmessage = ver.getErrorMessage();
                        // Each error adds a Cause/Action block to the _rec.out file and an Error
                        // Message block to the _outfil.out file, both with <BR> separators; a
                        // result set with two errors therefore adds two blocks to each file.
                        File outputfilerec = new File(outputDir + "/" + checkUID + "_rec.out");
                        if (!outputfilerec.exists()) {
                            outputfilerec.createNewFile();
                        }
                        FileWriter fw_outfil_rec = new FileWriter(outputfilerec, true);
                        fw_outfil_rec.write(String.format("<BR>Cause:<BR>%s<BR><BR>Action:<BR>%s<BR>", cause, action));
                        File outputfileer = new File(outputDir + "/" + checkUID + "_outfil.out");
                        if (!outputfileer.exists()) {
                            outputfileer.createNewFile();
                        }
                        FileWriter fw_outfil_er = new FileWriter(outputfileer, true);
                        fw_outfil_er.write("<BR>Error Message:<BR>" + errmessage);
                        fw_outfil_er.flush();
                        fw_outfil_er.close();
                        fw_outfil_rec.flush();
                        fw_outfil_rec.close();
                    }

                    // Process node-specific errors if present
                    if (vrs1.hasNodeResults()) {
                        List<VerificationResult> vr = vrs1.getNodeResults();
                        if (vr != null) {
                            for (VerificationResult vr1 : vr) {
                                List<VerificationError> errors1 = (List<VerificationError>) (List) vr1.getErrors();
                                for (VerificationError ver : errors1) {
                                    String errmessage = ver.getErrorMessage();
                                    String cause = ver.getCause();
                                    if (cause.replaceAll("\\s+", "").equals("<null>")) {
                                        cause = "None";
                                    }
                                    String action = ver.getAction();
                                    if (action.replaceAll("\\s+", "").equals("<null>")) {
                                        action = "None";
                                    }
                                    File outputfilerec = new File(outputDir + "/" + checkUID + "_rec.out");
                                    if (!outputfilerec.exists()) {
                                        outputfilerec.createNewFile();
                                    }
                                    FileWriter fw_outfil_rec = new FileWriter(outputfilerec, true);
                                    fw_outfil_rec.write(String.format("<BR>Cause:<BR>%s<BR><BR>Action:<BR>%s<BR>", cause, action));
                                    File outputfileer = new File(outputDir + "/" + checkUID + "_outfil.out");
                                    if (!outputfileer.exists()) {
                                        outputfileer.createNewFile();
                                    }
                                    FileWriter fw_outfil_er = new FileWriter(outputfileer, true);
                                    fw_outfil_er.write("<BR>Error Message:<BR>" + errmessage);
                                    fw_outfil_er.flush();
                                    fw_outfil_er.close();
                                    fw_outfil_rec.flush();
                                    fw_outfil_rec.close();
                                }
                            }
                        }
                    }

                    // Write summary of result to CVU.out
                    node = res.getNode();
                    // CVU.out is shared by every check and kept across runs, giving one
                    // pipe-separated line per reported check.
                    File CVUoutputfile = new File(outputDir + "/CVU.out");
                    if (!CVUoutputfile.exists()) {
                        CVUoutputfile.createNewFile();
                    }
                    FileWriter fw_cvu = new FileWriter(CVUoutputfile, true);
                    // With index 5 and a passing check named "Swap Size", the line reads
                    // "GCHECKIDS5|PASS|OS Check|Swap Size|" followed by the node. The element name
                    // keeps its spaces here, unlike the file names.
                    fw_cvu.write(String.format("GCHECKIDS%s|%s|%s|%s|%s\n", Integer.toString(index), result, category, elementName, node));
                    // index grows only after a line is written, so skipped, repeated, excluded and
                    // failed checks leave no gaps in the numbering.
                    index++;
                    fw_cvu.flush();
                    fw_cvu.close();
                } catch (SubtasksNotCompleteException e) {
                    // Each handler prints to stderr and moves on to the next check; files already
                    // written for this check stay as they are, and no CVU.out line or index is
                    // added.
                    System.err.println("Cannot report check " + check.getElementName() + " on " + nodeName + ": " + e);
                } catch (NodeResultsUnavailableException e) {
                    System.err.println("Cannot report check " + check.getElementName() + " on " + nodeName + ": " + e);
                } catch (
                    IOException   // General IO error
                  | NullPointerException // If any required object is null
                  | UnsatisfiedLinkError // If a native library fails to load
                  | NoClassDefFoundError // If a required class is missing
                    e) {
                    System.err.println("Cannot report check " + check.getElementName() + " on " + nodeName + ": " + e);
                }
            }
        }
        // Write the index for the next run to g_tr_index.txt
        try {
            // Written even when no task name was recognised; in that case it holds the starting
            // index unchanged.
            File gcheckids_index = new File(outputDir + "/g_tr_index.txt");
            if (!gcheckids_index.exists()) {
                gcheckids_index.createNewFile();
            }
            // Without the append flag the file is overwritten, so it holds only the latest number.
            // For example, a start index of 10 with three reported checks leaves "13".
            FileWriter fw_idx = new FileWriter(gcheckids_index);
            fw_idx.write(Integer.toString(index));
            fw_idx.flush();
            fw_idx.close();
        } catch (IOException e) {
        }
    }
}
