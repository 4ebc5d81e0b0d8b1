/*
 * Same write-back as its parent, except that each updated row is flagged as a repay result
 * (fisrepay '1').
 */
package kd.swc.hsas.business.agencypay.payresult.handler;

/**
 * 重发代发结果回写：同初次回写，并标记为重发结果。
 */
public class RePayResultHandler extends AgentPayResultHandler {

    @Override
    protected String getUpdateSql() {
        return "UPDATE t_hsas_paydetail SET fpaystate = ?, ffailreason = ?, fisrepay = '1' WHERE fid = ?";
    }
}
