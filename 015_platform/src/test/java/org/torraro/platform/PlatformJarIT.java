package org.torraro.platform;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;

/**
 * The packaged program as README's {@code java -jar} runs it (failsafe, after the repackage).
 */
class PlatformJarIT {

    @Test
    void manifestOpensJavaNetForCustomAuth() throws Exception {
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(Paths.get("target"), "platform-*.jar");
             JarFile jar = new JarFile(jars.iterator().next().toFile())) {
            // CustomAuthProvider replaces a request URI's query through java.net.URI's private field
            assertThat(jar.getManifest().getMainAttributes().getValue("Add-Opens")).contains("java.base/java.net");
        }
    }
}
