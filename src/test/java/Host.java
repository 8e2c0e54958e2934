import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in headless MicroEmulator, as a user would with --appclasspath, and reaches into
 * its objects, which belong to the emulator's MIDlet class loader and so are seen here by name.
 */
final class Host {

    private static ClassLoader loader;

    /** Starts luna with these MIDlet class path folders after target/classes. */
    static Object start(String... appClassPath) {
        // One pair per folder, the target/classes pair and the MIDlet name make 2n + 3 arguments.
        String[] args = new String[appClassPath.length * 2 + 3];
        args[0] = "--appclasspath";
        args[1] = "target/classes";
        for (int i = 0; i < appClassPath.length; i++) {
            args[2 * i + 2] = "--appclasspath";
            args[2 * i + 3] = appClassPath[i];
        }
        args[args.length - 1] = "luna";
        Headless.main(args);
        // Classes come from the running MIDlet's loader. The test loader's copies are different
        // classes, and their statics are not the game's.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        return MIDletBridge.getCurrentMIDlet();
    }

    /** Starts luna and waits for the game screen. */
    static Object startGame() {
        start();
        // The splash shows first, so the game screen is recognised by class name.
        await(() -> current() != null && current().getClass().getName().equals("GameCanvas2"));
        return get(current(), "game");
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    static int keyCode(int gameAction) {
        // Key codes come as the current Canvas maps them, so a Canvas must be current.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /** Presses and releases a key through the host's key events. */
    static void tap(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    static void await(BooleanSupplier condition) {
        // Polls every 20 ms and fails after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class c, String name) throws NoSuchFieldException {
        // Superclasses are searched too, so inherited fields such as GraphicsBase's are found.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A field of an object, or a static field of a class of the MIDlet's when o is its name. */
    static Object get(Object o, String name) {
        try {
            // A String is taken as a class name, so a String's own fields cannot be read this way.
            return o instanceof String ? field(loadClass((String) o), name).get(null) : field(o.getClass(), name).get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object o, String name) {
        // Throws ClassCastException unless the field holds an int.
        return ((Integer) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) {
        try {
            if (o instanceof String) {
                field(loadClass((String) o), name).set(null, value);
            } else {
                field(o.getClass(), name).set(o, value);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls the only method of that name, static when o is a class of the MIDlet's. */
    static Object call(Object o, String name, Object... args) {
        // The first method with that name wins, so overloads cannot be told apart.
        Class c = o instanceof Class ? (Class) o : o.getClass();
        try {
            for (; c != null; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getName().equals(name)) {
                        m.setAccessible(true);
                        return m.invoke(o instanceof Class ? null : o, args);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached only when no class in the chain declares the name.
        throw new RuntimeException("no method " + name);
    }

    /** A class as the MIDlet's class loader has it. */
    static Class loadClass(String name) {
        try {
            return loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
