/*
 * Carries a model group's code and name, and offers a factory that builds an empty page typed for
 * these groups.
 */
package org.torraro.plugin.platform.customize.api.dto;

import io.pelnetro.core.domain.Page;

public class ModelGroupDTO {
    private String modelGroupCode;
    private String modelGroupName;




    /**
     * Copies the five paging figures onto a new Page and leaves its content unset for the caller
     * to fill; nothing checks that numberOfElements fits size or that totalPages matches
     * totalElements.
     */
    public static Page<ModelGroupDTO> initPage(int totalPages,long totalElements,int size,int numberOfElements,int number){
        Page<ModelGroupDTO> result = new Page<>();
        result.setTotalPages(totalPages);
        result.setTotalElements(totalElements);
        result.setSize(size);
        result.setNumberOfElements(numberOfElements);
        result.setNumber(number);
        return result;
    }
    public String getModelGroupCode() {
        return modelGroupCode;
    }

    public void setModelGroupCode(String modelGroupCode) {
        this.modelGroupCode = modelGroupCode;
    }

    public String getModelGroupName() {
        return modelGroupName;
    }

    public void setModelGroupName(String modelGroupName) {
        this.modelGroupName = modelGroupName;
    }
}
