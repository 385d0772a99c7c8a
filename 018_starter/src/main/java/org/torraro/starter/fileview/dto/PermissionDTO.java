package org.torraro.starter.fileview.dto;

/**
 * Permissions an editor grants on a file. Implementations of FileEditService decide which apply.
 */
public class PermissionDTO {
}
