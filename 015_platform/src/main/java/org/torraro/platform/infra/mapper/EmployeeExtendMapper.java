/*
 * MyBatis mapper for extended employee data, bound to EmployeeExtendDTO rather than the
 * EmployeeExtend entity. Its queries filter by tenant with keyword and field filters, by id lists,
 * by mobile, or by an example DTO. Most return DTOs, while listEmployeeExtendByIds returns
 * entities and the last method returns HrUnit rows. Parameters without @Param are bound under
 * names MyBatis derives for them.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.domain.entity.EmployeeExtend;
import org.torraro.platform.domain.entity.HrUnit;

/**
 * <p>
 * 人员扩展表 Mapper 接口
 * </p>
 */
public interface EmployeeExtendMapper extends BaseMapper<EmployeeExtendDTO> {

    List<EmployeeExtendDTO> listEmployeeByUnitAndKeyword(Long tenantId,
                                                         String keyword,
                                                         Long unitId,
                                                         Long positionId,
                                                         String employeeNum,
                                                         String employeeName,
                                                         String mobile,
                                                         String email,
                                                         List<Long> unitIds,
                                                         List<Long> positionIds,
                                                         String status,
                                                         Boolean supervisorFlag,
                                                         List<String> statusList,
                                                         List<String> typeList,
                                                         String sortField,
                                                         List<String> sortDirections);

    /**
     * Keeps the first twelve parameters of listEmployeeByUnitAndKeyword in the same order, but
     * drops statusList, typeList and both sort arguments.
     */
    List<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAll(Long tenantId,
                                                         String keyword,
                                                         Long unitId,
                                                         Long positionId,
                                                         String employeeNum,
                                                         String employeeName,
                                                         String mobile,
                                                         String email,
                                                         List<Long> unitIds,
                                                            List<Long> positionIds,
                                                         String status,
                                                         Boolean supervisorFlag);

    List<EmployeeExtendDTO> listEmployeeByIds(@Param("tenantId") Long tenantId, @Param("employeeIds") List<Long> employeeIds);

    /**
     * Same tenant and id inputs as listEmployeeByIds, plus an employeeName filter.
     */
    List<EmployeeExtendDTO> listEmployeeByIdsForExport(@Param("tenantId") Long tenantId, @Param("employeeIds") List<Long> employeeIds, @Param("employeeName") String employeeName);

    /**
     * Same inputs as listEmployeeByIds, but returns EmployeeExtend entities instead of DTOs.
     */
    List<EmployeeExtend> listEmployeeExtendByIds(@Param("tenantId") Long tenantId, @Param("employeeIds") List<Long> employeeIds);


    /**
     * Takes no tenant, only a mobile, so matches can span tenants. It returns a List because one
     * mobile can match several rows.
     */
    List<EmployeeExtendDTO> findEmployeeByMobile(@Param("mobile") String mobile);

    /**
     * A single unannotated object parameter lets the SQL read its properties by name.
     */
    List<EmployeeExtendDTO> selectList(EmployeeExtendDTO employeeExtendDTO);

    /**
     * Takes the same example DTO as selectList.
     */
    List<EmployeeExtendDTO> selectListExtend(EmployeeExtendDTO employeeExtendDTO);

    /**
     * 查询委托列表
     */
    List<EmployeeExtendDTO> findListEntrusts(EmployeeExtendDTO employeeExtendDTO);
    /**
     * Returns HrUnit rows for one tenant, with unitName as an optional filter.
     */
    List<HrUnit> queryWholeHrUnitTreeByTenantId(@Param("tenantId") Long tenantId, @Param("unitName") String unitName);


}
