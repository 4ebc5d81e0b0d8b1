/*
 * Request rows of business data keyed by depemp id; @Valid makes validation check each row's own
 * constraints too.
 */
package kd.swc.hsas.business.openapi.bizdata.model.request;

import java.util.Date;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * 前端业务数据新增by组织人：业务数据行
 */
public class BizDataDepempMainModel {
    @NotEmpty
    @Valid
    public List<BizData> datas;

    public static class BizData {
        @NotBlank
        public String identifynumber;
        @NotNull
        public Long depempid;
        @NotBlank
        public String bizitemnumber;
        @NotNull
        public String value;
        @NotNull
        public Date bsed;
        public Date bsled;
    }
}
