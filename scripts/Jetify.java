// Build step run by android-libs.sh: rewrites an AAR written on the old support library to AndroidX
// (classes, layouts and manifest), as Gradle's jetifier does.
// Usage: java -cp '<jetifier jars>/*' Jetify.java <in.aar> <out.aar>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        // Loads jetifier's default config and rewrites args[0] into args[1] as a single
        // FileMapping. The boolean flags are passed by position, so their order must match
        // createProcessor3's signature. With fewer than two arguments, reading args throws
        // ArrayIndexOutOfBoundsException after the processor is created but before transform2
        // runs.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), false, false);
    }
}
