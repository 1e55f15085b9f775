package com.obrilia.tactics;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Properties;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test class as one edition of the app: {@code @EditionTestRunner.Edition("pro")}, default
 * lite. Each edition gets its own manifest and resource apk (built by the pom) and its own sandbox,
 * so statics never leak from one edition into the other.
 */
public class EditionTestRunner extends RobolectricTestRunner {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Edition {
		String value();
	}

	public EditionTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	private String edition() {
		Edition e = getTestClass().getJavaClass().getAnnotation(Edition.class);
		return e == null ? "lite" : e.value();
	}

	@Override
	protected Properties getBuildSystemApiProperties() {
		if ("lite".equals(edition())) {
			return super.getBuildSystemApiProperties();
		}
		String name = "/editions/" + edition() + "/test_config.properties";
		Properties p = new Properties();
		try (InputStream in = EditionTestRunner.class.getResourceAsStream(name)) {
			if (in == null)
				throw new IllegalStateException(name + " not on the test class path");
			p.load(in);
		} catch (IOException x) {
			throw new IllegalStateException(x);
		}
		return p;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration config = super.createClassLoaderConfig(method);
		if ("lite".equals(edition())) {
			return config;
		}
		// A marker per edition gives each edition a sandbox of its own.
		return new InstrumentationConfiguration.Builder(config)
				.doNotAcquireClass("com.obrilia.tactics.edition." + edition()).build();
	}
}
