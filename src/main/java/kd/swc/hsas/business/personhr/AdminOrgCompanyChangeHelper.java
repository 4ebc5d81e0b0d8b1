/*
 * Moves the current salary files of a set of admin orgs to a new company. It checks the inputs and
 * that the company exists, reads the ids of the affected files, then sets the company and its
 * effective date on them. It answers those ids.
 */
package kd.swc.hsas.business.personhr;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hsas.common.enums.ResultStatusEnum;
import kd.swc.hsas.common.utils.BaseResult;
import kd.swc.hsas.common.utils.SqlHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 行政组织主管公司变化
 */
public class AdminOrgCompanyChangeHelper {
    /** Sets fcompanyid and fcompanyeffdate on the current salary files of those admin orgs; answers their ids. */
    public static Map<String, Object> companyChangeSync(Set<Long> orgBoIdSet, Long companyId, Date effectDate) {
        // A null or empty org set, or a missing company or date, fails before any query.
        if (orgBoIdSet == null || orgBoIdSet.isEmpty() || effectDate == null || companyId == null) {
            return BaseResult.error(ResManager.loadKDString("请求入参不能为空。", "AdminOrgCompanyChangeHelper_0", "swc-hsas-business", new Object[0]));
        }
        if (SqlHelper.firstId("SELECT fid FROM t_org_org WHERE fid = ?", companyId) == null) {
            return BaseResult.error(ResManager.loadKDString("公司不存在：{0}", "AdminOrgCompanyChangeHelper_1", "swc-hsas-business", new Object[] {companyId}));
        }
        String in = SqlHelper.marks(orgBoIdSet);
        List<Object> params = new ArrayList<>(orgBoIdSet);
        List<Long> fileIds = SqlHelper.longs("SELECT fid FROM t_hsas_salaryfile WHERE fiscurrentversion = '1' AND fadminorgid IN (" + in + ")", params.toArray());
        // For orgs {5, 6}, the select uses [5, 6]. After these two inserts at the front, the
        // update uses [companyId, effectDate, 5, 6], which matches the two SET placeholders
        // followed by the IN list.
        params.add(0, effectDate);
        params.add(0, companyId);
        SWCDbUtil.update(SWCConstants.SWC_ROUETE, "UPDATE t_hsas_salaryfile SET fcompanyid = ?, fcompanyeffdate = ? WHERE fiscurrentversion = '1' AND fadminorgid IN (" + in + ")", params.toArray());
        return BaseResult.packageResult(true, ResultStatusEnum.INFO.getCode(), null, fileIds);
    }
}
