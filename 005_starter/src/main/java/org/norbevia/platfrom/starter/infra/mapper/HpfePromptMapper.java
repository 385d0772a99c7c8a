package org.norbevia.platfrom.starter.infra.mapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.PromptDTO;

/**
 * <p>
 *   数据库操作接口
 * </p>
 *
 */
public interface HpfePromptMapper {

    /**
     * 数据校验
     * @param dbUiComponentDTO
     * @return
     */
    Integer existsPromptComponent(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 批量查询提示信息
     * @param dbUiComponentDTOs
     * @return
     */
    List<PromptDTO> batchExistsPromptComponent(@Param("list")List<DbUiComponentDTO> dbUiComponentDTOs);
}
