/*
 * Tests the auto-configured alert client against an alert service process launched from
 * ../stubs/services/AlertService.java on a free port, then tests the client's fallback once that
 * process is stopped. The tests run in @Order sequence and share the service's state: the first
 * creates DISK_FULL for tenant 7, the second removes it and leaves SAME behind, and the third
 * kills the process, so reordering them breaks the checks. AlertRemoteService is called directly
 * for create, read, update and delete, while AlertMessageHandler is used for code lookups and for
 * sending an InboundMessage.
 */
package org.torraro.boot.alert;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.torraro.boot.alert.feign.AlertRemoteService;
import org.torraro.boot.alert.service.AlertMessageHandler;
import org.torraro.boot.alert.vo.AlertAddon;
import org.torraro.boot.alert.vo.AlertCreateParam;
import org.torraro.boot.alert.vo.AlertDetail;
import org.torraro.boot.alert.vo.AlertSource;
import org.torraro.boot.alert.vo.AlertTarget;
import org.torraro.boot.alert.vo.InboundMessage;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The auto-configured alert client against the torraro-alert stand-in (stubs/services/AlertService.java, run on a
 * free port), then the fallback once the stand-in is down
 */
@SpringBootTest(classes = AlertRemoteServiceTest.TestApplication.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlertRemoteServiceTest {

    private static Process standIn;

    /**
     * Minimal boot application, so the test context depends only on auto-configuration.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class TestApplication {
    }

    @Autowired
    private AlertMessageHandler alertMessageHandler;
    @Autowired
    private AlertRemoteService alertRemoteService;

    /**
     * Runs before the Spring context is created. It picks a port and launches the service with the
     * current JVM's java executable in single-file source mode. It then waits for the service to
     * accept connections and points the discovery entry at it.
     */
    @DynamicPropertySource
    static void standIn(DynamicPropertyRegistry registry) throws Exception {
        int port;
        // Binding port 0 makes the OS choose a free port; the socket is closed at once so the
        // child process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The script path is relative to the module's working directory; inheritIO sends the
        // service's output to the test console.
        standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "../stubs/services/AlertService.java", String.valueOf(port)).inheritIO().start();
        // Polls up to 300 times at 100 ms intervals, about 30 seconds, until a connection
        // succeeds. If none does, the loop just ends and the property is registered anyway.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException e) {
                Thread.sleep(100);
            }
        }
        // Registers the launched service as instance 0 of torraro-alert in Spring Cloud's simple
        // discovery client, so calls to that service name reach this port.
        registry.add("spring.cloud.discovery.client.simple.instances.torraro-alert[0].uri", () -> "http://127.0.0.1:" + port);
    }

    @AfterAll
    static void stop() {
        // Also runs after the third test has already destroyed the process; destroying a process
        // that has ended has no further effect.
        standIn.destroy();
    }

    @Test
    @Order(1)
    void sendsMessageAndReadsAlertByCode() {
        AlertCreateParam param = alert("DISK_FULL");
        AlertSource source = new AlertSource();
        source.setAlertSourceType("DIRECT");
        source.setAlertRuleCode("RULE_DISK");
        param.setAlertSource(source);
        AlertTarget target = new AlertTarget();
        target.setAlertRouteType("SIMPLE");
        target.setAlertTargetType("MSG,API");
        param.setAlertTarget(target);
        // createAlertAll creates the alert with its source and target in one call, and the
        // returned source is expected to carry the new alert's id.
        AlertCreateParam created = alertRemoteService.createAlertAll(7L, param).getBody();
        assertThat(created.getAlertSource().getAlertId()).isEqualTo(created.getAlertId());

        // Of the two codes only DISK_FULL exists, so one detail is expected; it carries the
        // source's rule code and the target's type. Tenant 8 sees nothing, so lookups are scoped
        // to the tenant.
        List<AlertDetail> details = alertMessageHandler.selectAlertByCode(7L, List.of("DISK_FULL", "NONE"));
        assertThat(details).singleElement().satisfies(detail -> {
            assertThat(detail.getAlertId()).isEqualTo(created.getAlertId());
            assertThat(detail.getAlertRuleCode()).isEqualTo("RULE_DISK");
            assertThat(detail.getAlertTargetType()).isEqualTo("MSG,API");
        });
        assertThat(alertMessageHandler.selectAlertByCode(8L, List.of("DISK_FULL"))).isEmpty();

        // sendMessage is expected to return true for an existing code under the same tenant, and
        // false for an unknown code or for another tenant.
        assertThat(alertMessageHandler.sendMessage(message(7L, "DISK_FULL"))).isTrue();
        assertThat(alertMessageHandler.sendMessage(message(7L, "UNKNOWN"))).isFalse();
        assertThat(alertMessageHandler.sendMessage(message(8L, "DISK_FULL"))).isFalse();
    }

    @Test
    @Order(2)
    void managesAlertsSourcesTargetsAndAddons() {
        AlertDetail alert = new AlertDetail();
        alert.setAlertCode("CPU_HIGH");
        alert.setAlertName("CPU");
        alert.setEnabledFlag(1);
        AlertDetail created = alertRemoteService.createAlert(7L, alert).getBody();

        AlertSource source = new AlertSource();
        source.setAlertId(created.getAlertId());
        AlertAddon addon = new AlertAddon();
        addon.setAddonType("LABEL");
        addon.setAddonCode("host");
        addon.setAddonValue("db1");
        source.setAlertAddonList(List.of(addon));
        // The addon travels inside the source and is read back by source id, so it is stored under
        // that source.
        Long sourceId = alertRemoteService.createOrUpdateAlertSource(7L, source).getBody().getAlertSourceId();
        assertThat(alertRemoteService.getAlertSourceById(7L, sourceId).getBody().getAlertId()).isEqualTo(created.getAlertId());
        assertThat(alertRemoteService.getAlertAddon(7L, sourceId).getBody()).singleElement()
                .satisfies(stored -> assertThat(stored.getAddonValue()).isEqualTo("db1"));

        AlertTarget target = new AlertTarget();
        target.setAlertId(created.getAlertId());
        target.setAlertTargetType("MQ");
        // Posting the returned target again, now with its id and an MQ topic, is expected to
        // update it in place rather than add a second target.
        AlertTarget storedTarget = alertRemoteService.createOrUpdateAlertTarget(7L, target).getBody();
        storedTarget.setMqTopic("alerts");
        assertThat(alertRemoteService.createOrUpdateAlertTarget(7L, storedTarget).getBody().getAlertTargetId())
                .isEqualTo(storedTarget.getAlertTargetId());

        created.setAlertName("CPU load");
        // One update is expected to raise objectVersionNumber to 2, so created must be the object
        // returned by createAlert, which carries the current version.
        assertThat(alertRemoteService.updateAlert(7L, created).getBody().getObjectVersionNumber()).isEqualTo(2L);
        assertThat(alertMessageHandler.selectAlertByCode(7L, List.of("CPU_HIGH"))).singleElement().satisfies(detail -> {
            assertThat(detail.getAlertName()).isEqualTo("CPU load");
            assertThat(detail.getMqTopic()).isEqualTo("alerts");
        });

        // Removes CPU_HIGH by object and the first test's DISK_FULL by code, so the lookup that
        // follows finds neither.
        assertThat(alertRemoteService.batchRemoveAlert(7L, List.of(created)).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(alertRemoteService.batchRemoveAlertByCodes(7L, List.of("DISK_FULL")).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(alertMessageHandler.selectAlertByCode(7L, List.of("CPU_HIGH", "DISK_FULL"))).isEmpty();
        // a duplicate code is refused by the service, and the client answers through its fallback
        alert.setAlertCode("SAME");
        // The first SAME create succeeds and leaves SAME in place for the third test.
        alertRemoteService.createAlert(7L, alert);
        assertThat(alertRemoteService.createAlert(7L, alert).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
    }

    @Test
    @Order(3)
    void fallbackAnswersWhenServiceIsDown() throws InterruptedException {
        // Kills the service and waits for it to exit, so the calls below meet a closed port rather
        // than a service that is still shutting down.
        standIn.destroy();
        standIn.waitFor();
        // With the service down, sendMessage is expected to return null instead of throwing, and
        // the direct client call to answer 400 through the fallback.
        assertThat(alertMessageHandler.sendMessage(message(7L, "SAME"))).isNull();
        assertThat(alertRemoteService.selectAlertByCode(7L, Collections.singletonList("SAME")).getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);
    }

    /**
     * Every alert built here uses its code as its name, level HIGH and enabled flag 1.
     */
    private static AlertCreateParam alert(String code) {
        AlertCreateParam alert = new AlertCreateParam();
        alert.setAlertCode(code);
        alert.setAlertName(code);
        alert.setAlertLevel("HIGH");
        alert.setEnabledFlag(1);
        return alert;
    }

    /**
     * Messages carry one host label and no annotations.
     */
    private static InboundMessage message(Long tenantId, String alertCode) {
        InboundMessage message = new InboundMessage();
        message.setTenantId(tenantId);
        message.setAlertCode(alertCode);
        message.setLabels(Collections.singletonMap("host", "db1"));
        return message;
    }
}
