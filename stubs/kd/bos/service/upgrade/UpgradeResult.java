package kd.bos.service.upgrade;

/**
 * Stand-in for the host platform's upgrade result, handed back to the upgrade tool.
 */
public class UpgradeResult {
}
