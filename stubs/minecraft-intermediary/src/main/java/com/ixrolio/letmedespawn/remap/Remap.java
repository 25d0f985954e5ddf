// Build-time tool standing in for Fabric's remapping (stubs/minecraft-intermediary): rewrites every class of
// stubs/minecraft into intermediary names by mappings.txt, one "mojang-name intermediary-name" a line.
package com.ixrolio.letmedespawn.remap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Remap extends Remapper {
    private final Map<String, String> classes = new HashMap<>();
    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, String> fields = new HashMap<>();

    /** Arguments: the mappings file, the folder of classes to read, the folder to write them to. */
    public static void main(String[] args) throws IOException {
        Remap remap = new Remap();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] names = line.trim().split("\\s+");
            if (names.length == 2) {
                (names[0].contains("/") ? remap.classes : names[1].startsWith("method_") ? remap.methods : remap.fields)
                        .put(names[0], names[1]);
            }
        }
        Path in = Path.of(args[1]);
        Path out = Path.of(args[2]);
        try (Stream<Path> files = Files.walk(in)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                ClassWriter writer = new ClassWriter(0);
                reader.accept(new ClassRemapper(writer, remap), 0);
                Path target = out.resolve(remap.map(reader.getClassName()) + ".class");
                Files.createDirectories(target.getParent());
                Files.write(target, writer.toByteArray());
            }
        }
    }

    @Override
    public String map(String internalName) {
        return classes.getOrDefault(internalName, internalName);
    }

    @Override
    public String mapMethodName(String owner, String name, String descriptor) {
        // Methods, and fields below, are looked up by name alone for any owner under
        // net/minecraft/, so members that share a name get the same intermediary name. Fabric's
        // mappings key each member by its owner and descriptor.
        return owner.startsWith("net/minecraft/") ? methods.getOrDefault(name, name) : name;
    }

    @Override
    public String mapFieldName(String owner, String name, String descriptor) {
        return owner.startsWith("net/minecraft/") ? fields.getOrDefault(name, name) : name;
    }
}
