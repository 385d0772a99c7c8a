/*
 * Keeps a single FileUpdateService in a static field shared across the application; FileInit
 * writes it at startup and callers read it through the getter.
 */
package org.torraro.starter.fileview.registry;

import org.torraro.starter.fileview.service.FileUpdateService;

public class FileRegistry {

    private static FileUpdateService fileUpdateService;

    /**
     * Returns null until a service has been set.
     */
    public static FileUpdateService getFileUpdateService() {
        return fileUpdateService;
    }

    public static void setFileUpdateService(FileUpdateService fileUpdateService) {
        FileRegistry.fileUpdateService = fileUpdateService;
    }
}
