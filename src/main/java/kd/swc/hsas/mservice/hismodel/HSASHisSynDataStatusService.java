/*
 * Handles history-model sync status callbacks for salary data. synByBo lets
 * HisSynDataStatusServicerHelper process the parameter object. If the response succeeds and has
 * data, it walks the synced entity groups twice: first regenerating person certificates for salary
 * file business objects, then relinking law entities for pay subject business objects. A failed or
 * null response is only logged and no follow-up work runs; syn only logs, and beforeSyn and
 * afterSyn do nothing.
 */
package kd.swc.hsas.mservice.hismodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSynDataStatusServicerHelper;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusEntityDataBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.HisSyncStatusResponseBo;
import kd.hr.hbp.business.domain.model.newhismodel.task.IHisSynDataStatusService;
import kd.hr.hbp.common.api.HrApiResponse;
import kd.swc.hsas.business.file.PersonCertCommonHelper;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.paysubject.PaySubjectLawHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * description: 薪酬福利更新历史模型同步状态处理
 **/
public class HSASHisSynDataStatusService implements IHisSynDataStatusService {
    public static final Log LOGGER = LogFactory.getLog(HSASHisSynDataStatusService.class);

    @Override
    public void beforeSyn(List<String> list) {

    }

    /**
     * 根据单据编码同步，仅记录日志，不做处理
     */
    @Override
    public void syn(List<String> list) {
        LOGGER.info("... HSASHisSynDataStatusService#syn execute ...");
    }

    @Override
    public void synByBo(HisSyncStatusParamBo hisSyncStatusParamBo) {
        LOGGER.info("... HSASHisSynDataStatusService#synByBo execute begin ...");

        HrApiResponse<HisSyncStatusResponseBo> response = HisSynDataStatusServicerHelper.synByBo(hisSyncStatusParamBo);
        if (null != response && response.isSuccess()) {
            HisSyncStatusResponseBo hisSyncStatusResponseBo = response.getData();
            if (null == hisSyncStatusResponseBo) {
                LOGGER.info("... HSASHisSynDataStatusService#synByBo response data is null! ...");
                return;
            }
            List<HisSyncStatusEntityDataBo> hisSyncStatusEntityDataBoList = hisSyncStatusResponseBo.getHisSyncStatusEntityDataBoList();
            // Two separate passes keep every salary file certificate update ahead of every pay
            // subject law entity update, whatever order the entity groups arrive in.
            for (HisSyncStatusEntityDataBo entityDataBo : hisSyncStatusEntityDataBoList) {
                // 薪资档案预生成证件
                if("hsas_salaryfile".equals(entityDataBo.getEntityNumber())){
                    this.calPersonCert(entityDataBo.getBoIds());
                }
            }
            for (HisSyncStatusEntityDataBo entityDataBo : hisSyncStatusEntityDataBoList) {
                // 支付主体关联法律实体
                if("hsbs_paysubject".equals(entityDataBo.getEntityNumber())){
                    this.relLawEntity(entityDataBo.getBoIds());
                }
            }
            LOGGER.info("... HSASHisSynDataStatusService#synByBo execute finish ...");
        }else{
            LOGGER.info("... HSASHisSynDataStatusService#synByBo response error ...");
        }
    }

    @Override
    public void afterSyn(List<String> list) {

    }

    /**
     * 更新证件
     */
    private void calPersonCert(List<Long> boIds) {
        // Returns at once on an empty list; otherwise reads the person index id behind the current
        // version of each matching salary file and regenerates certificates for all of them in one
        // call.
        if (CollectionUtils.isEmpty(boIds)) {
            return;
        }
        // boId 查当前版本
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        QFilter filter = new QFilter("boid","in",boIds);
        BaseDataHisHelper.addHisCurrFilter(filter);
        DynamicObject[] salaryFiles = helper.query("person.personindexid", new QFilter[]{filter});
        // Collecting into a set removes duplicates, so two salary files of the same person yield
        // one person index id.
        Set<Long> personIndexIds = Arrays.stream(salaryFiles).map(salaryFile -> salaryFile.getLong("person.personindexid")).collect(Collectors.toSet());
        PersonCertCommonHelper.calPersonCertByIndexId(new ArrayList<>(personIndexIds));
    }

    /**
     * 自动维护支付主体的法律实体
     */
    private void relLawEntity(List<Long> boIds) {

        // Returns at once on an empty list; otherwise it reads pay subjects in those boids with
        // datastatus 1, narrowed by the history version filter. It passes them, together with the
        // original boIds, to PaySubjectLawHelper.
        if (CollectionUtils.isEmpty(boIds)) {
            return;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_paysubject");
        QFilter filter = new QFilter("boid", "in", boIds);
        filter.and("datastatus", "=", "1");
        BaseDataHisHelper.addHisVerFilter(filter);
        DynamicObject[] paySubjects = helper.query("lawentity,boid,sourcevid,bsed,bsled", new QFilter[]{filter});
        // Errors from the law entity update are caught and logged with their message only, so
        // synByBo still goes on to log its finish.
        try {
            PaySubjectLawHelper.relLawEntityAfterHis(paySubjects, boIds);
        }catch (Exception e){
            LOGGER.info("relLawEntity error :{}",e.getMessage());
        }
    }
}
