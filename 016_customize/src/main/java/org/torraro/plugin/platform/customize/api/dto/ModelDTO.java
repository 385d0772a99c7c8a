/*
 * Describes a model by code and name with an optional list of child models of the same type, so
 * instances can form a tree.
 */
package org.torraro.plugin.platform.customize.api.dto;

import java.util.List;

public class ModelDTO {
    private String modelCode;
    private String modelName;
    private List<ModelDTO> childModels;

    public String getModelCode() {
        return modelCode;
    }

    /**
     * Returns this so the code and name setters can be chained; setChildModels returns void and
     * cannot join such a chain.
     */
    public ModelDTO setModelCode(String modelCode) {
        this.modelCode = modelCode;
        return this;
    }

    public String getModelName() {
        return modelName;
    }

    public ModelDTO setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public List<ModelDTO> getChildModels() {
        return childModels;
    }

    public void setChildModels(List<ModelDTO> childModels) {
        this.childModels = childModels;
    }
}
