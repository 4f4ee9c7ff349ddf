// Stands in for the device's class path: all of org.apache.http comes from the app's own HttpClient library, where
// Robolectric's android-all would mix in its few legacy copies (its SSLSocketFactory breaks the library's HTTPS).
package devicehost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class DeviceRunner extends RobolectricTestRunner {
    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Unlike RobolectricTestRunner's default, classes in org.apache.http are loaded
        // uninstrumented by the parent class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").build();
    }
}
