/*
 * Implements IPersonService by forwarding each call to a business helper. Person number changes
 * and extension field sync go to a new PersonServiceHelper, person sync goes to a new
 * SyncPersonHelper, and company changes go to a static method of AdminOrgCompanyChangeHelper. The
 * helpers' result maps are returned unchanged, and the service keeps no state of its own.
 */
package kd.swc.hsas.mservice.person;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kd.swc.hsas.business.personhr.AdminOrgCompanyChangeHelper;
import kd.swc.hsas.business.personhr.PersonServiceHelper;
import kd.swc.hsas.business.personhr.SyncPersonHelper;
import kd.swc.hsas.mservice.api.person.IPersonService;

/**
 * 人力云调用服务
 */
public class PersonService implements IPersonService {

    @Override
    public Map<String,Object> modifyPersonNumber(Map<String, Object> mapData ){
        PersonServiceHelper serviceHelper = new PersonServiceHelper();
        return serviceHelper.modifyPersonNumber(mapData);
    }


    /**
     * 人员同步服务
     * @param mapData
     * @return 同步情况
     */
    @Override
    public Map<String, Object> syncData(Map<String, Object> mapData ){
        SyncPersonHelper syncPersonHelper = new SyncPersonHelper();
        // A fresh helper is created on every call, so nothing from one sync request carries into
        // the next.
        return syncPersonHelper.syncData(mapData);
    }
    /**
     * 主管公司变化
     * @param orgBoIdSet 行政组织BoId集合
     * @param companyId 公司ID
     * @param effectDate 生效日期
     * @return 同步结果
     */
    public Map<String, Object> companyChangeSync(Set<Long> orgBoIdSet, Long companyId, Date effectDate){
        return AdminOrgCompanyChangeHelper.companyChangeSync(orgBoIdSet, companyId, effectDate);
    }

    @Override
    public Map<String, Object> syncEmployeeExtField(Map<String, Object> params) {
        PersonServiceHelper serviceHelper = new PersonServiceHelper();
        return serviceHelper.syncEmployeeExtField(params);
    }
}
