/*
 * Reports the calculation status of payroll calculation persons by id. getCalStatus checks the
 * input, then calls getCalStatusMap, which reads the id and calstatus fields for all given ids in
 * one query. The result is wrapped in a response map with data, success and message keys. Any
 * exception from the query is caught and returned as a failed response carrying the exception
 * message, rather than thrown to the caller.
 */
package kd.swc.hsas.mservice.calperson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hsas.mservice.api.calperson.ICalPersonService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCListUtils;

public class CalPersonService implements ICalPersonService {
    private static final Log logger = LogFactory.getLog(CalPersonService.class);

    @Override
    public Map<String, Object> getCalStatus(List<Long> calPersonIdList) {
        logger.info("getCalStatus start");
        Map<String, Object> response = new HashMap<>(3);
        // A null or empty id list fails at once with no query; data is null and message holds the
        // localized empty-input text.
        if (SWCListUtils.isEmpty(calPersonIdList)) {
            response.put("data", null);
            response.put("success", Boolean.FALSE);
            response.put("message", ResManager.loadKDString("请求入参不能为空。", "CalPersonService_0", "swc-hsas-mservice", new Object[0]));
            return response;
        }
        try {
            Map<Long, Map<String, Object>> dataMap = this.getCalStatusMap(calPersonIdList);
            response.put("data", dataMap);
            response.put("success", Boolean.TRUE);
            response.put("message", null);
            logger.info("getCalStatus end");
        } catch (Exception ex) {
            logger.error("getCalStatusMap error.", ex);
            response.put("data", null);
            response.put("success", Boolean.FALSE);
            response.put("message", ex.getMessage());
        }

        return response;
    }

    /**
     * Ids with no matching record are simply absent from the result, and repeated ids collapse
     * into one entry because the map is keyed by id. For example, input [5, 5, 9] where only 5
     * exists gives the single entry 5 -> {srcDataKey=5, calStatus=<its status>}.
     */
    private Map<Long, Map<String, Object>> getCalStatusMap(List<Long> calPersonIdList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calperson");
        String fields = "id,calstatus";
        QFilter filter = new QFilter("id", "in", calPersonIdList);
        DynamicObjectCollection calPersonList = helper.queryOriginalCollection(fields, new QFilter[]{filter});
        Map<Long, Map<String, Object>> dataMap = new HashMap<>(calPersonList.size());
        Map<String, Object> tempMap = null;
        for (DynamicObject calPerson : calPersonList) {
            tempMap = new HashMap<>(2);
            tempMap.put("srcDataKey", calPerson.getLong("id"));
            tempMap.put("calStatus", calPerson.getString("calstatus"));
            dataMap.put(calPerson.getLong("id"), tempMap);
        }
        return dataMap;
    }
}
