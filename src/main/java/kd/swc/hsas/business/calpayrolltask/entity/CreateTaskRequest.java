package kd.swc.hsas.business.calpayrolltask.entity;

import java.util.List;

/**
 * A request to create a calculation task with the given salary files and calculate it.
 */
public class CreateTaskRequest extends CreateTaskAddPersonRequest {
    private String calType;
    private List<Long> salaryFiles;

    public String getCalType() { return calType; }
    public void setCalType(String calType) { this.calType = calType; }
    public List<Long> getSalaryFiles() { return salaryFiles; }
    public void setSalaryFiles(List<Long> salaryFiles) { this.salaryFiles = salaryFiles; }
}
