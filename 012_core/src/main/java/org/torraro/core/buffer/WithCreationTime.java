package org.torraro.core.buffer;

import java.time.LocalDateTime;

import javax.annotation.Nonnull;

/**
 * 需要提供创建时间的接口.
 *
 */
public interface WithCreationTime {

    /**
     * 获取对象创建时间
     *
     * @return 创建时间
     */
    @Nonnull
    LocalDateTime getCreationTime();
}
