package kd.swc.hsas.mservice.api.calperson;

import java.util.List;
import java.util.Map;

/**
 * 核算人员服务
 */
public interface ICalPersonService {
    /**
     * 查询核算人员的核算状态
     */
    Map<String, Object> getCalStatus(List<Long> calPersonIdList);
}
