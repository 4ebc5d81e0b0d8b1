package kd.hr.hbp.business.domain.model.newhismodel.task;

import kd.hr.hbp.common.api.HrApiResponse;

/**
 * Stand-in for the HR base platform's history sync service: answers the param's entries as synced;
 * fails when an entry names no entity.
 */
public class HisSynDataStatusServicerHelper {
    public static HrApiResponse<HisSyncStatusResponseBo> synByBo(HisSyncStatusParamBo param) {
        if (param.getHisSyncStatusEntityDataBoList() == null || param.getHisSyncStatusEntityDataBoList().stream()
            .anyMatch(bo -> bo.getEntityNumber() == null || bo.getEntityNumber().isEmpty())) {
            return new HrApiResponse<>(false, null);
        }
        HisSyncStatusResponseBo response = new HisSyncStatusResponseBo();
        response.setHisSyncStatusEntityDataBoList(param.getHisSyncStatusEntityDataBoList());
        return new HrApiResponse<>(true, response);
    }
}
