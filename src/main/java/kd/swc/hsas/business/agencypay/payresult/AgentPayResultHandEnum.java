/*
 * Routes a pay-result callback to its handler by operate string. The enum creates one handler
 * instance per constant when it loads, so every caller shares that instance.
 */
package kd.swc.hsas.business.agencypay.payresult;

import kd.swc.hsas.business.agencypay.payresult.handler.AgentPayResultHandler;
import kd.swc.hsas.business.agencypay.payresult.handler.IAgentPayResultHandler;
import kd.swc.hsas.business.agencypay.payresult.handler.RePayResultHandler;

/**
 * 代发结果类型（与出纳约定的 operate）及其处理器
 */
public enum AgentPayResultHandEnum {
    /** 初次代发结果回写 */
    AGENT_PAY("agentpay", new AgentPayResultHandler()),
    /** 重发代发结果回写 */
    RE_PAY("repay", new RePayResultHandler());

    private final String operate;
    private final IAgentPayResultHandler handler;

    AgentPayResultHandEnum(String operate, IAgentPayResultHandler handler) {
        this.operate = operate;
        this.handler = handler;
    }

    /** The handler of operate, or null when operate is unknown. */
    public static IAgentPayResultHandler getHandler(String operate) {
        // The constants are scanned in declaration order. Calling equals on the stored operate
        // means a null argument matches nothing and falls through to null instead of throwing.
        for (AgentPayResultHandEnum value : values()) {
            if (value.operate.equals(operate)) {
                return value.handler;
            }
        }
        return null;
    }
}
