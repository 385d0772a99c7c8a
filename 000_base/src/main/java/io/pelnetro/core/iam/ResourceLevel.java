/*
 * The four scopes an API resource can belong to: site, organization, project or user.
 */
package io.pelnetro.core.iam;

/**
 * 接口资源层级
 */
public enum ResourceLevel {
    SITE, ORGANIZATION, PROJECT, USER
}
