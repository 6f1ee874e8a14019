// Stand-in for Oracle's CVU API (Cluster Verification Utility), written from the calls in executeCVU.java.
package oracle.cluster.verification;

public class ParamPreReqDBConfig {
    private final String dbConfig;

    public ParamPreReqDBConfig(String dbConfig) {
        this.dbConfig = dbConfig;
    }

    String getDBConfig() {
        return dbConfig;
    }
}
