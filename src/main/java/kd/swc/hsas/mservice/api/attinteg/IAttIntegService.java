/*
 * batchWithdrawAttBizData and pushAttData each take a parameter map and answer a result map.
 */
package kd.swc.hsas.mservice.api.attinteg;

import java.util.Map;

/**
 * 考勤集成服务
 */
public interface IAttIntegService {
    Map<String, Object> batchWithdrawAttBizData(Map<String, Object> params);

    Map<String, Object> pushAttData(Map<String, Object> params);
}
