// Stand-in for FML's launch through ModLauncher's transforming class loader and its Mixin service: the mods' mixin configs, named in their neoforge.mods.toml [[mixins]], woven by the real Mixin into the classes as they load.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.neoforged.api.distmarker.Dist;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Mixin's host service and global properties (named in META-INF/services), and the two ways the game's classes reach
 * its transformer: this jar as a Java agent ({@code -javaagent:stubs.jar=CLIENT}, as the tests run), or else
 * {@link #relaunch}, which runs a start's main again in a child-first class loader over the same class path.
 */
public class MixinLauncher extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer {
    /**
     * Unlike FML, which weaves classes inside ModLauncher's transforming class loader, this
     * launcher feeds class bytes to Mixin's transformer either from a Java agent or from a
     * child-first loader made by relaunch. Both routes call init first, which sets the static
     * loader and transformer that every other method reads. FML reads each mixin config by parsing
     * the TOML, but this pattern takes any line of the form config = "..." in whatever table it
     * sits.
     */
    private static final Pattern CONFIG = Pattern.compile("(?m)^config\\s*=\\s*\"([^\"]+)\"");
    /** Loaded once, by the parent: Mixin itself, the types its API shares with the woven classes, and this launcher. */
    private static final List<String> SHARED = List.of("org.spongepowered.", "com.llamalad7.", "org.objectweb.asm.", "net.neoforged.api.distmarker.", MixinLauncher.class.getName());
    private static final Map<IPropertyKey, Object> properties = new HashMap<>();
    private static IConsumer<Phase> phases;
    private static ClassLoader loader;
    private static IMixinTransformer transformer;

    /** The agent: weaves every class the application class loader defines, for the side given ({@code CLIENT} or {@code DEDICATED_SERVER}). */
    public static void premain(String side, Instrumentation instrumentation) throws IOException {
        init(ClassLoader.getSystemClassLoader(), Dist.valueOf(side));
        instrumentation.addTransformer(new MixinLauncher());
    }

    /** A start's first line: unless its classes are woven already, runs {@code main} again with woven classes and returns true. */
    public static boolean relaunch(Class<?> main, String[] args, Dist side) throws Exception {
        if (transformer != null) return false;
        ClassLoader parent = main.getClassLoader();
        Map<URL, ProtectionDomain> domains = new HashMap<>();
        ClassLoader game = new ClassLoader(main.getName(), parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                String path = name.replace('.', '/') + ".class";
                URL url = parent.getResource(path);
                if (url == null || url.getProtocol().equals("jrt") || shared(name)) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (InputStream in = url.openStream()) {
                        byte[] bytes = transform(name, in.readAllBytes());
                        String s = url.toString(); // the class's jar or directory, for its code source
                        URL root = new URL(s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - path.length()));
                        return defineClass(name, bytes, 0, bytes.length, domains.computeIfAbsent(root, r -> new ProtectionDomain(new CodeSource(r, (Certificate[]) null), null)));
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        init(game, side);
        Thread.currentThread().setContextClassLoader(game);
        game.loadClass(main.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
        return true;
    }

    /** Starts Mixin for one side with the config of every [[mixins]] entry in the mods' neoforge.mods.toml, as FML does. */
    private static void init(ClassLoader classes, Dist side) throws IOException {
        loader = classes;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(side == Dist.CLIENT ? Side.CLIENT : Side.SERVER);
        for (URL toml : Collections.list(classes.getResources("META-INF/neoforge.mods.toml")))
            try (InputStream in = toml.openStream()) {
                for (Matcher m = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8)); m.find(); ) Mixins.addConfiguration(m.group(1));
            }
        transformer = ((MixinLauncher) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
        MixinExtrasBootstrap.init();
        phases.accept(Phase.DEFAULT);
    }

    private static boolean shared(String name) {
        return SHARED.stream().anyMatch(name::startsWith);
    }

    private static byte[] transform(String name, byte[] bytes) {
        return shared(name) ? bytes : transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
    }

    @Override
    public byte[] transform(ClassLoader from, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (from != loader || redefined != null) return null;
        try {
            return transform(name.replace('/', '.'), bytes);
        } catch (Throwable e) {
            e.printStackTrace(); // the JVM drops a transformer's failure without a word
            throw e;
        }
    }

    @Override public String getName() { return "Extractrooms host"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
    @Override public void wire(Phase phase, IConsumer<Phase> phaseConsumer) { phases = phaseConsumer; }
    @Override
    protected ILogger createLogger(String name) { // Mixin's warnings and errors, on standard error
        return new LoggerAdapterConsole(name) {
            // Mixin's Level enum runs from FATAL down to TRACE, so only WARN, ERROR and FATAL
            // messages are printed and INFO and finer ones are dropped.
            @Override public void log(Level level, String message, Object... params) { if (level.compareTo(Level.WARN) <= 0) super.log(level, message, params); }
        };
    }

    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader); }
    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader); }
    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException { return Class.forName(name, initialize, loader); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, ClassReader.EXPAND_FRAMES); }
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    private record Key(String name) implements IPropertyKey {}
    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @Override public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    @Override public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    @SuppressWarnings("unchecked")
    @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }
    @Override public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(properties.get(key), defaultValue); }
}
