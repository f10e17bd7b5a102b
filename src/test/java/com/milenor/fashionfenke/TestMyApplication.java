package com.milenor.fashionfenke;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.ImStore;

/**
 * The real MyApplication, started as in a new process: Robolectric runs every test's application in the same class
 * loader, so the singletons that an earlier test's application made (holding its context, user and screens) and the
 * JMessage client's login and receivers are dropped first. Named in robolectric.properties.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            dropSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private void dropSingletons() throws Exception {
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (Stream<Path> walk = Stream.concat(Files.walk(classes.resolve("com/milenor")), Files.walk(classes.resolve("com/brinetor")))) {
            files = walk.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList());
        }
        for (Path file : files) {
            Class<?> type = Class.forName(classes.relativize(file).toString().replace(".class", "").replace('/', '.'),
                    false, getClass().getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (field.getType() == type && Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field receivers = ImStore.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
        JMessageClient.logout();
    }
}
