package org.torraro.plugin.platform.hr.app.service.impl;

import org.springframework.stereotype.Service;
import org.torraro.plugin.platform.hr.app.service.UnitService;

/**
 * 组织应用服务实现
 */
@Service
public class UnitServiceImpl implements UnitService {
}
