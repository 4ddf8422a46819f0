/*
 * Interface for looking up a bundle's file by its bundle name and relative path, returned as a
 * Path.
 */
package org.gardaria.supercad.config;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;

public interface IFileResolver {

    Path findFile(String bundle,String relativePath) throws IOException, URISyntaxException;

}
