/*
 * Carries four nullable Long ids: its own id, the calc person, the calc table and the pay detail.
 * Nothing is validated, and equality is Object's default, so two instances with the same ids are
 * not equal.
 */
package kd.swc.hsas.common.dto;

/**
 * A calc person with the calc table and pay detail it belongs to.
 */
public class CalPersonDTO {
    private Long id;
    private Long calPersonId;
    private Long calTableId;
    private Long payDetailId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCalPersonId() {
        return calPersonId;
    }

    public void setCalPersonId(Long calPersonId) {
        this.calPersonId = calPersonId;
    }

    public Long getCalTableId() {
        return calTableId;
    }

    public void setCalTableId(Long calTableId) {
        this.calTableId = calTableId;
    }

    public Long getPayDetailId() {
        return payDetailId;
    }

    public void setPayDetailId(Long payDetailId) {
        this.payDetailId = payDetailId;
    }
}
