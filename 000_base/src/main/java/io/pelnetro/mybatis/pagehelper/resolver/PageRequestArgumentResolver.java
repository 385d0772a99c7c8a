/*
 * Builds a PageRequest for controller parameters from the page, size and sort request parameters.
 * Numbers are clamped to valid ranges, and each sort value becomes an Order after a name check.
 * The parameter's SortDefault fills in only when no order survives, and the Sort stays null when
 * there are no orders at all.
 */
package io.pelnetro.mybatis.pagehelper.resolver;

import java.util.ArrayList;
import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;

/**
 * 从请求参数 page（从 0 开始）、size、sort（property[,asc|desc]，可多个）解析 PageRequest；未带 sort 时取 {@link SortDefault}
 */
public class PageRequestArgumentResolver implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // This is an exact type match, so parameters declared as a subclass of PageRequest are not
        // handled here.
        return PageRequest.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        PageRequest pageRequest = new PageRequest();
        String page = webRequest.getParameter("page");
        String size = webRequest.getParameter("size");
        if (StringUtils.hasText(page)) {
            // Negative pages clamp to 0, so page=-3 gives 0; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            pageRequest.setPage(Math.max(Integer.parseInt(page.trim()), 0));
        }
        if (StringUtils.hasText(size)) {
            // Size is at least 1, so size=0 yields one row per page.
            pageRequest.setSize(Math.max(Integer.parseInt(size.trim()), 1));
        }
        List<Sort.Order> orders = new ArrayList<>();
        String[] sorts = webRequest.getParameterValues("sort");
        if (sorts != null) {
            for (String sort : sorts) {
                if (!StringUtils.hasText(sort)) {
                    continue;
                }
                // Split drops trailing empty pieces, so name, yields one part and the default ASC;
                // anything after the second part is ignored.
                String[] parts = sort.split(",");
                // Accepts names such as user_name or user.name, and rejects ones with spaces or
                // symbols, such as name desc.
                if (!parts[0].trim().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
                    // only property names are taken from the request
                    continue;
                }
                Sort.Direction direction = parts.length > 1 ? Sort.Direction.fromString(parts[1].trim()) : Sort.DEFAULT_DIRECTION;
                orders.add(new Sort.Order(direction, parts[0].trim()));
            }
        }
        SortDefault sortDefault = parameter.getParameterAnnotation(SortDefault.class);
        // This also applies when every sort value in the request was rejected.
        if (orders.isEmpty() && sortDefault != null) {
            for (String property : sortDefault.value()) {
                orders.add(new Sort.Order(sortDefault.direction(), property));
            }
        }
        if (!orders.isEmpty()) {
            pageRequest.setSort(new Sort(orders));
        }
        return pageRequest;
    }
}
