package io.avaje.inject.generator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.annotation.processing.ProcessingEnvironment;
import javax.tools.Diagnostic;
import javax.tools.StandardLocation;

/** The processing environment of the current compile, for the static helpers of this package. */
final class APContext {

  private static ProcessingEnvironment env;

  private APContext() {}

  static void init(final ProcessingEnvironment processingEnv) {
    env = processingEnv;
  }

  static void logNote(final String format, final Object... args) {
    env.getMessager().printMessage(Diagnostic.Kind.NOTE, String.format(format, args));
  }

  /** The path resolved in the build folder, which is the parent of the class output folder. */
  static Path getBuildResource(final String path) throws IOException {
    final var probe = env.getFiler().getResource(StandardLocation.CLASS_OUTPUT, "", "probe");
    final var classOutput = Path.of(probe.toUri()).getParent();
    // javac run by hand creates its -d folder only after processing.
    Files.createDirectories(classOutput);
    return classOutput.getParent().resolve(path);
  }
}
