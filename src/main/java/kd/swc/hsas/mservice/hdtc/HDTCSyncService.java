/*
 * Syncs related extension properties for calculation persons by passing the parameter map straight
 * to CalPersonListHelper.syncRelExtProp and returning its result map.
 */
package kd.swc.hsas.mservice.hdtc;

import java.util.Map;

import kd.swc.hsas.business.cal.helper.CalPersonListHelper;
import kd.swc.hsas.mservice.api.hdtc.IHDTCSyncService;

/**
 * 核算人员关联扩展属性同步服务
 */
public class HDTCSyncService implements IHDTCSyncService {

    @Override
    public Map<String, Object> syncRelExtPropForCalPerson(Map<String, Object> param) {
        return CalPersonListHelper.syncRelExtProp(param);
    }
}
