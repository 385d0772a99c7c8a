/*
 * Keeps string values as one file per key under a cache directory relative to the working
 * directory, written and read through memory-mapped buffers. setCache writes the UTF-8 bytes and
 * records an expiry deadline in the shared static map. On its first call it also starts one daemon
 * thread that periodically deletes files whose deadline has passed. Reads take the key's read
 * lock, while writes and deletions take its write lock, so a read and a write of the same key are
 * kept apart. Each mapping is released explicitly through unmap when the work is done.
 */
package org.torraro.starter.driver.core.infra.cache;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.annotation.PreDestroy;

import org.apache.commons.collections.MapUtils;
import org.torraro.starter.driver.core.infra.util.lock.ReentrantReadWriteKeyLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import sun.misc.Unsafe;

/**
 * <p>
 * 基于 mmap 实现的 文件缓存
 * </p>
 *
 */
@Component
public class FileCacheHelper {
    private static final Logger log = LoggerFactory.getLogger(FileCacheHelper.class);
    private static final String CACHE_DIR = "file-cache";
    /**
     * Seconds each call waits for a key's lock.
     */
    private static final long LOCK_WAIT = 10L;
    /**
     * Static, so it is shared by all instances. The key is the cache file name and the value is
     * the expiry deadline from setCache in epoch milliseconds. The cleaner only looks at entries
     * whose value is above zero.
     */
    private static final Map<String, Long> FILE_CACHE_EXPIRE_MAP = new ConcurrentHashMap<>();
    private final ReentrantReadWriteKeyLock readWriteKeyLock = new ReentrantReadWriteKeyLock();
    /**
     * Stays null until the first setCache, so an instance that only reads or deletes never starts
     * a thread.
     */
    private ScheduledExecutorService scheduledExecutor;

    public FileCacheHelper() {
    }

    /**
     * Double-checked on the class monitor so that concurrent first calls start only one executor.
     * The thread is a daemon, so it does not keep the JVM alive, and destroy shuts it down.
     */
    private void schedule() {
        if (scheduledExecutor == null) {
            synchronized (FileCacheHelper.class) {
                if (scheduledExecutor == null) {
                    log.info("===> start schedule clean expired file cache.");
                    scheduledExecutor = Executors.newScheduledThreadPool(
                            1,
                            new ThreadFactoryBuilder()
                                    .setNameFormat("file-cache-%d")
                                    .setDaemon(true)
                                    .build());
                    // The first sweep runs 10 s after scheduling, and each later one runs 3 s
                    // after the previous sweep finishes, not every 3 s on a fixed rate.
                    scheduledExecutor.scheduleWithFixedDelay(this::cleanExpireCache, 10, 3, TimeUnit.SECONDS);
                }
            }
        }
    }

