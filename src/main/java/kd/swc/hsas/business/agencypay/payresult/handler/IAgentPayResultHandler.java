/*
 * Contract for handling one pay-result callback from its parameter map.
 */
package kd.swc.hsas.business.agencypay.payresult.handler;

import java.util.Map;

/**
 * 代发结果处理器
 */
public interface IAgentPayResultHandler {
    Object handPayResult(Map<String, Object> param);
}
