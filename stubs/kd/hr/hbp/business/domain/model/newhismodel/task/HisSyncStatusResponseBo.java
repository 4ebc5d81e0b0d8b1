package kd.hr.hbp.business.domain.model.newhismodel.task;

/**
 * Stand-in for the HR base platform's history sync answer: the entries synced.
 */
public class HisSyncStatusResponseBo extends HisSyncStatusParamBo {
}
