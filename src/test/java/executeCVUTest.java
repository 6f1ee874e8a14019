/*
 * Drives executeCVU.main end to end against a temporary CVU home whose <TYPE>.txt files hold
 * one-line shell checks, then reads back what it writes to the output folder. Each test writes its
 * checks with checks(), calls main through run() or directly with nine arguments, and compares
 * CVU.out, the per-check _outfil.out and _rec.out files, exfil.log and g_tr_index.txt exactly.
 * Values set through VerificationUtil sit in a static map that outlives a run and a test, and
 * CVU.out gathers lines from every run into the same output folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.ops.verification.framework.util.VerificationUtil;

// Runs executeCVU as a user does, on a CVU home of short sh checks written for each test.
public class executeCVUTest {
    /**
     * Gives each test a fresh folder, removed afterwards, so one test's output files never reach
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File home;
    private File out;

    @Before
    public void setUp() throws IOException {
        home = tmp.newFolder("home");
        out = tmp.newFolder("out");
    }

    /**
     * Writes <home>/<type>.txt with one check per line as name|command|cause|action, where the
     * command may itself hold '|'; checks("exclude", ...) writes the exclude list that run()
     * names.
     */
    private void checks(String type, String... lines) throws IOException {
        Files.write(new File(home, type + ".txt").toPath(), Arrays.asList(lines));
    }

    /**
     * Arguments in order: output folder, first check id, CVU home, node, comma-separated tasks, DB
     * config, upgrade flag ("1" for upgrade), exclude file and comma-separated skip list.
     */
    private void run(String node, String tasks, String dbConfig, String upgrade, String skip) throws Exception {
        executeCVU.main(new String[] {out.getPath(), "1", home.getPath(), node, tasks, dbConfig, upgrade,
                new File(home, "exclude.txt").getPath(), skip});
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(out, name).toPath()));
    }

    @Test
    public void installPrerequisitesRunInUpgradeModeAndSingleInstanceOnTheLocalHost() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        // types[i] is the check file that tasks[i] reads, so the two arrays must stay aligned.
        String[] types = {"PREREQ_DB_INST", "PREREQ_CRS_INST", "PREREQ_SIDB_INST", "PREREQ_SIHA_INST"};
        String[] tasks = {"racdbi", "racci", "sisii", "siorsii"};
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < tasks.length; i++) {
            checks(types[i], types[i] + " Check|echo $INSTALL_OPTION $NODE|c|a");
            // The mode is kept for the rest of a run; each task must set it itself.
            new VerificationUtil().setVariableValue("INSTALL_OPTION", "");
            run(host, tasks[i], "", "1", "");
            // The file is named from the element name with spaces turned to underscores, plus
            // _outfil.out, and holds what the command printed: UPGRADE because the flag is "1",
            // then the host.
            assertEquals("UPGRADE " + host + "\n", read(types[i] + "_Check_outfil.out"));
            // Each run starts its ids at 1, so every expected line is GCHECKIDS1; the last
            // assertion shows CVU.out is added to across the four runs, not replaced.
            summary.append("GCHECKIDS1|PASS|OS Check|" + types[i] + " Check|" + host + "\n");
        }
        assertEquals(summary.toString(), read("CVU.out"));
    }

    @Test
    public void configurationPrerequisitesGetTheDBConfig() throws Exception {
        String host = InetAddress.getLocalHost().getHostName();
        checks("PREREQ_DB_CONFIG", "RAC Config|echo $DB_CONFIG|c|a");
        checks("PREREQ_SIDB_CONFIG", "SI Config|echo $DB_CONFIG|c|a");
        // Both tasks in one run get the same DB config.
        run(host, "racdbc,sisic", "/u01/db", "0", "");
        assertEquals("/u01/db\n", read("RAC_Config_outfil.out"));
        assertEquals("/u01/db\n", read("SI_Config_outfil.out"));
    }

    @Test
    public void postInstallAndBestPracticeChecksComeFromTheTaskFactory() throws Exception {
        checks("POSTREQ_CRS_INST", "Post|echo post|c|a");
        checks("BESTPRACTICE_POSTREQ_CRS_INST", "Best|echo best|c|a");
        checks("POSTREQ_DB_CONFIG", "DB Post|echo db|c|a");
        // Ids follow task order within one run: pci, bpci and pdc give 1, 2 and 3.
        run("node1", "pci,bpci,pdc", "", "0", "");
        assertEquals("GCHECKIDS1|PASS|OS Check|Post|node1\nGCHECKIDS2|PASS|OS Check|Best|node1\n"
                + "GCHECKIDS3|PASS|OS Check|DB Post|node1\n", read("CVU.out"));
        assertEquals("best\n", read("Best_outfil.out"));
    }

    @Test
    public void statusesErrorsCausesAndActionsAreReported() throws Exception {
        // Exit codes map to 0 PASS, 1 and 2 FAIL, 3 WARNING, 4 CRITICAL and any other INFO; both
        // "<null>" and "< null >" print as None, and '%' in names, causes and actions is kept as
        // written.
        checks("PREREQ_CRS_INST", "Pass|true|c|a", "Failed|echo seen; echo bad disk >&2; exit 1|< null >|<null>",
                "Not Done|echo no access >&2; exit 2|<null>|< null >", "Fatal|exit 4|Cause 95%|Action 10%", "Warn|exit 3|c|a",
                "Odd|exit 9|c|a", "Busy 5%|exit 2|Used 95%|Free 10%");
        run("node1", "racci", "", "0", "");
        assertEquals("GCHECKIDS1|PASS|OS Check|Pass|node1\nGCHECKIDS2|FAIL|OS Check|Failed|node1\n"
                + "GCHECKIDS3|FAIL|OS Check|Not Done|node1\nGCHECKIDS4|CRITICAL|OS Check|Fatal|node1\n"
                + "GCHECKIDS5|WARNING|OS Check|Warn|node1\nGCHECKIDS6|INFO|OS Check|Odd|node1\n"
                + "GCHECKIDS7|FAIL|OS Check|Busy 5%|node1\n", read("CVU.out"));
        // Standard output comes first, then the trimmed standard error after "<BR>Error
        // Message:<BR>"; exit 2 still reports its error here, though that error is kept on the
        // result set rather than the node.
        assertEquals("seen\n<BR>Error Message:<BR>bad disk", read("Failed_outfil.out"));
        assertEquals("<BR>Cause:<BR>None<BR><BR>Action:<BR>None<BR>", read("Failed_rec.out"));
        assertEquals("<BR>Error Message:<BR>no access", read("Not_Done_outfil.out"));
        assertEquals("<BR>Cause:<BR>None<BR><BR>Action:<BR>None<BR>", read("Not_Done_rec.out"));
        assertEquals("<BR>Cause:<BR>Cause 95%<BR><BR>Action:<BR>Action 10%<BR>", read("Fatal_rec.out"));
        // The '%' stays in the file name as well as in the text.
        assertEquals("<BR>Cause:<BR>Used 95%<BR><BR>Action:<BR>Free 10%<BR>", read("Busy_5%_rec.out"));
    }

    @Test
    public void excludedCheckIsNotRunAndOnlyLogged() throws Exception {
        // The marker exists only if the excluded command ran.
        File marker = new File(out, "ran");
        checks("PREREQ_CRS_INST", "Big Check|touch " + marker + "|c|a", "Kept|true|c|a");
        checks("exclude", "Big Check");
        run("node1", "racci", "", "0", "");
        assertFalse(marker.exists());
        // The log line must match exactly, including the space before the newline, and names the
        // exclude file as it was passed.
        assertEquals("Skipping Big Check check on node1 because its in exclude file " + new File(home, "exclude.txt")
                + " \n", read("exfil.log"));
        assertEquals("GCHECKIDS1|PASS|OS Check|Kept|node1\n", read("CVU.out"));
    }

    @Test
    public void skippedCheckIsNotRunAndRepeatedCheckRunsOnce() throws Exception {
        File marker = new File(out, "ran");
        File runs = new File(out, "runs");
        checks("PREREQ_CRS_INST", "Quiet One|touch " + marker + "|c|a", "Twice|echo x >> " + runs + "|c|a");
        checks("POSTREQ_CRS_INST", "Twice|echo x >> " + runs + "|c|a");
        // Skip names use underscores for spaces, and "x" matches no check; Twice is listed under
        // both racci and pci.
        run("node1", "racci,pci", "", "0", "x,Quiet_One");
        String[] files = out.list();
        Arrays.sort(files);
        // The sorted listing proves no other files appear: no exfil.log without exclusions, no
        // _rec.out for passes and no output for the skipped check.
        assertEquals(Arrays.asList("CVU.out", "Twice_outfil.out", "g_tr_index.txt", "runs"), Arrays.asList(files));
        assertEquals("x\n", read("runs"));
        assertEquals("GCHECKIDS1|PASS|OS Check|Twice|node1\n", read("CVU.out"));
    }

    @Test
    public void idsCountFromTheIndexPastUnknownAndMissingTasks() throws Exception {
        File runs = new File(out, "runs");
        checks("PREREQ_CRS_INST", "A|echo a >> " + runs + "|c|a");
        checks("POSTREQ_CRS_INST", "B|echo b >> " + runs + "|c|a");
        // Starts ids at 7 with an empty exclude file and skip list; bogus is no known task, and
        // pdc has no POSTREQ_DB_CONFIG.txt here.
        executeCVU.main(new String[] {out.getPath(), "7", home.getPath(), "node1", "racci,bogus,pdc,pci", "", "0",
                "", ""});
        // Neither unusable task stops the tasks after it.
        assertEquals("a\nb\n", read("runs"));
        assertEquals("GCHECKIDS7|PASS|OS Check|A|node1\nGCHECKIDS8|PASS|OS Check|B|node1\n", read("CVU.out"));
        // The index file holds the next unused id, 9, with no newline.
        assertEquals("9", read("g_tr_index.txt"));
    }
}
