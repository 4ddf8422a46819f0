/*
 * Turns a path inside an installed OSGi bundle into a local filesystem Path, and is registered as
 * the IFileResolver service at component activation.
 */
package org.gardaria.supercad.config;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.service.component.annotations.Component;

@Component(service=org.gardaria.supercad.config.IFileResolver.class,immediate=true)
public class IFIleResolverImpl implements IFileResolver {

    @Override
    public Path findFile(String bundleName, String relativePath) throws IOException, URISyntaxException {

            Bundle bundle = Platform.getBundle(bundleName);
        // A bundle that is not installed throws an unchecked exception, while a missing entry in
        // an installed bundle returns null.
        if (bundle == null)
            throw new RuntimeException("bundle " + bundleName + " is not installed!");
        URL fileURL = bundle.getEntry(relativePath);
        if(fileURL!=null) {
            // Converts the bundle entry URL to a file: URL so that its URI can be passed to
            // Paths.get.
            URL resolvedFileURL = org.eclipse.core.runtime.FileLocator.toFileURL(fileURL);
            return Paths.get(org.eclipse.core.runtime.URIUtil.toURI(resolvedFileURL));
        }else {
            // Callers must check for null.
            return  null;
        }
    }
}
