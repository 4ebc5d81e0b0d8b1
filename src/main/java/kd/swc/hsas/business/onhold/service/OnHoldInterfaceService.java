/*
 * Sets the on-hold status of calc persons by id in one all-or-nothing step. Both entry points
 * share setOnHoldStatus, which refuses empty input or any unknown id before it runs a single
 * update.
 */
package kd.swc.hsas.business.onhold.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 停缓发接口：核算人员的 onholdstatus（'1' 停缓发，'0' 正常）
 */
public class OnHoldInterfaceService {
    /** Reads "calPersonIds"; puts those calc persons on hold; unknown ids are named. */
    public Map<String, Object> addOnHoldData(Map<String, Object> param) {
        return setOnHoldStatus(param, "1");
    }

    /** Reads "calPersonIds"; releases those calc persons; unknown ids are named. */
    public Map<String, Object> releaseOnHoldData(Map<String, Object> param) {
        return setOnHoldStatus(param, "0");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> setOnHoldStatus(Map<String, Object> param, String status) {
        List<Object> ids = (List<Object>) param.get("calPersonIds");
        if (ids == null || ids.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("请求入参不能为空。", "OnHoldInterfaceService_0", "swc-hsas-business", new Object[0]));
        }
        // The same placeholder list serves both the existence check and the update, and both are
        // bound to ids in the same order.
        String in = SqlHelper.marks(ids);
        List<Object> unknown = new ArrayList<>(ids);
        List<Long> found = SqlHelper.longs("SELECT fid FROM t_hsas_calperson WHERE fid IN (" + in + ")", ids.toArray());
        // Compares through toString, so an id given as 12 or as "12" matches a found id of 12.
        unknown.removeIf(id -> found.contains(Long.valueOf(id.toString())));
        if (!unknown.isEmpty()) {
            return BaseResult.error(ResManager.loadKDString("核算人员不存在：{0}", "OnHoldInterfaceService_1", "swc-hsas-business", new Object[] {unknown}));
        }
        List<Object> params = new ArrayList<>(ids);
        // status goes in at index 0 so that it binds the SET placeholder ahead of the ids in the
        // IN list.
        params.add(0, status);
        SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_calperson SET fonholdstatus = ? WHERE fid IN (" + in + ")", params.toArray());
        // The data returned is the ids exactly as they were passed in.
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, ids);
    }
}