    private void cleanExpireCache() {
        if (MapUtils.isNotEmpty(FILE_CACHE_EXPIRE_MAP)) {
            Iterator<Map.Entry<String, Long>> it = FILE_CACHE_EXPIRE_MAP.entrySet().iterator();
            long current = System.currentTimeMillis();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                String key = entry.getKey();
                // A value of 0 or less is never expired. For example, with a deadline of 1000 and
                // a current time of 1000, the difference is 0 and the entry is expired.
                if (entry.getValue() > 0 && (current - entry.getValue()) >= 0) {
                    File file = new File(CACHE_DIR + File.separator + key);

                    readWriteKeyLock.doWrite(key, LOCK_WAIT, TimeUnit.SECONDS, () -> {
                        // The deadline is read again under the write lock because setCache may
                        // have renewed the key since the unlocked check above. If the new deadline
                        // is still in the future, both the file and the entry are kept.
                        Long expireAt = FILE_CACHE_EXPIRE_MAP.get(key);
                        if (expireAt == null || expireAt <= 0 || (System.currentTimeMillis() - expireAt) < 0) {
                            return;
                        }
                        if (file.exists() && file.isFile() && file.delete()) {
                            log.info("remove cache file: {}", key);
                        }
                        // remove
                        it.remove();
                    });
                    // The per-key lock is discarded after each expired key to keep the lock table
                    // from growing with every key ever written.
                    readWriteKeyLock.removeLock(key);
                }
            }
        }
    }

    /**
     * Lists only the top level of the directory and does not touch the expiry map or the locks. If
     * the directory is missing, Files.list throws and nothing happens. A file that fails to delete
     * is skipped without logging.
     */
    public void cleanAllFileCache() {
        try (Stream<Path> paths = Files.list(new File(CACHE_DIR).toPath())) {
            paths.forEach(p -> {
                try {
                    // The log below runs only when this call did not throw.
                    Files.deleteIfExists(p);
                    log.info("delete cache file {}", p.getFileName());
                } catch (IOException ignored) {
                }
            });
        } catch (IOException ignored) {
        }
    }

    /**
     * Removes every file whose name starts with keyPrefix, together with its expiry entry. An
     * empty prefix matches every file. Nothing happens when the directory does not exist.
     */
    public void deleteFileCache(String keyPrefix) {
        File file = new File(CACHE_DIR);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles(f -> f.getName().startsWith(keyPrefix));
            if (files != null) {
                for (File f : files) {
                    String key = f.getName();
                    // 删除缓存
                    readWriteKeyLock.doWrite(key, LOCK_WAIT, TimeUnit.SECONDS, () -> {
                        if (f.exists() && f.isFile() && f.delete()) {
                            log.info("remove cache file: {}", f.getName());
                        }
                        // The expiry entry is removed even if the file delete failed, so the
                        // cleaner will not handle this key afterward.
                        FILE_CACHE_EXPIRE_MAP.remove(key);
                    });
                    // release lock
                    readWriteKeyLock.removeLock(key);
                }
            }
        }
    }

    public void setCache(String key, String json, Long expire, TimeUnit timeUnit) {
        String path = CACHE_DIR + File.separator + key;
        File file = new File(path);
        // The deadline is fixed before waiting for the lock. For example, expire=5 with MINUTES
        // gives now + 300000 ms. A null expire fails on unboxing here, before any scheduling.
        long expireMillis = System.currentTimeMillis() + timeUnit.toMillis(expire);
        // 开始调度
        schedule();

        readWriteKeyLock.doWrite(key, LOCK_WAIT, TimeUnit.SECONDS, () -> {
            // 目录已存在时直接写入；否则创建目录，且仅在文件不存在时写入
            if (!file.getParentFile().exists() && (!file.getParentFile().mkdirs() || file.exists())) {
                return;
            }
            MappedByteBuffer mappedByteBuffer = null;

            try (FileChannel channel = new RandomAccessFile(file, "rw").getChannel()) {
                if (file.createNewFile()) {
                    log.info("create file:{}", key);
                }
                byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                // Truncating to the new length means that writing a shorter value over a longer
                // one leaves none of the old trailing bytes.
                channel.truncate(bytes.length);
                // 内存映射(memory-mapped files)
                mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, bytes.length);
                if (mappedByteBuffer == null) {
                    log.warn("*================================================================ *");
                    log.warn("* MappedByteBuffer init failed , data will not load to file cache *");
                    log.warn("*================================================================ *");
                    return;
                }
                // write to file cache
                mappedByteBuffer.put(bytes);
                // 将过期时间标记至内存中
                FILE_CACHE_EXPIRE_MAP.put(key, expireMillis);
            } catch (IOException e) {
                log.error("write to cache file error: {}", e.getMessage());
                // The partly written file is deleted so that getCache does not return a truncated
                // value.
                if (file.exists() && file.delete()) {
                    log.info("remove tmp cache file: {}", key);
                }
            } finally {
                // unmap mappedByteBuffer
                if (mappedByteBuffer != null) {
                    unmap(mappedByteBuffer);
                }
                // 若进程退出，会移除
                try {
                    // Registers the file for removal when the JVM exits normally, in addition to
                    // any expiry cleanup.
                    file.deleteOnExit();
                } catch (Exception ignored) {
                }
            }
        });

    }

    /**
     * Returns the whole file decoded as UTF-8. It returns null when the file does not exist or
     * reading fails. Expiry is not checked here, so a file past its deadline is still returned
     * until the cleaner removes it.
     */
    public String getCache(String key) {
        String path = CACHE_DIR + File.separator + key;
        File file = new File(path);
        return readWriteKeyLock.doRead(key, LOCK_WAIT, TimeUnit.SECONDS, () -> {
            if (file.exists()) {
                long len = file.length();
                byte[] bytes = new byte[(int) len];
                MappedByteBuffer mappedByteBuffer = null;
                try (FileChannel channel = new RandomAccessFile(file, "r").getChannel()) {
                    mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, len);
                    // Copies byte by byte from the mapped buffer. The buffer's position starts at
                    // 0 and advances once per get.
                    for (int offset = 0; offset < len; offset++) {
                        byte b = mappedByteBuffer.get();
                        bytes[offset] = b;
                    }
                } catch (IOException e) {
                    log.error("read cache from file error: {}", e.getMessage());
                    return null;
                } finally {
                    if (mappedByteBuffer != null) {
                        unmap(mappedByteBuffer);
                    }
                }
                return new String(bytes, StandardCharsets.UTF_8);
            }
            return null;
        });
    }

    /**
     * Releases the mapping right away through Unsafe.invokeCleaner instead of waiting for the
     * buffer to be garbage collected. If reflection fails, only a warning is logged and the
     * mapping stays until GC.
     */
    private void unmap(MappedByteBuffer byteBuffer) {
        try {
            java.lang.reflect.Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            ((Unsafe) field.get(null)).invokeCleaner(byteBuffer);
        } catch (ReflectiveOperationException e) {
            log.warn("unmap file cache failed: {}", e.getMessage());
        }
    }

    @PreDestroy
    private synchronized void destroy() {
        if (scheduledExecutor != null) {
            // shutdownNow interrupts a sweep that is in progress and cancels the scheduled ones.
            scheduledExecutor.shutdownNow();
        }
    }

}
