// Stand-in for Fabric Loader and NeoForge's loader: a java agent that runs the real Mixin library on the
// game's classes and starts the mod found on the class path (stubs/loader).
package com.ixrolio.letmedespawn.loader;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class Agent {
    private static final String FABRIC = "fabric.mod.json";
    private static final String NEOFORGE = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";

    public static void premain(String args, Instrumentation inst) throws Exception {
        // NeoForge's event bus logs through log4j, which has no backend here.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        List<JsonObject> fabricMods = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources(FABRIC))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                // Only plain string entries are read here; Fabric also accepts objects naming a
                // config and an environment, which getAsString would reject.
                mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
                fabricMods.add(mod);
            }
        }
        List<Config> neoForgeMods = new ArrayList<>();
        List<URL> neoForgeFiles = Collections.list(loader.getResources(NEOFORGE));
        for (URL url : neoForgeFiles) {
            Config mod = new TomlParser().parse(url);
            for (Config mixin : mod.<List<Config>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixin.get("config"));
            }
            neoForgeMods.add(mod);
        }

        LoaderMixinService service = (LoaderMixinService) MixinService.getService();
        IMixinTransformer transformer = service.createTransformer();
        MixinExtrasBootstrap.init();
        LoaderMixinService.enterDefaultPhase();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                // Only net/minecraft classes go through Mixin here; Fabric and NeoForge also apply
                // mixins to classes outside that package.
                if (name == null || !name.startsWith("net/minecraft/")) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    // The JVM drops what a transformer throws, so it is shown here.
                    t.printStackTrace();
                    return null;
                }
            }
        });

        for (JsonObject mod : fabricMods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints != null && entrypoints.has("main")) {
                // Entries are taken as class names only; Fabric also allows objects with an
                // adapter and value, and references to a method or field.
                for (JsonElement main : entrypoints.getAsJsonArray("main")) {
                    ((ModInitializer) Class.forName(main.getAsString(), true, loader)
                            .getDeclaredConstructor().newInstance()).onInitialize();
                }
            }
        }
        for (int i = 0; i < neoForgeMods.size(); i++) {
            for (Config mod : neoForgeMods.get(i).<List<Config>>get("mods")) {
                String modClass = findModClass(neoForgeFiles.get(i), mod.get("modId"));
                if (modClass == null) {
                    throw new IllegalStateException("No @Mod class for " + mod.get("modId"));
                }
                IEventBus bus = BusBuilder.builder().build();
                // Only a public constructor taking exactly one IEventBus is used; NeoForge can
                // also pass a ModContainer and Dist to @Mod constructors.
                Class.forName(modClass, true, loader).getConstructor(IEventBus.class).newInstance(bus);
            }
        }
    }

    /** Finds the class annotated @Mod(modId) in the class folder that holds the toml, without loading it. */
    private static String findModClass(URL toml, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(Path.of(toml.toURI()).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String[] found = new String[1];
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String className;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName,
                            String[] interfaces) {
                        className = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (!MOD.equals(descriptor)) {
                            return null;
                        }
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if ("value".equals(name) && modId.equals(value)) {
                                    found[0] = className;
                                }
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
                if (found[0] != null) {
                    return found[0];
                }
            }
        }
        return null;
    }
}
