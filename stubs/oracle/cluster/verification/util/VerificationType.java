// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification.util;

// Each type's checks are read from <CVU home>/<TYPE>.txt.
public enum VerificationType {
    PREREQ_DB_INST, PREREQ_DB_CONFIG, PREREQ_CRS_INST, PREREQ_SIDB_INST, PREREQ_SIDB_CONFIG, PREREQ_SIHA_INST,
    POSTREQ_CRS_INST, BESTPRACTICE_POSTREQ_CRS_INST, POSTREQ_DB_CONFIG
}
