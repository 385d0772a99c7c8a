/*
 * At startup, looks up the FileUpdateService beans in the application context and stores one in
 * FileRegistry only when exactly one exists; with none or several, the registry is left unchanged.
 */
package org.torraro.starter.fileview.init;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import java.util.Map;

import org.torraro.starter.fileview.registry.FileRegistry;
import org.torraro.starter.fileview.service.FileUpdateService;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class FileInit implements CommandLineRunner {

    @Override
    public void run(String... args) throws Exception {
        // The map is keyed by bean name, and the context comes from a static helper rather than
        // from injection.
        Map<String, FileUpdateService> updateServiceMap = ApplicationContextHelper.getContext().getBeansOfType(FileUpdateService.class);
        if (updateServiceMap.isEmpty()) {
            return;
        }
        // With two or more candidates none is chosen, so the registry keeps whatever it held
        // before.
        if (updateServiceMap.size() > 1) {
            return;
        }

        // At this point the map has exactly one entry, so the loop body runs once.
        for (Map.Entry<String, FileUpdateService> entry : updateServiceMap.entrySet()) {
            FileRegistry.setFileUpdateService(entry.getValue());
        }


    }
}
