package com.elbero.batterybooster;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/** The su stand-in's device folder under target/, named by SU_DEVICE (set by the build). */
public final class Device {
    public static final File DIR = new File(System.getenv("SU_DEVICE"));
    static final String CPUFREQ = "sys/devices/system/cpu/cpu0/cpufreq/";

    /** Lays out a fresh device with cpu0's governors, root granted or not. */
    public static void reset(boolean root, String available, String current) throws IOException {
        if (DIR.exists())
            try (Stream<java.nio.file.Path> all = Files.walk(DIR.toPath())) {
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        write(CPUFREQ + "scaling_available_governors", available + "\n");
        write(CPUFREQ + "scaling_governor", current + "\n");
        if (root)
            write("root_granted", "");
    }

    /** Writes a file of the device, or a program under system/bin when its path says so. */
    public static void write(String path, String text) throws IOException {
        File f = new File(DIR, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        if (path.startsWith("system/bin/"))
            f.setExecutable(true);
    }

    public static String read(String path) throws IOException {
        File f = new File(DIR, path);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    public static String governor() throws IOException {
        return read(CPUFREQ + "scaling_governor").trim();
    }

    public static String suLog() throws IOException {
        return read("su.log");
    }
}
