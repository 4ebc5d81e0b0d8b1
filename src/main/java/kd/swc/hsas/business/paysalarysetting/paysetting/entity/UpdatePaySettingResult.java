/*
 * Collects the outcome of a pay setting sync. Callers append to the lists that the getters return,
 * and isSuccess is true only while no error message has been added.
 */
package kd.swc.hsas.business.paysalarysetting.paysetting.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付设置更新结果：已更新的人员与未能更新的原因
 */
public class UpdatePaySettingResult {
    private final List<Long> successPersonIds = new ArrayList<>();
    private final List<String> errorMsgs = new ArrayList<>();

    public boolean isSuccess() {
        return errorMsgs.isEmpty();
    }

    public List<Long> getSuccessPersonIds() {
        return successPersonIds;
    }

    public List<String> getErrorMsgs() {
        return errorMsgs;
    }
}
