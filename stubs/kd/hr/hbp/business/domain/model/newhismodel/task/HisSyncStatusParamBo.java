package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.List;

/**
 * Stand-in for the HR base platform's history sync parameter: the entries to sync.
 */
public class HisSyncStatusParamBo {
    private List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList;

    public List<HisSyncStatusEntityDataBo> getHisSyncStatusEntityDataBoList() {
        return hisSyncStatusEntityDataBoList;
    }

    public void setHisSyncStatusEntityDataBoList(List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList) {
        this.hisSyncStatusEntityDataBoList = hisSyncStatusEntityDataBoList;
    }
}
