/*
 * Extends Alert with its AlertSource and AlertTarget so that createAlertAll can send and receive
 * all three in one JSON body.
 */
package org.torraro.boot.alert.vo;

public class AlertCreateParam extends Alert {

    private AlertSource alertSource;

    private AlertTarget alertTarget;

    public AlertTarget getAlertTarget() {
        return alertTarget;
    }

    public void setAlertTarget(AlertTarget alertTarget) {
        this.alertTarget = alertTarget;
    }

    public AlertSource getAlertSource() {
        return alertSource;
    }

    public void setAlertSource(AlertSource alertSource) {
        this.alertSource = alertSource;
    }
}
