/*
 * Scans each round's root types for the first one declaring a public static void main method and
 * passes its qualified name to PomMainClassWriter.writeMainClass, reporting an IOException as a
 * compile error. init stores the environment in APContext's static field before any round runs.
 */
package io.avaje.inject.generator;

import java.io.IOException;
import java.util.Set;
import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeKind;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

/** Finds the type that declares the application's main method and writes it into the pom. */
@SupportedAnnotationTypes("*")
public final class MainClassProcessor extends AbstractProcessor {

  @Override
  public SourceVersion getSupportedSourceVersion() {
    return SourceVersion.latestSupported();
  }

  @Override
  public synchronized void init(final ProcessingEnvironment processingEnv) {
    super.init(processingEnv);
    // Makes this environment reachable from the package's static helpers, such as
    // APContext.getBuildResource.
    APContext.init(processingEnv);
  }

  @Override
  public boolean process(final Set<? extends TypeElement> annotations, final RoundEnvironment roundEnv) {
    for (final var type : ElementFilter.typesIn(roundEnv.getRootElements())) {
      if (declaresMain(type)) {
        try {
          PomMainClassWriter.writeMainClass(type.getQualifiedName().toString());
        } catch (final IOException e) {
          processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "Writing the main class failed: " + e);
        }
        // Only the first matching root type of a round is written, though later rounds may write
        // again.
        break;
      }
    }
    // Claims nothing, so other processors still see every annotation.
    return false;
  }

  private static boolean declaresMain(final TypeElement type) {
    // Parameters are not checked, so any public static void method named main matches, and
    // inherited methods are not seen.
    return ElementFilter.methodsIn(type.getEnclosedElements()).stream()
      .anyMatch(m -> m.getSimpleName().contentEquals("main")
        && m.getModifiers().containsAll(Set.of(Modifier.PUBLIC, Modifier.STATIC))
        && m.getReturnType().getKind() == TypeKind.VOID);
  }
}
