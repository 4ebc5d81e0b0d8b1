package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.List;

/**
 * Stand-in for the HR base platform's history-model sync status extension point.
 */
public interface IHisSynDataStatusService {
    void beforeSyn(List<String> list);

    void syn(List<String> list);

    void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo);

    void afterSyn(List<String> list);
}
