package kd.bos.service.upgrade;

/**
 * Stand-in for the host platform's upgrade hook: the upgrade tool runs the app's SQL, then calls
 * this on each service.
 */
public interface IUpgradeService {
    UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName);
}
