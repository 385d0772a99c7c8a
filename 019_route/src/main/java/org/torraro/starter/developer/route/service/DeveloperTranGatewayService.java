package org.torraro.starter.developer.route.service;

import org.torraro.starter.developer.route.service.vo.TranslatorInput;
import org.torraro.starter.developer.route.service.vo.TranslatorOutput;
import org.springframework.web.server.ServerWebExchange;

public interface DeveloperTranGatewayService {

    /**
     * transform service to gateway
     * @param translatorInput input
     * @return result
     */
    TranslatorOutput transform(TranslatorInput translatorInput);

    /**
     * process judge
     * @param exchange ServerWebExchange
     * @return should proceed
     */
    boolean processorJudge(ServerWebExchange exchange);
}
