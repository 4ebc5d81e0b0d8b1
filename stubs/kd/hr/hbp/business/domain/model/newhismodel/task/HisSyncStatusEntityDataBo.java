package kd.hr.hbp.business.domain.model.newhismodel.task;

import java.util.List;

/**
 * Stand-in for the HR base platform's history sync entry: an entity number and its bo ids.
 */
public class HisSyncStatusEntityDataBo {
    private String entityNumber;
    private List<Long> boIds;

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Long> getBoIds() {
        return boIds;
    }

    public void setBoIds(List<Long> boIds) {
        this.boIds = boIds;
    }
}
