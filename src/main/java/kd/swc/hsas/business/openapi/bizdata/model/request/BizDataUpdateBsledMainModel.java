/*
 * A request to change end dates by identify number. Each row needs a non-blank number and a
 * non-null bsled, checked per row through @Valid.
 */
package kd.swc.hsas.business.openapi.bizdata.model.request;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 更新失效日期：业务数据识别号与新的失效日期
 */
public class BizDataUpdateBsledMainModel {
    @NotEmpty
    @Valid
    public List<BizData> datas;

    public static class BizData {
        @NotBlank
        public String identifynumber;
        @NotNull
        public Date bsled;
    }
}
