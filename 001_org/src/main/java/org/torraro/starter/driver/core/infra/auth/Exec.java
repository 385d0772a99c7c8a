/*
 * Contract for sending a Payload and returning the response body as text.
 */
package org.torraro.starter.driver.core.infra.auth;

import org.torraro.starter.driver.core.domain.entity.Payload;
import org.springframework.http.ResponseEntity;

public interface Exec {

    ResponseEntity<String> doExec(Payload payload);
}
