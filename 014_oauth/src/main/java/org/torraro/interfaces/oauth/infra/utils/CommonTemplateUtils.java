/*
 * Fetches a common template by code for the tenant in the thread's interface context, through the
 * CommonClient bean. It prefers the template whose language equals the current user's language and
 * treats a null lang as empty. For example, with user language en_US and templates [zh_CN, en_US],
 * it returns en_US. With no match it falls back to the first template.
 */
package org.torraro.interfaces.oauth.infra.utils;

import com.google.common.base.Strings;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.List;

import org.torraro.boot.platform.common.CommonClient;
import org.torraro.boot.platform.common.domain.vo.CommonTemplateVO;
import org.torraro.boot.platform.common.infra.feign.vo.QueryParameterVO;

public final class CommonTemplateUtils {

    public static CommonTemplateVO findCommonTemplate(String templateCode) {
        if (templateCode == null) {
            throw new CommonException("common template code is null");
        }
        QueryParameterVO queryParameterVO = new QueryParameterVO();
        queryParameterVO.setTemplateCode(templateCode);
        // The tenant comes from AuthorizationHelper, so that context should be set before this
        // call.
        queryParameterVO.setTenantId(AuthorizationHelper.getInterfaceContext().getTenantId());
        List<CommonTemplateVO> commonTemplateList = ApplicationContextHelper.getContext().getBean(CommonClient.class).find(queryParameterVO);
        // A null or empty result throws CommonException, so the caller always receives a template.
        if (commonTemplateList == null || commonTemplateList.isEmpty()) {
            throw new CommonException("common template is null");
        }
        // 优先使用当前用户语言的模板，没有对应语言的模板时使用第一个模板
        return commonTemplateList.stream()
                .filter(commonTemplate -> Strings.nullToEmpty(commonTemplate.getLang()).equals(DetailsHelper.getUserDetailsElseAnonymous().getLanguage()))
                .findFirst().orElse(commonTemplateList.get(0));
    }
}
