/*
 * Repository for Doc. It passes list, menu and menu-list queries straight to CustomizeDocMapper,
 * and reads by primary key through the inherited BaseRepositoryImpl method. No logic of its own
 * sits between caller and mapper.
 */
package org.torraro.plugin.platform.customize.infra.repository.impl;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.domain.entity.Doc;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocRepository;
import org.torraro.plugin.platform.customize.infra.mapper.CustomizeDocMapper;

/**
 * 业务单据资源库实现
 */
@Component
public class CustomizeDocRepositoryImpl extends BaseRepositoryImpl<Doc> implements CustomizeDocRepository {

    @Resource
    private CustomizeDocMapper mapper;

    @Override
    public List<Doc> selectList(Doc condition) {
        return mapper.selectList(condition);
    }

    @Override
    public Doc selectByPrimary(Long id) {
        return selectByPrimaryKey(id);
    }

    @Override
    public Menu getMenu(Menu menu) {
        // The Menu argument serves as the query condition, and the mapper's result is returned as
        // is.
        return mapper.getMenu(menu);
    }

    @Override
    public List<Menu> selectMenuList(String[] menuCodes) {
        // The array reaches the mapper as its menuCodes parameter.
        return mapper.selectMenuList(menuCodes);
    }
}
